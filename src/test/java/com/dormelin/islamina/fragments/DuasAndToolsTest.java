/*
 * Drives the app from MainActivity under Robolectric the way a user does, opening each screen from
 * the drawer or a Home tile and then checking what the screen shows, shares or plays. Helpers look
 * up views inside content_frame, the container of the current screen. They click and then run the
 * main looper, or open a tile and wait with AppHost.settle. Shared text is read from the chooser
 * intent that the activity starts. row forces a RecyclerView to bind a given position, and
 * NaatScreensTest reuses it.
 */
package com.dormelin.islamina.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormelin.islamina.AppHost;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Through MainActivity: Masnoon duas, Asma-ul-Husna, Six Kalma, Tasbeeh, Zakat and the
 * Umrah guide, each reached as the user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class DuasAndToolsTest {

    /**
     * Set by each test from AppHost.launch before any helper is used.
     */
    private MainActivity activity;

    private View view(int id) {
        // The lookup covers only the current screen's tree inside content_frame.
        return activity.findViewById(R.id.content_frame).findViewById(id);
    }

    private TextView text(int id) {
        return (TextView) view(id);
    }

    private void click(int id) {
        view(id).performClick();
        // Runs the main looper so work posted by the click finishes before the test asserts; tile
        // waits with AppHost.settle instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tile(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        AppHost.settle();
    }

    /** The row at pos of a list on screen, scrolled into view. */
    static View row(RecyclerView list, int pos) {
        // A RecyclerView binds only the rows it lays out, so the list is scrolled, measured and
        // laid out at a fixed 1080x1920 first; without this, findViewHolderForAdapterPosition can
        // return null for an off-screen pos.
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        AppHost.collectTexts(activity.findViewById(R.id.content_frame), texts);
        return texts;
    }

    private String sharedText() {
        // Sharing starts a chooser that wraps the real send intent, and the text sits in the
        // wrapped intent's EXTRA_TEXT; getNextStartedActivity takes the intent off the queue, so a
        // second share needs a second call.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void masnoonDuasFromTheDrawer() throws Exception {
        activity = AppHost.launch(null);
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // Drawer position 5 opens the Masnoon duas screen; the click is made with a freshly built
        // row view at that position.
        drawer.performItemClick(drawer.getAdapter().getView(5, null, drawer), 5, 5);
        AppHost.settle();

        RecyclerView categories = (RecyclerView) view(R.id.rvCategory);
        RecyclerView duas = (RecyclerView) view(R.id.rvAllDuas);
        // Before any filter there are 5 categories, the first being "All Duas", and 7 duas in all.
        assertEquals(5, categories.getAdapter().getItemCount());
        assertEquals(7, duas.getAdapter().getItemCount());
        assertEquals("All Duas", ((TextView) row(categories, 0).findViewById(R.id.btnCategory)).getText().toString());

        // Tapping category row 2 shows the Sleep category with its 2 duas; the dua list is looked
        // up again because the screen was redrawn.
        row(categories, 2).findViewById(R.id.btnCategory).performClick();
        AppHost.settle();
        assertEquals("Sleep", text(R.id.tvCategory).getText().toString());
        duas = (RecyclerView) view(R.id.rvAllDuas);
        assertEquals(2, duas.getAdapter().getItemCount());
        assertEquals("On waking up", ((TextView) row(duas, 1).findViewById(R.id.tvTitle)).getText().toString());

        // Opening row 1 shows that dua's details in Arabic, English and Urdu; the longer texts are
        // matched only by their opening words.
        row(duas, 1).findViewById(R.id.llAllDua).performClick();
        AppHost.settle();
        assertEquals("On waking up", text(R.id.tvEnglish).getText().toString());
        assertTrue(text(R.id.tvArabicTranslate).getText().toString().startsWith("ٱلْحَمْدُ لِلَّهِ ٱلَّذِي أَحْيَانَا"));
        assertTrue(text(R.id.tvEnglishTranslate).getText().toString().startsWith("All praise is for Allah who gave us life"));
        assertEquals("جاگنے کی دعا", text(R.id.tvUrdu).getText().toString());
        assertTrue(text(R.id.tvUrduTranslate).getText().toString().startsWith("تمام تعریفیں"));

        click(R.id.ivShare);
        // The shared text is a fixed heading, a newline and then the Arabic text shown on screen.
        assertTrue(sharedText().startsWith("Dua of the Day:\n" + text(R.id.tvArabicTranslate).getText()));
    }

    @Test
    public void asmaUlHusnaShowsANameAndPlaysInTheAudioBar() throws Exception {
        activity = AppHost.launch(null);
        tile(R.id.llAsmaUlHusna);

        RecyclerView names = (RecyclerView) view(R.id.rvAsmaUlHusna);
        assertEquals(99, names.getAdapter().getItemCount());
        // Position 84 is the 85th of the 99 names.
        row(names, 84).performClick();
        assertEquals("(Zul-Jalaali-wal-Ikram - The Possessor of Majesty and Honour)", text(R.id.tvTranslation).getText().toString());

        // Every source gets a 60000 ms duration, so the shadow player can prepare and start the
        // track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        click(R.id.ivAudioPlay);
        // The audio URL is the stored naat base URL followed by the file name, and the base is a
        // local loopback address.
        String base = Global.getStoredStringValue(activity, activity.getString(R.string.KEY_NAAT_URL));
        assertTrue(base.startsWith("http://127.0.0.1:"));
        assertEquals(base + "asma_ul_husna.mp3", activity.url);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlAudio).getVisibility());
        assertEquals("ASMA UL HUSNA (Arabic)", ((TextView) activity.findViewById(R.id.tvTitleAudio)).getText().toString());
    }

    @Test
    public void sixKalmaShowsTheSixKalimas() throws Exception {
        activity = AppHost.launch(null);
        tile(R.id.llSixKalma);
        List<String> texts = screenTexts();
        // Each listed view's trimmed text must appear among the texts collected from the whole
        // screen.
        for (int id : new int[]{R.id.tvTitle1, R.id.tvTitle6, R.id.tvArabic1, R.id.tvArabic6, R.id.tvEnglish6})
            assertTrue(texts.contains(text(id).getText().toString().trim()));
        click(R.id.ivShare);
        assertTrue(sharedText().startsWith("Read SIX KALIMAHS"));
    }

    /** Tick sounds started: every player made from R.raw.tick that is playing. */
    private static int ticks(List<ShadowMediaPlayer> players) {
        int started = 0;
        for (ShadowMediaPlayer player : players)
            if (player.getSourceResId() == R.raw.tick && player.getState() == ShadowMediaPlayer.State.STARTED)
                started++;
        return started;
    }

    @Test
    public void tasbeehCountsInCyclesAndKeepsTheSoundChoice() throws Exception {
        // The create listener records every player's shadow from the first launch onward, so ticks
        // can count tick sounds across screens.
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        activity = AppHost.launch(null);
        tile(R.id.llTasbeeh);

        // With the 33-bead cycle, 33 adds show 33. ivCounter then sets the digits back to 0 while
        // the total stays at 33, and a subtract at 0 stays at 0. No tick plays because sound
        // starts off.
        click(R.id.rbThirtyThree);
        for (int i = 0; i < 33; i++)
            click(R.id.tvAdd);
        assertEquals("33", text(R.id.tvDigits).getText().toString());
        click(R.id.ivCounter);
        assertEquals("0", text(R.id.tvDigits).getText().toString());
        click(R.id.tvSubtract);
        assertEquals("0", text(R.id.tvDigits).getText().toString());
        assertEquals("TOTAL: 33", text(R.id.tvTotal).getText().toString());
        assertEquals(0, ticks(players));

        // ivSound turns the sound on; the reset then clears the total and plays one tick.
        click(R.id.ivSound);
        click(R.id.tvReset);
        assertEquals("TOTAL: 0", text(R.id.tvTotal).getText().toString());
        assertEquals(1, ticks(players));

        // Leaving and reopening Tasbeeh keeps the sound choice, so the next add plays a second
        // tick, and the count starts again from 0.
        activity.onBackPressed();
        AppHost.settle();
        tile(R.id.llTasbeeh);
        click(R.id.tvAdd);
        assertEquals("1", text(R.id.tvDigits).getText().toString());
        assertEquals(2, ticks(players));
    }

    @Test
    public void zakatIsTwoAndAHalfPercentOfTheNineAmounts() throws Exception {
        activity = AppHost.launch(null);
        tile(R.id.llZakat);
        int[] fields = {R.id.etCashHand, R.id.etCashBank, R.id.etGold, R.id.etSilver, R.id.etOther,
                R.id.etInvestment, R.id.etStock, R.id.etRentalIncome, R.id.etPropertyInvestment};
        for (int i = 0; i < fields.length; i++)
            ((EditText) view(fields[i])).setText(String.valueOf(1000 * (i + 1)));
        assertEquals("TOTAL ASSETS \n45000", text(R.id.tvAssets).getText().toString());
        assertEquals("ZAKAT AMOUNT \n1125.0", text(R.id.tvZakat).getText().toString());

        // Each field takes nine digits at most; three full ones and a 3 pass the int range.
        for (int i = 0; i < fields.length; i++)
            ((EditText) view(fields[i])).setText(i < 3 ? "9999999990" : i == 3 ? "3" : "");
        assertEquals("TOTAL ASSETS \n3000000000", text(R.id.tvAssets).getText().toString());
        assertEquals("ZAKAT AMOUNT \n7.5E7", text(R.id.tvZakat).getText().toString());
    }

    @Test
    public void hajjUmrahTileShowsTheUrduGuide() throws Exception {
        activity = AppHost.launch(null);
        tile(R.id.llHajjUmrah);
        WebView page = (WebView) view(R.id.wbUmrahUrdu);
        // Takes the HTML last passed to loadDataWithBaseURL; splitting on "<p" gives one more
        // piece than there are matches, hence the - 1.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("عمرہ"));
        assertEquals(43, html.split("<p").length - 1);
    }
}
