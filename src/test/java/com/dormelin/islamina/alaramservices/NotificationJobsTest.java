/*
 * Follows the notification chains from the alarm or push that starts them to what the user sees.
 * Alarms are first scheduled through Global or a receiver's boot handling. They are then fired by
 * broadcasting a copy of the intent saved in the PendingIntent that scheduledIntentOf finds, and
 * AppHost.settle lets background fetches answer. todaysNotifications reads the same daily list
 * from StandInServer that the receiver fetches. postDaily hands a chosen entry to
 * DailyNotificationServicePre and returns the posted notification.
 */
package com.dormelin.islamina.alaramservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelin.islamina.AppHost;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.fragments.DailyNotificationDetailFragment;
import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.models.DailyNotify;
import com.dormelin.islamina.pushnotifications.MyFirebaseMessagingService;
import com.dormelin.islamina.standin.StandInServer;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequestJArray;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The intent of the pending alarm for that receiver. */
    private Intent scheduledIntentOf(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (receiver.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // Throws instead of returning null, so a missing schedule fails with the receiver's name.
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }

    /** Fires the pending alarm to that receiver as AlarmManager would: a copy of its intent is broadcast. */
    private void fireAlarmTo(Class<?> receiver) throws Exception {
        // new Intent(...) copies the saved intent, so extras added while it is handled do not
        // change the scheduled one.
        context.sendBroadcast(new Intent(scheduledIntentOf(receiver)));
        AppHost.settle();
    }

    @Test
    public void sehrOrIftarAlarmNotifiesWithTheChosenSound() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        Global.storeStringValue(context, context.getString(R.string.KEY_LATITUDE), "24.8607");
        Global.storeStringValue(context, context.getString(R.string.KEY_LONGITUDE), "67.0011");
        // Sound 3 gives azan_from_indonesia, as asserted below.
        Global.storeIntegerValue(context, context.getString(R.string.KEY_AZAN_SOUND), 3);
        // Ramadan began today
        Global.storeStringValue(context, context.getString(R.string.KEY_RAMANDAN_DATE),
                new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date()));
        // Schedules the alarms, including the one for AlarmReceiverRamadan fired next.
        Global.setPrayerTimesAlarmNew(context);

        fireAlarmTo(AlarmReceiverRamadan.class);

        String sehrOrIftar = Global.getStoredStringValue(context, context.getString(R.string.KEY_PRAYER_NOTIFICATION_RAMADAN));
        // Which of the two is due depends on the time of day the test runs, so either title is
        // accepted.
        assertTrue(sehrOrIftar.equals("Sehr Time") || sehrOrIftar.equals("Iftar Time"));
        // Exactly one notification: the Ramadan alarm posts only its own.
        assertEquals(1, shadowOf(notificationManager).getAllNotifications().size());
        assertEquals(sehrOrIftar, shadowOf(notificationManager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.raw.azan_from_indonesia, shadowOf(Global.mPlayer).getSourceResId());
        assertTrue(Global.mPlayer.isPlaying());

        // The Ramadan service's notification (id 1) beside the prayer one (id 0): dismissing it
        // stops the azan and takes away only itself.
        Intent handed = new Intent().putExtra(context.getString(R.string.KEY_PRAYER_NOTIFICATION), sehrOrIftar);
        // onHandleWork is called directly, so each service's work runs on the test thread with the
        // title under KEY_PRAYER_NOTIFICATION.
        Robolectric.buildService(AlarmServiceNew.class).create().get().onHandleWork(handed);
        Robolectric.buildService(AlarmServiceNewRamadan.class).create().get().onHandleWork(handed);
        // Sending deleteIntent is what the system does when the user dismisses a notification.
        shadowOf(notificationManager).getNotification(1).deleteIntent.send();
        AppHost.settle();
        assertNull(shadowOf(notificationManager).getNotification(1));
        assertNotNull(shadowOf(notificationManager).getNotification(0));
        assertFalse(Global.mPlayer.isPlaying());
    }

    @Test
    public void pushMessagePostsANotificationThatOpensItsLink() throws Exception {
        // The body carries HTML tags, and the text asserted below is the body without them.
        Intent push = new Intent().putExtra("title", "Eid Mubarak").putExtra("body", "<b>Eid</b> prayer times")
                .putExtra("link", "https://example.org/eid");
        // startCommand hands the push intent to the service with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        // Push notifications use id 20.
        Notification notification = shadowOf(notificationManager).getNotification(20);
        assertEquals("Eid Mubarak", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Eid prayer times", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("https://example.org/eid", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("link"));
    }

    /** Today's entries from GetTodaysNotifications, read as DailyNotificationReceiver reads them. */
    private DailyNotify[] todaysNotifications() throws Exception {
        // A one-element array lets the anonymous callback store the answer. It stays null if
        // errorResponse is called, and the Gson line then throws.
        JSONArray[] answer = new JSONArray[1];
        new PostRequestJArray(context, new IResponseJArray() {
            public void jsonResponse(JSONArray jsonArray) { answer[0] = jsonArray; }
            public void errorResponse(int statusCode, String message) { }
        }, Constants.GET_DAILY_NOTIFICATION_DATA, "[]").postDataWithoutParameters(false);
        AppHost.settle();
        // Parsed as an array, so entries keep the server's order. Indices 0 and 2 are used below.
        return new Gson().fromJson(answer[0].toString(), DailyNotify[].class);
    }

    /**
     * The next step of the chain before Android 8: the alarm intent with the chosen entry's extras,
     * sent on to DailyNotificationServicePre as DailyNotificationReceiver does. The notification it posts.
     */
    private Notification postDaily(Intent alarm, DailyNotify chosen) {
        // A copy of the alarm intent with the chosen entry's fields as extras, redirected to
        // DailyNotificationServicePre.
        Intent handed = new Intent(alarm).putExtra("id", chosen.getSID()).putExtra("category", chosen.getCategory())
                .putExtra("image", chosen.getImagePath()).putExtra("language", chosen.getLanguage())
                .putExtra("title", chosen.getTitle())
                .setComponent(new ComponentName(context.getPackageName(), DailyNotificationServicePre.class.getName()));
        // onHandleIntent is called on the built service, so it runs on the test thread.
        Robolectric.buildIntentService(DailyNotificationServicePre.class, handed).create().get().onHandleIntent(handed);
        // Daily notifications use id 11. The result is null if nothing was posted.
        return shadowOf(notificationManager).getNotification(11);
    }

    @Test
    public void dailyAlarmFetchesTodaysEntriesAndTheChosenOneOpensItsDetail() throws Exception {
        AppHost.prepareDevice();
        // the third category, Dua; after a reboot the daily alarm is set
        Global.storeIntegerValue(context, context.getString(R.string.KEY_DAILY_NOTIFICATION), 2);
        // Boot handling schedules the daily alarm that fireAlarmTo finds next.
        new DailyNotificationReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // From Android 8 on the receiver fetches today's entries and ends there, kept alive until
        // they have come.
        fireAlarmTo(DailyNotificationReceiver.class);
        // Picks the DailyNotificationReceiver instance among the context's registered receivers.
        // get throws if there is none.
        BroadcastReceiver receiver = shadowOf(context).getRegisteredReceivers().stream().map(wrapper -> wrapper.broadcastReceiver)
                .filter(registered -> registered instanceof DailyNotificationReceiver).findFirst().get();
        // goAsync was used and its pending result has finished, so the fetch answered within
        // settle.
        assertTrue(shadowOf(receiver).wentAsync());
        assertTrue(shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().isDone());
        // No service started and no notification posted: on this path the receiver stops after the
        // fetch.
        assertNull(shadowOf(context).getNextStartedService());
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());

        // Index 2 matches the stored category 2.
        DailyNotify dua = todaysNotifications()[2];
        Notification notification = postDaily(scheduledIntentOf(DailyNotificationReceiver.class), dua);
        // The title comes from the category, and the text is the category's prefix plus the
        // entry's title.
        assertEquals("Daily Dua Of The Day", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Dua About " + dua.getTitle(), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Launching MainActivity with the content intent's saved intent opens the detail for that
        // entry.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        AppHost.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DailyNotificationDetailFragment);
        assertEquals(dua.getTitle(), ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.ivImage)).getDrawable());
    }

    @Test
    public void nextDaysNotificationOpensItsOwnEntry() throws Exception {
        AppHost.prepareDevice();
        // Enabling the daily notification schedules the alarm whose intent both posts reuse.
        Global.setDailyNotification(context, true);
        Intent alarm = scheduledIntentOf(DailyNotificationReceiver.class);
        DailyNotify yesterday, today;
        Notification notification;
        try {
            // StandInServer answers as of the given day. The finally passes null so later tests
            // get its default answer.
            StandInServer.start().setToday(LocalDate.of(2026, 3, 1));
            // The same alarm intent is reused for both days, so the second post must carry the
            // second day's entry and not one left over from the first.
            postDaily(alarm, yesterday = todaysNotifications()[0]);
            StandInServer.start().setToday(LocalDate.of(2026, 3, 2));
            notification = postDaily(alarm, today = todaysNotifications()[0]);
        } finally {
            StandInServer.start().setToday(null);
        }

        // The titles differ, so an entry kept from the first day would fail the two checks that
        // follow.
        assertNotEquals(yesterday.getTitle(), today.getTitle());
        assertEquals("Quran Ayat About " + today.getTitle(), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(today.getTitle(), shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("title"));
    }
}
