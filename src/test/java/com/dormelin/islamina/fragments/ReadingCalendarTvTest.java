/*
 * Opens the reading, calendar, TV channel and drawer pages from MainActivity and checks the texts,
 * views and intents built from the answers of the server that StandInServer.start() returns.
 * shownTexts settles the app and advances the main looper by 100 ms so lists filled by an answer
 * are laid out, then collects the shown texts in view order; the assertions depend on that order.
 * The calendar test sets the server's today, and todayAgain clears it after every test.
 */
package com.dormelin.islamina.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dormelin.islamina.AppHost;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.IslamicChannelActivity;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.adapters.CaldroidSampleCustomAdapter;
import com.dormelin.islamina.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ss.com.bannerslider.views.BannerSlider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingCalendarTvTest {

    @After
    public void todayAgain() throws Exception {
        // Clears any date a test set on the server, so the next test's answers use the current
        // date again.
        StandInServer.start().setToday(null);
    }

    /** Settles, then lets a frame pass so lists filled by an answer are laid out. */
    private static List<String> shownTexts(View view) throws InterruptedException {
        AppHost.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> texts = new ArrayList<>();
        AppHost.collectTexts(view, texts);
        return texts;
    }

    @Test
    public void readingStuffListsBannersInTheChosenLanguageOpensOneAndSharesItsImage() throws Exception {
        MainActivity activity = AppHost.launch(null);
        activity.findViewById(R.id.tvReadingStuff).performClick();
        // Without a language chosen, the list shows the Urdu titles.
        assertTrue(shownTexts(activity.findViewById(R.id.content_frame)).contains("رمضان کی فضیلت"));

        activity.findViewById(R.id.tvEnglish).performClick();
        List<String> english = shownTexts(activity.findViewById(R.id.content_frame));
        assertTrue(english.containsAll(Arrays.asList("Virtues of Ramadan", "Zakat", "Kindness to Parents")));
        ViewPager slides = (ViewPager) ((BannerSlider) activity.findViewById(R.id.bsPromotion)).getChildAt(0);
        // The BannerSlider's first child is its ViewPager, which holds 5 banners.
        assertEquals(5, slides.getAdapter().getCount());

        // Tapping a pager page opens that banner's article. Its first text is the title, and the
        // related titles follow the body.
        slides.getChildAt(1).performClick();
        List<String> banner = shownTexts(activity.findViewById(R.id.content_frame));
        assertEquals("Five Daily Prayers", banner.get(0));
        assertTrue(banner.contains("Salah is the second pillar of Islam. Pray on time, in congregation when you can, and keep your prayers beautiful."));
        assertTrue(banner.contains("Kindness to Parents"));

        // The device's media store, where the shared image is written.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new ByteArrayOutputStream());
        activity.findViewById(R.id.ivShare).performClick();
        Intent chooser = null;
        // The image is written to the media store before the chooser starts, so the test settles
        // up to ten times, waiting for the started intent. If none arrives, chooser stays null and
        // reading its extra fails.
        for (int i = 0; i < 10 && chooser == null; i++) {
            AppHost.settle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is the media store row that was registered above.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void islamicCalendarShowsTheMonthGridAndTheComingEvents() throws Exception {
        MainActivity activity = AppHost.launch(null);
        // The date is set after launch but before the calendar opens, so the events are counted
        // from that day.
        StandInServer.start().setToday(LocalDate.of(2025, 1, 1));
        activity.findViewById(R.id.llIslamicCalender).performClick();
        List<String> texts = shownTexts(activity.findViewById(R.id.content_frame));

        // The header's month comes from the device clock through new Date(), not from the server's
        // day.
        assertEquals(Arrays.asList("Islamic Calendar", "<", new SimpleDateFormat("MMMM yyyy", Locale.US).format(new Date()), ">"),
                texts.subList(0, 4));
        // The day grid is the third child of the calendar's first child.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.flCalendar)).getChildAt(0)).getChildAt(2);
        assertTrue(grid.getAdapter() instanceof CaldroidSampleCustomAdapter);
        // The cells (day, "Hi") start from Sunday: days of the month before are grey, the 1st black.
        int firstOfMonth = (texts.indexOf("1") - 11) / 2;
        for (int cell = 0; cell <= firstOfMonth; cell++) {
            TextView day = grid.getChildAt(cell).findViewById(R.id.tv1);
            assertEquals(cell < firstOfMonth ? activity.getResources().getColor(R.color.caldroid_darker_gray) : Color.BLACK, day.getCurrentTextColor());
        }

        // Each event shows three texts: the Gregorian date, the name and the Hijri date. So 30
        // texts after the heading are 10 events.
        List<String> events = texts.subList(texts.indexOf("Islamic Events") + 1, texts.size());
        assertEquals(30, events.size());
        assertEquals(Arrays.asList("27 Jan 2025", "Isra and Miraj", "27 Rajab 1446", "14 Feb 2025", "Shab-e-Barat"), events.subList(0, 5));
    }

    @Test
    public void islamicTvPlaysTheChosenStream() throws Exception {
        MainActivity activity = AppHost.launch(null);
        activity.findViewById(R.id.llIslamicChannel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent tv = shadowOf(activity).getNextStartedActivity();
        assertEquals(IslamicChannelActivity.class.getName(), tv.getComponent().getClassName());

        // The intent MainActivity started is replayed into a new IslamicChannelActivity, because
        // Robolectric does not start it on its own.
        IslamicChannelActivity channel = Robolectric.buildActivity(IslamicChannelActivity.class, tv).setup().get();
        AppHost.settle();
        ShadowVideoView video = shadowOf((VideoView) channel.findViewById(R.id.vvChannel));
        assertEquals(StandInServer.start().getAddress() + "/streams/madina-live.m3u8", video.getVideoURIString());
        // The video has been told to start, not merely given its URI.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("Madina Live", ((TextView) channel.findViewById(R.id.tvHeading)).getText().toString());
    }

    @Test
    public void contactUsAndAboutUsPagesFromTheDrawer() throws Exception {
        MainActivity activity = AppHost.launch(null);
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // Drawer rows 7 and 8 show only a heading and a body text each.
        drawer.performItemClick(null, 7, 7);
        List<String> contact = shownTexts(activity.findViewById(R.id.content_frame));
        assertEquals(Arrays.asList(activity.getString(R.string.contact_us), activity.getString(R.string.contact_us_text)), contact);
        drawer.performItemClick(null, 8, 8);
        List<String> about = shownTexts(activity.findViewById(R.id.content_frame));
        assertEquals(Arrays.asList(activity.getString(R.string.about_us), activity.getString(R.string.about_us_text)), about);
    }
}
