/*
 * Shows today's prayer timetable for a stored location, with per-prayer sound and notification
 * toggles, a once-a-second countdown, and links to related setting and calendar screens.
 * onCreateView asks SimpleLocationGetter for a location only when no latitude is stored yet.
 * onLocationReady then seeds the stored location, city, calculation method and fiqah, and redraws
 * through populateChangeInPrayerTime. setReferenceControls binds the views, wires listeners and
 * restores toggles from stored integers, where 0 means on and 1 means off for every sound and
 * notification key. The prayer-time list from Global.changePrayerTime is read by position, and the
 * countdown started in onResume and stopped in onPause reads the same list on each tick.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.activities.SettingNamazPrayer;
import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.customlibraries.PrayerTimeConstant;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import pugman.com.simplelocationgetter.SimpleLocationGetter;

/**
 * Receives location results through onLocationReady and onError, as the listener handed to
 * SimpleLocationGetter in onCreateView.
 */
public class PrayerTimeFragment extends Fragment implements SimpleLocationGetter.OnLocationGetListener {

    /**
     * Host activity captured in onCreateView; populateChangeInPrayerTime and
     * remainingTimeNextPrayer read settings through it, so both rely on onCreateView having run
     * first.
     */
    Activity activity;
    /**
     * Header views for the countdown, current-prayer label, city, both dates, fiqah and
     * calculation-method labels, plus the texts that open setting screens; they are bound in
     * setReferenceControls.
     */
    TextView remainingTime, city, setting, timeLeft, todayDate,islamicDate, fiqah, calcMethodHeading, cityChange, changeFiqah;
    /**
     * Time labels filled from positions 0, 1, 2, 3, 5 and 6 of the prayer-time list; the share
     * action reads their displayed text back.
     */
    TextView fajarTime, sunriseTime, doharTime, asrTime, magribTime, ishaTime;
    /**
     * Row that opens SettingFragment when tapped.
     */
    LinearLayout prayerSettingLayout;
    /**
     * Message assembled by the share icon; it is reset and rebuilt on every tap, so nothing
     * carries over between shares.
     */
    String shareText = "";

    /**
     * Per-prayer sound icons; each shows icon_sound_on when its stored sound key is 0 and
     * icon_sound_off otherwise.
     */
    ImageView fajarSoundIcon, sunriseSoundIcon, doharSoundIcon, asrSoundIcon, magribSoundIcon, ishaSoundIcon;
    /**
     * Per-prayer notification switches; checked matches a stored notification key of 0, and their
     * listeners write both the sound and notification keys and then reschedule alarms.
     */
    Switch fajarSwitch, sunriseSwitch, doharSwitch, asrSwitch, magribSwitch, ishaSwitch;

