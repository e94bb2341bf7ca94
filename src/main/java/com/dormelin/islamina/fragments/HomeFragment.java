/*
 * Builds the home screen: it binds the feature tiles and their navigation, shows today's Gregorian
 * and Islamic date, the ayat of the day, a banner slider, the next prayer time and a sehr/iftar
 * countdown. onCreateView runs setReferenceControls first, then duaOfTheDay and
 * webCallGetTopBanners. Those two post requests whose callbacks fill views and write results into
 * stored preferences, which later starts read again. Prayer times depend on a stored latitude:
 * when none exists, a last-location lookup calls back onLocationReady, which stores position data
 * and then computes the next prayer. Between onResume and onPause a Timer refreshes the sehr/iftar
 * countdown every second on the UI thread.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.IslamicChannelActivity;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.activities.SettingNamazPrayer;
import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.customlibraries.PrayerTimeConstant;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.models.AllDua;
import com.dormelin.islamina.models.BannerS;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequestJArray;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import pugman.com.simplelocationgetter.SimpleLocationGetter;

import ss.com.bannerslider.banners.RemoteBanner;
import ss.com.bannerslider.events.OnBannerClickListener;
import ss.com.bannerslider.views.BannerSlider;

/**
 * The fragment is both the owner of every view it updates and the listener passed to
 * SimpleLocationGetter, so location results arrive in onLocationReady or onError on this instance.
 */
