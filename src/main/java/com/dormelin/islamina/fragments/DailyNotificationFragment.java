/*
 * Builds a single-choice category list in onCreateView through setReferenceControls. The list is
 * filled from a string array and pre-checked from the stored position. A click writes the new
 * position to the shared preferences and then calls Global.setDailyNotification, so the choice and
 * the alarm change together.
 */
package com.dormelin.islamina.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.islamina.R;
import com.dormelin.islamina.utils.Global;

/**
 * Daily notification setting (SettingFragment's row 4): the category the daily notification
 * brings. The chosen row's position is kept under KEY_DAILY_NOTIFICATION, which
 * DailyNotificationReceiver uses as the position in the day's entries, and the daily alarm is set.
 */
public class DailyNotificationFragment extends Fragment {

    private void setReferenceControls(View view) {
        // Both typefaces are created from the assets each time the view is built; nothing caches
        // them.
        Typeface droidFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface droidBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");
        ((TextView) view.findViewById(R.id.tvHeading)).setTypeface(droidBold);
        ((TextView) view.findViewById(R.id.tvText)).setTypeface(droidFont);

        ListView categoryList = (ListView) view.findViewById(R.id.lvDailyNotification);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.daily_notification_categories));
        categoryList.setAdapter(adapter);
        // An unset key reads 0, so the first row is checked on the first visit.
        categoryList.setItemChecked(Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_DAILY_NOTIFICATION)), true);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the 0-based row index, matching the order of
                // daily_notification_categories.
                Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DAILY_NOTIFICATION), position);
                // setDailyNotification cancels the earlier alarm before setting a new one, so
                // repeated taps leave one daily alarm, due at the next DAILY_NOTIFICATION_HOUR.
                Global.setDailyNotification(getActivity(), true);
                // The toast is shown on every tap, including a tap on the row already checked.
                Toast.makeText(getActivity(), getString(R.string.setting_saved), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_daily_notification, container, false);
        setReferenceControls(view);
        return view;
    }
}