    /**
     * Background timer driving the once-a-second countdown; a new one is created in each onResume
     * and cancelled in onPause.
     */
    private Timer timer;
    /**
     * Task run by timer, kept so cancelRemainingTimeCounter can cancel it as well.
     */
    private TimerTask timerTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_prayer_time, container, false);
        // Stored before any helper runs, because populateChangeInPrayerTime, reached from
        // setReferenceControls below, reads settings through this field.
        activity = getActivity();
        // Static flag on QuranFragment, set every time this view is created.
        QuranFragment.isSurah = true;
        try{
            // A location is requested only when no latitude is stored; once onLocationReady saves
            // one, later visits skip the lookup and work from stored settings.
            if (!Global.storeKeyExist(getActivity(), getString(R.string.KEY_LATITUDE))) {
                try{
                    SimpleLocationGetter simpleLocationGetter = new SimpleLocationGetter(getActivity(), this);
                    // The result arrives later through onLocationReady; an IllegalStateException
                    // while starting the lookup is dropped, and the screen shows whatever is
                    // already stored.
                    simpleLocationGetter.getLastLocation();
                } catch (IllegalStateException e) {

                }

            }
        }catch(Exception e){

        }
        // Ads and view setup share one try block, so if showAds throws, setReferenceControls never
        // runs and the inflated view is returned with no text, listeners or toggle state applied.
        try{
            Global.showAds(getActivity(),"Prayer");
            setReferenceControls(view);
        }catch(Exception e){

        }

        return view;
    }
    /**
     * Binds views, applies fonts, wires listeners, fills times through populateChangeInPrayerTime,
     * and finally restores icons and switches from storage. Listeners are attached before stored
     * state is applied, so the restoring setChecked calls at the end can fire the switch
     * listeners.
     */
    private void setReferenceControls(final View view)
    {
        // Both typefaces are loaded from assets each time the view is built; droid_sans goes on
        // most labels and alqalam on the Arabic-name views and heading1.
        Typeface droidFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface alqalamFont  = Typeface.createFromAsset(getActivity().getAssets(), "fonts/alqalam.ttf");

        // Each lookup is used at once, so an id absent from the layout throws here; onCreateView's
        // catch absorbs it and every view after that point stays unwired.
        remainingTime = (TextView) view.findViewById(R.id.tvRTime);
        remainingTime.setTypeface(droidFont);

        timeLeft = (TextView) view.findViewById(R.id.tvTimeLeft);
        timeLeft.setTypeface(droidFont);

        city = (TextView) view.findViewById(R.id.tvCity);
        city.setTypeface(droidFont);

        fajarTime = (TextView) view.findViewById(R.id.tvFajarTime);
        fajarTime.setTypeface(droidFont);

        sunriseTime = (TextView) view.findViewById(R.id.tvSunRiseTime);
        sunriseTime.setTypeface(droidFont);


        doharTime = (TextView) view.findViewById(R.id.tvDoharTime);
        doharTime.setTypeface(droidFont);

        asrTime = (TextView) view.findViewById(R.id.tvAsrTime);
        asrTime.setTypeface(droidFont);

        magribTime = (TextView) view.findViewById(R.id.tvMagribTime);
        magribTime.setTypeface(droidFont);

        ishaTime = (TextView) view.findViewById(R.id.tvIshaTime);
        ishaTime.setTypeface(droidFont);

        todayDate = (TextView) view.findViewById(R.id.tvDateToday);
        todayDate.setTypeface(droidFont);

        islamicDate = (TextView) view.findViewById(R.id.tvDateIslamic);
        islamicDate.setTypeface(droidFont);


        calcMethodHeading = (TextView) view.findViewById(R.id.heading3);
        calcMethodHeading.setTypeface(droidFont);

        cityChange = (TextView) view.findViewById(R.id.tvCityChange);
        cityChange.setTypeface(droidFont);

        fiqah = (TextView) view.findViewById(R.id.tvFiqah);
        fiqah.setTypeface(droidFont);

        // Locale.US keeps the weekday and month abbreviations in English whatever the device
        // locale; the pattern gives a three-letter weekday, two-digit day, three-letter month and
        // four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US);
        // Captured once when the view is built; the share action reuses this string, so a later
        // share still carries the date from when the screen was created.
        final String todayDateString  = dateFormat.format(Calendar.getInstance().getTime());
        todayDate.setText(todayDateString);
        // Computed Hijri date. populateChangeInPrayerTime runs later in this method and may
        // replace it with a stored string when the Karachi method is selected.
        islamicDate.setText(HijriCalendar.getSimpleDate(Calendar.getInstance()));

        changeFiqah = (TextView) view.findViewById(R.id.tvChangeFiqah);
        changeFiqah.setTypeface(droidFont);

        setting = (TextView) view.findViewById(R.id.tvSetting);
        setting.setTypeface(droidFont);

        TextView azanAlertTitle = (TextView) view.findViewById(R.id.tvAzanAlert);
        azanAlertTitle.setTypeface(droidFont);

        TextView changeAzanAlert = (TextView) view.findViewById(R.id.tvChangeAzanAlert);
        changeAzanAlert.setTypeface(droidFont);


        prayerSettingLayout = (LinearLayout)view.findViewById(R.id.llPrayerSetting);
        // Opens SettingFragment. MainActivity.TAG is set to the KEY_BACK_ALLOW string before every
        // in-app fragment move on this screen, and each move passes an empty Bundle.
        prayerSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.TAG =  getString(R.string.KEY_BACK_ALLOW);
                Bundle bundle = new Bundle();
                SettingFragment settingNamaz = new SettingFragment();
                Global.moveFromOneFragmentToAnother(getActivity(),settingNamaz,bundle);

            }
        });

        // Opens SettingAlertFragment; methodChangeIcon below does the same. Any exception during
        // the move is dropped, so the tap then does nothing.
        changeAzanAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    MainActivity.TAG =  getString(R.string.KEY_BACK_ALLOW);
                    Bundle bundle = new Bundle();
                    SettingAlertFragment settingNamaz = new SettingAlertFragment();
                    Global.moveFromOneFragmentToAnother(getActivity(),settingNamaz,bundle);
                }catch (Exception e){

                }

            }
        });

        ImageView cityChangeIcon = (ImageView) view.findViewById(R.id.ivCityChange);
        // The city and fiqah icons and both matching texts all start SettingNamazPrayer with the
        // same "screen_move" extra of 4, so all four taps lead to the same screen.
        cityChangeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(),SettingNamazPrayer.class);
                intent.putExtra("screen_move",4);
                startActivity(intent);

            }
        });

        ImageView fiqahChangeIcon = (ImageView) view.findViewById(R.id.ivChangeFiqah);
        fiqahChangeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(),SettingNamazPrayer.class);
                intent.putExtra("screen_move",4);
                startActivity(intent);

            }
        });

        ImageView methodChangeIcon = (ImageView) view.findViewById(R.id.ivChangeAzanAlert);
        methodChangeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try
                {
                    MainActivity.TAG =  getString(R.string.KEY_BACK_ALLOW);
                    Bundle bundle = new Bundle();
                    SettingAlertFragment settingNamaz = new SettingAlertFragment();
                    Global.moveFromOneFragmentToAnother(getActivity(),settingNamaz,bundle);
                }catch(Exception e)
                {

                }


            }
        });

        changeFiqah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SettingNamazPrayer.class);
                intent.putExtra("screen_move",4);
                startActivity(intent);
            }
        });

        cityChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SettingNamazPrayer.class);
                intent.putExtra("screen_move",4);
                startActivity(intent);

            }
        });

        // Sound icons and switches are looked up here, but their state is set only at the end of
        // this method, after populateChangeInPrayerTime.
        fajarSoundIcon = (ImageView) view.findViewById(R.id.ivSoundFajar);
        sunriseSoundIcon = (ImageView) view.findViewById(R.id.ivSoundSunrise);
        doharSoundIcon = (ImageView) view.findViewById(R.id.ivSoundDohar);
        asrSoundIcon = (ImageView) view.findViewById(R.id.ivSoundAsr);
        magribSoundIcon = (ImageView) view.findViewById(R.id.ivSoundMagrib);
        ishaSoundIcon = (ImageView) view.findViewById(R.id.ivSoundIsha);

        fajarSwitch  = (Switch) view.findViewById(R.id.switchFajar);
        sunriseSwitch = (Switch) view.findViewById(R.id.switchSunrise);
        doharSwitch  = (Switch) view.findViewById(R.id.switchDohar);
        asrSwitch = (Switch) view.findViewById(R.id.switchAsr);
        magribSwitch  = (Switch) view.findViewById(R.id.switchMagrib);
        ishaSwitch = (Switch) view.findViewById(R.id.switchIsha);

        ((TextView) view.findViewById(R.id.tvFajar)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvSunrise)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvDohar)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvAsr)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvMagrib)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvIsha)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvLocation)).setTypeface(droidFont);

        ((TextView) view.findViewById(R.id.heading1)).setTypeface(alqalamFont);
        ((TextView) view.findViewById(R.id.heading2)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvMethodFiq)).setTypeface(droidFont);

        ((TextView) view.findViewById(R.id.tvFajarArabic)).setTypeface(alqalamFont);
        ((TextView) view.findViewById(R.id.tvSunriseArabic)).setTypeface(alqalamFont);
        ((TextView) view.findViewById(R.id.tvDoharArabic)).setTypeface(alqalamFont);
        ((TextView) view.findViewById(R.id.tvAsrArabic)).setTypeface(alqalamFont);
        ((TextView) view.findViewById(R.id.tvMagribArabic)).setTypeface(alqalamFont);
        ((TextView) view.findViewById(R.id.tvIshaArabic)).setTypeface(alqalamFont);


        // Pattern shared by all six switches. Unchecking stores 1 in both the sound and
        // notification keys and shows the off icon. Checking stores 0 in both and shows the on
        // icon. Either way, alarms are rebuilt afterwards.
        fajarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_FAJAR_SOUND), 1);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_FAJAR_NOTIFICATION), 1);
                    fajarSoundIcon.setImageResource(R.mipmap.icon_sound_off);


                } else {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_FAJAR_SOUND), 0);
                    fajarSoundIcon.setImageResource(R.mipmap.icon_sound_on);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_FAJAR_NOTIFICATION), 0);
                }

                // Called after both keys are written, so the rebuilt alarms see the new values; it
                // also runs whenever the restore code below changes a switch's state.
                Global.setPrayerTimesAlarmNew(getActivity());
            }
        });


        // Same pattern as the Fajar switch, with the notification key spelled
        // KEY_SUNRSIE_NOTIFICATION as it stands.
        sunriseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SUNRISE_SOUND), 1);
                    sunriseSoundIcon.setImageResource(R.mipmap.icon_sound_off);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SUNRSIE_NOTIFICATION), 1);
                } else {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SUNRISE_SOUND), 0);
                    sunriseSoundIcon.setImageResource(R.mipmap.icon_sound_on);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SUNRSIE_NOTIFICATION), 0);
                }

                Global.setPrayerTimesAlarmNew(getActivity());
            }
        });

        doharSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DOHAR_SOUND), 1);
                    doharSoundIcon.setImageResource(R.mipmap.icon_sound_off);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DOHAR_NOTIFICATION), 1);
                } else {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DOHAR_SOUND), 0);
                    doharSoundIcon.setImageResource(R.mipmap.icon_sound_on);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_DOHAR_NOTIFICATION), 0);
                }

                Global.setPrayerTimesAlarmNew(getActivity());
            }
        });

        asrSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ASAR_SOUND), 1);
                    asrSoundIcon.setImageResource(R.mipmap.icon_sound_off);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ASAR_NOTIFICATION), 1);
                } else {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ASAR_SOUND), 0);
                    asrSoundIcon.setImageResource(R.mipmap.icon_sound_on);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ASAR_NOTIFICATION), 0);
                }

                Global.setPrayerTimesAlarmNew(getActivity());
            }
        });

        // Maghrib's sound key is KEY_SOUND_MAGRIB, with its word order reversed from the other
        // prayers' sound keys; code reading it elsewhere must use the same name.
        magribSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SOUND_MAGRIB), 1);
                    magribSoundIcon.setImageResource(R.mipmap.icon_sound_off);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_MAGRIB_NOTIFICATION), 1);
                } else {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_SOUND_MAGRIB), 0);
                    magribSoundIcon.setImageResource(R.mipmap.icon_sound_on);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_MAGRIB_NOTIFICATION), 0);
                }

                Global.setPrayerTimesAlarmNew(getActivity());
            }
        });

        ishaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ISHA_SOUND), 1);
                    ishaSoundIcon.setImageResource(R.mipmap.icon_sound_off);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ISHA_NOTIFICATION), 1);
                } else {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ISHA_SOUND), 0);
                    ishaSoundIcon.setImageResource(R.mipmap.icon_sound_on);
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_ISHA_NOTIFICATION), 0);
                }

                Global.setPrayerTimesAlarmNew(getActivity());
            }
        });

        // When sound is on (key 0), a tap stores 1 and shows the off icon, leaving the switch and
        // notification key alone and not rebuilding alarms. When sound is off, it stores 0, shows
        // the on icon and checks the switch.
        fajarSoundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_FAJAR_SOUND)) == 0)
                {
                    Global.storeIntegerValue(getActivity(),getString(R.string.KEY_FAJAR_SOUND),1);
                    fajarSoundIcon.setImageResource(R.mipmap.icon_sound_off);
                }
                else
                {

                    Global.storeIntegerValue(getActivity(),getString(R.string.KEY_FAJAR_SOUND),0);
                    fajarSoundIcon.setImageResource(R.mipmap.icon_sound_on);

                    //if sound is on means notification is set



                    fajarSwitch.setChecked(true);

                    // setChecked(true) above fires the switch listener only if the switch was
                    // unchecked. In that case the listener also writes 0 to both keys and
                    // reschedules alarms. This line then writes the notification key as 0 in
                    // either case.
                    Global.storeIntegerValue(getActivity(),getString(R.string.KEY_FAJAR_NOTIFICATION),0);


                }
            }
        });

        // Same toggle as the Fajar icon, using the sunrise sound key and KEY_SUNRSIE_NOTIFICATION.
        sunriseSoundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_SUNRISE_SOUND)) == 0)
                {
                    Global.storeIntegerValue(getActivity(),getString(R.string.KEY_SUNRISE_SOUND),1);
                    sunriseSoundIcon.setImageResource(R.mipmap.icon_sound_off);
                }
                else
                {

                    Global.storeIntegerValue(getActivity(),getString(R.string.KEY_SUNRISE_SOUND),0);
                    sunriseSoundIcon.setImageResource(R.mipmap.icon_sound_on);

                    sunriseSwitch.setChecked(true);

                    Global.storeIntegerValue(getActivity(),getString(R.string.KEY_SUNRSIE_NOTIFICATION),0);

                }
            }
        });

        // Same toggle as the Fajar icon, using the Dohar keys.
        doharSoundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_DOHAR_SOUND)) == 0)
                {
                    Global.storeIntegerValue(getActivity(),getString(R.string.KEY_DOHAR_SOUND),1);
                    doharSoundIcon.setImageResource(R.mipmap.icon_sound_off);
                }
                else
                {

                    Global.storeIntegerValue(getActivity(),getString(R.string.KEY_DOHAR_SOUND),0);
                    doharSoundIcon.setImageResource(R.mipmap.icon_sound_on);

                    doharSwitch.setChecked(true);
                    Global.storeIntegerValue(getActivity(),getString(R.string.KEY_DOHAR_NOTIFICATION),0);
                }
            }
        });

        // Same toggle as the Fajar icon, using the KEY_ASAR keys.
        asrSoundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_ASAR_SOUND)) == 0)
                {
                    Global.storeIntegerValue(getActivity(),getString(R.string.KEY_ASAR_SOUND),1);
                    asrSoundIcon.setImageResource(R.mipmap.icon_sound_off);
                }
                else
                {

                    Global.storeIntegerValue(getActivity(),getString(R.string.KEY_ASAR_SOUND),0);
                    asrSoundIcon.setImageResource(R.mipmap.icon_sound_on);

                    asrSwitch.setChecked(true);

                    Global.storeIntegerValue(getActivity(),getString(R.string.KEY_ASAR_NOTIFICATION),0);


                }
            }
        });

        // Same toggle as the Fajar icon, using KEY_SOUND_MAGRIB and KEY_MAGRIB_NOTIFICATION.
        magribSoundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_SOUND_MAGRIB)) == 0)
                {
                    Global.storeIntegerValue(getActivity(),getString(R.string.KEY_SOUND_MAGRIB),1);
                    magribSoundIcon.setImageResource(R.mipmap.icon_sound_off);
                }
                else
                {

                    Global.storeIntegerValue(getActivity(),getString(R.string.KEY_SOUND_MAGRIB),0);
                    magribSoundIcon.setImageResource(R.mipmap.icon_sound_on);

                    magribSwitch.setChecked(true);

                    Global.storeIntegerValue(getActivity(),getString(R.string.KEY_MAGRIB_NOTIFICATION),0);

                }
            }
        });

        // Same toggle as the Fajar icon, using the Isha keys.
        ishaSoundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_ISHA_SOUND)) == 0)
                {
                    Global.storeIntegerValue(getActivity(),getString(R.string.KEY_ISHA_SOUND),1);
                    ishaSoundIcon.setImageResource(R.mipmap.icon_sound_off);
                }
                else
                {

                    Global.storeIntegerValue(getActivity(),getString(R.string.KEY_ISHA_SOUND),0);
                    ishaSoundIcon.setImageResource(R.mipmap.icon_sound_on);

                    ishaSwitch.setChecked(true);

                    Global.storeIntegerValue(getActivity(),getString(R.string.KEY_ISHA_NOTIFICATION),0);



                }
            }
        });


        // Runs before toggles are restored, so times, city, fiqah and method heading are filled
        // first; it reads settings through the activity field set in onCreateView.
        populateChangeInPrayerTime();

        // Icons are restored from the sound keys alone: 0 shows the on image, and any other value
        // shows the off image.
        if(Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_FAJAR_SOUND)) == 0)
        {
            fajarSoundIcon.setImageResource(R.mipmap.icon_sound_on);
        }
        else
        {
            fajarSoundIcon.setImageResource(R.mipmap.icon_sound_off);
        }

        if(Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_SUNRISE_SOUND)) == 0)
        {
            sunriseSoundIcon.setImageResource(R.mipmap.icon_sound_on);
        }
        else
        {
            sunriseSoundIcon.setImageResource(R.mipmap.icon_sound_off);
        }

        if(Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_DOHAR_SOUND)) == 0)
        {
            doharSoundIcon.setImageResource(R.mipmap.icon_sound_on);
        }
        else
        {
            doharSoundIcon.setImageResource(R.mipmap.icon_sound_off);
        }

        if(Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_ASAR_SOUND)) == 0)
        {
            asrSoundIcon.setImageResource(R.mipmap.icon_sound_on);
        }
        else
        {
            asrSoundIcon.setImageResource(R.mipmap.icon_sound_off);
        }

        if(Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_SOUND_MAGRIB)) == 0)
        {
            magribSoundIcon.setImageResource(R.mipmap.icon_sound_on);
        }
        else
        {
            magribSoundIcon.setImageResource(R.mipmap.icon_sound_off);
        }

        if(Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_ISHA_SOUND)) == 0)
        {
            ishaSoundIcon.setImageResource(R.mipmap.icon_sound_on);
        }
        else
        {
            ishaSoundIcon.setImageResource(R.mipmap.icon_sound_off);
        }

        // Switches are restored from the notification keys, with 0 meaning checked. Because
        // listeners are already attached, a call that changes a switch's state runs its listener,
        // which rewrites both keys and the icon for that prayer and reschedules alarms.
        if(Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_FAJAR_NOTIFICATION)) == 0)
        {
            fajarSwitch.setChecked(true);
        }
        else
        {
            fajarSwitch.setChecked(false);
        }

        if(Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_SUNRSIE_NOTIFICATION)) == 0)
        {
            sunriseSwitch.setChecked(true);
        }
        else
        {
            sunriseSwitch.setChecked(false);
        }

        if(Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_DOHAR_NOTIFICATION)) == 0)
        {
            doharSwitch.setChecked(true);
        }
        else
        {
            doharSwitch.setChecked(false);
        }

        if(Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_ASAR_NOTIFICATION)) == 0)
        {
            asrSwitch.setChecked(true);
        }
        else
        {
            asrSwitch.setChecked(false);
        }

        if(Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_MAGRIB_NOTIFICATION)) == 0)
        {
            magribSwitch.setChecked(true);
        }
        else
        {
            magribSwitch.setChecked(false);
        }

        if(Global.getStoredIntegerValue(getActivity(),getString(R.string.KEY_ISHA_NOTIFICATION)) == 0)
        {
            ishaSwitch.setChecked(true);
        }
        else
        {
            ishaSwitch.setChecked(false);
        }

        // Opens NextPrayerTimeFragment, using the same TAG and empty-Bundle steps as the settings
        // row.
        ImageView prayerCalendar = (ImageView)view.findViewById(R.id.ivPrayerCalendar);
        prayerCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.TAG =  getString(R.string.KEY_BACK_ALLOW);
                Bundle bundle = new Bundle();
                NextPrayerTimeFragment prayerNextTimeCalender = new NextPrayerTimeFragment();
                Global.moveFromOneFragmentToAnother(getActivity(),prayerNextTimeCalender,bundle);
            }
        });

        // Opens NafilTimeFragment in the same way.
        LinearLayout layoutNawafil  = (LinearLayout) view.findViewById(R.id.llViewNawafil);
        layoutNawafil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.TAG =  getString(R.string.KEY_BACK_ALLOW);
                Bundle bundle = new Bundle();
                NafilTimeFragment nafilTime = new NafilTimeFragment();
                Global.moveFromOneFragmentToAnother(getActivity(),nafilTime,bundle);
            }
        });

        // Declared final so the click listener can pass the icon itself to showSharingWindow.
        final ImageView shareIcon = (ImageView)view.findViewById(R.id.ivShare);

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareText = "";
                // Starts with the stored city name and the date string captured when the view was
                // built, not the date at the time of sharing.
                shareText = "Today's " + Global.getStoredStringValue(getActivity(),getActivity().getString(R.string.KEY_CITY)) + " Prayer (Salah) Times: ("+ todayDateString +")\n\n";
                // Times are copied from the labels as displayed, so the text matches the screen,
                // including labels left unchanged when the list was empty; sunrise is not
                // included.
                shareText = shareText  + "Fajar: " + fajarTime.getText().toString() + "\nDhuhr: " + doharTime.getText().toString() + "\nAsr: " + asrTime.getText().toString()  + "\nMaghrib: " + magribTime.getText().toString() + "\nIsha: " + ishaTime.getText().toString() + "\n\n";
                shareText = shareText + "Find Prayer/Salah Times from all over the world - Download Islamuna App Now (Android): ";
                Global.showSharingWindow(shareIcon,getActivity(),shareText);
            }
        });
    }

    /**
     * Refreshes the city, six times, fiqah label and calculation-method heading from stored
     * settings. It is called from setReferenceControls and again from onLocationReady after new
     * settings are saved. Any exception ends the refresh quietly, leaving the remaining labels as
     * they were.
     */
    private void populateChangeInPrayerTime() {
        try {
            int calenderMethod = Global.getStoredIntegerValue(activity, activity.getResources().getString(R.string.KEY_CALC_METHOD));
            int fiqahValue =  Global.getStoredIntegerValue(activity, activity.getResources().getString(R.string.KEY_FIQAH));


            String cityName = Global.getStoredStringValue(activity, activity.getResources().getString(R.string.KEY_CITY));
            city.setText(cityName);

            // Entries are used by position: 0 Fajar, 1 sunrise, 2 Dohar, 3 Asr, 5 Maghrib, 6 Isha;
            // position 4 is not shown. A null or empty list leaves the time labels unchanged.
            ArrayList<String> list = Global.changePrayerTime(activity);
            // A non-empty list with fewer than seven entries throws inside the get calls, and the
            // outer catch then skips the fiqah and method labels as well.
            if(list != null && list.size()>0){
                fajarTime.setText(list.get(0));
                sunriseTime.setText(list.get(1));
                doharTime.setText(list.get(2));
                asrTime.setText(list.get(3));
                magribTime.setText(list.get(5));
                ishaTime.setText(list.get(6));
            }

            try
            {
                // Only the Hanfi constant selects the hanfi label; every other stored value shows
                // shafi.
                if(fiqahValue == PrayerTimeConstant.Hanfi)
                {
                    fiqah.setText(getString(R.string.hanfi));
                }
                else
                {
                    fiqah.setText(getString(R.string.shafi));
                }
            }
            catch (Exception e)
            {

            }

            // Each known method sets the heading to "Calc Methods : " plus that method's string
            // resource and returns. An unknown value leaves the heading as the layout or an
            // earlier refresh set it.
            switch (calenderMethod) {
                case NamazTimeLibrary.Jafari:
                    calcMethodHeading.setText("Calc Methods : " +  activity.getResources().getString(R.string.ithna_ashari));
                    return;
                case NamazTimeLibrary.Karachi:
                    calcMethodHeading.setText("Calc Methods : " +  activity.getResources().getString(R.string.university_of_islamic_sciences_karachi));
                    // Karachi alone also replaces the computed Hijri date with the stored
                    // KEY_ISLAMIC_DATE text when that text is non-empty. An empty value keeps the
                    // HijriCalendar date set in setReferenceControls.
                    if(!Global.getStoredStringValue(activity, activity.getResources().getString(R.string.KEY_ISLAMIC_DATE)).isEmpty()){
                        islamicDate.setText(Global.getStoredStringValue(activity, activity.getResources().getString(R.string.KEY_ISLAMIC_DATE)));
                    } else return;
                    return;
                case NamazTimeLibrary.ISNA:
                    calcMethodHeading.setText("Calc Methods : " +  activity.getResources().getString(R.string.islamic_society_of_north_america_isna));
                    return;
                case NamazTimeLibrary.MWL:
                    calcMethodHeading.setText("Calc Methods : " +  activity.getResources().getString(R.string.muslim_world_league_mwl));
                    return;
                case NamazTimeLibrary.Makkah:
                    calcMethodHeading.setText("Calc Methods : " +  activity.getResources().getString(R.string.umm_al_qura_makkah));
                    return;
                case NamazTimeLibrary.Egypt:
                    calcMethodHeading.setText("Calc Methods : " +  activity.getResources().getString(R.string.egyptian_general_authority_of_survey));
                    return;
                case NamazTimeLibrary.Tehran:
                    calcMethodHeading.setText("Calc Methods : " + activity.getResources().getString(R.string.institute_of_geophysics_university_of_tehran));
                    return;
                default:
                    return;
            }
        } catch (Exception e1) {
        }
    }

    /**
     * Location callback. It leaves at once if the fragment is detached, its activity is gone or no
     * location arrived, since every step below needs a Context and coordinates.
     */
    @Override
    public void onLocationReady(final Location location) {
        try
        {
            Activity currentActivity = getActivity();
            if (!isAdded() || currentActivity == null || location==null) {
                return;
            }

            // First-run seeding uses the same missing-latitude test as onCreateView, so
            // coordinates, timezone, city and method are stored once, and later callbacks leave
            // them untouched.
            if (!Global.storeKeyExist(currentActivity, currentActivity.getResources().getString(R.string.KEY_LATITUDE))) {
                //First tile namaz timing page accessing, save latitude

                NamazTimeLibrary namazTimeLibrary = new NamazTimeLibrary();

                // Coordinates are stored as decimal strings through String.valueOf, e.g. a
                // latitude of 31.5204 becomes "31.5204".
                Global.storeStringValue(currentActivity, currentActivity.getResources().getString(R.string.KEY_LATITUDE), String.valueOf(location.getLatitude()));
                Global.storeStringValue(currentActivity, currentActivity.getResources().getString(R.string.KEY_LONGITUDE), String.valueOf(location.getLongitude()));

                // The timezone comes from a fresh NamazTimeLibrary instance rather than from the
                // location itself.
                Global.storeStringValue(currentActivity, currentActivity.getResources().getString(R.string.KEY_TIMEZONE), String.valueOf(namazTimeLibrary.getTimeZone()));

                String cityName = Global.getCityName(location.getLatitude(),location.getLongitude(),currentActivity);
                Global.storeStringValue(currentActivity,currentActivity.getResources().getString(R.string.KEY_CITY),cityName);

                //then select asia calc methods(fiqa) base on country

                String country = Global.getCountryName(location.getLatitude(),location.getLongitude(),currentActivity);

                // The country name drives applyMaslakWithCountry. If the database work throws
                // SQLiteException, the catch stores the MWL method and Shafi fiqah in the same
                // keys populateChangeInPrayerTime reads.
                DataBaseHelper dataBaseHelper = new DataBaseHelper(currentActivity);
                try {
                    dataBaseHelper.applyMaslakWithCountry(country, currentActivity);
                } catch (SQLiteException e) {
                    Global.storeIntegerValue(currentActivity, currentActivity.getResources().getString(R.string.KEY_CALC_METHOD), NamazTimeLibrary.MWL);
                    Global.storeIntegerValue(currentActivity, currentActivity.getResources().getString(R.string.KEY_FIQAH), PrayerTimeConstant.Shafi);
                }
            }

            // Qibla coordinates and city are refreshed on every callback, not only the first, and
            // are kept under separate keys from the prayer-time location above.
            Global.storeStringValue(currentActivity, currentActivity.getResources().getString(R.string.KEY_QIBLA_LATITUDE), String.valueOf(location.getLatitude()));
            Global.storeStringValue(currentActivity, currentActivity.getResources().getString(R.string.KEY_QIBLA_LONGITUDE), String.valueOf(location.getLongitude()));

            // The city is looked up again here, even on the first run where it was already fetched
            // above.
            String cityName = Global.getCityName(location.getLatitude(), location.getLongitude(), currentActivity);

            Global.storeStringValue(currentActivity, currentActivity.getResources().getString(R.string.KEY_QIBLA_CITY), cityName);

            // Redraws the labels now that the stored settings may have changed.
            populateChangeInPrayerTime();

            // Alarms are scheduled only when this flag reads 0. The flag is then set to 1 even if
            // scheduling threw, so later callbacks do not schedule from here again.
            if(Global.getStoredIntegerValue(currentActivity,getString(R.string.KEY_FIRST_TIME_ALERT))== 0){
                try{
                    Global.setPrayerTimesAlarmNew(currentActivity);
                }catch (Exception e){

                }
                Global.storeIntegerValue(currentActivity,getString(R.string.KEY_FIRST_TIME_ALERT),1);
            }
        }catch (IllegalStateException e)
        {

        }
    }

    /**
     * Location errors are ignored. The screen keeps showing whatever the stored settings give, and
     * the next onCreateView asks again while no latitude is stored.
     */
    @Override
    public void onError(String errorMessage) {
    }

    /**
     * Starts a java.util.Timer whose task fires immediately and then every 1000 ms. Timer runs
     * tasks on its own background thread, so each tick posts remainingTimeNextPrayer to the UI
     * thread, where views may be changed.
     */
    private void scheduleRemainingTimeCounter(){
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // getActivity returns null once the fragment is detached, and that tick is then
                // skipped instead of posting.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // Exceptions from the countdown are dropped inside the posted
                                // runnable, so a failing tick does not propagate on the UI thread
                                // and the next tick runs as usual.
                                remainingTimeNextPrayer();
                            }catch (Exception e){

                            }

                        }
                    });
                }
            }
        };
        // runs every second (1000 milliseconds)
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
    }

    /**
     * Stops the countdown. It is called from onPause, so no tick runs while the screen is paused,
     * and onResume then builds a fresh timer and task.
     */
    private void cancelRemainingTimeCounter(){
        if (timer != null) {
            // cancel lets any running task finish and then ends the timer thread; purge removes
            // cancelled tasks from the timer's queue.
            timer.cancel();
            timer.purge();
        }
        if (timerTask != null) {
            // The task is cancelled on its own only when scheduledExecutionTime returns a positive
            // value.
            if(timerTask.scheduledExecutionTime() > 0){
                timerTask.cancel();
            }
        }
    }

    /**
     * Finds the first prayer time still ahead and shows the hours and minutes until it, together
     * with a label. Today's times are checked in the order Fajar, sunrise, Dohar, Asr, Maghrib,
     * Isha, then tomorrow's in the same order, so after today's Isha the countdown targets
     * tomorrow's Fajar.
     */
    private void remainingTimeNextPrayer() {

        try {
            // Both lists are recomputed on every one-second tick; tomorrow's list comes from
            // changePrayerTimeAddOneDay.
            ArrayList<String> list = Global.changePrayerTime(activity);
            ArrayList<String> listTomorrow = Global.changePrayerTimeAddOneDay(activity);

            // Only today's list is checked here. A null or short tomorrow list throws below, and
            // that tick ends in the catch with no label change.
            if (list == null || list.size() <= 0) {
                return;
            }

            // Each difference is the milliseconds from now to that time on today's date, formed by
            // concatenating currentDateOnly with the time text before parsing. A negative or zero
            // value means the time has passed.
            long diffFajar = Global.convertStringTimeToDate(Global.currentDateOnly() + list.get(0)).getTime() - Global.currentDate().getTime();
            long diffSunrise = Global.convertStringTimeToDate(Global.currentDateOnly() + list.get(1)).getTime() - Global.currentDate().getTime();
            long diffDohar = Global.convertStringTimeToDate(Global.currentDateOnly() + list.get(2)).getTime() - Global.currentDate().getTime();
            long diffAsr = Global.convertStringTimeToDate(Global.currentDateOnly() + list.get(3)).getTime() - Global.currentDate().getTime();
            long diffMagrib = Global.convertStringTimeToDate(Global.currentDateOnly() + list.get(5)).getTime() - Global.currentDate().getTime();
            long diffIsha = Global.convertStringTimeToDate(Global.currentDateOnly() + list.get(6)).getTime() - Global.currentDate().getTime();

            // The same differences against tomorrow's date and times, using the same positions 0,
            // 1, 2, 3, 5 and 6.
            long diffFajarTomorrow = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + listTomorrow.get(0)).getTime() - Global.currentDate().getTime();
            long diffSunriseTomorrow = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + listTomorrow.get(1)).getTime() - Global.currentDate().getTime();
            long diffDoharTomorrow = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + listTomorrow.get(2)).getTime() - Global.currentDate().getTime();
            long diffAsrTomorrow = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + listTomorrow.get(3)).getTime() - Global.currentDate().getTime();
            long diffMagribTomorrow = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + listTomorrow.get(5)).getTime() - Global.currentDate().getTime();
            long diffIshaTomorrow = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + listTomorrow.get(6)).getTime() - Global.currentDate().getTime();

            String remainingTimeText = "";
            String prayerHtml = "";

            // Worked case: at 13:00 with Dohar at 12:30 and Asr at 16:05, diffDohar is negative
            // and diffAsr is 3 h 5 min. The chain lands on the diffAsr branch, which counts down
            // 185 minutes under the label "Current Prayer: Dohar".
            if(diffFajar > 0){
                // toMinutes truncates, so 2 min 59 s left counts as 2 minutes. hour is the whole
                // minutes divided by 60 and min the remainder, e.g. 185 gives 3 and 5, each passed
                // through formatTiming.
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diffFajar);
                long min = (diffInMinutes % 60);
                long hour = (diffInMinutes / 60);
                remainingTimeText = "Time Left:  (-" + Global.formatTiming(hour) + ":" + Global.formatTiming(min) + ")";
                // Before today's Fajar, the label names Isha while the countdown targets Fajar.
                prayerHtml = "Current Prayer: <b>Isha \u0627\u0644\u0639\u0634\u0627\ufe80 </b>";
            } else if(diffSunrise > 0){
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diffSunrise);
                long min = (diffInMinutes % 60);
                long hour = (diffInMinutes / 60);
                remainingTimeText = "Time Left:  (-" + Global.formatTiming(hour) + ":" + Global.formatTiming(min) + ")";
                prayerHtml = "Current Prayer: <b>Fajar الفجر </b>";
            } else if(diffDohar > 0){
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diffDohar);
                long min = (diffInMinutes % 60);
                long hour = (diffInMinutes / 60);
                remainingTimeText = "Time Left:  (-" + Global.formatTiming(hour) + ":" + Global.formatTiming(min) + ")";
                prayerHtml = "Next Prayer: <b>Dohar الظہر </b>";

            } else if(diffAsr > 0){
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diffAsr);
                long min = (diffInMinutes % 60);
                long hour = (diffInMinutes / 60);
                remainingTimeText = "Time Left:  (-" + Global.formatTiming(hour) + ":" + Global.formatTiming(min) + ")";
                prayerHtml = "Current Prayer: <b>Dohar الظہر </b>";
            } else if(diffMagrib > 0){
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diffMagrib);
                long min = (diffInMinutes % 60);
                long hour = (diffInMinutes / 60);
                remainingTimeText = "Time Left:  (-" + Global.formatTiming(hour) + ":" + Global.formatTiming(min) + ")";
                prayerHtml = "Current Prayer: <b>Asr العصر </b>";
            } else if(diffIsha > 0){
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diffIsha);
                long min = (diffInMinutes % 60);
                long hour = (diffInMinutes / 60);
                remainingTimeText = "Time Left:  (-" + Global.formatTiming(hour) + ":" + Global.formatTiming(min) + ")";
                prayerHtml = "Current Prayer: <b>Maghrib المغرب </b>";
            } else if(diffFajarTomorrow > 0){
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diffFajarTomorrow);
                long min = (diffInMinutes % 60);
                long hour = (diffInMinutes / 60);
                remainingTimeText = "Time Left:  (-" + Global.formatTiming(hour) + ":" + Global.formatTiming(min) + ")";
                prayerHtml = "Current Prayer: <b>Isha \u0627\u0644\u0639\u0634\u0627\ufe80 </b>";
            } else if(diffSunriseTomorrow > 0){
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diffSunriseTomorrow);
                long min = (diffInMinutes % 60);
                long hour = (diffInMinutes / 60);
                remainingTimeText = "Time Left:  (-" + Global.formatTiming(hour) + ":" + Global.formatTiming(min) + ")";
                prayerHtml = "Current Prayer: <b>Fajar الفجر </b>";
            } else if(diffDoharTomorrow > 0){
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diffDoharTomorrow);
                long min = (diffInMinutes % 60);
                long hour = (diffInMinutes / 60);
                remainingTimeText = "Time Left:  (-" + Global.formatTiming(hour) + ":" + Global.formatTiming(min) + ")";
                prayerHtml = "Next Prayer: <b>Dohar الظہر </b>";
            } else if(diffAsrTomorrow > 0){
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diffAsrTomorrow);
                long min = (diffInMinutes % 60);
                long hour = (diffInMinutes / 60);
                remainingTimeText = "Time Left:  (-" + Global.formatTiming(hour) + ":" + Global.formatTiming(min) + ")";
                prayerHtml = "Current Prayer: <b>Dohar الظہر </b>";
            } else if(diffMagribTomorrow > 0){
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diffMagribTomorrow);
                long min = (diffInMinutes % 60);
                long hour = (diffInMinutes / 60);
                remainingTimeText = "Time Left:  (-" + Global.formatTiming(hour) + ":" + Global.formatTiming(min) + ")";
                prayerHtml = "Current Prayer: <b>Asr العصر </b>";
            } else if(diffIshaTomorrow > 0){
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diffIshaTomorrow);
                long min = (diffInMinutes % 60);
                long hour = (diffInMinutes / 60);
                remainingTimeText = "Time Left:  (-" + Global.formatTiming(hour) + ":" + Global.formatTiming(min) + ")";
                prayerHtml = "Current Prayer: <b>Maghrib المغرب </b>";
            }
            // the remaining time is only updated when one of the prayers is still ahead
            if (!remainingTimeText.isEmpty()) {
                remainingTime.setText(remainingTimeText);
            }
            // Html.fromHtml(String) is deprecated from API 24 (N), so the mode-taking overload is
            // used there and the older one below. When no branch matched, prayerHtml is empty and
            // this label is cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                timeLeft.setText(Html.fromHtml(prayerHtml, Html.FROM_HTML_MODE_LEGACY));
            } else {
                timeLeft.setText(Html.fromHtml(prayerHtml));
            }

        }catch (Exception e){

        }
    }

    /**
     * Starts the countdown each time the fragment resumes. Because onPause cancels it, at most one
     * timer runs at a time.
     */
    @Override
    public void onResume() {
        super.onResume();
        scheduleRemainingTimeCounter();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cancels the timer and task so no ticks run while the fragment is paused.
        cancelRemainingTimeCounter();
    }

}
