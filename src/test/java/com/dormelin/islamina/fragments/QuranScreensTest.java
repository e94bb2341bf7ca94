/*
 * Drives MainActivity through the Quran screens and checks what each screen shows, stores and
 * plays. Each test first calls launch(), which resets the static list mode, makes every
 * MediaPlayer a one-second clip recorded in players, and runs background tasks inline. The helpers
 * then click views inside the content frame and idle the main looper, so that posted work has
 * landed before each assertion. A recitation counts as heard only when a player's data source
 * matches an address and the player is really playing. The highlighted ayat is read from the
 * yellow BackgroundColorSpan of the Arabic text. The later tests swap the inline executor for a
 * held pool, so player and page loads run late or in reverse, and then check that the results do
 * not depend on that order.
 */
package com.dormelin.islamina.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormelin.islamina.AppHost;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Through MainActivity: the Quran menu, the surah and para lists, the surah and para readers,
 * resuming a bookmark and the daily surahs. The database holds the ayat of surahs 1 and
 * 112-114 with the Yusuf Ali and Pickthall translations.
 */
@RunWith(RobolectricTestRunner.class)
public class QuranScreensTest {

    /**
     * Prefix of the per-ayat recitation files. In the names the tests build, the surah and the
     * ayat are each padded to three digits, so surah 112, ayat 2 becomes "112002.mp3".
     */
    private static final String AYAT_AUDIO = "http://quran-audio.example/quran/aba/ar/";

    private MainActivity activity;
    /**
     * Every MediaPlayer created since launch, in creation order, filled by the create listener and
     * searched by playing(). A test clears it when it wants only players made after that point to
     * count.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * Must run before any other helper, because it sets activity. The shadows are configured
     * before the app starts so that the first players and tasks the app makes already use them.
     */
    private void launch() throws Exception {
        // The list mode is a static of the app's process, which starts with surahs.
        QuranFragment.isSurah = true;
        // Every audio address prepares as a one-second clip; each player made is kept.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Background tasks run as soon as they are started, in the order started, as on a device
        // that starts each pool thread at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = AppHost.launch(null);
    }

    private View view(int id) {
        // The lookup is limited to the fragment container, so only the shown screen's views match.
        // Views outside it, such as the audio bar and Home's tiles, are found with
        // activity.findViewById instead.
        return activity.findViewById(R.id.content_frame).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper and does not advance the clock.
        // Delayed work, such as a clip finishing, needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    private RecyclerView list(int id) {
        return (RecyclerView) view(id);
    }

