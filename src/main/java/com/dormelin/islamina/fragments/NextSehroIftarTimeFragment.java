/*
 * Shows a list of upcoming prayer times in a RecyclerView, under a header with the city, fiqah,
 * calculation method, today's Gregorian date and Hijri date. onCreateView creates the shared list,
 * asks for the device location only when no latitude is stored yet, then binds the views and fills
 * the header from stored settings. The range buttons and the month popup all clear and refill that
 * one list in place, then tell the adapter to redraw. onLocationReady stores location-derived
 * settings on the first fix, then refreshes the header and the list. The list must exist before
 * setReferenceControls runs, because that method fills it and hands it to the adapter.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.activities.SettingNamazPrayer;
import com.dormelin.islamina.adapters.NextSehroIftarTimeAdapter;
import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.customlibraries.PrayerTimeConstant;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.NextPrayerTime;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pugman.com.simplelocationgetter.SimpleLocationGetter;

/**
 * Shows upcoming sehri / iftar times for the next days, a chosen month or Ramadan
 */
public class NextSehroIftarTimeFragment extends Fragment implements SimpleLocationGetter.OnLocationGetListener {

//region Fields
    TextView cityText, dateTodayText, islamicDateText, calcMethodText, cityChangeText, changeFiqahLink,
            fiqahText, settingText;
    /**
     * The three range selectors also act as the selection marker: the active one gets a black
     * background (#000000) and the other two get grey (#595858). Every handler that reloads the
     * list resets all three colours.
     */
    TextView sevenDayButton, thirtyDayButton, monthlyButton;
    RecyclerView prayerRecycler;
    /**
     * The same instance is handed to the adapter, so every reload calls clear() and addAll() on it
     * rather than assigning a new list. Each refill is followed by adapter.notifyDataSetChanged(),
     * because the adapter is not told of in-place changes otherwise.
     */
    List<NextPrayerTime> prayerTimes;
    /**
     * Assigned only at the end of setReferenceControls; the click handlers and onLocationReady
     * call notifyDataSetChanged on it after refilling prayerTimes.
     */
    NextSehroIftarTimeAdapter adapter;
    /**
     * Holds the most recently created month popup, so that onDetach can dismiss it.
     */
    PopupWindow monthPopup;
    /**
     * Set to true when the month popup opens and back to false by its dismiss listener. While it
     * is true, further taps on the monthly button are ignored instead of stacking a second popup.
     */
    boolean monthPopupShowing = false;
    /**
     * Cached in onCreateView; the click handlers and populateChangeInPrayerTime read stored
     * settings through this reference instead of calling getActivity() again.
     */
    Activity activity;
    //endregion


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_next_sehro_iftar_time, container, false);
        // Cached before any other step, because populateChangeInPrayerTime and the list handlers
        // use this field.
        activity = getActivity();
        // Must run before setReferenceControls, which adds to prayerTimes and passes it to the
        // adapter; a null list there would throw, and the surrounding catch would leave the screen
        // unfilled.
        setDeclaredCollection();
        try {//get current location
            // A lookup happens only while no latitude is stored. Once onLocationReady has saved a
            // first fix, later views use the stored settings and make no location request.
            if (!Global.storeKeyExist(getActivity(),getString(R.string.KEY_LATITUDE))) {
                try {
                    // The result arrives through onLocationReady, or onError on failure, because
                    // this fragment is passed as the listener.
                    new SimpleLocationGetter(getActivity(), this).getLastLocation();
                } catch (IllegalStateException e) {
                }
            }
        }catch (Exception e){}
        try {//set references of every control and fill in the stored prayer settings
            // Order matters: setReferenceControls assigns the TextView fields that
            // populateChangeInPrayerTime writes to. If the order were reversed, the first setText
            // would hit a null field, the catch would swallow the error, and the header would stay
            // unfilled.
            setReferenceControls(rootView);
            populateChangeInPrayerTime();
        }catch (Exception e){}
        return rootView;
    }

    /**
     * Called from onCreateView and again from onLocationReady, after the first fix has stored
     * city, fiqah and method, so the header can show values that were saved after the view was
     * built.
     */
    private void populateChangeInPrayerTime() {
        /**
         * Fills city, fiqah and calculation method text
         * from the stored settings
         */

        try {
            // If the stored value matches none of the switch cases, calcMethodText keeps whatever
            // text the layout gave it.
            int calcMethod = Global.getStoredIntegerValue(activity,activity.getResources().getString(R.string.KEY_CALC_METHOD));
            int fiqah = Global.getStoredIntegerValue(activity,activity.getResources().getString(R.string.KEY_FIQAH));
            String city = Global.getStoredStringValue(activity,activity.getResources().getString(R.string.KEY_CITY));
            cityText.setText(city);
            try {
                // Only PrayerTimeConstant.Hanfi shows the hanfi label. Any other stored value,
                // including whatever the getter returns for an unset key, shows the shafi label.
                if (fiqah == PrayerTimeConstant.Hanfi)
                    fiqahText.setText(getString(R.string.hanfi));
                else
                    fiqahText.setText(getString(R.string.shafi));
            }catch (Exception e){}

            // Each case prefixes "Calc Methods : " to the name string for that method constant.
            // The seven cases cover Karachi, ISNA, MWL, Makkah, Egypt, Tehran and Jafari.
            switch (calcMethod) {
                case NamazTimeLibrary.Karachi:
                    calcMethodText.setText("Calc Methods : " + activity.getResources().getString(R.string.university_of_islamic_sciences_karachi));
                    // Only the Karachi branch replaces the Hijri date, and only when the stored
                    // KEY_ISLAMIC_DATE string is non-empty. For the other methods, the date
                    // computed by HijriCalendar in setReferenceControls stays in place.
                    if (!Global.getStoredStringValue(activity,activity.getResources().getString(R.string.KEY_ISLAMIC_DATE)).isEmpty())
                        islamicDateText.setText(Global.getStoredStringValue(activity,activity.getResources().getString(R.string.KEY_ISLAMIC_DATE)));
                    break;
                case NamazTimeLibrary.ISNA:
                    calcMethodText.setText("Calc Methods : " + activity.getResources().getString(R.string.islamic_society_of_north_america_isna));
                    break;
                case NamazTimeLibrary.MWL:
                    calcMethodText.setText("Calc Methods : " + activity.getResources().getString(R.string.muslim_world_league_mwl));
                    break;
                case NamazTimeLibrary.Makkah:
                    calcMethodText.setText("Calc Methods : " + activity.getResources().getString(R.string.umm_al_qura_makkah));
                    break;
                case NamazTimeLibrary.Egypt:
                    calcMethodText.setText("Calc Methods : " + activity.getResources().getString(R.string.egyptian_general_authority_of_survey));
                    break;
                case NamazTimeLibrary.Tehran:
                    calcMethodText.setText("Calc Methods : " + activity.getResources().getString(R.string.institute_of_geophysics_university_of_tehran));
                    break;
                case NamazTimeLibrary.Jafari:
                    calcMethodText.setText("Calc Methods : " + activity.getResources().getString(R.string.ithna_ashari));
                    break;
            }

        }catch (Exception e){}
    }

    /**
     * Nothing is stored on failure. The latitude key therefore stays absent, and the next
     * onCreateView requests a location again.
     */
    @Override
    public void onError(String error) {

    }

    @Override
    public void onLocationReady(Location location) {//After get location,
        // store this in to sharedprefrences,
        // set default maslak and fiqah depend on location
        // and schedule prayer alarms on first run
        try {
            Activity activity = getActivity();
            // The callback can arrive after the fragment has left its activity. Returning here
            // avoids calling getResources on a null activity and writing settings for a fix that
            // carries no location.
            if (!isAdded() || activity == null || location == null)
                return;
            // Coordinates, timezone, city and the default method and fiqah are written only on the
            // first fix. Later fixes leave the prayer location untouched and update only the Qibla
            // keys below.
            if (!Global.storeKeyExist(activity,activity.getResources().getString(R.string.KEY_LATITUDE))) {
                //is null, then set new latitude
                NamazTimeLibrary namazTimeLibrary = new NamazTimeLibrary();
                Global.storeStringValue(activity,activity.getResources().getString(R.string.KEY_LATITUDE), String.valueOf(location.getLatitude()));
                Global.storeStringValue(activity,activity.getResources().getString(R.string.KEY_LONGITUDE),String.valueOf(location.getLongitude()));
                // The timezone comes from a fresh NamazTimeLibrary instance and is stored as a
                // string, like the coordinates.
                Global.storeStringValue(activity,activity.getResources().getString(R.string.KEY_TIMEZONE), String.valueOf(namazTimeLibrary.getTimeZone()));
                // The city and the country are both resolved from the same coordinates. The
                // country is used only to choose the default maslak through the database helper.
                String city = Global.getCityName(location.getLatitude(), location.getLongitude(), activity);
                Global.storeStringValue(activity,activity.getResources().getString(R.string.KEY_CITY), city);
                String country = Global.getCountryName(location.getLatitude(), location.getLongitude(), activity);
                DataBaseHelper myDbHelper = new DataBaseHelper(activity);
                try {
                    // Sets the calculation method and fiqah defaults that match the country. If
                    // the database lookup throws SQLiteException, the catch stores MWL and Shafi
                    // instead, so both keys get a value either way.
                    myDbHelper.applyMaslakWithCountry(country, activity);
                } catch (SQLiteException sqlEx) {
                    Global.storeIntegerValue(activity,activity.getResources().getString(R.string.KEY_CALC_METHOD), NamazTimeLibrary.MWL);
                    Global.storeIntegerValue(activity,activity.getResources().getString(R.string.KEY_FIQAH), PrayerTimeConstant.Shafi);
                }
            }

            // Unlike the block above, these Qibla keys are rewritten on every fix. The Qibla
            // position can therefore follow the device while the prayer city stays fixed after the
            // first run.
            Global.storeStringValue(activity,activity.getResources().getString(R.string.KEY_QIBLA_LATITUDE), String.valueOf(location.getLatitude()));
            Global.storeStringValue(activity,activity.getResources().getString(R.string.KEY_QIBLA_LONGITUDE),String.valueOf(location.getLongitude()));
            Global.storeStringValue(activity,activity.getResources().getString(R.string.KEY_QIBLA_CITY), Global.getCityName(location.getLatitude(), location.getLongitude(), activity));
            // The header and the Ramadan calendar were filled before this first location was stored.
            populateChangeInPrayerTime();
            // Reloads with getRamadanCalendar(30, ..., "") whatever the "ramadan_month" argument
            // was, and leaves the button colours and heading visibility as they were.
            prayerTimes.clear();
            prayerTimes.addAll(Global.getRamadanCalendar(30, activity, ""));
            adapter.notifyDataSetChanged();
            // A stored value of 0 for KEY_FIRST_TIME_ALERT means alarms have not been scheduled
            // yet. The flag is set to 1 even when setPrayerTimesAlarmNew throws, so scheduling is
            // tried only once.
            if(Global.getStoredIntegerValue(activity,getString(R.string.KEY_FIRST_TIME_ALERT))==0){
                try{
                    Global.setPrayerTimesAlarmNew(activity);
                }catch(Exception e){}
                Global.storeIntegerValue(activity,getString(R.string.KEY_FIRST_TIME_ALERT),1);
                }
        } catch (IllegalStateException ex) {}
    }

    /**
     * Binds every view, applies the droid_sans asset font, wires all click handlers, fills
     * prayerTimes for the first time and attaches the adapter. It expects prayerTimes to be
     * non-null already and the fragment to be attached to an activity.
     */
    private void setReferenceControls(View rootView) {
        //referencing and setting font of every control of the layout
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

        cityText = (TextView) rootView.findViewById(R.id.tvCity);
        cityText.setTypeface(custom_font);

        dateTodayText = (TextView) rootView.findViewById(R.id.tvDateToday);
        dateTodayText.setTypeface(custom_font);

        islamicDateText = (TextView) rootView.findViewById(R.id.tvDateIslamic);
        islamicDateText.setTypeface(custom_font);

        calcMethodText = (TextView) rootView.findViewById(R.id.heading3);
        calcMethodText.setTypeface(custom_font);

        cityChangeText = (TextView) rootView.findViewById(R.id.tvCityChange);
        cityChangeText.setTypeface(custom_font);

        fiqahText = (TextView) rootView.findViewById(R.id.tvFiqah);
        fiqahText.setTypeface(custom_font);

        // Locale.US keeps English weekday and month names whatever the device language is. The
        // pattern gives the abbreviated weekday, a two-digit day, the abbreviated month and a
        // four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US);
        String currentDate = sdf.format(Calendar.getInstance().getTime());
        dateTodayText.setText(currentDate);
        // This is the default Hijri date; populateChangeInPrayerTime may overwrite it with the
        // stored one when the Karachi method is selected.
        islamicDateText.setText(HijriCalendar.getSimpleDate(Calendar.getInstance()));

        changeFiqahLink = (TextView) rootView.findViewById(R.id.tvChangeFiqah);
        changeFiqahLink.setTypeface(custom_font);

        settingText = (TextView) rootView.findViewById(R.id.tvSetting);
        settingText.setTypeface(custom_font);

        ((TextView) rootView.findViewById(R.id.tvFajar)).setTypeface(custom_font);
        ((TextView) rootView.findViewById(R.id.tvSunrise)).setTypeface(custom_font);

        TextView doher_pray = (TextView) rootView.findViewById(R.id.tvDohar);
        doher_pray.setTypeface(custom_font);
        doher_pray.setTypeface(custom_font);

        ((TextView) rootView.findViewById(R.id.tvAsr)).setTypeface(custom_font);
        ((TextView) rootView.findViewById(R.id.tvMagrib)).setTypeface(custom_font);
        ((TextView) rootView.findViewById(R.id.tvIsha)).setTypeface(custom_font);

        sevenDayButton = (TextView)rootView.findViewById(R.id.tvNextSevenDay);
        thirtyDayButton = (TextView)rootView.findViewById(R.id.tvNextThirtyDay);
        monthlyButton = (TextView)rootView.findViewById(R.id.tvMonthly);

        sevenDayButton.setTypeface(custom_font);
        // Marks this button as active and reloads the list with the next 7 days. The empty month
        // string is the same one the 30-day button passes, unlike the month popup, which passes a
        // month name.
        sevenDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sevenDayButton.setBackgroundColor(Color.parseColor("#000000"));
                thirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                monthlyButton.setBackgroundColor(Color.parseColor("#595858"));
                prayerTimes.clear();
                prayerTimes.addAll(Global.getPrayerTimeListNext(7,activity,""));
                adapter.notifyDataSetChanged();
            }
        });

        thirtyDayButton.setTypeface(custom_font);
        thirtyDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                thirtyDayButton.setBackgroundColor(Color.parseColor("#000000"));
                monthlyButton.setBackgroundColor(Color.parseColor("#595858"));
                prayerTimes.clear();
                // Same as the seven-day handler, with a count of 30.
                prayerTimes.addAll(Global.getPrayerTimeListNext(30,activity,""));
                adapter.notifyDataSetChanged();
            }
        });


        monthlyButton.setTypeface(custom_font);
        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a range is left to the popup. The button colours and the list change
                // only when a month item is tapped, not when the popup opens.
                setPopupMenuForMonthly(monthlyButton);
            }
        });

        settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the switch to SettingFragment; llPrayerSetting below runs the same
                // three steps, so both entry points behave the same way.
                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                Bundle args = new Bundle();
                Fragment obj = new SettingFragment();
                Global.moveFromOneFragmentToAnother(getActivity(),obj,args);
            }
        });

        LinearLayout llPrayerSetting = (LinearLayout)rootView.findViewById(R.id.llPrayerSetting);
        llPrayerSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                Bundle args = new Bundle();
                Fragment obj = new SettingFragment();
                Global.moveFromOneFragmentToAnother(getActivity(),obj,args);
            }
        });

        changeFiqahLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fiqah link, the city link and the two icons next to them all run this same
                // intent: open SettingNamazPrayer with "screen_move" set to 17. A change to one
                // should be copied to all four.
                Intent intent = new Intent(getActivity(),SettingNamazPrayer.class);
                intent.putExtra("screen_move",17);
                startActivity(intent);
            }
        });

        cityChangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),SettingNamazPrayer.class);
                intent.putExtra("screen_move",17);
                startActivity(intent);
            }
        });


        ImageView ivChangeFiqah = (ImageView)rootView.findViewById(R.id.ivChangeFiqah);
        ivChangeFiqah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),SettingNamazPrayer.class);
                intent.putExtra("screen_move",17);
                startActivity(intent);
            }
        });

        ImageView ivCityChange = (ImageView)rootView.findViewById(R.id.ivCityChange);
        ivCityChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),SettingNamazPrayer.class);
                intent.putExtra("screen_move",17);
                startActivity(intent);
            }
        });

        //setting font of the remaining headings
        TextView tvLocation = (TextView)rootView.findViewById(R.id.tvLocation);
        tvLocation.setTypeface(custom_font);

        TextView tvTitle = (TextView)rootView.findViewById(R.id.heading1);
        tvTitle.setTypeface(custom_font);

        TextView tvFiqahLabel = (TextView)rootView.findViewById(R.id.heading2);
        tvFiqahLabel.setTypeface(custom_font);

        TextView tvMethodFiq = (TextView)rootView.findViewById(R.id.tvMethodFiq);
        tvMethodFiq.setTypeface(custom_font);



        /*next fajar sehro calender*/
        prayerRecycler = (RecyclerView)rootView.findViewById(R.id.rvNextPrayer);
        // A vertical LinearLayoutManager stacks one row per entry of prayerTimes.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        prayerRecycler.setLayoutManager(layoutManager);

        // Row taps are reported here and ignored, so tapping a prayer-time row does nothing on
        // this screen.
        IItemClickedPosition clickEventCallback = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
            }
        };

        LinearLayout llHeadingNext = (LinearLayout)rootView.findViewById(R.id.llHeadingNext);
        String RamadanMonth;
        // The argument is read into RamadanMonth inside the condition. A non-empty value shows the
        // next 7 days with the range switch visible. A missing or empty value shows the Ramadan
        // calendar and hides llHeadingNext, which holds the switch. The argument's text itself is
        // not passed to either loader.
        if(getArguments()!=null && (RamadanMonth = getArguments().getString("ramadan_month"))!=null && !RamadanMonth.isEmpty()) {
            prayerTimes.addAll(Global.getPrayerTimeListNext(7, getActivity(), ""));
        }
        else {
            //no month given, show the Ramadan calendar without the day/month switch
            prayerTimes.addAll(Global.getRamadanCalendar(30, getActivity(), ""));
            llHeadingNext.setVisibility(View.GONE);
        }

        //set adapter to show the collected timings
        adapter = new NextSehroIftarTimeAdapter(getActivity(), prayerTimes, clickEventCallback, custom_font);
        prayerRecycler.setAdapter(adapter);
        /*End next fajar sehro calender*/
    }

    /**
     * Gives prayerTimes an empty list before setReferenceControls fills it; onCreateView calls it
     * once per view creation.
     */
    private void setDeclaredCollection() {
        prayerTimes = new ArrayList<>();
    }


    /**
     * Builds a new popup of twelve month entries on each call while none is showing, and anchors
     * it under the given view.
     */
    private void setPopupMenuForMonthly(View anchor) {
        //show popup menu for months
        if(!monthPopupShowing) {
            monthPopupShowing = true;

            // inflate the layout of the popup window
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because the PopupWindow, not a view group, hosts the
            // layout.
            View popupView = inflater.inflate(R.layout.activity_popup_menu_months, null);
            Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
            int width = LinearLayout.LayoutParams.WRAP_CONTENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;

            // create the popup window
            monthPopup = new PopupWindow(popupView, width, height);

            TextView text_jan = (TextView) popupView.findViewById(R.id.tvJanuary);
            text_jan.setTypeface(custom_font);
            text_jan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing first triggers the dismiss listener, which clears
                    // monthPopupShowing before the list reloads.
                    monthPopup.dismiss();
                    sevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    // The day count comes from getDayParticularMonth with the current calendar
                    // year and the month name. That count and the same name go to
                    // getPrayerTimeListNext. The year is always the current one, even when the
                    // chosen month has already passed.
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR),"January"),activity,"January"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView text_feb = (TextView) popupView.findViewById(R.id.tvFebruary);
            text_feb.setTypeface(custom_font);
            text_feb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    monthPopup.dismiss();
                    sevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    // As in the January handler, with "February" as the name; the current year
                    // goes into getDayParticularMonth, which is where leap years would differ.
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR),"February"),activity,"February"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView text_mar = (TextView) popupView.findViewById(R.id.tvMarch);
            text_mar.setTypeface(custom_font);
            text_mar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    monthPopup.dismiss();
                    sevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    // Same steps as the January handler, with "March" as the month name.
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR),"March"),activity,"March"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView text_apr = (TextView) popupView.findViewById(R.id.tvApril);
            text_apr.setTypeface(custom_font);
            text_apr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    monthPopup.dismiss();
                    sevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    // Same steps, with "April" as the month name.
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR),"April"),activity,"April"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView text_may = (TextView) popupView.findViewById(R.id.tvMay);
            text_may.setTypeface(custom_font);
            text_may.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    monthPopup.dismiss();
                    sevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    // Same steps, with "May" as the month name.
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR),"May"),activity,"May"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView text_jun = (TextView) popupView.findViewById(R.id.tvJune);
            text_jun.setTypeface(custom_font);
            text_jun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    monthPopup.dismiss();
                    sevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    // Same steps, with "June" as the month name.
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR),"June"),activity,"June"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView text_jul = (TextView) popupView.findViewById(R.id.tvJuly);
            text_jul.setTypeface(custom_font);
            text_jul.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    monthPopup.dismiss();
                    sevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    // Same steps, with "July" as the month name.
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR),"July"),activity,"July"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView text_aug = (TextView) popupView.findViewById(R.id.tvAugust);
            text_aug.setTypeface(custom_font);
            text_aug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    monthPopup.dismiss();
                    sevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    // Same steps, with "August" as the month name.
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR),"August"),activity,"August"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView text_sep = (TextView) popupView.findViewById(R.id.tvSeptember);
            text_sep.setTypeface(custom_font);
            text_sep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    monthPopup.dismiss();
                    sevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    // Same steps, with "September" as the month name.
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR),"September"),activity,"September"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView text_oct = (TextView) popupView.findViewById(R.id.tvOctober);
            text_oct.setTypeface(custom_font);
            text_oct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    monthPopup.dismiss();
                    sevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    // Same steps, with "October" as the month name.
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR),"October"),activity,"October"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView text_nov = (TextView) popupView.findViewById(R.id.tvNovember);
            text_nov.setTypeface(custom_font);
            text_nov.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    monthPopup.dismiss();
                    sevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    // Same steps, with "November" as the month name.
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR),"November"),activity,"November"));
                    adapter.notifyDataSetChanged();
                }
            });

            TextView text_dec = (TextView) popupView.findViewById(R.id.tvDecember);
            text_dec.setTypeface(custom_font);
            text_dec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    monthPopup.dismiss();
                    sevenDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayButton.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyButton.setBackgroundColor(Color.parseColor("#000000"));
                    prayerTimes.clear();
                    Calendar calendar = Calendar.getInstance();
                    // Same steps, with "December" as the month name; the twelve handlers differ
                    // only in this string and their view id.
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(calendar.get(Calendar.YEAR),"December"),activity,"December"));
                    adapter.notifyDataSetChanged();
                }
            });


            // show the popup window below the anchor
            monthPopup.setOutsideTouchable(true);
            // Every dismissal, whether from a month tap or from onDetach, runs this listener, so
            // the monthly button works again afterwards.
            monthPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    monthPopupShowing = false;
                }
            });
            // The popup opens below the anchor, which is the monthly button when called from its
            // click handler.
            monthPopup.showAsDropDown(anchor);
        }
    }

    @Override
    public void onDetach() {
        try {
            // monthPopup stays null until the monthly button has been tapped once. Dismissing here
            // keeps a popup from staying on screen after the fragment leaves its activity, and
            // runs the listener that clears the showing flag.
            if (monthPopup != null) {
                monthPopup.dismiss();
            }
        }catch (Exception e){}
        // Called after the popup is dismissed, so the popup is closed while the fragment is still
        // attached.
        super.onDetach();
    }
}
