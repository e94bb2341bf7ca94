/*
 * Shows prayer times in a fragment: a header with city, fiqah, calculation method and Gregorian
 * and Hijri dates, above a list of NextPrayerTime rows. The list can be switched between a 7-day
 * view, a 30-day view, or a month picked from a popup. onCreateView first fills the list through
 * Global.getPrayerTimeListNext with 7, then wires every control, then writes the header from
 * stored preferences. If no latitude is stored yet, it also asks SimpleLocationGetter for the last
 * location. onLocationReady saves that location and its derived settings, then repaints the header
 * and list. Every list switch clears the one prayerTimes list, refills it in place and notifies
 * the adapter.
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
import com.dormelin.islamina.adapters.NextPrayerTimeAdapter;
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
 * Acts as its own location listener, so the location result comes back to onLocationReady on this
 * same fragment instance.
 */
public class NextPrayerTimeFragment extends Fragment implements SimpleLocationGetter.OnLocationGetListener {
    ////local references
    RecyclerView prayerRecyclerView;
    /**
     * Rows shown by the RecyclerView. Each tab handler clears and refills this same list object
     * and never assigns a new one, because the adapter was built with this reference.
     */
    List<NextPrayerTime> prayerTimes;
    /**
     * Built once in setReferenceControls. Every refresh path calls notifyDataSetChanged on it
     * after changing prayerTimes.
     */
    NextPrayerTimeAdapter adapter;
    //top level controls
    TextView cityText, calcMethodText, dateTodayText, islamicDateText, cityChangeText, fiqahText, changeFiqahText,
            settingText, nextSevenDayText, nextThirtyDayText, monthlyText;
    /**
     * Holds the month picker while it is open. It is kept as a field so the month handlers and
     * onDetach can dismiss it.
     */
    PopupWindow monthPopup;
    /**
     * Set in onCreateView. populateChangeInPrayerTime and the month handlers read it, so none of
     * them may run before onCreateView has assigned it.
     */
    Activity activity;
    /**
     * Guards setPopupMenuForMonthly against opening a second popup over the first. It turns true
     * when the popup opens and false only in the popup's dismiss listener.
     */
    boolean popupShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated first, because setReferenceControls looks up every view
        // inside this root.
        View view = inflater.inflate(R.layout.activity_next_prayer_time, container, false);
        activity = getActivity();

