package com.dormelin.islamina.utils;

import android.app.Activity;
import android.content.Context;

import com.dormelin.islamina.R;
import com.dormelin.islamina.models.AllDua;
import com.dormelin.islamina.models.Ayat;
import com.dormelin.islamina.models.DuaCategory;
import com.dormelin.islamina.models.DuaDetail;
import com.dormelin.islamina.models.NaatKhuwan;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.models.QuranBookmarked;
import com.dormelin.islamina.models.Surah;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    public void listsAllSurahsAndParas() {
        List<Surah> surahs = db.getAllSurah(true);
        assertEquals(114, surahs.size());
        assertEquals("Al-Fatihah", surahs.get(0).getName());
        assertEquals("https://audio.portal.example/arabic/001.mp3", surahs.get(0).getArabicAudio());

        List<Surah> paras = db.getAllSurah(false);
        assertEquals(30, paras.size());
        assertEquals("", paras.get(29).getUrduAudio());

        assertEquals("1-3", db.getParaNumber(2));
        assertEquals("1,2", db.getSurah(1));
        assertEquals(14, db.getDailySurah().size());
    }

    @Test
    public void readsAyatBySurahAndByParaWithTranslation() {
        List<Ayat> ikhlas = db.getDailySurahDetailsWiseTranslation(112, true);
        assertEquals(4, ikhlas.size());
        assertEquals("Say: He is Allah, the One and Only;", ikhlas.get(0).getYusufali());
        assertEquals("قُلْ هُوَ ٱللَّهُ أَحَدٌ ( ١) ", ikhlas.get(0).getArabic());

        List<Ayat> nas = db.getArabicQuranByParaWiseTranslation(114, 30, false);
        assertEquals(6, nas.size());
        assertEquals("Of the jinn and of mankind.", nas.get(5).getPickthall());

        String fatihah = db.getArabicQuranByParaWise(1, 1, true);
        assertTrue(fatihah.startsWith(" بِسْمِ ٱللَّهِ ٱلرَّحْمَٰنِ ٱلرَّحِيمِ ( ١) m1n"));
        assertTrue(fatihah.endsWith(" ( ٧) m7n"));
    }

    @Test
    public void bookmarkForTheSameExtraIsOverwritten() {
        db.addQuranBookMared(bookmark(2, 185), 185);
        db.addQuranBookMared(bookmark(114, 185), 185);

        List<QuranBookmarked> saved = db.getAllQuranBookmarked(185);
        assertEquals(1, saved.size());
        assertEquals(114, saved.get(0).getSoratNo());
        assertEquals("An-Nas", saved.get(0).getSurahNameEnglish());
        assertTrue(db.getAllQuranBookmarked(186).isEmpty());
    }

    @Test
    public void playlistAddRefusesDuplicateAndRemoves() {
        PopularNaat naat = db.getAllNaatListings(2, "Bilal Hussain").get(0);

        assertTrue(db.addPlayListNaat(naat, "Bilal Hussain"));
        assertFalse(db.addPlayListNaat(naat, "Bilal Hussain"));
        List<PopularNaat> playlist = db.getAllNaatPlayList();
        assertEquals(1, playlist.size());
        assertEquals("Bilal Hussain", playlist.get(0).getNaatKhwanName());

        db.removePlaylist(Integer.parseInt(naat.getNaatID()));
        assertTrue(db.getAllNaatPlayList().isEmpty());
    }

    @Test
    public void readsDuasByCategoryAndADuaDetail() {
        DuaCategory sleep = db.getDuaAllCategory().get(1);
        assertEquals("Sleep", sleep.getTitle());

        List<AllDua> duas = db.getDuaByCategory(sleep.getDuaIds());
        assertEquals(2, duas.size());
        assertEquals("Before sleeping", duas.get(0).getTitle());

        DuaDetail detail = db.getDuaDetailByDuaId(duas.get(0).getDuaId(), sleep.getTitle()).get(0);
        assertEquals("بِٱسْمِكَ ٱللَّهُمَّ أَمُوتُ وَأَحْيَا", detail.getDuaArabic());
        assertEquals("In Your name, O Allah, I die and I live.", detail.getDuaEnglish());
        assertEquals("اے اللہ! تیرے نام کے ساتھ میں مرتا اور جیتا ہوں", detail.getDuaUrdu());
        assertEquals("Sleep", detail.getCategory());
    }

    @Test
    public void listsRecitersTheirNaatsAndSuggestions() {
        List<NaatKhuwan> reciters = db.getAllNaatKhuwan();
        assertEquals(2, reciters.size());
        assertEquals("Bilal Hussain", reciters.get(0).getNaatKhwanName());

        NaatKhuwan second = reciters.get(1);
        List<PopularNaat> naats = db.getAllNaatListings(second.getNaatkhwanID(), second.getNaatKhwanName());
        assertEquals(3, naats.size());
        assertEquals("tala_al_badru_alayna.mp3", naats.get(0).getPath());

        List<PopularNaat> found = db.getSuggestionNaatList("madin");
        assertEquals(2, found.size());
        assertEquals("Hafiz Ahmed Qadri", found.get(0).getNaatKhwanName());
        assertEquals("Bilal Hussain", found.get(1).getNaatKhwanName());
        assertEquals(1, db.getSuggestionSearchNaatKhawan("raza").size());
    }

    @Test
    public void appliesCountryDefaultsOrFallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String calc = activity.getString(R.string.KEY_CALC_METHOD);
        String fiqah = activity.getString(R.string.KEY_FIQAH);

        db.applyMaslakWithCountry("Pakistan", activity);
        assertEquals(1, Global.getStoredIntegerValue(activity, calc));
        assertEquals(1, Global.getStoredIntegerValue(activity, fiqah));

        db.applyMaslakWithCountry("Atlantis", activity);
        assertEquals(3, Global.getStoredIntegerValue(activity, calc));
        assertEquals(0, Global.getStoredIntegerValue(activity, fiqah));
    }

    @Test
    public void dbFixRequestReplacesTheFile() {
        PopularNaat naat = db.getAllNaatListings(2, "Bilal Hussain").get(0);
        db.addPlayListNaat(naat, "Bilal Hussain");
        Global.storeIntegerValue(context, context.getString(R.string.KEY_DB_FIX), 0);

        assertTrue(new DataBaseHelper(context).getAllNaatPlayList().isEmpty());
        assertEquals(1, Global.getStoredIntegerValue(context, context.getString(R.string.KEY_DB_FIX)));
    }

    private QuranBookmarked bookmark(int soratNo, int extra) {
        QuranBookmarked bookmark = new QuranBookmarked();
        bookmark.setSoratNo(soratNo);
        bookmark.setExtra(extra);
        bookmark.setSurahName(db.getSurahNamebyId(soratNo));
        bookmark.setSurahNameEnglish(db.getSurahNameEnglishbyId(soratNo));
        return bookmark;
    }
}