    /**
     * A RecyclerView binds holders only in a layout pass, so the list is scrolled to pos and then
     * measured and laid out at 1080x1920 before the holder is looked up. Without the pass,
     * findViewHolderForAdapterPosition would find no holder for pos.
     */
    private static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** A tile of Home. */
    private void tile(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Home's Quran tile, then a tile of the Quran menu: the surah list. */
    private void openList(int menuTile) {
        tile(R.id.llQuran);
        click(menuTile);
    }

    /** A translation language of the Quran menu, then a translator of its picker. */
    private void openListWithTranslation(int language, int translator) {
        tile(R.id.llQuran);
        click(language);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(translator);
        idle();
    }

    /** Searches the surah list and opens the last row found. */
    private void openSurah(String search) {
        ((EditText) view(R.id.etSearchSurah)).setText(search);
        RecyclerView surahs = list(R.id.rvSurahList);
        // Opens the last matching row. The searches used here leave a single match, so the last
        // row is also the first.
        row(surahs, surahs.getAdapter().getItemCount() - 1).performClick();
        idle();
    }

    private void pickFont(int item) {
        click(R.id.ivFont);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener directly with the item at index item, standing in for a
        // tap on that menu entry.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
        idle();
    }

    private float sp(int size) {
        // getTextSize reports pixels, so sizes are compared after converting sp with the same
        // display metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, activity.getResources().getDisplayMetrics());
    }

    /** The player made for this address is playing. */
    private boolean playing(String url) {
        // A prepared but paused, or ended, player for the same address does not count, because
        // isReallyPlaying must also hold.
        for (MediaPlayer player : players)
            if (DataSource.toDataSource(url).equals(shadowOf(player).getDataSource()) && shadowOf(player).isReallyPlaying())
                return true;
        return false;
    }

    /** The text of the reader's Arabic view under its yellow highlight. */
    private String highlighted() {
        Spanned shown = (Spanned) ((TextView) view(R.id.tvArabicQuran)).getText();
        // Returns the first yellow span's text, trimmed of surrounding spaces. Returns an empty
        // string when nothing is highlighted.
        for (BackgroundColorSpan span : shown.getSpans(0, shown.length(), BackgroundColorSpan.class))
            if (span.getBackgroundColor() == Color.YELLOW)
                return shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString().trim();
        return "";
    }

    private boolean stored(int key) {
        return Global.getStoredBooleanValue(activity, activity.getString(key));
    }

    @Test
    public void quranMenuStoresTheScriptAndTranslationAndOffersHelp() throws Exception {
        launch();
        openList(R.id.llUsmani);
        assertTrue(screen() instanceof QuranFragment);
        // The script-only tile stores Arabic on and translation off.
        assertTrue(stored(R.string.isArabic));
        assertFalse(stored(R.string.isTranslate));

        back();
        click(R.id.llTranslationGerman);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bubenheim und Elyas", picker.getListView().getAdapter().getItem(1).toString());
        shadowOf(picker.getListView()).performItemClick(1);
        idle();
        assertTrue(screen() instanceof QuranFragment);
        assertTrue(stored(R.string.isTranslate));
        // The picker's item 1 for this language is stored as translator position 8, so the stored
        // position is not the picker index.
        assertEquals(8, Global.getStoredIntegerValue(activity, activity.getString(R.string.isTranslatePosition)));

        back();
        click(R.id.btnResumeLastQuranRead);
        // No bookmark exists on a fresh start, so resuming shows a toast and opens no reader.
        assertEquals(activity.getString(R.string.last_position_is_not_available), ShadowToast.getTextOfLatestToast());
        click(R.id.ivShare);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        click(R.id.ivInfo);
        Dialog help = ShadowDialog.getLatestDialog();
        // Ticking the box before closing is what makes KEY_DNT_SHOW true.
        help.findViewById(R.id.cbDntShow).performClick();
        help.findViewById(R.id.btnClose).performClick();
        assertFalse(help.isShowing());
        assertTrue(stored(R.string.KEY_DNT_SHOW));
    }

    @Test
    public void surahListSearchesAndPlaysARowInTheAudioBar() throws Exception {
        launch();
        openList(R.id.llQuranIndoPak);
        // Surah mode lists all 114 surahs.
        assertEquals(114, list(R.id.rvSurahList).getAdapter().getItemCount());

        ((EditText) view(R.id.etSearchSurah)).setText("al-ikh");
        RecyclerView surahs = list(R.id.rvSurahList);
        // The search narrows the 114 rows to a single match.
        assertEquals(1, surahs.getAdapter().getItemCount());
        row(surahs, 0).findViewById(R.id.tvUrduAudio).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlAudio).getVisibility());
        assertEquals("Al-Ikhlas (Urdu)", ((TextView) activity.findViewById(R.id.tvTitleAudio)).getText().toString());
        // The row's Urdu button plays surah 112's Urdu file in the activity's audio bar, not in a
        // reader.
        assertTrue(playing("https://audio.portal.example/urdu/112.mp3"));

