/*
 * Shows nafil prayer times: a header with today's Gregorian and Hijri dates and the stored city,
 * fiqah and calculation method, above a list whose rows come from Global.getNawafilPrayerTime.
 * onCreateView fills the shared nawafilTimes list first, then wires the views and builds the
 * adapter over that same list, so every later refresh clears and refills it in place and calls
 * notifyDataSetChanged. Three tabs choose the range: seven days, thirty days, or a month picked
 * from a popup. When no latitude is stored, a one-shot location request runs, and onLocationReady
 * stores location, city, time zone, method and fiqah before redrawing the header and list.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.content.Context;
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
import com.dormelin.islamina.adapters.NawafilTimeAdapter;
import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.customlibraries.PrayerTimeConstant;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.NawafilTime;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pugman.com.simplelocationgetter.SimpleLocationGetter;

/**
 * Implements the location listener so the SimpleLocationGetter started in onCreateView reports
 * back to onLocationReady or onError on this same instance.
 */
public class NafilTimeFragment extends Fragment implements SimpleLocationGetter.OnLocationGetListener {

    /**
     * Host activity cached in onCreateView; populateChangeInPrayerTime and the month and tab
     * listeners read it instead of calling getActivity each time.
     */
    Activity activity;

    /**
     * Range tabs. After any tab or month click exactly one of them has the black #000000
     * background marking the active range, and the other two get #595858. No colour is set at
     * creation, so the layout decides the first look.
     */
    TextView thirtyDayView, monthlyView, sevenDayView;
    RecyclerView nextPrayerList;
    NawafilTimeAdapter adapter;
    /**
     * Backing list shared with the adapter by reference. After the adapter is built it is only
     * cleared and refilled, never reassigned, because the adapter keeps the object it was given.
     */
    List<NawafilTime> nawafilTimes;
    /**
     * Header and settings-link views, all looked up in setReferenceControls before
     * populateChangeInPrayerTime writes city, fiqah and method text into them.
     */
    TextView changeFiqahView, cityChangeView,settingView,dateTodayView,islamicDateView,cityView,calcMethodView,fiqahView;
    /**
     * Fills the city, fiqah and calculation-method labels from stored values. Any exception is
     * swallowed, so a failure leaves the labels as the layout or setReferenceControls left them.
     * onLocationReady calls it again once the first location is stored.
     */
    private void populateChangeInPrayerTime() {
        try {
            // Stored integers are compared against the NamazTimeLibrary and PrayerTimeConstant
            // constants below; a method value matching no case leaves calcMethodView's text as it
            // was.
            int calcMethod = Global.getStoredIntegerValue(activity, activity.getResources().getString(R.string.KEY_CALC_METHOD));
            int fiqah = Global.getStoredIntegerValue(activity, activity.getResources().getString(R.string.KEY_FIQAH));
            String city= Global.getStoredStringValue(activity, activity.getResources().getString(R.string.KEY_CITY));
            cityView.setText(city);
            // The inner try keeps a failure in the fiqah label from skipping the method label
            // below. Any fiqah value other than Hanfi shows the Shafi string.
            try {
                if (fiqah == PrayerTimeConstant.Hanfi) {
                    fiqahView.setText(getString(R.string.hanfi));
                } else {
                    fiqahView.setText(getString(R.string.shafi));
                }
            } catch (Exception e) {}
            // Each case prefixes the method's string resource with the fixed text "Calc Methods :
            // ". Example: a stored value equal to NamazTimeLibrary.MWL shows "Calc Methods : "
            // followed by the muslim_world_league_mwl string.
            switch (calcMethod) {
                case NamazTimeLibrary.Jafari:
                    calcMethodView.setText("Calc Methods : "+activity.getResources().getString(R.string.ithna_ashari));
                    break;
                case NamazTimeLibrary.Karachi:
                    calcMethodView.setText("Calc Methods : "+activity.getResources().getString(R.string.university_of_islamic_sciences_karachi));
                    // Only the Karachi case reads the stored Islamic date; when that string is
                    // non-empty it replaces the Hijri date setReferenceControls computed, and an
                    // empty string keeps the computed one.
                    String islamicDate= Global.getStoredStringValue(activity, activity.getResources().getString(R.string.KEY_ISLAMIC_DATE));
                    if(!islamicDate.isEmpty()){
                        islamicDateView.setText(Global.getStoredStringValue(activity, activity.getResources().getString(R.string.KEY_ISLAMIC_DATE)));
                    }
                    break;
                case NamazTimeLibrary.ISNA:
                    calcMethodView.setText("Calc Methods : "+activity.getResources().getString(R.string.islamic_society_of_north_america_isna));
                    break;
                case NamazTimeLibrary.MWL:
                    calcMethodView.setText("Calc Methods : "+activity.getResources().getString(R.string.muslim_world_league_mwl));
                    break;
                case NamazTimeLibrary.Makkah:
                    calcMethodView.setText("Calc Methods : "+activity.getResources().getString(R.string.umm_al_qura_makkah));
                    break;
                case NamazTimeLibrary.Egypt:
                    calcMethodView.setText("Calc Methods : "+activity.getResources().getString(R.string.egyptian_general_authority_of_survey));
                    break;
                case NamazTimeLibrary.Tehran:
                    calcMethodView.setText("Calc Methods : "+activity.getResources().getString(R.string.institute_of_geophysics_university_of_tehran));
                    break;
            }
        } catch (Exception e) {
        }
    }
    /**
     * Seeds the shared list with the same arguments the seven-day tab uses, so rows exist before
     * any tab is clicked. It must run before setReferenceControls, which hands this list to the
     * adapter.
     */
    private void setDeclaredCollection() {
        nawafilTimes = new ArrayList<>();
        nawafilTimes.addAll(Global.getNawafilPrayerTime(7,getActivity(),""));
    }
    /**
     * Month popup kept in a field so the month listeners can dismiss it and onDetach can close it.
     */
    PopupWindow popup;
    /**
     * Set when the popup opens and cleared only by its dismiss listener, so taps on the monthly
     * tab while the popup is up do nothing.
     */
    boolean popupShowing=false;
    /**
     * Inflates a month menu anchored under the given view. Every month item runs the same steps:
     * dismiss the popup, mark the monthly tab active, clear the list and refill it for that month
     * of the current year, then notify the adapter.
     */
    private void setPopupMenuForMonthly(View anchor) {
        if(!popupShowing){
            popupShowing=true;
            LayoutInflater inflater = (LayoutInflater)
                    getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.activity_popup_menu_months,null);
            // The font is loaded from assets each time the popup opens and applied to every month
            // item.
            Typeface droidFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
            // WRAP_CONTENT in both directions sizes the popup to the inflated menu.
            popup = new PopupWindow(layout,  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvJanuary=(TextView)popup.getContentView().findViewById(R.id.tvJanuary);
            tvJanuary.setTypeface(droidFont);
            tvJanuary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    sevenDayView.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayView.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyView.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    // The year is read at click time, so the chosen month always belongs to the
                    // year current when the item is tapped.
                    Calendar cal       = Calendar.getInstance();
                    // Passes the count Global.getDayParticularMonth returns for this year and
                    // month, plus the month's English name. Example: if that helper returns 31 for
                    // January, the call is getNawafilPrayerTime(31, activity, "January").
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(cal.get(Calendar.YEAR),"January"),activity,"January"));
                    adapter.notifyDataSetChanged();
                }
            });
            // Same steps as January; only the month name given to both Global helpers changes, and
            // the remaining items follow the same pattern.
            TextView tvFebruary=(TextView)popup.getContentView().findViewById(R.id.tvFebruary);
            tvFebruary.setTypeface(droidFont);
            tvFebruary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    sevenDayView.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayView.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyView.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    Calendar cal       = Calendar.getInstance();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(cal.get(Calendar.YEAR),"February"),activity,"February"));
                    adapter.notifyDataSetChanged();
                }
            });
            TextView tvMarch=(TextView)popup.getContentView().findViewById(R.id.tvMarch);
            tvMarch.setTypeface(droidFont);
            tvMarch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    sevenDayView.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayView.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyView.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    Calendar cal       = Calendar.getInstance();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(cal.get(Calendar.YEAR),"March"),activity,"March"));
                    adapter.notifyDataSetChanged();
                }
            });
            TextView tvApril=(TextView)popup.getContentView().findViewById(R.id.tvApril);
            tvApril.setTypeface(droidFont);
            tvApril.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    sevenDayView.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayView.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyView.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    Calendar cal       = Calendar.getInstance();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(cal.get(Calendar.YEAR),"April"),activity,"April"));
                    adapter.notifyDataSetChanged();
                }
            });
            TextView tvMay=(TextView)popup.getContentView().findViewById(R.id.tvMay);
            tvMay.setTypeface(droidFont);
            tvMay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    sevenDayView.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayView.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyView.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    Calendar cal       = Calendar.getInstance();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(cal.get(Calendar.YEAR),"May"),activity,"May"));
                    adapter.notifyDataSetChanged();
                }
            });
            TextView tvJune=(TextView)popup.getContentView().findViewById(R.id.tvJune);
            tvJune.setTypeface(droidFont);
            tvJune.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    sevenDayView.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayView.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyView.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    Calendar cal       = Calendar.getInstance();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(cal.get(Calendar.YEAR),"June"),activity,"June"));
                    adapter.notifyDataSetChanged();
                }
            });
            TextView tvJuly=(TextView)popup.getContentView().findViewById(R.id.tvJuly);
            tvJuly.setTypeface(droidFont);
            tvJuly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    sevenDayView.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayView.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyView.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    Calendar cal       = Calendar.getInstance();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(cal.get(Calendar.YEAR),"July"),activity,"July"));
                    adapter.notifyDataSetChanged();
                }
            });
            TextView tvAugust=(TextView)popup.getContentView().findViewById(R.id.tvAugust);
            tvAugust.setTypeface(droidFont);
            tvAugust.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    sevenDayView.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayView.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyView.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    Calendar cal       = Calendar.getInstance();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(cal.get(Calendar.YEAR),"August"),activity,"August"));
                    adapter.notifyDataSetChanged();
                }
            });
            TextView tvSeptember=(TextView)popup.getContentView().findViewById(R.id.tvSeptember);
            tvSeptember.setTypeface(droidFont);
            tvSeptember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    sevenDayView.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayView.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyView.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    Calendar cal       = Calendar.getInstance();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(cal.get(Calendar.YEAR),"September"),activity,"September"));
                    adapter.notifyDataSetChanged();
                }
            });
            TextView tvOctober=(TextView)popup.getContentView().findViewById(R.id.tvOctober);
            tvOctober.setTypeface(droidFont);
            tvOctober.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    sevenDayView.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayView.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyView.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    Calendar cal       = Calendar.getInstance();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(cal.get(Calendar.YEAR),"October"),activity,"October"));
                    adapter.notifyDataSetChanged();
                }
            });
            TextView tvNovember=(TextView)popup.getContentView().findViewById(R.id.tvNovember);
            tvNovember.setTypeface(droidFont);
            tvNovember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    sevenDayView.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayView.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyView.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    Calendar cal       = Calendar.getInstance();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(cal.get(Calendar.YEAR),"November"),activity,"November"));
                    adapter.notifyDataSetChanged();
                }
            });
            TextView tvDecember=(TextView)popup.getContentView().findViewById(R.id.tvDecember);
            tvDecember.setTypeface(droidFont);
            tvDecember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    sevenDayView.setBackgroundColor(Color.parseColor("#595858"));
                    thirtyDayView.setBackgroundColor(Color.parseColor("#595858"));
                    monthlyView.setBackgroundColor(Color.parseColor("#000000"));
                    nawafilTimes.clear();
                    Calendar cal       = Calendar.getInstance();
                    // December also uses the current year, like every other item; no choice
                    // reaches into the next year.
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(Global.getDayParticularMonth(cal.get(Calendar.YEAR),"December"),activity,"December"));
                    adapter.notifyDataSetChanged();
                }
            });
            // Touches outside the popup dismiss it, which fires the listener below and lets the
            // monthly tab open a new popup.
            popup.setOutsideTouchable(true);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupShowing=false;
                }
            });
            // Drops the popup below the view passed in, which is the monthly tab.
            popup.showAsDropDown(anchor);
        }
    }
    /**
     * Looks up and styles every view, sets today's date labels, and attaches the tab, settings and
     * list handlers. It ends by building the adapter over nawafilTimes, so setDeclaredCollection
     * must already have filled that list. A missing view id throws, and onCreateView's catch then
     * also skips populateChangeInPrayerTime.
     */
    private void setReferenceControls(View view) {
        Typeface droidFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        cityView =(TextView)view. findViewById(R.id.tvCity);
        cityView.setTypeface(droidFont);
        dateTodayView=(TextView)view. findViewById(R.id.tvDateToday);
        dateTodayView.setTypeface(droidFont);
        islamicDateView=(TextView)view. findViewById(R.id.tvDateIslamic);
        islamicDateView.setTypeface(droidFont);
        calcMethodView=(TextView)view. findViewById(R.id.heading3);
        calcMethodView.setTypeface(droidFont);
        cityChangeView = (TextView) view.findViewById(R.id.tvCityChange);
        cityChangeView.setTypeface(droidFont);
        fiqahView = (TextView) view.findViewById(R.id.tvFiqah);
        fiqahView.setTypeface(droidFont);
        // Locale.US keeps weekday and month names in English whatever the device locale; the
        // pattern gives a three-letter weekday, two-digit day, three-letter month and four-digit
        // year.
        String dateToday= new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US).format(Calendar.getInstance().getTime());
        dateTodayView.setText(dateToday);
        // Hijri date computed from the current calendar; populateChangeInPrayerTime may later
        // replace it with a stored string.
        islamicDateView.setText(HijriCalendar.getSimpleDate(Calendar.getInstance()));
        changeFiqahView = (TextView) view.findViewById(R.id.tvChangeFiqah);
        changeFiqahView.setTypeface(droidFont);
        settingView = (TextView) view.findViewById(R.id.tvSetting);
        settingView.setTypeface(droidFont);

        TextView fajarTitle = (TextView) view.findViewById(R.id.tvFajar);
        fajarTitle.setTypeface(droidFont);
        TextView sunriseTitle=(TextView) view.findViewById(R.id.tvSunrise);
        sunriseTitle.setTypeface(droidFont);
        TextView duharTitile=(TextView) view.findViewById(R.id.tvDohar);
        duharTitile.setTypeface(droidFont);
        duharTitile.setTypeface(droidFont);
        TextView asrTitle=(TextView) view.findViewById(R.id.tvAsr);
        asrTitle.setTypeface(droidFont);
        TextView magribTitle=(TextView) view.findViewById(R.id.tvMagrib);
        magribTitle.setTypeface(droidFont);
        TextView ishaTitle = (TextView) view.findViewById(R.id.tvIsha);
        ishaTitle.setTypeface(droidFont);

        sevenDayView = (TextView) view.findViewById(R.id.tvNextSevenDay);
        thirtyDayView = (TextView) view.findViewById(R.id.tvNextThirtyDay);
        monthlyView = (TextView) view.findViewById(R.id.tvMonthly);
        sevenDayView.setTypeface(droidFont);
        // Seven-day tab: highlight itself, grey the other two, and reload with the same arguments
        // setDeclaredCollection used.
        sevenDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sevenDayView.setBackgroundColor(Color.parseColor("#000000"));
                thirtyDayView.setBackgroundColor(Color.parseColor("#595858"));
                monthlyView.setBackgroundColor(Color.parseColor("#595858"));
                nawafilTimes.clear();
                nawafilTimes.addAll(Global.getNawafilPrayerTime(7,activity,""));
                adapter.notifyDataSetChanged();
            }
        });
        thirtyDayView.setTypeface(droidFont);
        // Thirty-day tab: same steps, passing 30 instead of 7.
        thirtyDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sevenDayView.setBackgroundColor(Color.parseColor("#595858"));
                thirtyDayView.setBackgroundColor(Color.parseColor("#000000"));
                monthlyView.setBackgroundColor(Color.parseColor("#595858"));
                nawafilTimes.clear();
                nawafilTimes.addAll(Global.getNawafilPrayerTime(30,activity,""));
                adapter.notifyDataSetChanged();
            }
        });
        monthlyView.setTypeface(droidFont);
        // The monthly tab only opens the popup; its highlight and the data change happen when a
        // month is picked, so dismissing without a choice keeps the previous range and colours.
        monthlyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupMenuForMonthly(monthlyView);
            }
        });
        LinearLayout prayerSettingView = (LinearLayout) view.findViewById(R.id.llPrayerSetting);
        prayerSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity.TAG is set to the KEY_BACK_ALLOW string before Global swaps in a
                // new SettingFragment with an empty bundle.
                MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                Bundle bundle = new Bundle();
                SettingFragment fragment = new SettingFragment();
                Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
            }
        });
        // The fiqah and city links, text and icon alike, all open SettingNamazPrayer with
        // screen_move set to 16; the four listeners differ only in the view they are attached to.
        changeFiqahView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move",16);
                startActivity(intent);
            }
        });
        cityChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move",16);
                startActivity(intent);
            }
        });
        ImageView ivChangeFiqah = (ImageView) view.findViewById(R.id.ivChangeFiqah);
        ivChangeFiqah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move",16);
                startActivity(intent);
            }
        });
        ImageView ivChangeCity= (ImageView) view.findViewById(R.id.ivCityChange);
        ivChangeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move",16);
                startActivity(intent);
            }
        });
        ((TextView) view.findViewById(R.id.tvLocation)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.heading1)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.heading2)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvMethodFiq)).setTypeface(droidFont);
        nextPrayerList=(RecyclerView)view.findViewById(R.id.rvNextPrayer);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        nextPrayerList.setLayoutManager(layoutManager);
        // performAction has an empty body, so positions the adapter reports through it cause no
        // action in this fragment.
        IItemClickedPosition iItemClickedPosition =new IItemClickedPosition() {
            @Override
            public void performAction(int position) {

            }
        };
        // The adapter gets the shared list and the same font used for the labels.
        adapter= new NawafilTimeAdapter(getActivity(),nawafilTimes,iItemClickedPosition,droidFont);
        nextPrayerList.setAdapter(adapter);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_nafil_time, container, false);
        // Cached before anything else, since setDeclaredCollection's later refreshes and
        // populateChangeInPrayerTime read this field.
        activity = getActivity();
        setDeclaredCollection();
        try {
            // Location is requested only while no latitude key is stored; once onLocationReady
            // stores one, later views skip the request and use stored values.
            if (!Global.storeKeyExist(getActivity(), getString(R.string.KEY_LATITUDE))) {
                try {
                    // getLastLocation answers through onLocationReady or onError on this fragment.
                    // An IllegalStateException while starting it is dropped, and the header then
                    // shows whatever is already stored.
                    new SimpleLocationGetter(getActivity(), this).getLastLocation();
                } catch (IllegalStateException e) {
                }
            }
        } catch (Exception e) {

        }
        // View setup and the header fill share one try, so a failure during setup also skips the
        // header fill; the inflated view is returned either way.
        try {
            setReferenceControls(rootView);
            populateChangeInPrayerTime();
        } catch (Exception e) {

        }
        return rootView;
    }

    @Override
    public void onDetach() {
        // Closing the popup here keeps it from staying on screen after the fragment leaves, since
        // its items touch this fragment's views and adapter. Errors are ignored so super.onDetach
        // still runs.
        try{
            if(popup!=null){
                popup.dismiss();
            }
        }
        catch(Exception exc){

        }
        super.onDetach();
    }

    @Override
    public void onLocationReady(Location location) {
        try {
            Activity activity = getActivity();
            if (isAdded() && activity != null) {

                if (location != null) {
                    // First-location branch: only while latitude is unset does it store latitude,
                    // longitude, NamazTimeLibrary's time zone and the geocoded city, then ask
                    // DataBaseHelper to set method and fiqah from the country name.
                    if (!Global.storeKeyExist(activity, activity.getResources().getString(R.string.KEY_LATITUDE))) {
                        NamazTimeLibrary library = new NamazTimeLibrary();
                        Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_LATITUDE), String.valueOf(location.getLatitude()));
                        Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_LONGITUDE), String.valueOf(location.getLongitude()));
                        Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_TIMEZONE), String.valueOf(library.getTimeZone()));
                        String appCityName=Global.getCityName(location.getLatitude(),location.getLongitude(),activity);
                        Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_CITY),appCityName);
                        String appCountryName=Global.getCountryName(location.getLatitude(),location.getLongitude(),activity);
                        DataBaseHelper db_helper =new DataBaseHelper(activity);
                        try{
                            db_helper.applyMaslakWithCountry(appCountryName, activity);
                        }
                        catch(SQLiteException exc){
                            Global.storeIntegerValue(activity, activity.getResources().getString(R.string.KEY_CALC_METHOD),NamazTimeLibrary.MWL);
                            Global.storeIntegerValue(activity, activity.getResources().getString(R.string.KEY_FIQAH),PrayerTimeConstant.Shafi);
                        }
                    }
                    // Qibla coordinates and city are rewritten on every non-null location, unlike
                    // the prayer location above, which is written only the first time.
                    Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_QIBLA_LATITUDE), String.valueOf(location.getLatitude()));
                    Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_QIBLA_LONGITUDE), String.valueOf(location.getLongitude()));
                    String cityName=Global.getCityName(location.getLatitude(),location.getLongitude(),activity);
                    Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_QIBLA_CITY), cityName);
                    // The header and the 7-day list were filled before this first location was stored.
                    populateChangeInPrayerTime();
                    // The list is reset to the seven-day range even if another tab was active; tab
                    // colours are not touched here.
                    nawafilTimes.clear();
                    nawafilTimes.addAll(Global.getNawafilPrayerTime(7, activity, ""));
                    adapter.notifyDataSetChanged();
                    // KEY_FIRST_TIME_ALERT limits alarm setup to one run: a stored 0 schedules the
                    // alarms and then stores 1, so later locations skip this. The flag is stored
                    // even when setPrayerTimesAlarmNew throws.
                    if (Global.getStoredIntegerValue(activity, getString(R.string.KEY_FIRST_TIME_ALERT)) == 0) {
                        try {
                            Global.setPrayerTimesAlarmNew(activity);
                        } catch (Exception e) {
                        }
                        Global.storeIntegerValue(activity, getString(R.string.KEY_FIRST_TIME_ALERT), 1);
                    }
                }
            }
        } catch (IllegalStateException illegalException) {
        }
    }

    /**
     * Location errors are ignored; the screen keeps whatever values were already stored.
     */
    @Override
    public void onError(String s) {

    }
}
