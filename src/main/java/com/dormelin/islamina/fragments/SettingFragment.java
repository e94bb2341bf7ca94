/*
 * Shows a settings menu of five fixed rows and opens the matching settings screen when a row is
 * tapped. onCreateView inflates the layout and calls setReferenceControls, which builds the row
 * labels, sets the adapter and installs the click listener. The row order decides the target, so
 * the label list and the switch cases must be kept in step.
 */
package com.dormelin.islamina.fragments;

import android.content.Context;
import android.content.Intent;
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

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.activities.SettingNamazPrayer;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;

public class SettingFragment extends Fragment {
    ListView prayerSettingList;
    Context context;
    TextView headingView;


    /**
     * Builds the list labels in display order. Their positions 0 to 4 are the ones the switch
     * below relies on.
     */
    private void setReferenceControls(View view) {
        prayerSettingList = view.findViewById(R.id.lvPrayerSetting);
        headingView = view.findViewById(R.id.tvHeading);
        Typeface font;
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        headingView.setTypeface(font);

        ArrayList<String> listPrayersName = new ArrayList<String>();

        listPrayersName.add(getString(R.string.location_settings));
        listPrayersName.add(getString(R.string.calculation_and_fiqah));
        listPrayersName.add(getString(R.string.azan_and_alert));
        // Unlike the other rows, this label is hard-coded rather than taken from string resources.
        listPrayersName.add("Custom Azan Alert");
        listPrayersName.add(getString(R.string.daily_notification));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_rows_setting, R.id.rowTextView, listPrayersName);
        prayerSettingList.setAdapter(adapter);

        prayerSettingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                Fragment myFragment;
                Bundle bundle;
                // Positions 0 and 1 both start the SettingNamazPrayer activity. Positions 2, 3 and
                // 4 set MainActivity.TAG to the KEY_BACK_ALLOW string and replace this fragment,
                // with an empty bundle, by the alert, pre-azan alert or daily notification
                // fragment. Any other position does nothing.
                switch (position) {
                    case 0:
                    case 1:
                        intent = new Intent(getActivity(), SettingNamazPrayer.class);
                        startActivity(intent);
                        break;
                    case 2:
                        MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                        bundle = new Bundle();
                        myFragment = new SettingAlertFragment();
                        Global.moveFromOneFragmentToAnother(getActivity(), myFragment, bundle);
                        break;
                    case 3:
                        MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                        bundle = new Bundle();
                        myFragment = new SettingPreAzanAlertFragment();
                        Global.moveFromOneFragmentToAnother(getActivity(), myFragment, bundle);
                        break;

                    case 4:
                        MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                        bundle = new Bundle();
                        myFragment = new DailyNotificationFragment();
                        Global.moveFromOneFragmentToAnother(getActivity(), myFragment, bundle);
                        break;
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_setting, container, false);
        // Stored for later use. setReferenceControls itself reads getActivity() directly.
        context = getActivity();
        setReferenceControls(view);
        return view;
    }

}
