/*
 * Exercises the naat screens reached from the Home tile, with data from the server the app was
 * launched against. openNaats sets every stream as a one-minute track, launches the app and opens
 * the tile. Rows are bound through DuasAndToolsTest.row before they are read or tapped.
 * assertPlaying checks the audio bar's title and the activity's url against the stored base URL.
 * playlist reads the saved naats from DataBaseHelper, so additions and removals are checked
 * against storage rather than only against the screen.
 */
package com.dormelin.islamina.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormelin.islamina.AppHost;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Through MainActivity's Home tile: popular naats from the stand-in server, reciters,
 * search with suggestions, and the playlist.
 */
@RunWith(RobolectricTestRunner.class)
public class NaatScreensTest {

    private MainActivity activity;

    private View view(int id) {
        // Looks only inside content_frame, the container of the current naat screen.
        return activity.findViewById(R.id.content_frame).findViewById(id);
    }

    private RecyclerView list(int id) {
        return (RecyclerView) view(id);
    }

    private static String rowText(RecyclerView list, int pos, int id) {
        // Binds the row first, so the text view at pos exists even when it is off screen.
        return ((TextView) DuasAndToolsTest.row(list, pos).findViewById(id)).getText().toString();
    }

    private void tap(RecyclerView list, int pos, int id) throws InterruptedException {
        DuasAndToolsTest.row(list, pos).findViewById(id).performClick();
        // Waits with AppHost.settle because a tap can start playback or change the screen.
        AppHost.settle();
    }

    private void openNaats() throws Exception {
        // every naat stream is a one-minute track to the shadow player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        activity = AppHost.launch(null);
        activity.findViewById(R.id.llNaat).performClick();
        AppHost.settle();
    }

    private String base() {
        // This is the base URL the app stored from the server; assertPlaying prefixes it to each
        // file name.
        return Global.getStoredStringValue(activity, activity.getString(R.string.KEY_NAAT_URL));
    }

    private void assertPlaying(String title, String reciter, String path) {
        // The audio bar must be visible, titled "title (reciter)", and activity.url must be the
        // base URL plus path.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlAudio).getVisibility());
        assertEquals(title + " (" + reciter + ")", ((TextView) activity.findViewById(R.id.tvTitleAudio)).getText().toString());
        assertEquals(base() + path, activity.url);
    }

    private List<PopularNaat> playlist() {
        // A new helper each call reads the current database contents, so additions and removals
        // show at once.
        return new DataBaseHelper(activity).getAllNaatPlayList();
    }

    @Test
    public void popularNaatsFromTheServer() throws Exception {
        openNaats();
        RecyclerView naats = list(R.id.rvPopularNaat);
        // The popular list first shows 3 of the server's naats; tvViewAll expands the same adapter
        // to all 5.
        assertEquals(3, naats.getAdapter().getItemCount());
        view(R.id.tvViewAll).performClick();
        assertEquals(5, naats.getAdapter().getItemCount());
        assertEquals("Shah-e-Madina", rowText(naats, 3, R.id.tvNaatTitle));

        tap(naats, 3, R.id.ivPlay);
        assertPlaying("Shah-e-Madina", "Bilal Hussain", "shah_e_madina.mp3");

        // The first tap adds the naat; the second shows the already-added toast and saves no
        // duplicate, so one entry remains with its reciter.
        tap(naats, 3, R.id.tvPlaylist);
        assertEquals(activity.getString(R.string.added_to_playlist), ShadowToast.getTextOfLatestToast());
        tap(naats, 3, R.id.tvPlaylist);
        assertEquals(activity.getString(R.string.already_added_to_playlist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, playlist().size());
        assertEquals("Bilal Hussain", playlist().get(0).getNaatKhwanName());
    }

    @Test
    public void aReciterNaatsFilteredPlayedAndAdded() throws Exception {
        openNaats();
        RecyclerView reciters = list(R.id.rvNaatKhawan);
        assertEquals(2, reciters.getAdapter().getItemCount());
        // Reciter row 1 lists 3 naats; typing "NABI" in the filter leaves the one mixed-case title
        // that contains it.
        assertEquals("3 naats", rowText(reciters, 1, R.id.tvCount));
        tap(reciters, 1, R.id.llNaatKhuwan);

        RecyclerView naats = list(R.id.rvNaatListing);
        assertEquals(3, naats.getAdapter().getItemCount());
        ((EditText) view(R.id.etSearchNaat)).setText("NABI");
        assertEquals(1, naats.getAdapter().getItemCount());
        tap(naats, 0, R.id.ivPlay);
        assertPlaying("Ya Nabi Salam Alaika", "Hafiz Ahmed Qadri", "ya_nabi_salam_alaika.mp3");
        tap(naats, 0, R.id.tvPlaylist);
        assertEquals("Hafiz Ahmed Qadri", playlist().get(0).getNaatKhwanName());
    }

    /** Picks the suggestion at pos from the box's dropdown, as a tap on that row does. */
    private static void pick(AutoCompleteTextView box, int pos) throws InterruptedException {
        // Showing the dropdown makes its ListView the content of the latest popup window, where
        // the click on row pos is made.
        box.showDropDown();
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, pos);
        AppHost.settle();
    }