        // This must run before setReferenceControls. The adapter created there is given
        // prayerTimes, so the list has to exist and already hold the first 7-day batch.
        setDeclaredCollection();
        try {

            // The location request runs only while no latitude is stored. Once onLocationReady has
            // saved one, later openings of this screen skip it and use the stored values.
            if (!Global.storeKeyExist(getActivity(), getString(R.string.KEY_LATITUDE))) {
                try {
                    SimpleLocationGetter simpleLocationGetter = new SimpleLocationGetter(getActivity(), this);
                    // The result arrives through onLocationReady or onError. An
                    // IllegalStateException from the getter is caught and ignored, so the screen
                    // still builds from whatever is stored.
                    simpleLocationGetter.getLastLocation();
                } catch (IllegalStateException e) {
                }
            }
        } catch (Exception ex) {
        }
        // Any exception while wiring views or filling the header is caught and ignored. The
        // inflated view is still returned, possibly only partly set up.
        try {
            ////set local references
            setReferenceControls(view);

            // This runs after setReferenceControls because it writes into cityText, fiqahText,
            // calcMethodText and islamicDateText, which stay null until that method looks them up.
            populateChangeInPrayerTime();
        } catch (Exception ex) {
        }
        return view;
    }



    /**
     * Writes the header from stored settings: city, fiqah and calculation method. It is also
     * called again from onLocationReady once a first location has been saved.
     */
    private void populateChangeInPrayerTime() {
        // Both values start at 0. If reading the stored settings throws, the outer catch skips the
        // rest, and the header keeps the text it already had.
        int calcMethod = 0, fiqah = 0;
        try {
            calcMethod = Global.getStoredIntegerValue(activity, activity.getResources().getString(R.string.KEY_CALC_METHOD));
            fiqah = Global.getStoredIntegerValue(activity, activity.getResources().getString(R.string.KEY_FIQAH));
            String city = Global.getStoredStringValue(activity, activity.getResources().getString(R.string.KEY_CITY));
            cityText.setText(city);

            try {
                // Only the Hanfi constant shows the Hanfi label. Any other stored value, including
                // an unset or unknown one, shows the Shafi label.
                if(fiqah==PrayerTimeConstant.Hanfi){
                    fiqahText.setText(getString(R.string.hanfi));
                }else{
                    fiqahText.setText(getString(R.string.shafi));
                }

            } catch (Exception ex) {
            }

            // A method value that matches no case leaves calcMethodText unchanged from its layout
            // text.
            switch (calcMethod) {
                case NamazTimeLibrary.Jafari:
                    calcMethodText.setText("Calc Methods : " + activity.getResources().getString(R.string.ithna_ashari));
                    break;
                case NamazTimeLibrary.Karachi:
                    calcMethodText.setText("Calc Methods : " + activity.getResources().getString(R.string.university_of_islamic_sciences_karachi));
                    // Only the Karachi method swaps in the stored Islamic date string, and only
                    // when that string is non-empty. Every other case keeps the Hijri date that
                    // setReferenceControls computed with HijriCalendar.
                    if (!Global.getStoredStringValue(activity, activity.getResources().getString(R.string.KEY_ISLAMIC_DATE)).isEmpty())
                        islamicDateText.setText(Global.getStoredStringValue(activity, activity.getResources().getString(R.string.KEY_ISLAMIC_DATE)));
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
            }


        } catch (Exception ex) {
        }
    }

    /**
     * Creates the list the adapter will display and fills it with the default 7-day batch. This
     * matches the 7-day tab, which uses the same call.
     */
    private void setDeclaredCollection() {
        prayerTimes = new ArrayList<>();
        prayerTimes.addAll(Global.getPrayerTimeListNext(7, getActivity(), ""));
    }

    /**
     * Opens a dropdown of twelve month labels under the given anchor view. Each label, when
     * tapped, closes the popup, marks the Monthly tab as selected, and reloads the list for that
     * month of the current year.
     */
    private void setPopupMenuForMonthly(View view) {
        // A second tap on Monthly while the popup is open does nothing here, because popupShowing
        // is still true.
        if (!popupShowing) {
            popupShowing = true;

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.activity_popup_menu_months, null);
            // Loads the same asset font as setReferenceControls so the month labels match the rest
            // of the screen. A missing asset throws, and the catch in onCreateView does not cover
            // clicks.
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

            // WRAP_CONTENT in both directions sizes the popup to the inflated month layout.
            monthPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            final TextView tvJanuary = (TextView) layout.findViewById(R.id.tvJanuary);
            tvJanuary.setTypeface(font);
            tvJanuary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first fires the dismiss listener, which resets popupShowing so
                    // the Monthly tab can open the popup again.
                    monthPopup.dismiss();

                    // Tab highlight rule used by every handler: the selected tab gets #000000 and
                    // the other two get #595858.
                    nextSevenDayText.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayText.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyText.setBackgroundColor(Color.parseColor("#000000"));

                    // The list is refilled in place rather than replaced, so the adapter that
                    // already holds it sees the new rows after notifyDataSetChanged.
                    prayerTimes.clear();
                    Calendar cal = Calendar.getInstance();//get the current year
                    // The year is read when the label is tapped, not when the popup was built. The
                    // count passed to getPrayerTimeListNext is whatever
                    // Global.getDayParticularMonth returns for that year and month name. The month
                    // name is also passed as the third argument, where the 7-day and 30-day tabs
                    // pass an empty string.
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "January"), activity, "January"));

                    adapter.notifyDataSetChanged();
                }
            });

            final TextView tvFebruary = (TextView) layout.findViewById(R.id.tvFebruary);
            tvFebruary.setTypeface(font);
            tvFebruary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();

                    nextSevenDayText.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayText.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyText.setBackgroundColor(Color.parseColor("#000000"));

                    prayerTimes.clear();
                    Calendar cal = Calendar.getInstance();//get the current year
                    // Same pattern as January: the month name goes both to getDayParticularMonth
                    // with the current year and to getPrayerTimeListNext.
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "February"), activity, "February"));

                    adapter.notifyDataSetChanged();
                }
            });

            final TextView tvMarch = (TextView) layout.findViewById(R.id.tvMarch);
            tvMarch.setTypeface(font);
            tvMarch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();

                    nextSevenDayText.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayText.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyText.setBackgroundColor(Color.parseColor("#000000"));

                    prayerTimes.clear();
                    Calendar cal = Calendar.getInstance();//get the current year
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "March"), activity, "March"));

                    adapter.notifyDataSetChanged();
                }
            });

            final TextView tvApril = (TextView) layout.findViewById(R.id.tvApril);
            tvApril.setTypeface(font);
            tvApril.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();

                    nextSevenDayText.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayText.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyText.setBackgroundColor(Color.parseColor("#000000"));

                    prayerTimes.clear();
                    Calendar cal = Calendar.getInstance();//get the current year
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "April"), activity, "April"));

                    adapter.notifyDataSetChanged();
                }
            });

            final TextView tvMay = (TextView) layout.findViewById(R.id.tvMay);
            tvMay.setTypeface(font);
            tvMay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();

                    nextSevenDayText.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayText.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyText.setBackgroundColor(Color.parseColor("#000000"));

                    prayerTimes.clear();
                    Calendar cal = Calendar.getInstance();//get the current year
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "May"), activity, "May"));

                    adapter.notifyDataSetChanged();
                }
            });

            final TextView tvJune = (TextView) layout.findViewById(R.id.tvJune);
            tvJune.setTypeface(font);
            tvJune.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();

                    nextSevenDayText.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayText.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyText.setBackgroundColor(Color.parseColor("#000000"));

                    prayerTimes.clear();
                    Calendar cal = Calendar.getInstance();//get the current year
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "June"), activity, "June"));

                    adapter.notifyDataSetChanged();
                }
            });

            final TextView tvJuly = (TextView) layout.findViewById(R.id.tvJuly);
            tvJuly.setTypeface(font);
            tvJuly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();

                    nextSevenDayText.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayText.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyText.setBackgroundColor(Color.parseColor("#000000"));

                    prayerTimes.clear();
                    Calendar cal = Calendar.getInstance();//get the current year
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "July"), activity, "July"));

                    adapter.notifyDataSetChanged();
                }
            });

            final TextView tvAugust = (TextView) layout.findViewById(R.id.tvAugust);
            tvAugust.setTypeface(font);
            tvAugust.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();

                    nextSevenDayText.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayText.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyText.setBackgroundColor(Color.parseColor("#000000"));

                    prayerTimes.clear();
                    Calendar cal = Calendar.getInstance();//get the current year
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "August"), activity, "August"));

                    adapter.notifyDataSetChanged();
                }
            });

            final TextView tvSeptember = (TextView) layout.findViewById(R.id.tvSeptember);
            tvSeptember.setTypeface(font);
            tvSeptember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();

                    nextSevenDayText.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayText.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyText.setBackgroundColor(Color.parseColor("#000000"));

                    prayerTimes.clear();
                    Calendar cal = Calendar.getInstance();//get the current year
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "September"), activity, "September"));


                    // The adapter is only told to redraw after the list has been fully refilled.
                    // Notifying earlier would show the cleared, empty list.
                    adapter.notifyDataSetChanged();
                }
            });

            final TextView tvOctober = (TextView) layout.findViewById(R.id.tvOctober);
            tvOctober.setTypeface(font);
            tvOctober.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();

                    nextSevenDayText.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayText.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyText.setBackgroundColor(Color.parseColor("#000000"));

                    prayerTimes.clear();
                    Calendar cal = Calendar.getInstance();//get the current year
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "October"), activity, "October"));

                    adapter.notifyDataSetChanged();
                }
            });

            final TextView tvNovember = (TextView) layout.findViewById(R.id.tvNovember);
            tvNovember.setTypeface(font);
            tvNovember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();

                    nextSevenDayText.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayText.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyText.setBackgroundColor(Color.parseColor("#000000"));

                    prayerTimes.clear();
                    Calendar cal = Calendar.getInstance();//get the current year
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "November"), activity, "November"));

                    adapter.notifyDataSetChanged();
                }
            });

            final TextView tvDecember = (TextView) layout.findViewById(R.id.tvDecember);
            tvDecember.setTypeface(font);
            tvDecember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthPopup.dismiss();

                    nextSevenDayText.setBackgroundColor(Color.parseColor("#595858"));
                    nextThirtyDayText.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyText.setBackgroundColor(Color.parseColor("#000000"));

                    prayerTimes.clear();
                    Calendar cal = Calendar.getInstance();//get the current year
                    prayerTimes.addAll(Global.getPrayerTimeListNext(Global.getDayParticularMonth(cal.get(Calendar.YEAR), "December"), activity, "December"));

                    adapter.notifyDataSetChanged();
                }
            });

            // Touches outside the popup are allowed to reach outside it.
            monthPopup.setOutsideTouchable(true);
            // This listener runs however the popup closes, whether from a month tap or from
            // onDetach. It is the only place popupShowing is set back to false.
            monthPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupShowing = false;
                }
            });

            // The popup is anchored below the view passed in, which is the Monthly tab.
            monthPopup.showAsDropDown(view);
        }
    }

    /**
     * Looks up every header, label, tab and list view in the inflated layout, applies the asset
     * font, and fills in today's Gregorian and Hijri dates. It also attaches all click handlers
     * and builds the adapter over prayerTimes, so it needs setDeclaredCollection to have run
     * first.
     */
    private void setReferenceControls(View view) {
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");


        cityText = (TextView) view.findViewById(R.id.tvCity);
        cityText.setTypeface(font);

        dateTodayText = (TextView) view.findViewById(R.id.tvDateToday);
        dateTodayText.setTypeface(font);

        islamicDateText = (TextView) view.findViewById(R.id.tvDateIslamic);
        islamicDateText.setTypeface(font);

        calcMethodText = (TextView) view.findViewById(R.id.heading3);
        calcMethodText.setTypeface(font);

        cityChangeText = (TextView) view.findViewById(R.id.tvCityChange);
        cityChangeText.setTypeface(font);

        fiqahText = (TextView) view.findViewById(R.id.tvFiqah);
        fiqahText.setTypeface(font);

        // Locale.US keeps the day and month abbreviations in English whatever the device language.
        // The pattern gives an abbreviated weekday, a two-digit day, an abbreviated month and a
        // four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US);
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());

        dateTodayText.setText(currentDateandTime);
        // This Hijri date is the default. populateChangeInPrayerTime may later overwrite it with
        // the stored date when the Karachi method is selected.
        islamicDateText.setText(HijriCalendar.getSimpleDate(Calendar.getInstance()));


        changeFiqahText = (TextView) view.findViewById(R.id.tvChangeFiqah);
        changeFiqahText.setTypeface(font);

        settingText = (TextView) view.findViewById(R.id.tvSetting);
        settingText.setTypeface(font);

        TextView tvFajar = (TextView) view.findViewById(R.id.tvFajar);
        tvFajar.setTypeface(font);

        TextView tvSunrise = (TextView) view.findViewById(R.id.tvSunrise);
        tvSunrise.setTypeface(font);

        TextView tvDohar = (TextView) view.findViewById(R.id.tvDohar);
        tvDohar.setTypeface(font);
        tvDohar.setTypeface(font);

        TextView tvAsr = (TextView) view.findViewById(R.id.tvAsr);
        tvAsr.setTypeface(font);

        TextView tvMagrib = (TextView) view.findViewById(R.id.tvMagrib);
        tvMagrib.setTypeface(font);

        TextView tvIsha = (TextView) view.findViewById(R.id.tvIsha);
        tvIsha.setTypeface(font);

        // These three tabs are kept as fields because every tab and month handler recolours all
        // three to show which one is selected.
        nextSevenDayText = (TextView) view.findViewById(R.id.tvNextSevenDay);
        nextThirtyDayText = (TextView) view.findViewById(R.id.tvNextThirtyDay);
        monthlyText = (TextView) view.findViewById(R.id.tvMonthly);

        nextSevenDayText.setTypeface(font);
        nextSevenDayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This selects the 7-day tab and reloads the same default batch that
                // setDeclaredCollection loads.
                nextSevenDayText.setBackgroundColor(Color.parseColor("#000000"));
                nextThirtyDayText.setBackgroundColor(Color.parseColor("#595858"));
                monthlyText.setBackgroundColor(Color.parseColor("#595858"));

                prayerTimes.clear();
                prayerTimes.addAll(Global.getPrayerTimeListNext(7, activity, ""));
                adapter.notifyDataSetChanged();


            }
        });

        nextThirtyDayText.setTypeface(font);
        // This selects the 30-day tab. It is the same refill pattern as the 7-day tab, with 30 as
        // the count and an empty month name.
        nextThirtyDayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nextSevenDayText.setBackgroundColor(Color.parseColor("#595858"));
                nextThirtyDayText.setBackgroundColor(Color.parseColor("#000000"));
                monthlyText.setBackgroundColor(Color.parseColor("#595858"));

                prayerTimes.clear();
                prayerTimes.addAll(Global.getPrayerTimeListNext(30, activity, ""));
                adapter.notifyDataSetChanged();
            }
        });


        monthlyText.setTypeface(font);
        monthlyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the Monthly tab itself as the anchor, so the month dropdown opens
                // directly beneath it.
                setPopupMenuForMonthly(monthlyText);
            }
        });

        LinearLayout llPrayerSetting = (LinearLayout) view.findViewById(R.id.llPrayerSetting);
        llPrayerSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity.TAG is set before moving to SettingFragment. MainActivity reads
                // this static value, so it must be in place before the swap.
                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                Bundle bundle = new Bundle();
                //move fragment

                Fragment newFragment = new SettingFragment();
                // The bundle passed along is empty, so SettingFragment receives no arguments from
                // here.
                Global.moveFromOneFragmentToAnother(getActivity(), newFragment, bundle);
            }
        });

        // The fiqah text, the city text and both change icons all open SettingNamazPrayer with the
        // same screen_move value of 16, so each one reaches the same settings screen.
        changeFiqahText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SettingNamazPrayer.class);
                i.putExtra("screen_move", 16);
                startActivity(i);
            }
        });

        cityChangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SettingNamazPrayer.class);
                i.putExtra("screen_move", 16);
                startActivity(i);
            }
        });

        ImageView ivFiqahChange = (ImageView) view.findViewById(R.id.ivChangeFiqah);
        ivFiqahChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SettingNamazPrayer.class);
                i.putExtra("screen_move", 16);
                startActivity(i);
            }
        });

        ImageView ivCityChange = (ImageView) view.findViewById(R.id.ivCityChange);
        ivCityChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SettingNamazPrayer.class);
                i.putExtra("screen_move", 16);
                startActivity(i);
            }
        });

        TextView tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        tvLocation.setTypeface(font);

        TextView tvTitle = (TextView) view.findViewById(R.id.heading1);
        tvTitle.setTypeface(font);

        TextView tvFiqahLabel = (TextView) view.findViewById(R.id.heading2);
        tvFiqahLabel.setTypeface(font);

        TextView tvMethodFiq = (TextView) view.findViewById(R.id.tvMethodFiq);
        tvMethodFiq.setTypeface(font);


        prayerRecyclerView = (RecyclerView) view.findViewById(R.id.rvNextPrayer);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        prayerRecyclerView.setLayoutManager(layoutManager);
        // Taps on list rows are handed to this callback, which does nothing, so rows have no tap
        // action.
        IItemClickedPosition iItemClickedPosition = new IItemClickedPosition() {
            @Override
            public void performAction(int pos) {
            }
        };
        // The adapter is given prayerTimes as it stands now, already holding the 7-day batch from
        // setDeclaredCollection, along with the asset font for its rows.
        adapter = new NextPrayerTimeAdapter(getActivity(), prayerTimes, iItemClickedPosition, font);
        prayerRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onLocationReady(Location location) {
        try {
            // This local variable hides the activity field, so the checks below use the fragment's
            // current host and not the one saved in onCreateView.
            Activity activity = getActivity();

            if (isAdded() && activity != null) {
                if (location != null) {
                    // First-location setup runs only while no latitude is stored. After the first
                    // save, later callbacks skip straight to the Qibla values and the refresh.
                    if (!Global.storeKeyExist(activity, activity.getResources().getString(R.string.KEY_LATITUDE))) {
                        // A fresh NamazTimeLibrary is created only to read its time zone, which is
                        // stored as a string next to the coordinates.
                        NamazTimeLibrary prayer = new NamazTimeLibrary();
                        Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_LATITUDE), String.valueOf(location.getLatitude()));
                        Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_LONGITUDE), String.valueOf(location.getLongitude()));
                        Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_TIMEZONE), String.valueOf(prayer.getTimeZone()));
                        // The city is derived from the coordinates through Global.getCityName and
                        // saved under the same key that populateChangeInPrayerTime reads for the
                        // header.
                        Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_CITY), Global.getCityName(location.getLatitude(), location.getLongitude(), activity));


                        String country = Global.getCountryName(location.getLatitude(), location.getLongitude(), activity);

                        // The country name looked up from the coordinates is passed to the
                        // database helper, which chooses the stored calculation method and fiqah
                        // for that country.
                        DataBaseHelper db = new DataBaseHelper(activity);
                        try {
                            db.applyMaslakWithCountry(country, activity);
                        } catch (SQLiteException ex) {

                            // If the database lookup throws SQLiteException, the code falls back
                            // to the MWL method and the Shafi fiqah. This means the header always
                            // finds a stored value after the first location.
                            Global.storeIntegerValue(activity, activity.getResources().getString(R.string.KEY_CALC_METHOD), NamazTimeLibrary.MWL);
                            Global.storeIntegerValue(activity, activity.getResources().getString(R.string.KEY_FIQAH), PrayerTimeConstant.Shafi);
                        }
                    }
                    // The Qibla keys are rewritten on every location callback, not only on the
                    // first one. Other screens reading them therefore get the latest position.
                    Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_QIBLA_LATITUDE), String.valueOf(location.getLatitude()));
                    Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_QIBLA_LONGITUDE), String.valueOf(location.getLongitude()));
                    Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_QIBLA_CITY), Global.getCityName(location.getLatitude(), location.getLongitude(), activity));
                    // The header and the 7-day list were filled before this first location was stored.
                    populateChangeInPrayerTime();
                    // The list is refilled with the 7-day batch so the rows use the newly stored
                    // location. The tab colours are left as they were.
                    prayerTimes.clear();
                    prayerTimes.addAll(Global.getPrayerTimeListNext(7, activity, ""));
                    adapter.notifyDataSetChanged();
                    //on first run schedule the prayer alarms once, then mark KEY_FIRST_TIME_ALERT as done
                    if (Global.getStoredIntegerValue(activity, getString(R.string.KEY_FIRST_TIME_ALERT)) == 0) {
                        try {
                            // Any exception from scheduling the alarms is ignored. The flag is
                            // still set to 1 afterwards, so scheduling is not retried on a later
                            // location callback.
                            Global.setPrayerTimesAlarmNew(activity);
                        } catch (Exception ex) {
                        }
                        Global.storeIntegerValue(activity, getString(R.string.KEY_FIRST_TIME_ALERT), 1);
                    }
                }
            }
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onError(String s) {

    }

    @Override
    public void onDetach() {
        try {
            if (monthPopup != null) {
                // Dismissing here also fires the popup's dismiss listener, which resets
                // popupShowing.
                monthPopup.dismiss();
            }
        } catch (Exception e) {
        }
        super.onDetach();
    }
}
