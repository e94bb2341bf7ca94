/*
 * Launches MainActivity, which starts on Home, through AppHost against the StandInServer. The
 * checks cover the date line, the dua of the day with its five-hour cache, the feature banners,
 * first-run location setup, the Ramadan countdown, the restaurant tile and every tile's target.
 * Some tests move the server's date with setToday, and the @After method resets it so later tests
 * see the current date. Several tests launch the activity again after changing stored values,
 * because those values are read only at start. The small helpers at the end find the fragment in
 * content_frame, read text views and read stored strings by key resource.
 */
package com.dormelin.islamina.fragments;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dormelin.islamina.AppHost;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.IslamicChannelActivity;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.activities.SettingNamazPrayer;
import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.dormelin.islamina.standin.StandInServer;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import ss.com.bannerslider.views.BannerSlider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, as the app starts on it. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void serverBackToToday() throws Exception {
        // setToday(null) puts the server back on the current date, so a date set by one test does
        // not carry into the next.
        StandInServer.start().setToday(null);
    }

    @Test
    public void showsTodaysGregorianAndHijriDate() throws Exception {
        MainActivity activity = AppHost.launch(null);
        // The expected line is the US-formatted Gregorian date, " | ", and the Hijri date from
        // HijriCalendar.
        String today = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US).format(new Date());
        assertEquals(today + " | " + HijriCalendar.getSimpleDate(Calendar.getInstance()), text(activity, R.id.tvDateToday));

        // With calculation method 1 the Islamic date the server gave stands instead.
        Global.storeIntegerValue(activity, activity.getString(R.string.KEY_CALC_METHOD), 1);
        // Relaunching makes the app read the newly stored calculation method.
        activity = AppHost.launch(null);
        assertEquals(today + " | " + stored(activity, R.string.KEY_ISLAMIC_DATE), text(activity, R.id.tvDateToday));
    }

    @Test
    public void duaOfTheDayComesFromTheServerIsKeptFiveHoursAndOpensItsDetails() throws Exception {
        // On this fixed server date, the stored Islamic date becomes 21 Rajab 1447. Outside
        // Ramadan the sehr/iftar box stays hidden.
        StandInServer server = StandInServer.start().setToday(LocalDate.of(2026, 1, 10));
        MainActivity activity = AppHost.launch(null);
        String dua = text(activity, R.id.tvAyatOfDay);
        assertFalse(dua.isEmpty());
        assertEquals(dua, stored(activity, R.string.KEY_AYAT_MAIN));
        // The naat base URL is the server address plus "/naats/", the value later joined to file
        // names when audio plays.
        assertEquals(server.getAddress() + "/naats/", stored(activity, R.string.KEY_NAAT_URL));
        assertEquals("21 Rajab 1447", stored(activity, R.string.KEY_ISLAMIC_DATE));
        assertEquals(View.GONE, activity.findViewById(R.id.llSehroIftarTime).getVisibility());

        // A start within five hours shows the kept dua without asking the server.
        Global.storeStringValue(activity, activity.getString(R.string.KEY_AYAT_MAIN), "kept");
        activity = AppHost.launch(null);
        assertEquals("kept", text(activity, R.id.tvAyatOfDay));

        // Six hours later the server is asked again.
        Global.storeStringValue(activity, activity.getString(R.string.KEY_AYAT_OF_THE_DAY_TIME),
                new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US).format(new Date(System.currentTimeMillis() - 6 * 3600 * 1000L)));
        activity = AppHost.launch(null);
        assertEquals(dua, text(activity, R.id.tvAyatOfDay));

        // Tapping the dua opens MasnoonDuaDetailsFragment with a duaID equal to the stored
        // KEY_AYAT_ID_MAIN, and its Arabic text matches the Home text.
        activity.findViewById(R.id.tvAyatOfDay).performClick();
        idle();
        Fragment details = current(activity);
        assertTrue(details instanceof MasnoonDuaDetailsFragment);
        assertEquals(Global.getStoredIntegerValue(activity, activity.getString(R.string.KEY_AYAT_ID_MAIN)), details.getArguments().getInt("duaID"));
        assertEquals(dua, text(activity, R.id.tvArabicTranslate));
    }

    @Test
    public void todaysFeatureShowsAtMostFiveBannersAndOpensTheTappedOne() throws Exception {
        MainActivity activity = AppHost.launch(null);
        // The BannerSlider's first child is its ViewPager, whose adapter holds the slides that are
        // shown.
        ViewPager slides = (ViewPager) ((BannerSlider) activity.findViewById(R.id.bsPromotion)).getChildAt(0);
        // the stand-in's AppSlider answers six
        assertEquals(5, slides.getAdapter().getCount());

        // Tapping slide 1 opens FeatureBannerFragment with that banner's title and description.
        slides.getChildAt(1).performClick();
        idle();
        assertTrue(current(activity) instanceof FeatureBannerFragment);
        assertEquals("Five Daily Prayers", text(activity, R.id.tvTitle));
        assertEquals("Salah is the second pillar of Islam. Pray on time, in congregation when you can, and keep your prayers beautiful.",
                text(activity, R.id.tvDesc));
    }

    @Test
    @Config(shadows = AppHost.MakkahGeocoder.class)
    public void firstRunStoresTheLocationWithTheCountrysMethodAndSchedulesAlarms() throws Exception {
        MainActivity activity = AppHost.launch(null);
        assertEquals(String.valueOf(AppHost.LATITUDE), stored(activity, R.string.KEY_LATITUDE));
        assertEquals(String.valueOf(AppHost.LONGITUDE), stored(activity, R.string.KEY_LONGITUDE));
        assertFalse(stored(activity, R.string.KEY_TIMEZONE).isEmpty());
        assertEquals("Makkah", stored(activity, R.string.KEY_CITY));
        assertEquals("Makkah", stored(activity, R.string.KEY_QIBLA_CITY));
        // Saudi Arabia's row of prayer_time_default: method 4, fiqah 0.
        assertEquals(4, Global.getStoredIntegerValue(activity, activity.getString(R.string.KEY_CALC_METHOD)));
        assertEquals(0, Global.getStoredIntegerValue(activity, activity.getString(R.string.KEY_FIQAH)));
        assertEquals(1, Global.getStoredIntegerValue(activity, activity.getString(R.string.KEY_FIRST_TIME_ALERT)));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals("LOCATION : Makkah", text(activity, R.id.tvHeadingNextPrayer));
        assertTrue(text(activity, R.id.tvTime).startsWith("NEXT PRAYER"));
        assertFalse(text(activity, R.id.tvNamaz).isEmpty());
    }

    @Test
    public void sehrIftarCountdownShowsWhileTheRamadanSwitchIsOn() throws Exception {
        // LocalDate.from converts 15 Ramadan 1447 in the Hijrah calendar to the ISO date the
        // server is set to.
        StandInServer server = StandInServer.start().setToday(LocalDate.from(HijrahDate.of(1447, 9, 15)));
        MainActivity activity = AppHost.launch(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSehroIftarTime).getVisibility());
        String countdown = text(activity, R.id.tvSehroIftarTime);
        // Passing countdown as the message shows the actual text if the pattern fails.
        assertTrue(countdown, countdown.matches("(Sehr|Iftar) - After \\d+ hours \\d+ mins"));

        // After Ramadan the server turns the switch off: from the next start the box is hidden.
        server.setToday(LocalDate.from(HijrahDate.of(1447, 10, 15)));
        // An empty fetch time makes the next launch ask the server again. That launch only stores
        // the switch; the second launch reads it and hides the box.
        Global.storeStringValue(activity, activity.getString(R.string.KEY_AYAT_OF_THE_DAY_TIME), "");
        AppHost.launch(null);
        activity = AppHost.launch(null);
        assertEquals(View.GONE, activity.findViewById(R.id.llSehroIftarTime).getVisibility());
    }

    @Test
    @Config(shadows = AppHost.MakkahGeocoder.class)
    public void halalRestaurantsUseFoursquareInTheMiddleEastAndNeedAMapsApp() throws Exception {
        MainActivity activity = AppHost.launch(null);
        activity.findViewById(R.id.llHalalRest).performClick();
        idle();
        assertTrue(current(activity) instanceof HalalRestuarntOtherCountrysFragment);

        activity.onBackPressed();
        idle();
        // With the maps package gone, the tile shows a toast and Home stays as the current screen.
        shadowOf(activity.getPackageManager()).removePackage("com.google.android.apps.maps");
        activity.findViewById(R.id.llHalalRest).performClick();
        idle();
        assertEquals("For Halal Restaurants please install Google Map on your device", ShadowToast.getTextOfLatestToast());
        assertTrue(current(activity) instanceof HomeFragment);
    }

    @Test
    public void sharesTheApp() throws Exception {
        MainActivity activity = AppHost.launch(null);
        // All three views start the same share chooser with the same text; each loop turn takes
        // its own started intent.
        for (int id : new int[]{R.id.ivShare, R.id.tvDownloadNow, R.id.ivDownloadNow}) {
            activity.findViewById(id).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(Constants.SHARING_DESCRIPTION_MAIN_PAGE + Constants.GOOGLEPLAYSTORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void eachHomeTileOpensItsScreen() throws Exception {
        MainActivity activity = AppHost.launch(null);
        // LinkedHashMap keeps insertion order, so tiles are tapped in the listed order. After each
        // tile, back must return to Home before the next one is tapped.
        Map<Integer, Class<?>> tiles = new LinkedHashMap<>();
        tiles.put(R.id.llTime, PrayerTimeFragment.class);
        tiles.put(R.id.llPrayerTime, PrayerTimeFragment.class);
        // No country known (the Geocoder answers nothing): the Google Places kind.
        tiles.put(R.id.llHalalRest, HalalRestuarntFragment.class);
        tiles.put(R.id.llMasjid, MasjidFinderOtherCountrysFragment.class);
        tiles.put(R.id.llHajjUmrah, UmraUrduFragment.class);
        tiles.put(R.id.llIslamicCalender, IslamicCalendarFragment.class);
        tiles.put(R.id.llDailySurah, DailySurahFragment.class);
        tiles.put(R.id.llTasbeeh, TasbeehFragment.class);
        tiles.put(R.id.llNaat, PopularNaatFragment.class);
        tiles.put(R.id.llAsmaUlHusna, AsmaUlHusnaFragment.class);
        tiles.put(R.id.llAzanAlert, SettingAlertFragment.class);
        tiles.put(R.id.llQuran, QuranMainScreenFragment.class);
        tiles.put(R.id.llQibla, QiblaDirectionFragment.class);
        tiles.put(R.id.llSehro, NextSehroIftarTimeFragment.class);
        tiles.put(R.id.llMasnoon, MasnoonDuaFragment.class);
        tiles.put(R.id.llSixKalma, SixKalmaFragment.class);
        tiles.put(R.id.llZakat, ZakatFragment.class);
        tiles.put(R.id.tvReadingStuff, FeatureBannerMainScreenFragment.class);
        for (Map.Entry<Integer, Class<?>> tile : tiles.entrySet()) {
            activity.findViewById(tile.getKey()).performClick();
            idle();
            assertEquals(tile.getValue(), current(activity).getClass());
            activity.onBackPressed();
            idle();
            assertEquals(HomeFragment.class, current(activity).getClass());
        }

        // Changing the city starts SettingNamazPrayer with screen_move 0; the -1 default tells an
        // absent extra apart from 0.
        activity.findViewById(R.id.ivCityChange).performClick();
        Intent changeCity = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingNamazPrayer.class.getName(), changeCity.getComponent().getClassName());
        assertEquals(0, changeCity.getIntExtra("screen_move", -1));

        // The baby-names tile opens a store page with an ACTION_VIEW intent rather than a screen
        // inside the app.
        activity.findViewById(R.id.llMuslimBabyName).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.babynames", store.getDataString());

        activity.findViewById(R.id.llIslamicChannel).performClick();
        // The channels tile shows a list dialog; picking item 1 starts IslamicChannelActivity with
        // tv set to 1.
        AlertDialog channels = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Madina Live", channels.getListView().getAdapter().getItem(1).toString());
        shadowOf(channels).clickOnItem(1);
        Intent tv = shadowOf(activity).getNextStartedActivity();
        assertEquals(IslamicChannelActivity.class.getName(), tv.getComponent().getClassName());
        assertEquals(1, tv.getIntExtra("tv", -1));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment current(MainActivity activity) {
        // The current screen is whichever fragment the manager holds in content_frame.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String stored(MainActivity activity, int key) {
        // Reads a shared stored string by the key that the string resource names.
        return Global.getStoredStringValue(activity, activity.getString(key));
    }
}
