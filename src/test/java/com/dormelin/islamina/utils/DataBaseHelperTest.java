/*
 * Robolectric tests of DataBaseHelper against the app's database: Quran bookmarks keyed by their
 * extra value, the naat playlist, prayer settings chosen by country, and the request to replace
 * the database file. Each test gets a new helper from setUp on the Robolectric application.
 * Bookmarks are built with surah names read back through that same helper, so the names the tests
 * expect come from the database itself.
 */
package com.dormelin.islamina.utils;

import android.app.Activity;
import android.content.Context;

import com.dormelin.islamina.R;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.customlibraries.PrayerTimeConstant;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.models.QuranBookmarked;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * DataBaseHelper on the asset the build makes from src/main/sql/quran_1.sql.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    private Context context;
    private DataBaseHelper db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new DataBaseHelper(context);
    }

    @Test
    public void bookmarkForTheSameExtraIsOverwritten() {
        // Both bookmarks use extra 185 but name surahs 2 and 114, and the assertions below expect
        // only the second one to remain. So adding under an extra that is already stored replaces
        // that entry rather than adding a second one.
        db.addQuranBookMared(bookmark(2, 185), 185);
        db.addQuranBookMared(bookmark(114, 185), 185);

        List<QuranBookmarked> saved = db.getAllQuranBookmarked(185);
        assertEquals(1, saved.size());
        assertEquals(114, saved.get(0).getSoratNo());
        assertEquals("An-Nas", saved.get(0).getSurahNameEnglish());
        // Extra 186 was never saved, so this checks that getAllQuranBookmarked returns only the
        // entries for the extra it is given.
        assertTrue(db.getAllQuranBookmarked(186).isEmpty());
    }

    @Test
    public void playlistAddRefusesDuplicateAndRemovesLeavingNoCursorOpen() {
        // The guard is cleared first, so the errors read at the end come only from calls made in
        // this test.
        ShadowCloseGuard.reset();
        // This needs at least one listing in category 2 for that reciter. The first one is reused
        // below as the playlist entry.
        PopularNaat naat = db.getAllNaatListings(2, "Bilal Hussain").get(0);

        assertTrue(db.addPlayListNaat(naat, "Bilal Hussain"));
        // A second add of the same naat must return false, and the playlist must still hold
        // exactly one row.
        assertFalse(db.addPlayListNaat(naat, "Bilal Hussain"));
        List<PopularNaat> playlist = db.getAllNaatPlayList();
        assertEquals(1, playlist.size());
        assertEquals("Bilal Hussain", playlist.get(0).getNaatKhwanName());

        // removePlaylist takes a numeric id, so this relies on getNaatID holding a string that
        // parses as an int.
        db.removePlaylist(Integer.parseInt(naat.getNaatID()));
        assertTrue(db.getAllNaatPlayList().isEmpty());
        // ShadowCloseGuard records objects that were released without being closed. Any record
        // that mentions Cursor fails the test, with that record as the failure message.
        for (Throwable leftOpen : ShadowCloseGuard.getErrors()) {
            assertFalse(leftOpen.toString(), leftOpen.toString().contains("Cursor"));
        }
    }

    @Test
    public void appliesCountryDefaultsOrFallsBack() {
        // applyMaslakWithCountry needs an Activity, so one is built and set up here. The
        // preference keys are read from its string resources.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String calc = activity.getString(R.string.KEY_CALC_METHOD);
        String fiqah = activity.getString(R.string.KEY_FIQAH);

        db.applyMaslakWithCountry("Pakistan", activity);
        assertEquals(NamazTimeLibrary.Karachi, Global.getStoredIntegerValue(activity, calc));
        assertEquals(PrayerTimeConstant.Hanfi, Global.getStoredIntegerValue(activity, fiqah));

        // An unknown country must fall back to MWL and Shafi, and it must overwrite the Karachi
        // and Hanfi values that the Pakistan call stored just before.
        db.applyMaslakWithCountry("Atlantis", activity);
        assertEquals(NamazTimeLibrary.MWL, Global.getStoredIntegerValue(activity, calc));
        assertEquals(PrayerTimeConstant.Shafi, Global.getStoredIntegerValue(activity, fiqah));
    }

    @Test
    public void dbFixRequestReplacesTheFile() {
        PopularNaat naat = db.getAllNaatListings(2, "Bilal Hussain").get(0);
        db.addPlayListNaat(naat, "Bilal Hussain");
        // Storing 0 under KEY_DB_FIX makes the next DataBaseHelper constructor replace the
        // database file. The playlist row added above is then gone, and the flag becomes 1.
        Global.storeIntegerValue(context, context.getString(R.string.KEY_DB_FIX), 0);

        assertTrue(new DataBaseHelper(context).getAllNaatPlayList().isEmpty());
        assertEquals(1, Global.getStoredIntegerValue(context, context.getString(R.string.KEY_DB_FIX)));
    }

    /**
     * Builds a bookmark for one surah and extra, filling both surah names from the database so
     * that they match the stored rows.
     */
    private QuranBookmarked bookmark(int soratNo, int extra) {
        QuranBookmarked bookmark = new QuranBookmarked();
        bookmark.setSoratNo(soratNo);
        bookmark.setExtra(extra);
        bookmark.setSurahName(db.getSurahNamebyId(soratNo));
        bookmark.setSurahNameEnglish(db.getSurahNameEnglishbyId(soratNo));
        return bookmark;
    }
}
