/*
 * Handles the daily content alarm. On device boot it calls Global.setDailyNotification(context,
 * true). On any other action it fetches a list of daily items from the server and, below Android
 * 8, starts DailyNotificationServicePre with one of them. The fetch starts only when
 * Global.isNetworkAvailable is true, and goAsync keeps the broadcast open until the listener's
 * success or error callback calls finish. The item is picked by a stored integer used as a list
 * index, and its fields travel to the service as extras on the same alarm intent.
 */
package com.dormelin.islamina.alaramservices;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.gson.Gson;
import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.models.DailyNotify;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequestJArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * Receives an alarm notification from Android Alarm Setting
 */
public class DailyNotificationReceiver extends BroadcastReceiver {

    // Triggered by the Alarm periodically (starts the service to run task)
    @Override
    public void onReceive(Context context, Intent intent) {

        // Only NullPointerException is caught at this level; failures while handling the reply are
        // caught inside the listener.
        try {

            if ((intent.getAction() != null)
                    && (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED))) {

                // On boot nothing is fetched; only this call runs.
                Global.setDailyNotification(context, true);

            } else {

                getNotificationDataFromServer(context, intent);


            }
        } catch (NullPointerException ex) {
        }
    }


    private void getNotificationDataFromServer(final Context context, final Intent intent) {
        // Without a network nothing happens: goAsync is never called, the receiver returns at
        // once, and no daily notification follows this alarm.
        if (Global.isNetworkAvailable(context)) {
            // Keeps the alarm's wake lock and this receiver alive until the reply is handled.
            final PendingResult pendingResult = goAsync();
            IResponseJArray responseJArrayListener = new IResponseJArray() {
                @Override
                public void jsonResponse(JSONArray jsonArray) {
                    // The list starts empty, so a null parse result leaves its size at 0 and
                    // nothing is started.
                    List<DailyNotify> dailyNotifyList = new ArrayList<>();

                    try {
                        // A null jsonArray, or JSON that does not fit DailyNotify, throws here and
                        // goes to the catch, which leads straight to finish.
                        DailyNotify[] dailyNotifies = new Gson().fromJson(jsonArray.toString(), DailyNotify[].class);

                        if (dailyNotifies != null) {
                            dailyNotifyList.addAll(Arrays.asList(dailyNotifies));
                        }

                        if (dailyNotifyList.size() > 0) {
                            // At least five items are required; a reply with 1 to 4 items starts
                            // nothing.
                            if (dailyNotifyList.size() > 4) {

                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    // The stored value is used directly as a list index: with 7
                                    // items and a stored 2, the third item is sent. A value of 7
                                    // or more, or a negative one, throws, is caught below, and
                                    // nothing is started.
                                    int category_ID = Global.getStoredIntegerValue(context, context.getString(R.string.KEY_DAILY_NOTIFICATION));
                                    ComponentName comp = new ComponentName(context.getPackageName(), DailyNotificationServicePre.class.getName());
                                    //Put part title in notification
                                    intent.putExtra("id", dailyNotifyList.get(category_ID).getSID());
                                    intent.putExtra("category", dailyNotifyList.get(category_ID).getCategory());
                                    intent.putExtra("image", dailyNotifyList.get(category_ID).getImagePath());
                                    intent.putExtra("language", dailyNotifyList.get(category_ID).getLanguage());
                                    intent.putExtra("title", dailyNotifyList.get(category_ID).getTitle());


                                    WakefulBroadcastReceiver.startWakefulService(context, intent.setComponent(comp));
                                    // The result code is set on the PendingResult because
                                    // onReceive has already returned by the time this callback
                                    // runs.
                                    pendingResult.setResultCode(Activity.RESULT_OK);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                    // finish comes after the try, so it is reached on success, on an empty or
                    // short list, and after any caught exception. It must run exactly once to
                    // release the broadcast.
                    pendingResult.finish();
                }

                @Override
                public void errorResponse(int responseCode, String response) {
                    // The error path releases the broadcast too, so a failed request does not
                    // leave it pending.
                    pendingResult.finish();
                }
            };

            //Post request to fetch the daily notification data
            new PostRequestJArray(context, responseJArrayListener, Constants.GET_DAILY_NOTIFICATION_DATA, "[]").postDataWithoutParameters(false);

        }
    }
}