public class HomeFragment extends Fragment
        implements SimpleLocationGetter.OnLocationGetListener {


    /**
     * Bound to tvHeadingNextPrayer and filled by remainingTimeNextPrayer with the stored city, or
     * a not-found label when no city is stored.
     */
    TextView locationText;
    TextView ayatOfDay,headingAyatOfDay,romanAyatText;

    /**
     * Host activity, captured at the start of setReferenceControls. Most preference reads and
     * writes after setup, including those in remainingTimeNextPrayer, onLocationReady and the ayat
     * response, go through this field, so it must be set before any of them run.
     */
    Activity activity;
    TextView nextPrayerLabel;
    TextView nextPrayerTime;
    /**
     * Used for table-presence checks before opening the Quran and dua detail screens, and to apply
     * a calculation method from the country in onLocationReady.
     */
    DataBaseHelper dbHelper;
    /**
     * Kept in a field so the item-click handler can dismiss it after a choice and onDetach can
     * cancel it if it is still open.
     */
    AlertDialog channelDialog;
    /**
     * Reused for every ayat response: it is cleared before each parse, and only its first element
     * is read afterwards.
     */
    List<AllDua> duas = new ArrayList<>();
    /**
     * Created anew by scheduleRemainingTimeCounter on every onResume and stopped in onPause; it
     * stays null until the first resume.
     */
    private Timer timer;
    private TimerTask timerTask;
    TextView sehroIftarTime;
    LinearLayout sehroIftarBox;
    /**
     * One progress dialog shared by both requests. Either callback of either request cancels it,
     * so the banner response can also close the dialog that was shown for the ayat request.
     */
    ProgressDialog loadingDialog;
    /**
     * Holds the full parsed banner list, which is handed whole to the banner detail screen, while
     * the slider itself shows at most five of them.
     */
    List<BannerS> topBanners;
    BannerSlider promotionSlider;
    TextView dateToday;
    /**
     * Gregorian part of the date line, kept in a field so the ayat response can rebuild the line
     * with the server's Islamic date without formatting it again.
     */
    String todayDate="";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_home, container, false);
        // Setup, the ayat lookup and the banner fetch share one try, so a failure while binding
        // views also skips duaOfTheDay and the banners.
        try {
            setReferenceControls(view);
            duaOfTheDay();
            webCallGetTopBanners();
        } catch (Exception e) {
        }


        // The outer try also absorbs failures such as a null activity field, which happens when
        // setReferenceControls threw before it could assign it.
        try {
            // The latitude key is absent until a first location has been stored. Its presence
            // decides between asking for a location now and computing the next prayer at once from
            // stored values.
            if (!Global.storeKeyExist(getActivity(), activity.getResources().getString(R.string.KEY_LATITUDE))) {
                try {
                    // getLastLocation reports back through onLocationReady or onError on this
                    // fragment. An IllegalStateException from the getter is dropped, which leaves
                    // the next-prayer line with its layout text.
                    SimpleLocationGetter simpleLocationGetter = new SimpleLocationGetter(getActivity(),this);
                    simpleLocationGetter.getLastLocation();

                } catch (IllegalStateException e) {
                }
            } else {
                try {
                    // When a latitude is stored, the next prayer is computed once here. The
                    // per-second timer refreshes only the sehr/iftar countdown, not this line.
                    remainingTimeNextPrayer();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return view;
    }

    /*
    Set Reference Controls
     */
    private void setReferenceControls(View view) {
        // Assigned before anything else because the listeners below and the later callbacks read
        // this field rather than calling getActivity() each time.
        activity = getActivity();
        topBanners = new ArrayList<>();
        dbHelper = new DataBaseHelper(getActivity());
        // The dialog is only created here; webCallGetAllDuas is the only code that shows it.
        loadingDialog = Global.getProgessDialog(getActivity(),getString(R.string.loading));
        locationText = (TextView) view.findViewById(R.id.tvHeadingNextPrayer);
        romanAyatText = (TextView) view.findViewById(R.id.tvEnglish);

        promotionSlider = (BannerSlider) view.findViewById(R.id.bsPromotion);

        // Typefaces are loaded from assets each time the view is created: droid_sans for most
        // labels, d2 for the Arabic ayat and droid_sans_bold for the prayer time.
        Typeface droidFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface arabicFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/d2.otf");
        Typeface droidBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");

        ayatOfDay = (TextView) view.findViewById(R.id.tvAyatOfDay);
        // Tapping the ayat opens its detail screen. The id comes from the stored KEY_AYAT_ID_MAIN,
        // not from the tag set on this view, so it matches the last ayat that was saved.
        ayatOfDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The dua_details table check stops navigation when the local database lacks
                    // that table; the user gets a toast saying the database is an old version
                    // instead.
                    if (dbHelper.checkTablePresence("dua_details")) {
                        // MainActivity.TAG is set to the back-allow key before each navigation in
                        // this file, and MainActivity reads it as shared static state.
                        MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                        MasnoonDuaDetailsFragment detailsDuaFragment = new MasnoonDuaDetailsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("back", 1);
                        bundle.putInt("duaID", Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_AYAT_ID_MAIN)));
                        Global.moveFromOneFragmentToAnother(getActivity(), detailsDuaFragment, bundle);
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.old_database_version_f), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        });
        // Same action as the Arabic ayat, so tapping either line opens the same detail screen.
        romanAyatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (dbHelper.checkTablePresence("dua_details")) {
                        MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                        MasnoonDuaDetailsFragment detailsDuaFragment = new MasnoonDuaDetailsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("back", 1);
                        bundle.putInt("duaID", Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_AYAT_ID_MAIN)));
                        Global.moveFromOneFragmentToAnother(getActivity(), detailsDuaFragment, bundle);
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.old_database_version_f), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        });
        headingAyatOfDay = (TextView) view.findViewById(R.id.tvHeadingAyatOfDay);
        headingAyatOfDay.setTypeface(droidFont);
        ayatOfDay.setTypeface(arabicFont);
        locationText.setTypeface(droidFont);
        romanAyatText.setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvQuran)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvPrayerTime)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvQibla)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvSehro)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvMasnoon)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvSixKal)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvTasbeeh)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvAsmaUlHusna)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvAzanAlert)).setTypeface(droidFont);
        ((TextView)view.findViewById(R.id.tvIc)).setTypeface(droidFont);
        ((TextView)view.findViewById(R.id.tvMuslimBabyName)).setTypeface(droidFont);
        dateToday = (TextView)view.findViewById(R.id.tvDateToday);
        dateToday.setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvIslamicChannel)).setTypeface(droidFont);
        ((TextView) view.findViewById(R.id.tvHeadingTodayFeature)).setTypeface(droidFont);
        TextView ReadingStuffTXT = (TextView) view.findViewById(R.id.tvReadingStuff);
        TextView IslamicStuffTXT = (TextView) view.findViewById(R.id.tvIslamicStuff);

        IslamicStuffTXT.setTypeface(droidFont);
        IslamicStuffTXT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fresh HomeFragment with an empty bundle, rebuilding this screen through
                // the same navigation helper.
                HomeFragment homeFragment = new HomeFragment();
                Bundle bundle = new Bundle();
                Global.moveFromOneFragmentToAnother(getActivity(),homeFragment,bundle);
            }
        });
        ReadingStuffTXT.setTypeface(droidFont);
        ReadingStuffTXT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reading tile opens the feature banner screen, with the same back-allow flag
                // set first.
                MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                FeatureBannerMainScreenFragment featureBannerFragment = new FeatureBannerMainScreenFragment();
                Bundle bundle = new Bundle();
                Global.moveFromOneFragmentToAnother(getActivity(), featureBannerFragment, bundle);
            }
        });
        Calendar cal = Calendar.getInstance();
        // Locale.US keeps English weekday and month abbreviations whatever the device language.
        // The pattern gives a weekday abbreviation, a two-digit day, a month abbreviation and a
        // four-digit year.
        todayDate = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US).format(Calendar.getInstance().getTime());
        // By default the date line pairs the Gregorian date with the Hijri date that HijriCalendar
        // computes from the current Calendar.
        dateToday.setText(todayDate +" | "+HijriCalendar.getSimpleDate(cal));
        // When the stored calculation method is Karachi and the server has supplied an Islamic
        // date, the stored text replaces the computed Hijri date. An empty stored value keeps the
        // computed one.
        if(Global.getStoredIntegerValue(getActivity(),getActivity().getString(R.string.KEY_CALC_METHOD)) == NamazTimeLibrary.Karachi){
            if(!Global.getStoredStringValue(getActivity(),getActivity().getString(R.string.KEY_ISLAMIC_DATE)).isEmpty()) {
                dateToday.setText(todayDate + " | " + Global.getStoredStringValue(getActivity(), getActivity().getString(R.string.KEY_ISLAMIC_DATE)));
            }
        }
        final ImageView imgCityChange = (ImageView)view.findViewById(R.id.ivCityChange);
        imgCityChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextScreen = new Intent(getActivity(),SettingNamazPrayer.class);
                // screen_move is set to 0 for the settings screen opened from the city-change
                // icon.
                nextScreen.putExtra("screen_move",0);
                startActivity(nextScreen);
            }
        });
        nextPrayerLabel = (TextView) view.findViewById(R.id.tvTime);
        sehroIftarTime = (TextView) view.findViewById(R.id.tvSehroIftarTime);
        sehroIftarTime.setTypeface(droidFont);
        sehroIftarBox = (LinearLayout) view.findViewById(R.id.llSehroIftarTime);
        // Initial visibility comes from the Ramadan switch stored by the last ayat response. It
        // shows only when the stored value is 1; any other value, including an unset one, hides
        // the box.
        sehroIftarBox.setVisibility(Global.getStoredIntegerValue(getActivity(),getActivity().getString(R.string.KEY_SEHR_O_IFTAR_BOX)) == 1 ? View.VISIBLE:View.GONE);
        sehroIftarBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ((TextView) view.findViewById(R.id.tvDownloadNow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.shareIslamunaApp(getActivity());
            }
        });
        ((ImageView) view.findViewById(R.id.ivDownloadNow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.shareIslamunaApp(getActivity());
            }
        });
        ((LinearLayout) view.findViewById(R.id.llIslamicChannel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position of the label in this array becomes the tv extra passed to
                    // IslamicChannelActivity, so index 0 and index 1 must stay in this order.
                    CharSequence[] channels = {"Makkah Live","Madina Live"};
                    showDialogSelectIslamicChannels(channels);
                } catch (Exception e) {
                }
            }
        });
        ((LinearLayout) view.findViewById(R.id.llTime)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    PrayerTimeFragment prayerTimeFragment = new PrayerTimeFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), prayerTimeFragment, bundle);
                } catch (Exception e) {
                }
            }
        });
        ((LinearLayout) view.findViewById(R.id.llMuslimBabyName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the store page through ACTION_VIEW. If no activity can handle the
                    // intent, the exception is caught and the tap does nothing.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.babynames"));
                    startActivity(i);
                } catch (Exception e) {
                }
            }
        });
        ((TextView) view.findViewById(R.id.tvHalalRest)).setTypeface(droidFont);
        ((LinearLayout) view.findViewById(R.id.llHalalRest)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both map features require the maps app. Without it, only a toast is shown
                    // and no screen opens.
                    if(!Global.isGoogleMapsInstalled(getActivity())){
                        Toast.makeText(getActivity(),"For Halal Restaurants please install Google Map on your device",Toast.LENGTH_LONG).show();
                    }else {

                        String lat ="", lon = "";


                        // Stored coordinates are strings, and an empty value means nothing is
                        // stored, so fixed fallback coordinates are used instead.
                        lat = Global.getStoredStringValue(activity, getString(R.string.KEY_LATITUDE));
                        if (lat.isEmpty()) {
                            lat = "23.8859";
                        }

                        lon = Global.getStoredStringValue(activity, getString(R.string.KEY_LONGITUDE));
                        if (lon.isEmpty()) {
                            lon = "45.0792";
                        }
                        // The country name is resolved from the coordinates and decides which
                        // restaurant screen opens: true leads to the other-countries screen and
                        // false to the default one. A malformed stored coordinate throws in
                        // parseDouble and is swallowed, so the tap does nothing.
                        if(Global.removeCountryForGoogleApiMiddleEast(Global.getCountryName(Double.parseDouble(lat), Double.parseDouble(lon), activity))){
                            MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                            HalalRestuarntOtherCountrysFragment halalRestuarnt = new HalalRestuarntOtherCountrysFragment();
                            Bundle bundle = new Bundle();
                            Global.moveFromOneFragmentToAnother(getActivity(), halalRestuarnt, bundle);
                        }else{
                                MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                                HalalRestuarntFragment halalRestuarnt = new HalalRestuarntFragment();
                                Bundle bundle = new Bundle();
                                Global.moveFromOneFragmentToAnother(getActivity(), halalRestuarnt, bundle);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        ((TextView) view.findViewById(R.id.tvMasjid)).setTypeface(droidFont);
        ((LinearLayout) view.findViewById(R.id.llMasjid)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(!Global.isGoogleMapsInstalled(getActivity())){
                        Toast.makeText(getActivity(),"For Masjid Finder please install Google Map on your device",Toast.LENGTH_LONG).show();
                    }else {
                        MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                        MasjidFinderOtherCountrysFragment masjidFinderFragment = new MasjidFinderOtherCountrysFragment();
                        Bundle bundle = new Bundle();
                        Global.moveFromOneFragmentToAnother(getActivity(), masjidFinderFragment, bundle);
                    }
                } catch (Exception e) {
                }
            }
        });
        ((TextView) view.findViewById(R.id.tvHajjUmrah)).setTypeface(droidFont);
        ((LinearLayout) view.findViewById(R.id.llHajjUmrah)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    UmraUrduFragment hajjFgagment = new UmraUrduFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), hajjFgagment, bundle);
                } catch (Exception e) {
                }
            }
        });
        // nextPrayerTime holds the clock text of the next prayer, and nextPrayerLabel holds its
        // name.
        nextPrayerTime = (TextView) view.findViewById(R.id.tvNamaz);
        nextPrayerTime.setTypeface(droidBold);
        ((LinearLayout) view.findViewById(R.id.llIslamicCalender)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    IslamicCalendarFragment islamicFragment = new IslamicCalendarFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), islamicFragment, bundle);
                } catch (Exception e) {
                }
            }
        });
        ((LinearLayout) view.findViewById(R.id.llDailySurah)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    DailySurahFragment dailySurahFragment = new DailySurahFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), dailySurahFragment, bundle);
                } catch (Exception e) {
                }
            }
        });
        ((LinearLayout) view.findViewById(R.id.llTasbeeh)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    TasbeehFragment tasbeehFragment = new TasbeehFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), tasbeehFragment, bundle);
                } catch (Exception e) {
                }
            }
        });
        ((LinearLayout) view.findViewById(R.id.llNaat)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    PopularNaatFragment popularNaatFragment = new PopularNaatFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), popularNaatFragment, bundle);

                } catch (Exception e) {
                }
            }
        });
        ((LinearLayout) view.findViewById(R.id.llAsmaUlHusna)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    AsmaUlHusnaFragment asmaUlHusnaFragment = new AsmaUlHusnaFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), asmaUlHusnaFragment, bundle);
                } catch (Exception e) {
                }
            }
        });
        ((LinearLayout) view.findViewById(R.id.llAzanAlert)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    Bundle bundle = new Bundle();
                    SettingAlertFragment settingAlertFragment = new SettingAlertFragment();
                    Global.moveFromOneFragmentToAnother(getActivity(), settingAlertFragment, bundle);
                } catch (Exception e) {
                }
            }
        });
        ((LinearLayout) view.findViewById(R.id.llQuran)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The Quran screen is guarded the same way as the dua detail, here by checking
                    // for the quran_bookmark table.
                    if (dbHelper.checkTablePresence("quran_bookmark")) {
                        MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                        QuranMainScreenFragment quranMainFragment = new QuranMainScreenFragment();
                        Bundle bundle = new Bundle();
                        Global.moveFromOneFragmentToAnother(getActivity(), quranMainFragment, bundle);
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.old_database_version_f), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        });
        ((LinearLayout) view.findViewById(R.id.llPrayerTime)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    PrayerTimeFragment namazTimeFragment = new PrayerTimeFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), namazTimeFragment, bundle);
                } catch (Exception e) {
                }
            }
        });
        ((LinearLayout) view.findViewById(R.id.llQibla)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    QiblaDirectionFragment qiblaDirectionFragment = new QiblaDirectionFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), qiblaDirectionFragment, bundle);
                } catch (Exception e) {
                }
            }
        });
        ((LinearLayout) view.findViewById(R.id.llSehro)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    NextSehroIftarTimeFragment sehroIftarFragment = new NextSehroIftarTimeFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), sehroIftarFragment, bundle);
                } catch (Exception e) {
                }
            }
        });
        ((LinearLayout) view.findViewById(R.id.llMasnoon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    MasnoonDuaFragment masnoonFragment = new MasnoonDuaFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), masnoonFragment, bundle);
                } catch (Exception e) {
                }
            }
        });
        ((LinearLayout) view.findViewById(R.id.llSixKalma)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    SixKalmaFragment sixKalmaFragment = new SixKalmaFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), sixKalmaFragment, bundle);
                } catch (Exception e) {
                }
            }
        });
        ((LinearLayout) view.findViewById(R.id.llZakat)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    ZakatFragment zakatFragment = new ZakatFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), zakatFragment, bundle);
                } catch (Exception e) {
                }
            }
        });

        // Final so the click listener can pass the button itself to showSharingWindow, which
        // anchors the sharing window to it.
        final ImageView shareButton = (ImageView) view.findViewById(R.id.ivShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Global.showSharingWindow(shareButton, getActivity(), Constants.SHARING_DESCRIPTION_MAIN_PAGE);
            }
        });
    }

    /**
     * Decides whether the ayat of the day can come from preferences or must be fetched again. A
     * cached ayat is reused while it is less than five hours old.
     */
    private void duaOfTheDay()
    {
        try{
            // An empty timestamp means no ayat has ever been stored, so the first run always
            // fetches.
            if(Global.getStoredStringValue(getActivity(), getString(R.string.KEY_AYAT_OF_THE_DAY_TIME)).isEmpty())
            {
                webCallGetAllDuas();
            }else{
                SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US);
                Date storedTime = format.parse(Global.getStoredStringValue(getActivity(), getString(R.string.KEY_AYAT_OF_THE_DAY_TIME)));
                // Both times are parsed with the same pattern. If the stored value or
                // Global.currentDateTimeOnly() does not match "dd MMM yyyy HH:mm", the
                // ParseException below leaves the ayat views with their layout text and nothing is
                // fetched.
                Date currentTime =  format.parse(Global.currentDateTimeOnly());
                // hours since the cached ayat was stored
                int hoursSinceFetch = (int) ((currentTime.getTime() - storedTime.getTime()) / (60*60*1000L));
                // Integer division truncates. With the ayat stored at 08:00, a check at 12:59
                // gives 4 hours and reuses the cache, while a check at 13:00 gives 5 and fetches
                // again. A negative difference, such as after the clock moves back, also counts as
                // fresh.
                if(hoursSinceFetch<5){
                    ayatOfDay.setText(Global.getStoredStringValue(getActivity(), getString(R.string.KEY_AYAT_MAIN)));
                    romanAyatText.setText(Global.getStoredStringValue(getActivity(), getString(R.string.KEY_AYAT_MAIN_ENGLISH)));
                }else{
                    webCallGetAllDuas();
                }

            }
        }catch (ParseException e){
        }
    }
    /**
     * Posts the ayat-of-the-day request, shows the loading dialog, and in the response updates the
     * views and stores every value that duaOfTheDay and setReferenceControls read on later starts.
     */
    private void webCallGetAllDuas() {
        IItemClickedPosition tryAgainAction = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                webCallGetAllDuas();
            }
        };
        IItemClickedPosition cancelAction = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
            }
        };
        IResponseJArray iResponseJArray = new IResponseJArray() {
            @Override
            public void errorResponse(int errorCode, String message) {
                try {
                    // getActivity() can be null once the fragment is detached. The resulting
                    // exception is caught, so a late error after leaving the screen is ignored.
                    if (!getActivity().isFinishing() && loadingDialog != null) {
                        loadingDialog.cancel();
                        Toast.makeText(getActivity(),getActivity().getString(R.string.try_later_sometime),Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
            @Override
            public void jsonResponse(JSONArray jsonArray) {
                // Clearing first keeps a second response from appending to the first, since only
                // element 0 is read below.
                if (duas.size() > 0)
                    duas.clear();
                try {
                    Gson gson = new Gson();
                    // Gson maps the JSON array directly onto AllDua objects, so the server's field
                    // names must match that model.
                    AllDua[] itemsAll = gson.fromJson(jsonArray.toString(), AllDua[].class);
                    if (itemsAll != null) {
                        duas.addAll(Arrays.asList(itemsAll));
                        if (duas != null) {
                            if (duas.size() > 0) {
                                // Only the first element of the response is used: it supplies the
                                // ayat, its id, the Ramadan switch, the Islamic date and the other
                                // stored values.
                                String ayat = duas.get(0).getTitle();
                                ayatOfDay.setText(ayat);
                                ayatOfDay.setTag(duas.get(0).getDuaId());
                                romanAyatText.setText(duas.get(0).getRomanTitle());
                                // A value of 1 shows the box at once and any other hides it. The
                                // switch is stored either way, so the next start shows the same.
                                if(duas.get(0).getRamadanSwitch() == 1){
                                    sehroIftarBox.setVisibility(View.VISIBLE);
                                } else {
                                    sehroIftarBox.setVisibility(View.GONE);
                                }
                                // These writes feed the next start: the box visibility and Islamic
                                // date are read in setReferenceControls, and the ayat texts and id
                                // are read by duaOfTheDay and the click handlers.
                                Global.storeIntegerValue(activity, activity.getResources().getString(R.string.KEY_SEHR_O_IFTAR_BOX), duas.get(0).getRamadanSwitch());
                                Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_ISLAMIC_DATE), duas.get(0).getTodayDate());
                                Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_NAAT_URL), duas.get(0).getHWPath());
                                Global.storeIntegerValue(activity, activity.getResources().getString(R.string.KEY_AYAT_ID_MAIN), duas.get(0).getDuaId());
                                Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_AYAT_MAIN), ayat);
                                Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_AYAT_MAIN_ENGLISH), duas.get(0).getRomanTitle());
                                // Writing the current time restarts the five-hour cache window
                                // checked in duaOfTheDay, and it happens only after a non-empty
                                // response.
                                Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_AYAT_OF_THE_DAY_TIME), Global.currentDateTimeOnly());
                                Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_RAMANDAN_DATE), duas.get(0).getRamadanDate());
                                // Mirrors the Karachi rule from setReferenceControls so the date
                                // line shows the server's Islamic date as soon as it arrives.
                                if(Global.getStoredIntegerValue(getActivity(),getActivity().getString(R.string.KEY_CALC_METHOD)) == NamazTimeLibrary.Karachi) {
                                    dateToday.setText(todayDate + " | " + duas.get(0).getTodayDate());
                                }
                                // Called only after all ayat keys have been stored.
                                Global.getCalendarAddition(activity);
                            }
                        }
                    }
                    // The dialog is cancelled on success as well as on error. If parsing throws
                    // before this point, the dialog stays open.
                    if (!getActivity().isFinishing() && loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The request posts an empty JSON array as its body to the GET_DUA_OF_THE_DAY endpoint.
        PostRequestJArray rest = new PostRequestJArray(getActivity(), iResponseJArray, Constants.GET_DUA_OF_THE_DAY, "[]");
        rest.postDataWithoutParameters(false);
        // The dialog is shown after the request is posted, and only if it is not already on
        // screen, which avoids stacking a second show call.
        if (loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
    }
    /**
     * Fetches the promotion banners. It shows no dialog of its own, but its callbacks cancel the
     * shared loadingDialog.
     */
    private void webCallGetTopBanners() {

        IResponseJArray iResponseJArray = new IResponseJArray() {
            @Override
            public void errorResponse(int errorCode, String message) {
                try {
                    if (!getActivity().isFinishing() && loadingDialog != null) {
                        loadingDialog.cancel();
                        Toast.makeText(getActivity(),getActivity().getString(R.string.try_later_sometime),Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
            @Override
            public void jsonResponse(JSONArray jsonArray) {
                try {
                    if (topBanners.size() > 0)
                        topBanners.clear();
                    Gson gson = new Gson();
                    BannerS[] banners = gson.fromJson(jsonArray.toString(), BannerS[].class);
                    if (banners != null) {
                        topBanners.addAll(Arrays.asList(banners));
                        // The raw array goes to addBanners, while topBanners keeps the same items
                        // for the detail screen.
                        addBanners(banners);
                    }

                    if (!getActivity().isFinishing() && loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        PostRequestJArray rest = new PostRequestJArray(getActivity(), iResponseJArray, Constants.GET_TOP_BANNERS, "[]");
        rest.postDataWithoutParameters(false);
    }
    /**
     * Registers the slider's click handler and adds at most five remote banners. Slider positions
     * match array indices because banners are added from index 0 in array order.
     */
    private void addBanners(final BannerS[] listOfObjects){

        promotionSlider.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onClick(int position) {
                MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                Bundle bundle = new Bundle();
                // position is a slider index, so it stays within the first five elements of
                // listOfObjects.
                bundle.putString("title", listOfObjects[position].getTitle());
                bundle.putString("desc", listOfObjects[position].getDetail());
                bundle.putString("imgUrl", listOfObjects[position].getImagePath());
                // The cast works because topBanners is the ArrayList created in
                // setReferenceControls.
                bundle.putSerializable("banner_list", (Serializable) topBanners);
                FeatureBannerFragment featureBannerFragment = new FeatureBannerFragment();
                Global.moveFromOneFragmentToAnother(getActivity(),featureBannerFragment,bundle);
            }
        });
        if(listOfObjects.length >0) {
            // at most 5 banners are shown
            for (int i = 0; i < (listOfObjects.length > 5 ? 5 : listOfObjects.length); i++) {
                String imagePath = listOfObjects[i].getImageIcon();
                imagePath = imagePath.replace("http", "https");
                imagePath = imagePath.replace("httpss", "https");
                promotionSlider.addBanner(new RemoteBanner(imagePath));
            }
        }
    }
    /**
     * Location errors are ignored, so without a stored latitude the next-prayer and location
     * labels keep their layout text.
     */
    @Override
    public void onError(String message) {
    }
    /**
     * Finds the first prayer still ahead of now, checking today first and then tomorrow, and
     * writes its time, label and the stored city into the header views.
     */
    private void remainingTimeNextPrayer() {
        try {
            String nextNamaz = "";
            String namazLabel = "";
            // Both lists are read at indices 0, 1, 2, 3, 5 and 6; index 4 is never read here. Both
            // lists must have at least seven entries, or the get calls throw and the outer catch
            // leaves the views unchanged.
            ArrayList<String> listPrayerTime = Global.changePrayerTime(activity);

            ArrayList<String> listPrayerTimeTomorrow = Global.changePrayerTimeAddOneDay(activity);
            if (listPrayerTime != null) {
                if (listPrayerTime.size() > 0) {
                    /**
                     * TODAY
                     */
                    long timeDifferenceFajr = Global.convertStringTimeToDate(Global.currentDateOnly() + listPrayerTime.get(0)).getTime() - Global.currentDate().getTime();
                    long timeDifferenceSrise = Global.convertStringTimeToDate(Global.currentDateOnly() + listPrayerTime.get(1)).getTime() - Global.currentDate().getTime();
                    long timeDifferenceDohar = Global.convertStringTimeToDate(Global.currentDateOnly() + listPrayerTime.get(2)).getTime() - Global.currentDate().getTime();
                    long timeDifferenceAsar = Global.convertStringTimeToDate(Global.currentDateOnly() + listPrayerTime.get(3)).getTime() - Global.currentDate().getTime();
                    long timeDifferenceMaggrib = Global.convertStringTimeToDate(Global.currentDateOnly() + listPrayerTime.get(5)).getTime() - Global.currentDate().getTime();
                    long timeDifferenceIsha = Global.convertStringTimeToDate(Global.currentDateOnly() + listPrayerTime.get(6)).getTime() - Global.currentDate().getTime();

                    /**
                     * TOMORROW
                     */

                    long timeDifferenceFajrTomorrow = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + listPrayerTimeTomorrow.get(0)).getTime() - Global.currentDate().getTime();
                    long timeDifferenceSriseTomorrow = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + listPrayerTimeTomorrow.get(1)).getTime() - Global.currentDate().getTime();
                    long timeDifferenceDoharTomorrow = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + listPrayerTimeTomorrow.get(2)).getTime() - Global.currentDate().getTime();
                    long timeDifferenceAsarTomorrow = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + listPrayerTimeTomorrow.get(3)).getTime() - Global.currentDate().getTime();
                    long timeDifferenceMaggribTomorrow = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + listPrayerTimeTomorrow.get(5)).getTime() - Global.currentDate().getTime();
                    long timeDifferenceIshaTomorrow = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + listPrayerTimeTomorrow.get(6)).getTime() - Global.currentDate().getTime();


                    /**
                     * TODAY
                     */
                    if (timeDifferenceFajr > 0) {
                        nextNamaz = listPrayerTime.get(0);
                        namazLabel = "NEXT PRAYER  Fajar ("+  getString(R.string.fajar) +")";
                    } else if (timeDifferenceSrise > 0) {
                        nextNamaz = listPrayerTime.get(1);
                        namazLabel = "NEXT PRAYER  Sunrise ("+  getString(R.string.sunrise) +")";
                    } else if (timeDifferenceDohar > 0) {
                        nextNamaz = listPrayerTime.get(2);
                        namazLabel = "NEXT PRAYER  Dohar ("+  getString(R.string.zohar) +")";
                    } else if (timeDifferenceAsar > 0) {
                        nextNamaz = listPrayerTime.get(3);
                        namazLabel = "NEXT PRAYER  Asr ("+  getString(R.string.asar) +")";
                    } else if (timeDifferenceMaggrib > 0) {
                        nextNamaz = listPrayerTime.get(5);
                        namazLabel = "NEXT PRAYER  Maghrib ("+  getString(R.string.magrib) +")";
                    } else if (timeDifferenceIsha > 0) {
                        nextNamaz = listPrayerTime.get(6);
                        namazLabel = "NEXT PRAYER  Isha ("+  getString(R.string.isha) +")";

                    } else if (timeDifferenceFajrTomorrow > 0) {

                        nextNamaz = listPrayerTimeTomorrow.get(0);
                        namazLabel = "NEXT PRAYER  Fajar ("+  getString(R.string.fajar) +")";
                    } else if (timeDifferenceSriseTomorrow > 0) {
                        nextNamaz = listPrayerTimeTomorrow.get(1);
                        namazLabel = "NEXT PRAYER  Sunrise ("+  getString(R.string.sunrise) +")";
                    } else if (timeDifferenceDoharTomorrow > 0) {
                        nextNamaz = listPrayerTimeTomorrow.get(2);
                        namazLabel = "NEXT PRAYER  Dohar ("+  getString(R.string.zohar) +")";
                    } else if (timeDifferenceAsarTomorrow > 0) {
                        nextNamaz = listPrayerTimeTomorrow.get(3);
                        namazLabel = "NEXT PRAYER  Asr ("+  getString(R.string.asar)+")";
                    } else if (timeDifferenceMaggribTomorrow > 0) {
                        nextNamaz = listPrayerTimeTomorrow.get(5);
                        namazLabel = "NEXT PRAYER  Maghrib ("+  getString(R.string.magrib) +")";
                    } else if (timeDifferenceIshaTomorrow > 0) {
                        nextNamaz = listPrayerTimeTomorrow.get(6);
                        namazLabel = "NEXT PRAYER  Isha ("+  getString(R.string.isha)+")";
                    }
                    // If no difference is positive, both strings stay empty and the label shows
                    // only " : ".
                    nextPrayerTime.setText(nextNamaz);
                    nextPrayerLabel.setText(namazLabel +" : ");

                    // The not-found text is set first, so an empty stored city leaves it on
                    // screen.
                    locationText.setText( "LOCATION : NOT FOUND");
                    if(!Global.getStoredStringValue(activity,activity.getResources().getString(R.string.KEY_CITY)).isEmpty()){
                        locationText.setText("LOCATION : " + Global.getStoredStringValue(activity, activity.getResources().getString(R.string.KEY_CITY)));
                    }
                }
            }
        } catch (Exception e) {
        }
    }
    @Override
    public void onLocationReady(Location location) {

        if (location != null) {
            // The latitude key check keeps a later fix from overwriting a location the user has
            // already set.
            if (!Global.storeKeyExist(activity, activity.getResources().getString(R.string.KEY_LATITUDE))) {
                NamazTimeLibrary obj = new NamazTimeLibrary();
                Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_LATITUDE), String.valueOf(location.getLatitude()));
                Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_LONGITUDE), String.valueOf(location.getLongitude()));
                // The time zone comes from a freshly created NamazTimeLibrary, not from the
                // location.
                Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_TIMEZONE), String.valueOf(obj.getTimeZone()));
                Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_CITY), Global.getCityName(location.getLatitude(), location.getLongitude(), activity));
                String CountryName = Global.getCountryName(location.getLatitude(), location.getLongitude(), activity);
                try {
                    if(activity != null) {
                        // The calculation method is chosen from the country name. If the database
                        // call throws a NullPointerException or SQLiteException, the catch stores
                        // MWL with Shafi as the fallback.
                        dbHelper.applyMaslakWithCountry(CountryName, activity);
                    }
                }catch (NullPointerException | SQLiteException e){
                    Global.storeIntegerValue(activity,activity.getResources().getString(R.string.KEY_CALC_METHOD),NamazTimeLibrary.MWL);
                    Global.storeIntegerValue(activity,activity.getResources().getString(R.string.KEY_FIQAH),PrayerTimeConstant.Shafi);
                }
            }
            // Qibla coordinates and city are written on every fix, independently of the prayer
            // location above.
            Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_QIBLA_LATITUDE), String.valueOf(location.getLatitude()));
            Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_QIBLA_LONGITUDE), String.valueOf(location.getLongitude()));
            Global.storeStringValue(activity, activity.getResources().getString(R.string.KEY_QIBLA_CITY), Global.getCityName(location.getLatitude(), location.getLongitude(), activity));

            // Runs after the keys are stored, because it reads the prayer times computed from
            // them.
            remainingTimeNextPrayer();
            // Alarms are set up only while KEY_FIRST_TIME_ALERT is 0. The flag is then set to 1
            // even if setup threw, so setup is not retried on later fixes.
            if (Global.getStoredIntegerValue(activity, activity.getResources().getString(R.string.KEY_FIRST_TIME_ALERT))==0) {
                try {
                    Global.setPrayerTimesAlarmNew(activity);
                }catch (Exception e){}
                Global.storeIntegerValue(activity, activity.getResources().getString(R.string.KEY_FIRST_TIME_ALERT),1);
           }
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Starts the per-second sehr/iftar refresh. It is paired with onPause, because every
            // resume creates a new Timer and an uncancelled one would keep running.
            scheduleRemainingTimeCounter();
        }
        catch (Exception e){
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Stops the refresh while the fragment is not visible.
            cancelRemainingTimeCounter();
        }
        catch (Exception e){
        }
    }
    /**
     * Creates a new Timer and a task that runs remainingSehroIftarTime immediately and then every
     * second.
     */
    private void scheduleRemainingTimeCounter() {
        timer = new Timer();
        // Set the schedule function and rate
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // getActivity() returns null after the fragment is detached, and the task then
                // skips the tick instead of touching views.
                FragmentActivity fragmentActivity = getActivity();
                if(fragmentActivity != null) {
                    // TimerTask runs on the Timer's own thread, and views may only be changed on
                    // the UI thread, so the work is posted there.
                    fragmentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                 remainingSehroIftarTime();
                            }catch (Exception e){}
                        }
                    });
                }
            }
        };
        // refresh every 1000 milliseconds
        timer.scheduleAtFixedRate(timerTask,0,1000);
    }
    /**
     * Cancelling the Timer stops all future runs, and purge drops the cancelled tasks from its
     * queue.
     */
    private void cancelRemainingTimeCounter() {
        if(timer!= null){
            timer.cancel();
            timer.purge();
        }
        if(timerTask!= null){
            // The task is cancelled only when scheduledExecutionTime reports a positive value.
            if(timerTask.scheduledExecutionTime()>0)
            {
                timerTask.cancel();
            }
        }
    }
    /**
     * Shows the time left until the next sehr or iftar in hours and minutes, checking today's
     * sehr, today's iftar, tomorrow's sehr and then tomorrow's iftar.
     */
    private void remainingSehroIftarTime() {
        try {
            String strSehrIftar = "";
            ArrayList<String> listPrayer = Global.changePrayerTime(getActivity());
            ArrayList<String> listPrayerTomorrow = Global.changePrayerTimeAddOneDay(getActivity());
            if(listPrayer !=  null && listPrayer.size() > 0){
                // Sehr is taken as one minute before the index 0 time, and iftar as the index 5
                // time with no offset.
                Date dSehr = Global.convertStringTimeToDate(Global.currentDateOnly() + Global.addMinute(listPrayer.get(0),-1));
                long diffSeh= dSehr.getTime() - Global.currentDate().getTime();
                Date dIftar = Global.convertStringTimeToDate(Global.currentDateOnly() + Global.addMinute(listPrayer.get(5),0));
                long diffIftar= dIftar.getTime() - Global.currentDate().getTime();
                Date dSehrTomorrow = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + Global.addMinute(listPrayerTomorrow.get(0),-1));
                long diffSehTomorrow= dSehrTomorrow.getTime() - Global.currentDate().getTime();

                Date dIftarTomorrow = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + Global.addMinute(listPrayerTomorrow.get(5),0));
                long diffIftarTomorrow= dIftarTomorrow.getTime() - Global.currentDate().getTime();

                if(diffSeh > 0){
                    // toMinutes truncates. A difference of 8,159,000 ms is 135 whole minutes,
                    // which shows as 2 hours 15 mins.
                    long diffMins = TimeUnit.MILLISECONDS.toMinutes(diffSeh);
                    long hh = diffMins / 60;
                    long mm = diffMins % 60;
                    strSehrIftar = "<b>Sehr</b> - After <b>"+ hh + "</b> hours <b>"+mm+"</b> mins";
                }else if(diffIftar > 0) {
                    long diffMins = TimeUnit.MILLISECONDS.toMinutes(diffIftar);
                    long hh = diffMins / 60;
                    long mm = diffMins % 60;
                    strSehrIftar = "<b>Iftar</b> - After <b>"+ hh + "</b> hours <b>"+mm+"</b> mins";
                }
                else if(diffSehTomorrow > 0){
                    long diffMins = TimeUnit.MILLISECONDS.toMinutes(diffSehTomorrow);
                    long hh = diffMins / 60;
                    long mm = diffMins % 60;
                    strSehrIftar = "<b>Sehr</b> - After <b>"+ hh + "</b> hours <b>"+mm+"</b> mins";
                }else if(diffIftarTomorrow > 0) {
                    long diffMins = TimeUnit.MILLISECONDS.toMinutes(diffIftarTomorrow);
                    long hh = diffMins / 60;
                    long mm = diffMins % 60;
                    strSehrIftar = "<b>Iftar</b> - After <b>"+ hh + "</b> hours <b>"+mm+"</b> mins";
                }
                // The two-argument fromHtml exists from API 24 (N), so older versions use the
                // single-argument form. Both render the bold tags in the countdown text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sehroIftarTime.setText(Html.fromHtml(strSehrIftar,Html.FROM_HTML_MODE_LEGACY));
                } else {
                    sehroIftarTime.setText(Html.fromHtml(strSehrIftar));
                }
            }
        } catch (Exception e) {
        }
    }
    @Override
    public void onDetach() {
        try {
            // Cancels the channel dialog if it is still open, so it does not outlive the host
            // activity.
            if (channelDialog != null)
                channelDialog.cancel();
        }catch (Exception e){
        }
        super.onDetach();
    }
    /**
     * Builds a modal notice that cannot be dismissed by tapping outside; only its ok button closes
     * it.
     */
    private void showDialogInternetConnectivity() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("No Internet Connection");
        builder.setMessage("Please connect to the Internet.").setCancelable(false).setNegativeButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    private void showDialogSelectIslamicChannels(final CharSequence[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Please select your channel");
        // -1 preselects no item, so the first tap on either channel triggers the handler.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    switch (which) {
                        case 0:
                            try {
                                Intent activityChange = new Intent(getActivity(), IslamicChannelActivity.class);
                                activityChange.putExtra("tv", 0);
                                getActivity().startActivity(activityChange);
                            } catch (Exception ex) {
                            }
                            break;
                        case 1:
                            try {
                                Intent activityChange = new Intent(getActivity(), IslamicChannelActivity.class);
                                activityChange.putExtra("tv", 1);

                                getActivity().startActivity(activityChange);
                            } catch (Exception ex) {
                            }
                            break;
                    }
                }
                catch (Exception e){
                }

                // The dialog is dismissed after any choice, including when starting the activity
                // fails.
                if (channelDialog != null)
                    channelDialog.dismiss();

            }
        });
        channelDialog = builder.create();
        channelDialog.show();
    }


    /**
     * Resets KEY_DB_FIX to 0 and restarts the host activity with its own launch intent.
     */
    IItemClickedPosition restartListener = new IItemClickedPosition() {

        @Override
        public void performAction(int position) {

            Global.storeIntegerValue(getActivity(), getActivity().getString(R.string.KEY_DB_FIX), 0);
            // The intent is read before finish() and then relaunched, so the activity starts again
            // with the same extras.
            Intent refresh = getActivity().getIntent();
            getActivity().finish();
            startActivity(refresh);

        }
    };
}