    @Test
    public void searchByReciterOrTitleWithSuggestions() throws Exception {
        openNaats();
        AutoCompleteTextView reciter = (AutoCompleteTextView) view(R.id.acSearchNaatKhuwan);
        reciter.setText("bi");
        AppHost.settle();
        // At two letters no suggestion adapter is set; "bil" brings suggestions, and picking the
        // first lists that reciter's naats.
        assertNull(reciter.getAdapter());
        reciter.setText("bil");
        AppHost.settle();
        pick(reciter, 0);
        assertEquals("Shah-e-Madina", rowText(list(R.id.rvNaatListing), 0, R.id.tvNaatTitle));
        activity.onBackPressed();
        AppHost.settle();

        ((RadioGroup) view(R.id.rbNaatKhwans).getParent()).getChildAt(2).performClick();
        AutoCompleteTextView title = (AutoCompleteTextView) view(R.id.acSearchNaatTitle);
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        title.setText("madin");
        AppHost.settle();
        // Picking a title suggestion plays it at once, with no separate play tap.
        pick(title, 0);
        assertPlaying("Madine Wale", "Hafiz Ahmed Qadri", "madine_wale.mp3");
        // A later suggestion plays alone: there is none before it.
        title.setText("madin");
        AppHost.settle();
        pick(title, 1);
        assertPlaying("Shah-e-Madina", "Bilal Hussain", "shah_e_madina.mp3");
        activity.findViewById(R.id.ivAudioBackward).performClick();
        assertEquals("No more previous", ShadowToast.getTextOfLatestToast());
        // New suggestions while it plays are not the player's list.
        title.setText("nabi");
        AppHost.settle();
        activity.findViewById(R.id.ivAudioForward).performClick();
        assertPlaying("Shah-e-Madina", "Bilal Hussain", "shah_e_madina.mp3");
        title.setText("madin");
        AppHost.settle();
        // The search action lists every match for "madin" in rvNaatListing, 2 of them; playing or
        // adding row 1 works as on other lists.
        title.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle();

        RecyclerView results = list(R.id.rvNaatListing);
        assertEquals(2, results.getAdapter().getItemCount());
        tap(results, 1, R.id.ivPlay);
        assertPlaying("Shah-e-Madina", "Bilal Hussain", "shah_e_madina.mp3");
        tap(results, 1, R.id.tvPlaylist);
        assertEquals("Bilal Hussain", playlist().get(0).getNaatKhwanName());
    }

    @Test
    public void playlistListsFiltersPlaysAndRemoves() throws Exception {
        openNaats();
        RecyclerView naats = list(R.id.rvPopularNaat);
        // Rows 0 and 1 of the popular list are saved before the playlist screen is opened.
        tap(naats, 0, R.id.tvPlaylist);
        tap(naats, 1, R.id.tvPlaylist);
        view(R.id.llPlayList).performClick();
        AppHost.settle();

        RecyclerView saved = list(R.id.rvNaatListing);
        assertEquals(2, saved.getAdapter().getItemCount());
        ((EditText) view(R.id.etSearchNaat)).setText("salam");
        assertEquals(1, saved.getAdapter().getItemCount());
        tap(saved, 0, R.id.ivPlay);
        assertPlaying("Ya Nabi Salam Alaika", "Hafiz Ahmed Qadri", "ya_nabi_salam_alaika.mp3");
        // In the playlist the same button removes the naat, so one entry is left and row 0 now
        // shows the other naat.
        tap(saved, 0, R.id.tvPlaylist);
        assertEquals(activity.getString(R.string.remove_from_playlist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, playlist().size());
        assertEquals("Tala al-Badru Alayna", rowText(saved, 0, R.id.tvNaatTitle));
    }
}
