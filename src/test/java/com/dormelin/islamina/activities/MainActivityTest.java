/*
 * Drives MainActivity end to end under Robolectric: the database copy at launch, the drawer and
 * its rows, the screen_move and link extras, back navigation and the shared audio bar. Every test
 * starts from AppHost.launch or launchWith, which prepare the device and settle the looper. Each
 * click is followed by AppHost.settle so the app's background answers land before the asserts.
 * shown reads whatever fragment currently fills content_frame. The media info provider installed
 * before each test gives every stream a 60 second length and records its source in played.
 */
package com.dormelin.islamina.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dormelin.islamina.AppHost;
import com.dormelin.islamina.R;
import com.dormelin.islamina.fragments.AboutUsFragment;
import com.dormelin.islamina.fragments.ContactUsFragment;
import com.dormelin.islamina.fragments.DailyNotificationDetailFragment;
import com.dormelin.islamina.fragments.HalalRestuarntFragment;
import com.dormelin.islamina.fragments.HomeFragment;
import com.dormelin.islamina.fragments.MasjidFinderFragment;
import com.dormelin.islamina.fragments.MasnoonDuaFragment;
import com.dormelin.islamina.fragments.NextPrayerTimeFragment;
import com.dormelin.islamina.fragments.NextSehroIftarTimeFragment;
import com.dormelin.islamina.fragments.PrayerTimeFragment;
import com.dormelin.islamina.fragments.QiblaDirectionFragment;
import com.dormelin.islamina.fragments.SettingFragment;
import com.dormelin.islamina.fragments.TasbeehFragment;
import com.dormelin.islamina.standin.StandInServer;
import com.dormelin.islamina.utils.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Data sources in the order the shadow player was given them. The last entry is the latest
     * stream the app set.
     */
    private final List<DataSource> played = new ArrayList<>();

    /**
     * Runs before every test, and played is an instance field, so each test starts with an empty
     * record.
     */
    @Before
    public void audioSources() {
        // Every stream the app sets is a one-minute track to the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            played.add(dataSource);
            // A 60000 ms duration with no preparation delay is why 30.5 s of idle later reads 0:30
            // and half of the seek bar.
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }

    /** Launches MainActivity by its launcher intent carrying extras, as a notification would. */
    private static MainActivity launchWith(Bundle extras) throws Exception {
        // This makes the same preparation as AppHost.launch. Extras go in as a Bundle, so a key
        // with a null value can be sent, which launch's Integer parameter cannot express.
        AppHost.prepareDevice();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtras(extras);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppHost.settle();
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        // Returns null when no fragment sits in content_frame, so an instanceof check then fails
        // instead of throwing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Draws frames as the display would, so the drawer's slide runs to its end. */
    private static void showFrames(MainActivity activity) {
        View root = activity.getWindow().getDecorView();
        // The canvas matches the decor view's laid-out size. 40 frames of 20 ms advance the clock
        // by 800 ms, and drawing each frame lets the drawer's slide step forward.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
        }
    }

    private static String text(MainActivity activity, int id) {
        // Throws ClassCastException if the view with this id is not a TextView, and
        // NullPointerException if no such view exists.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launchCopiesDatabaseAndOpensHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The database must be absent before launch, so the length check afterwards shows the
        // launch created it.
        assertFalse(app.getDatabasePath("quran_1.sqlite").exists());
        MainActivity activity = AppHost.launch(null);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("Home", MainActivity.TAG);
        assertTrue(app.getDatabasePath("quran_1.sqlite").length() > 0);
    }

    @Test
    public void drawerOpensFromHeaderAndEachRowOpensItsScreen() throws Exception {
        MainActivity activity = AppHost.launch(null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // homebutton toggles the drawer: the first click opens it at END and the second closes it.
        activity.findViewById(R.id.homebutton).performClick();
        showFrames(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        activity.findViewById(R.id.homebutton).performClick();
        showFrames(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.END));

        ListView rows = activity.findViewById(R.id.left_drawer);
        String[] names = activity.getResources().getStringArray(R.array.drawer_item_array);
        // icons and screens follow the order of drawer_item_array. The last two rows stay on
        // HomeFragment and start an outside store intent instead.
        int[] icons = {R.mipmap.icon_home_main, R.mipmap.icon_rest, R.mipmap.icon_masjid, R.mipmap.icon_qibla,
                R.mipmap.icon_prayer_time, R.mipmap.icon_dua, R.mipmap.icon_setting, R.mipmap.icon_contact,
                R.mipmap.icon_about, R.mipmap.icon_more, R.mipmap.icon_rate};
        Class<?>[] screens = {HomeFragment.class, HalalRestuarntFragment.class, MasjidFinderFragment.class,
                QiblaDirectionFragment.class, PrayerTimeFragment.class, MasnoonDuaFragment.class,
                SettingFragment.class, ContactUsFragment.class, AboutUsFragment.class, HomeFragment.class, HomeFragment.class};
        // Row 9 is checked against stores[0] and row 10 against stores[1], picked by i - 9.
        String[] stores = {"market://search?q=pub:", "market://details?id=" + activity.getPackageName()};
        assertEquals(11, rows.getAdapter().getCount());
        for (int i = 0; i < 11; i++) {
            // getView with a null convertView builds every row fresh, so all 11 are checked even
            // if the ListView has not laid them out.
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId());
            // Position and id are both i.
            rows.performItemClick(row, i, i);
            AppHost.settle();
            assertEquals(names[i], screens[i], shown(activity).getClass());
            // Each started activity is taken off the queue here, so the intent from row 9 cannot
            // be read again at row 10.
            Intent store = shadowOf(activity).getNextStartedActivity();
            if (i >= 9) {
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertTrue(store.getDataString().startsWith(stores[i - 9]));
                // Starting the store intent leaves TAG at Home.
                assertEquals("Home", MainActivity.TAG);
            }
        }
    }

    @Test
    public void screenMoveOpensTimetablesAndNotificationDetail() throws Exception {
        // Values 16 and 17 open the two timetable screens. The bundle below uses 171 for the
        // notification detail, with its title and image.
        assertTrue(shown(AppHost.launch(16)) instanceof NextPrayerTimeFragment);
        assertTrue(shown(AppHost.launch(17)) instanceof NextSehroIftarTimeFragment);
        Bundle extras = new Bundle();
        extras.putInt("screen_move", 171);
        extras.putString("title", "Patience");
        // The image address is on StandInServer, so the load is answered within settle and the
        // drawable is set by the time it is checked.
        extras.putString("image", StandInServer.start().getAddress() + "/images/patience.png");
        MainActivity activity = launchWith(extras);
        assertTrue(shown(activity) instanceof DailyNotificationDetailFragment);
        assertEquals("Patience", text(activity, R.id.tvTitle));
        assertNotNull(((ImageView) activity.findViewById(R.id.ivImage)).getDrawable());
    }

    @Test
    public void linkExtraOpensViewerOnlyWithHttp() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("link", "https://example.org/news");
        MainActivity activity = launchWith(extras);
        // The http link becomes an ACTION_VIEW intent carrying the same data string.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://example.org/news", viewer.getDataString());
        // A push without a link puts the key with a null value: the app still opens on Home.
        extras.putString("link", null);
        activity = launchWith(extras);
        assertTrue(shown(activity) instanceof HomeFragment);
        // Null here means nothing was started for the null link.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backReturnsToPreviousThenHomeThenAsksToExit() throws Exception {
        MainActivity activity = AppHost.launch(null);
        // Tasbeeh is opened from a Home tile, so back should return to Home.
        activity.findViewById(R.id.llTasbeeh).performClick();
        AppHost.settle();
        assertTrue(shown(activity) instanceof TasbeehFragment);
        activity.onBackPressed();
        AppHost.settle();
        assertTrue(shown(activity) instanceof HomeFragment);

        ListView rows = activity.findViewById(R.id.left_drawer);
        // Row 6 is SettingFragment in the drawer's order. A null view is enough for
        // performItemClick here.
        rows.performItemClick(null, 6, 6);
        AppHost.settle();
        // Back from a drawer screen also lands on Home and resets TAG.
        activity.onBackPressed();
        AppHost.settle();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("Home", MainActivity.TAG);

        // The second press would end the process (System.exit), so only the first is made here.
        activity.onBackPressed();
        assertEquals("Please click back once again to exit.", ShadowToast.getTextOfLatestToast());
        // backPressCount is read directly and is 1 after the first press on Home, while the
        // activity keeps running.
        assertEquals(1, activity.backPressCount);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void dailySurahAudioBarStepsThroughTheDailyList() throws Exception {
        MainActivity activity = AppHost.launch(null);
        // Row 1 of the daily list is Al-An'am, the second entry of the sequence named below.
        activity.findViewById(R.id.llDailySurah).performClick();
        AppHost.settle();
        RecyclerView list = activity.findViewById(R.id.rvSurahList);
        list.getChildAt(1).findViewById(R.id.tvArabicAudio).performClick();
        AppHost.settle();
        // Once playing, the bar is shown and the button carries drawable pa. After the click below
        // it carries p.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlAudio).getVisibility());
        assertEquals("Al-An'am (Arabic)", text(activity, R.id.tvTitleAudio));
        ImageView play = activity.findViewById(R.id.ivAudioPlay);
        assertEquals(R.drawable.pa, shadowOf(play.getDrawable()).getCreatedFromResId());

        // 30.5 s of looper time against the 60 s track: the elapsed label reads 0:30 and progress
        // is 30 / 60 = 50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30500));
        assertEquals("0:30", text(activity, R.id.tvStartTimeAudio));
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.sbAudio)).getProgress());
        play.performClick();
        assertEquals(R.drawable.p, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Next and previous follow the daily list (1, 6, 18, ...), not the whole Quran.
        activity.findViewById(R.id.ivAudioForward).performClick();
        AppHost.settle();
        assertEquals("Al-Kahf (Arabic)", text(activity, R.id.tvTitleAudio));
        activity.findViewById(R.id.ivAudioBackward).performClick();
        AppHost.settle();
        assertEquals("Al-An'am (Arabic)", text(activity, R.id.tvTitleAudio));

        // Closing hides the whole bar with GONE, not INVISIBLE.
        activity.findViewById(R.id.tvCloseAudio).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rlAudio).getVisibility());
    }

    @Test
    public void naatNextWrapsToFirstAndPreviousStopsAtFirst() throws Exception {
        MainActivity activity = AppHost.launch(null);
        activity.findViewById(R.id.llNaat).performClick();
        AppHost.settle();
        RecyclerView list = activity.findViewById(R.id.rvPopularNaat);
        // Playing the last item makes forward wrap to the first. getChildAt indexes only laid-out
        // children, so the whole list must be on screen.
        int last = list.getAdapter().getItemCount() - 1;
        list.getChildAt(last).findViewById(R.id.ivPlay).performClick();
        AppHost.settle();
        activity.findViewById(R.id.ivAudioForward).performClick();
        AppHost.settle();
        assertEquals("Tala al-Badru Alayna (Hafiz Ahmed Qadri)", text(activity, R.id.tvTitleAudio));
        // The stored naat base URL plus the file name must be the latest source set, which shows
        // forward really loaded the first item's track.
        String base = Global.getStoredStringValue(activity, activity.getString(R.string.KEY_NAAT_URL));
        assertEquals(DataSource.toDataSource(base + "tala_al_badru_alayna.mp3"), played.get(played.size() - 1));
        // Backward from the first item does not wrap and only shows a toast.
        activity.findViewById(R.id.ivAudioBackward).performClick();
        AppHost.settle();
        assertEquals("No more previous", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playWithoutNetworkShowsDialogInsteadOfBar() throws Exception {
        MainActivity activity = AppHost.launch(null);
        activity.findViewById(R.id.llAsmaUlHusna).performClick();
        AppHost.settle();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the click must bring up the dialog and leave the bar GONE.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The search is scoped to content_frame because the audio bar outside it has its own
        // ivAudioPlay.
        activity.findViewById(R.id.content_frame).findViewById(R.id.ivAudioPlay).performClick();
        AppHost.settle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rlAudio).getVisibility());
    }
}