        click(R.id.rbPara);
        // Switching to para mode gives 30 rows and hides the per-row Arabic audio button.
        assertEquals(30, surahs.getAdapter().getItemCount());
        assertEquals(View.GONE, row(surahs, 0).findViewById(R.id.tvArabicAudio).getVisibility());
    }

    @Test
    public void surahReaderShowsTheTranslationPlaysAyatByAyatAndGoesToTheNextSurah() throws Exception {
        launch();
        openListWithTranslation(R.id.llTranslationEnglish, 2);
        openSurah("ikhlas");
        assertTrue(screen() instanceof SurahDetailsFragment);
        assertEquals("الإخلاص", text(R.id.tvSurah));
        RecyclerView ayat = list(R.id.rvSurahDetailsTranslation);
        assertEquals(4, ayat.getAdapter().getItemCount());
        assertEquals("Say: He is Allah, the One!", ((TextView) row(ayat, 0).findViewById(R.id.tvTranslation)).getText().toString());

        // Font item 2 sets the Arabic text to 25sp; item 3, used in the bookmark test, sets 27sp.
        pickFont(2);
        assertEquals(sp(25), ((TextView) row(ayat, 0).findViewById(R.id.tvArabic)).getTextSize(), 0.01);

        // Tapping row index 1 plays ayat 2, the file ending "112002", and tints that row.
        row(ayat, 1).performClick();
        idle();
        assertTrue(playing(AYAT_AUDIO + "112002.mp3"));
        assertEquals(0xFFFFF59D, ((ColorDrawable) row(ayat, 1).getBackground()).getColor());

        // Next moves from surah 112 to 113. The list's last-read name afterwards shows that the
        // move also updated the bookmark.
        click(R.id.btnNext);
        assertEquals("الفلق", text(R.id.tvSurah));
        back();
        assertEquals("Al-Falaq", text(R.id.tvLastReadPositionSurahName));
    }

    @Test
    public void paraReaderReadsByParaAndGoesToTheNextSurahAndPara() throws Exception {
        launch();
        openList(R.id.llQuranIndoPak);
        click(R.id.rbPara);
        // Row 0 in para mode is para 1, which opens at surah 1.
        row(list(R.id.rvSurahList), 0).performClick();
        idle();
        assertTrue(screen() instanceof ParaDetailsFragment);
        assertEquals("الٓمٓ", text(R.id.tvPara));
        assertEquals("الفاتحة", text(R.id.tvSurah));
        assertTrue(text(R.id.tvArabicQuran).contains("اَلۡحَمۡدُ لِلّٰهِ رَبِّ الۡعٰلَمِيۡنَ"));

        click(R.id.ivPlay);
        assertTrue(playing(AYAT_AUDIO + "001001.mp3"));
        assertTrue(highlighted().endsWith("( ١)"));

        // Para 1 runs on into surah 2, so Next first offers the next surah. Inside surah 2, the
        // last surah of the para, it offers the next para.
        assertEquals(activity.getString(R.string.next_surah), text(R.id.btnNext));
        click(R.id.btnNext);
        assertEquals("البقرة", text(R.id.tvSurah));
        assertEquals(activity.getString(R.string.next_para), text(R.id.btnNext));
        click(R.id.btnNext);
        assertEquals("سَيَقُولُ", text(R.id.tvPara));
    }

    @Test
    public void resumesTheSurahBookmarkFromTheListAndTheMenuWithItsFont() throws Exception {
        launch();
        openList(R.id.llUsmani);
        openSurah("an-nas");
        // The font is picked before leaving, and both ways of resuming must show the bookmark in
        // that 27sp size.
        pickFont(3);
        back();
        assertEquals("An-Nas", text(R.id.tvLastReadPositionSurahName));

        // The first resume uses the list's bookmark button. After two backs, list and then menu,
        // the second uses the menu's resume button.
        click(R.id.llBookMarkQuran);
        assertResumedAnNasInVeryLargeFont();
        back();
        back();
        click(R.id.btnResumeLastQuranRead);
        assertResumedAnNasInVeryLargeFont();
    }

    private void assertResumedAnNasInVeryLargeFont() {
        assertTrue(screen() instanceof SurahDetailsBookmarksFragment);
        assertEquals("الناس", text(R.id.tvSurah));
        assertEquals(sp(27), ((TextView) view(R.id.tvArabicQuran)).getTextSize(), 0.01);
        // The bookmark reader offers no Next button.
        assertEquals(View.GONE, view(R.id.btnNext).getVisibility());
    }

    @Test
    public void dailySurahsPlayInTheAudioBarAndOpenTheReader() throws Exception {
        launch();
        tile(R.id.llDailySurah);
        RecyclerView surahs = list(R.id.rvSurahList);
        // The daily list has 14 surahs, with Al-Ikhlas at index 11.
        assertEquals(14, surahs.getAdapter().getItemCount());
        assertEquals("Al-Ikhlas", ((TextView) row(surahs, 11).findViewById(R.id.tvName)).getText().toString());

        // The Arabic button plays the whole surah file in the audio bar, while the row itself
        // opens the reader.
        row(surahs, 11).findViewById(R.id.tvArabicAudio).performClick();
        idle();
        assertEquals("Al-Ikhlas (Arabic)", ((TextView) activity.findViewById(R.id.tvTitleAudio)).getText().toString());
        assertTrue(playing("https://audio.portal.example/arabic/112.mp3"));

        row(surahs, 11).performClick();
        idle();
        assertTrue(screen() instanceof DailySurahDetailsFragment);
        assertEquals("الإخلاص", text(R.id.tvSurah));
        click(R.id.ivPlay);
        assertTrue(playing("http://audio.example/quran/aba/ar/112001.mp3"));
        assertTrue(highlighted().endsWith("( ١)"));
    }

    @Test
    public void quranListOpensInTheModeLastChosen() throws Exception {
        launch();
        openList(R.id.llQuranIndoPak);
        click(R.id.rbPara);
        // Para mode chosen under one script is still set when another script's tile opens the
        // list, because the mode is the static that launch resets.
        back();
        click(R.id.llUsmani);
        assertTrue(((RadioButton) view(R.id.rbPara)).isChecked());
        assertEquals(30, list(R.id.rvSurahList).getAdapter().getItemCount());
    }

    @Test
    public void dailyReaderPlaysAgainAfterTheSurahHasEnded() throws Exception {
        launch();
        tile(R.id.llDailySurah);
        row(list(R.id.rvSurahList), 11).performClick();
        idle();
        click(R.id.ivPlay);
        // Surah 112 has four ayat and each clip lasts 1000 ms. Advancing one second per ayat lets
        // each clip finish and the next one start, so after four rounds the surah has ended.
        for (int ayat = 0; ayat < 4; ayat++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            idle();
        }
        // Only players made by the second press should count.
        players.clear();
        click(R.id.ivPlay);
        assertTrue(playing("http://audio.example/quran/aba/ar/112001.mp3"));
    }

    @Test
    public void paraBookmarkOpensWithTheTranslationItWasSavedWith() throws Exception {
        launch();
        openListWithTranslation(R.id.llTranslationEnglish, 0);
        click(R.id.rbPara);
        row(list(R.id.rvSurahList), 0).performClick();
        idle();
        back();
        back();
        // Opening the script-only tile stores translation off, yet the resumed bookmark still
        // shows its English rows.
        click(R.id.llQuranIndoPak);
        back();

        click(R.id.btnResumeLastQuranRead);
        assertTrue(screen() instanceof ParaDetailsBookmarksFragment);
        RecyclerView ayat = list(R.id.rvSurahDetailsTranslation);
        assertEquals(View.VISIBLE, ayat.getVisibility());
        assertEquals("In the name of Allah, Most Gracious, Most Merciful.", ((TextView) row(ayat, 0).findViewById(R.id.tvTranslation)).getText().toString());
    }

    @Test
    public void openingTheReaderMenuKeepsTheRecitationPlaying() throws Exception {
        launch();
        openList(R.id.llUsmani);
        openSurah("falaq");
        click(R.id.ivPlay);
        // One second ends ayat 1, so ayat 2 is playing when the menu opens. The menu must neither
        // restart from ayat 1 nor stop the current ayat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        idle();
        assertTrue(playing(AYAT_AUDIO + "113002.mp3"));

        click(R.id.ivMenu);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((RadioButton) popup.findViewById(R.id.rbArabic)).isChecked());
        assertTrue(playing(AYAT_AUDIO + "113002.mp3"));
        assertFalse(playing(AYAT_AUDIO + "113001.mp3"));
    }

    /** Tasks started on the pool wait here until runPool, which runs the last started first. */
    private final List<Runnable> pool = new ArrayList<>();

    /**
     * From now on, started tasks are queued in pool instead of running. The same list serves every
     * call.
     */
    private void holdPool() {
        ShadowPausedAsyncTask.overrideExecutor(pool::add);
    }

    /**
     * Inline running is restored first, so a task started by a held task runs at once and is not
     * queued. Then the queue is drained from the end: loads A then B run as B, A.
     */
    private void runPool() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        while (!pool.isEmpty())
            pool.remove(pool.size() - 1).run();
    }

    /** Presses play with the players' loads held, then runs them last started first. */
    private void playWithLoadsReversed() {
        // Play creates the players, whose loads queue in the pool. The loads then run in reverse,
        // and idling delivers what they posted.
        holdPool();
        click(R.id.ivPlay);
        runPool();
        idle();
    }

    /**
     * Counts the rows of the translation list. This is 0 while a reader has no rows posted yet.
     */
    private int shownAyat() {
        return list(R.id.rvSurahDetailsTranslation).getAdapter().getItemCount();
    }

    /** Presses Next: the shown list keeps its rows until the new page is posted to the main thread. */
    private void nextPageKeepsItsRowsUntilPosted(int oldRows, int newRows) {
        // The page load runs in the pool, but its rows reach the adapter only through a post to
        // the main looper. Until idle() runs, the old row count stays.
        holdPool();
        click(R.id.btnNext);
        runPool();
        assertEquals(oldRows, shownAyat());
        idle();
        assertEquals(newRows, shownAyat());
    }

    @Test
    public void translationReadersShowAPageOnceItIsPostedAndPlayTheFirstAyatFirst() throws Exception {
        launch();
        openListWithTranslation(R.id.llTranslationEnglish, 2);
        openSurah("ikhlas");
        // The two players' loads run last started first; each still takes its own ayat.
        playWithLoadsReversed();
        assertTrue(playing(AYAT_AUDIO + "112001.mp3"));
        // Ikhlas shows 4 rows until Falaq's 5 are posted.
        nextPageKeepsItsRowsUntilPosted(4, 5);

        back();
        holdPool();
        click(R.id.llBookMarkQuran);
        runPool();
        // The bookmark reader also shows no rows until its load's result is posted.
        assertEquals(0, shownAyat());
        idle();
        playWithLoadsReversed();
        assertTrue(playing("http://audio.example/quran/aba/ar/113001.mp3"));

        back();
        back();
        back();
        tile(R.id.llDailySurah);
        holdPool();
        // The daily reader's load is held too, so the list is still empty after the pool runs and
        // before idling.
        row(list(R.id.rvSurahList), 11).performClick();
        idle();
        runPool();
        assertEquals(0, shownAyat());
        idle();
        playWithLoadsReversed();
        assertTrue(playing("http://audio.example/quran/aba/ar/112001.mp3"));
    }

    /** Para 1 from the para list, in the list mode and translation the menu has set. */
    private void openFirstPara() {
        click(R.id.rbPara);
        row(list(R.id.rvSurahList), 0).performClick();
        idle();
    }

    @Test
    public void paraReadersGiveTheirPlayersTheAyatInTurnWhateverOrderTheLoadsRun() throws Exception {
        launch();
        openList(R.id.llQuranIndoPak);
        openFirstPara();
        playWithLoadsReversed();
        assertTrue(playing(AYAT_AUDIO + "001001.mp3"));

        back();
        click(R.id.llBookMarkQuran);
        assertTrue(screen() instanceof ParaDetailsBookmarksFragment);
        playWithLoadsReversed();
        assertTrue(playing("http://audio.example/quran/aba/ar/001001.mp3"));

        back();
        back();
        back();
        openListWithTranslation(R.id.llTranslationEnglish, 0);
        openFirstPara();
        playWithLoadsReversed();
        assertTrue(playing(AYAT_AUDIO + "001001.mp3"));
    }

    @Test
    public void paraReaderPlaysAnAyatTappedWhileLoadingAndKeepsItsRowsUntilTheNextPageIsPosted() throws Exception {
        launch();
        // A released player refuses a data source, as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        openListWithTranslation(R.id.llTranslationEnglish, 0);
        openFirstPara();
        holdPool();
        // Play is pressed with the loads held, and ayat 3 (row 2) is tapped before any load runs.
        // Afterwards only ayat 3 may be playing, not ayat 1.
        click(R.id.ivPlay);
        row(list(R.id.rvSurahDetailsTranslation), 2).performClick();
        idle();
        runPool();
        idle();
        assertTrue(playing(AYAT_AUDIO + "001003.mp3"));
        assertFalse(playing(AYAT_AUDIO + "001001.mp3"));

        // Para 1's 7 rows stay until the next page is posted, and that page shows no rows.
        nextPageKeepsItsRowsUntilPosted(7, 0);
    }
}
