/*
 * Displays one surah, chosen by the "surah" argument, in one of two ways: as a single Arabic or
 * IndoPak text block with a clickable span per ayat, or, when a stored translation is selected, as
 * a RecyclerView list. It also plays the ayat recitation one clip at a time. loadData fetches the
 * content on a background thread; the Arabic path turns rawAyatText, whose ayat numbers sit
 * between "m" and "n" markers, into plainText, where each ayat ends at ")". Playback runs two
 * MediaPlayers in turn: while one plays an ayat the other prepares the next, and each completion
 * starts the other and reloads itself. The cursors highlightOffset, audioPathOffset and
 * currentAyatPage are shared by the highlight, audio-path and completion code and must advance
 * together; the reset methods put them back to the first ayat.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.AllAyatAdapter;
import com.dormelin.islamina.customlibraries.WrapContentLinearLayoutManager;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.Ayat;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class DailySurahDetailsFragment extends Fragment implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Span laid over one ayat of the Arabic text by setQuranicAyatTextViewClicable; a tap on it
     * starts playback from that ayat.
     */
    public class myClickableSpan extends ClickableSpan {
        /**
         * Zero-based position of the ayat on the page, later compared with the last index from
         * getCountAyatOfPage.
         */
        int ayatIndex = 0;

        private myClickableSpan(int position) {
            this.ayatIndex = position;

        }

        @Override
        public void onClick(View widget) {
            // Audio is streamed, so without a network a tap only shows the connectivity dialog.
            if (Global.isNetworkAvailable(getActivity())) {
                // canTapAyat is cleared here and only set again by onPostExecute after a clip finishes
                // preparing, so taps during loading show the wait message.
                if (canTapAyat) {

                    canTapAyat = false;
                    // The span's range is read from the TextView's current text, so the highlight
                    // and cursors below use this ayat's character offsets in plainText.
                    Spanned spanned = (Spanned) ((TextView) widget).getText();
                    // The old highlight is cleared before previousHighlightStart is moved to the
                    // tapped ayat two lines below.
                    removePreviousHighlighted(previousHighlightStart);
                    spannableText.setSpan(new BackgroundColorSpan(Color.YELLOW), spanned.getSpanStart(this), spanned.getSpanEnd(this), 0);
                    arabicQuranView.setText(spannableText);
                    // highlightOffset now points at the tapped ayat's start, so the
                    // nextAyatHighlighted call made by player2's load marks this ayat and moves
                    // the cursor past its ")".
                    highlightOffset = spanned.getSpanStart(this);
                    previousHighlightStart = spanned.getSpanStart(this);
                    currentAyatPage = ayatIndex;
                    // audioPathOffset is moved just past the (ayatIndex + 1)-th "m" marker in
                    // rawAyatText, where the tapped ayat's number starts. For ayatIndex 2 the loop
                    // runs three times and stops one character after the third "m".
                    audioPathOffset = 0;
                    for (int i = 0; i < ayatIndex + 1; i++) {
                        int m = rawAyatText.indexOf("m", audioPathOffset);
                        audioPathOffset = m + 1;
                    }
                    // Any clip already playing or preloaded is stopped and released before the new
                    // sequence starts.
                    clearMediaPlayer();
                    // isFirstLoad makes player1 start as soon as its clip is prepared.
                    isFirstLoad = true;
                    // false makes the next getAudioPathFromAyat call read the digits at
                    // audioPathOffset directly, because the loop above has already skipped the
                    // marker.
                    skipMarkerSearch = false;
                    isPlaying = true;
                    playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                    audioPlay();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_wait_loading), Toast.LENGTH_SHORT).show();
                }
            } else {
                showDialogInternetConnectivity();
            }

        }

        /**
         * Keeps the tappable ayat looking like plain black text instead of the default link colour
         * and underline of a ClickableSpan.
         */
        @Override
        public void updateDrawState(TextPaint ds) {// override updateDrawState
            super.updateDrawState(ds);
            ds.setColor(getActivity().getResources().getColor(R.color.black));
            ds.setUnderlineText(false);
        }
    }

    /**
     * -1 until onCreate reads the "surah" argument; getParaNumbBySurah may replace it with 1.
     */
    int surahNumber = -1;
    /**
     * Database text for the Arabic view, with each ayat number written between an "m" and an "n";
     * getAudioPathFromAyat and getCountAyatOfPage read these numbers.
     */
    String rawAyatText = "";

    /**
     * First and last para of the surah, as parsed by getParaNumbBySurah; loadData shows the name
     * of paraStart.
     */
    int paraStart = -1;
    int paraEnd = -1;

    ImageView menuButton, playButton, fontButton, bookmarkButton;

    Button nextButton;
    TextView surahNameView, bismillahView, paraNameView;


    TextView arabicQuranView;


    ScrollView scrollView;
    LinearLayout screenLayout;

    AllAyatAdapter adapter;
    RecyclerView translationList;

    WrapContentLinearLayoutManager layoutManager;
    /**
     * Last scroll state of the translation list; the menu opens only while it is
     * SCROLL_STATE_IDLE.
     */
    int scrollState = 0;
    int firstVisiblePosition = 0;
    int fontSize = 22;
    /**
     * Start offset in plainText of the ayat highlighted last, or -1 when there is none; used to
     * clear that highlight.
     */
    int previousHighlightStart = -1;

    /**
     * rawAyatText without any digit, "m" or "n"; every ayat in it ends with ")", which is how
     * spans and highlights find ayat boundaries.
     */
    String plainText = "";
    /**
     * Whether audio should be playing; loadData reads it after a reload to restart playback from
     * the first ayat.
     */
    boolean isPlaying = false;
    String lastText = "";

    boolean isReady = true;
    int pendingHighlight = -1;

    /**
     * List shown by the adapter in translation mode; nextAyatHighlighted rebuilds it from
     * translatedAyats on every step.
     */
    List<Ayat> ayatList;
    List<Ayat> translatedAyats;
    /**
     * plainText wrapped for spans; it carries the clickable spans and every highlight span.
     */
    Spannable spannableText;
    Activity activity;

    DataBaseHelper dbHelper;

    PopupMenu fontPopupMenu = null;
    PopupWindow samplePopup = null;

    private AudioManager mAudioManager;

    /**
     * Two players used in turn: while one plays an ayat the other prepares the next, and each
     * completion handler starts the other player and recreates itself for the ayat after that.
     */
    private MediaPlayer mpAyatWise, mpAyatWisePreLoad;

    /**
     * Click handler for the translation checkboxes in the menu popup; it keeps at most one box
     * checked. Checking a box stores its array index as isTranslatePosition and turns translation
     * on, while unchecking the clicked box turns it off. Either way playback stops (isPlaying is
     * false, so the reload does not restart it), the cursors reset and loadData rebuilds the page.
     * Every other box is unchecked in the same pass.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                int Id = v.getId();

                for (int i = 0; i < translationCheckBoxes.length; i++) {
                    CheckBox lCheckBox = translationCheckBoxes[i];
                    if (lCheckBox.getId() == Id) {
                        if (!lCheckBox.isChecked()){
                            Global.storeBooleanValue(getActivity(), activity.getResources().getString(R.string.isTranslate), false);
                        } else {
                            Global.storeIntegerValue(getActivity(), activity.getResources().getString(R.string.isTranslatePosition), i);
                            Global.storeBooleanValue(getActivity(), activity.getResources().getString(R.string.isTranslate), true);
                        }
                        isPlaying = false;
                        resetAllVaues();
                        clearMediaPlayer();
                        loadData();
                    } else {
                        lCheckBox.setChecked(false);
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Twenty slots filled by setReferencesCheckBoxes; a slot's index is the value stored as
     * isTranslatePosition and passed to the adapter.
     */
    CheckBox[] translationCheckBoxes = new CheckBox[20];
    /**
     * Zero-based index of the ayat now playing; the completion handlers stop once it reaches the
     * index from getCountAyatOfPage.
     */
    int currentAyatPage = 0;
    /**
     * In the Arabic view, the character offset in plainText where the next highlight begins; in
     * translation mode, the list index of the next ayat to select and to fetch audio for.
     */
    int highlightOffset = 0;
    /**
     * Character offset in rawAyatText from which getAudioPathFromAyat reads the next ayat number.
     */
    int audioPathOffset = 0;
    /**
     * True until player1 has started the first clip of a sequence; while it is true, player1
     * starts as soon as it is prepared and its load skips the highlight step.
     */
    boolean isFirstLoad = true;
    /**
     * When true, getAudioPathFromAyat first skips to the next "m" marker; a tap clears it because
     * the offset is already past that marker.
     */
    boolean skipMarkerSearch = true;


    boolean canTapAyat = true;

    /**
     * The AudioManager loss constants are negative and the gain constants positive, so the test
     * below catches every kind of loss, including transient and ducking losses. Nothing here
     * resumes playback when focus comes back.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Pause playback whenever audio focus is lost
        if (focusChange <= 0) {
            // Both players are checked, since either one may be playing the current ayat.
            if (mpAyatWise != null && mpAyatWise.isPlaying()) {
                mpAyatWise.pause();
                playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                isPlaying = false;

            }
            if (mpAyatWisePreLoad != null && mpAyatWisePreLoad.isPlaying()) {
                mpAyatWisePreLoad.pause();
                playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                isPlaying = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "surah" argument surahNumber stays -1.
        if(getArguments() != null && getArguments().containsKey("surah"))
            surahNumber = getArguments().getInt("surah");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_surah_details, container, false);
        // Must run before setReferences, which uses activity, dbHelper and ayatList and finishes
        // by loading the page.
        setDeclarationCollections();
        setReferences(view);
        return view;
    }

    /**
     * The order matters. executeOnExecutor runs onPreExecute on the calling thread, so player1's
     * load takes the current ayat's path first, and player2's load then highlights that ayat and
     * takes the next one, all before either clip is fetched.
     */
    private void audioPlay() {
        player1();
        player2();
    }

    /**
     * Stops and releases both players and shows the play icon; isPlaying is left unchanged, so
     * callers that want playback off set it themselves.
     */
    private void clearMediaPlayer() {
        if (mpAyatWise != null) {
            if (mpAyatWise.isPlaying()) mpAyatWise.stop();
            mpAyatWise.release();
            mpAyatWise = null;
        }
        if (mpAyatWisePreLoad != null) {
            if (mpAyatWisePreLoad.isPlaying()) mpAyatWisePreLoad.stop();
            mpAyatWisePreLoad.release();
            mpAyatWisePreLoad = null;
        }

        playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
    }

    /**
     * Builds the six-digit clip name from the surah number and the ayat number, each left-padded
     * to three digits by taking the first (3 - length) characters of "001". For surah 2, ayat 45:
     * "2" gives "00" + 2 = "002", "45" gives "0" + 45 = "045", and the result is "002045". In
     * translation mode the ayat number comes from ayatList at highlightOffset; otherwise it is
     * parsed out of rawAyatText and audioPathOffset moves forward.
     */
    private String getAudioPathFromAyat() {
        if (Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isTranslate))) {
            String ayatNumber = String.valueOf(ayatList.get(highlightOffset).getAyatNo());
            int count = "001".length() - ayatNumber.length();
            int ayatNo = Integer.parseInt(ayatNumber);
            ayatNumber = "001".substring(0, count) + ayatNo;
            String sNumber = String.valueOf(surahNumber);
            count = "001".length() - sNumber.length();
            String sNum = "001".substring(0, count) + surahNumber;
            return sNum + ayatNumber;
        }

        // Moves one character past the next "m", where this ayat's number starts; after a tap this
        // step has already been done once, which the false value records.
        if (skipMarkerSearch) {
            int m = rawAyatText.indexOf("m", audioPathOffset);
            audioPathOffset = m + 1;
        }
        if (!skipMarkerSearch) {
            // Only the first call after a tap skips the marker search.
            skipMarkerSearch = true;
        }
        // The digits run up to the next "n"; for example, at "m12n" with the offset just after the
        // "m", ayatNumber becomes "12".
        int n = rawAyatText.indexOf("n", audioPathOffset);
        String ayatNumber = rawAyatText.substring(audioPathOffset, n);
        int count = "001".length() - ayatNumber.length();
        int ayatNo = Integer.parseInt(ayatNumber);
        ayatNumber = "001".substring(0, count) + ayatNo;
        String sNumber = String.valueOf(surahNumber);
        count = "001".length() - sNumber.length();
        String sNum = "001".substring(0, count) + surahNumber;
        // Leaves the offset on the "n", so the next call's search finds the following ayat's "m".
        audioPathOffset = n;
        return sNum + ayatNumber;

    }

    /**
     * Returns the last zero-based ayat index on the page, which the completion handlers compare
     * with currentAyatPage. In translation mode it is the list size minus one; in the Arabic view
     * it is the last ayat number minus the first, so markers m1n through m7n give 6. Empty text
     * gives 0.
     */
    private int getCountAyatOfPage() {
        if (Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isTranslate))) {
            return ayatList.size() - 1;
        }

        int count = 0;
        if (!rawAyatText.isEmpty()) {
            int firstN = rawAyatText.indexOf("n");
            int firstm = rawAyatText.indexOf("m") + 1;
            String startString = rawAyatText.substring(firstm, firstN);
            int lastN = rawAyatText.lastIndexOf("n");
            int lastM = rawAyatText.lastIndexOf("m") + 1;
            String endString = rawAyatText.substring(lastM, lastN);
            int start = Integer.parseInt(startString);
            int end = Integer.parseInt(endString);
            count = end - start;
        }
        return count;
    }

    /**
     * Reads the surah's para range from the database, either as one number or as parts joined by
     * "-", and keeps the first and last parts: "1-2" gives paraStart 1 and paraEnd 2, while "3"
     * gives 3 for both. A number that fails to parse sets surahNumber, paraStart and paraEnd to 1,
     * the same as the empty case.
     */
    private void getParaNumbBySurah() {
        try {
            int begin, last;

            String paranumbers = dbHelper.getParaNumber(surahNumber);
            if (paranumbers.contains("-")) {
                String full = dbHelper.getParaNumber(surahNumber);
                String[] parts = full.split("-");
                begin = Integer.parseInt(parts[0]);
                last = Integer.parseInt(parts[parts.length - 1]);
                this.paraStart = begin;
                this.paraEnd = last;
            } else {
                if (paranumbers.isEmpty()) {
                    begin = 1;
                    this.paraStart = begin;
                    this.paraEnd = begin;
                    // no para found, fall back to the first surah
                    this.surahNumber = 1;
                    return;
                }
                begin = Integer.parseInt(paranumbers);
                this.paraStart = begin;
                this.paraEnd = begin;
            }


        } catch (NumberFormatException ne) {
            this.surahNumber = 1;
            this.paraStart = 1;
            this.paraEnd = 1;
        }
    }

    /**
     * Shows either the Arabic text view or the translation list, according to the stored
     * isTranslate flag, and loads it on a background thread. When isPlaying is set, audio restarts
     * once the data is shown.
     */
    private void loadData() {
        // paraStart must already have been set by getParaNumbBySurah.
        paraNameView.setText(dbHelper.getParaNameByParaNumber(this.paraStart));
        surahNameView.setText(dbHelper.getSurahNamebyId(surahNumber));

        AsyncTask task;
        // The stored isTranslate flag picks the view: the Arabic text block when false, the
        // translation list when true.
        if (!Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isTranslate))) {
            arabicQuranView.setVisibility(View.VISIBLE);
            translationList.setVisibility(View.GONE);
            task = new AsyncTask<String, String, String>() {

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // Both strings are cleared before the fetch, so a failed query leaves them
                        // empty and onPostExecute builds an empty page with no clickable spans.
                        plainText = "";
                        rawAyatText = "";
                        // The stored isArabic flag selects which of the two scripts is read from
                        // the database.
                        rawAyatText = dbHelper.getDailySurahDetails(surahNumber, Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isArabic)));
                    } catch (Exception e) {
                    }
                    return "";
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        // Nothing is rebuilt if the activity is finishing or there is no progress
                        // dialog.
                        if (!getActivity().isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();
                            // Removing every digit and every "m" and "n" drops the number markers,
                            // so a marker such as "m12n" disappears entirely and only the ayat
                            // text ending in ")" remains.
                            plainText = rawAyatText.replaceAll("[0-9]", "");
                            plainText = plainText.replace("m", "");
                            plainText = plainText.replace("n", "");
                            spannableText = new SpannableString(plainText);
                            // Empty text has no ")" for setQuranicAyatTextViewClicable to find.
                            if (!plainText.isEmpty()) {
                                setQuranicAyatTextViewClicable();
                            }
                            // Posted, so the scroll and the audio start run after the new text has
                            // been set on the view.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, 0);
                                    // isPlaying survives a reload started while audio was on, so
                                    // playback restarts from the first ayat after resetAllVaues.
                                    if (isPlaying) {
                                        playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                                        audioPlay();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }

                protected void onPreExecute() {
                    super.onPreExecute();
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            };
        } else {
            arabicQuranView.setVisibility(View.GONE);
            translationList.setVisibility(View.VISIBLE);
            task = new AsyncTask<String, String, String>() {
                // Filled on the background thread and copied into the fragment's lists only in
                // onPostExecute.
                List<Ayat> fetchedTranslations = new ArrayList<>(), fetchedAyats = new ArrayList<>();

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // Two separate copies are fetched. ayatList is the adapter's list and is
                        // rebuilt on every highlight, while translatedAyats keeps the unmodified
                        // source. Both are filled in onPostExecute, on the main thread.
                        fetchedTranslations.addAll(dbHelper.getDailySurahDetailsWiseTranslation(surahNumber, Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isArabic))));
                        fetchedAyats.addAll(dbHelper.getDailySurahDetailsWiseTranslation(surahNumber, Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isArabic))));
                    } catch (Exception e) {
                    }
                    return "";
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        translatedAyats.clear();
                        translatedAyats.addAll(fetchedTranslations);
                        ayatList.clear();
                        ayatList.addAll(fetchedAyats);
                        // changeQuranFont gets 0 for the Arabic script and 1 for the other one,
                        // together with the stored translation position.
                        if (Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isArabic))) {
                            // On API 26 and up the layout manager's child views are removed before
                            // the adapter changes, as in the other adapter updates in this
                            // fragment.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutManager.removeAllViews();
                            }
                            adapter.changeQuranFont(0, Global.getStoredIntegerValue(getActivity(), activity.getResources().getString(R.string.isTranslatePosition)));
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutManager.removeAllViews();
                            }
                            adapter.changeQuranFont(1, Global.getStoredIntegerValue(getActivity(), activity.getResources().getString(R.string.isTranslatePosition)));
                        }
                        // The lists above are refilled regardless, but the adapter is notified
                        // only while the activity is running and the dialog exists.
                        if (!getActivity().isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();
                            adapter.notifyDataSetChanged();
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, 0);
                                }
                            });
                            // Audio restarts here 2000 ms after the list is refreshed.
                            if (isPlaying) {
                                playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Not once the screen has been left within the delay.
                                        if (getView() != null) audioPlay();
                                    }
                                }, 2000);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                protected void onPreExecute() {
                    super.onPreExecute();
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            };
        }
        // THREAD_POOL_EXECUTOR lets this load run alongside the audio load tasks instead of
        // queuing behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

    }



    /**
     * Loads the next clip into mpAyatWise, which player1 has just created. onPreExecute runs on
     * the main thread and moves the highlight and audio cursors, doInBackground blocks in prepare,
     * and onPostExecute re-enables ayat taps. A RejectedExecutionException from the pool drops
     * this load silently.
     */
    private void loadNewAssetForPlayer1() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                AsyncTask asyncTask = new AsyncTask<String, String, String>() {
                    String audioPath;
                    boolean prepareFailed;

                    @Override
                    protected String doInBackground(String... param) {
                        try {
                            // No path means the surah has no ayat left for this player.
                            if (audioPath == null) return null;
                            // The name from getAudioPathFromAyat, such as "002045", selects the
                            // clip file.
                            mpAyatWise.setDataSource("http://audio.example/quran/aba/ar/" + audioPath + ".mp3");
                            // prepare is synchronous, which is why it runs here on a worker
                            // thread.
                            mpAyatWise.prepare(); // might take long! (for buffering, etc)
                            // Only the first clip of a sequence starts here; later ones are
                            // started by the other player's completion handler.
                            if (isFirstLoad) {
                                mpAyatWise.start();
                                isFirstLoad = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Only an IOException counts as a failed fetch; any other exception is
                            // only printed.
                            prepareFailed = e instanceof IOException;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        // Any finished prepare, successful or not, lets the reader tap an ayat
                        // again. A clip that could not be fetched stops playback and shows the
                        // play icon.
                        canTapAyat = true;
                        if (prepareFailed) {
                            isPlaying = false;
                            clearMediaPlayer();
                        }
                    }

                    protected void onPreExecute() {
                        super.onPreExecute();
                        // After the first clip, this player is loaded just as the other one has
                        // started the ayat at highlightOffset, so that ayat is highlighted now.
                        if (!isFirstLoad) {
                            nextAyatHighlighted();
                        }
                        // The ayat is taken here, on the main thread in the order the loads start,
                        // so each player gets its own.
                        try {
                            audioPath = getAudioPathFromAyat();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } catch (RejectedExecutionException e) {
            }

        }

    }

    /**
     * Does the same three steps as loadNewAssetForPlayer1 for mpAyatWisePreLoad, but it never
     * starts its player and always highlights first. The ayat at highlightOffset is the one the
     * other player is playing or about to play, and the path taken afterwards belongs to the ayat
     * after it.
     */
    private void loadNewAssetForPlayer2() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {

                AsyncTask asyncTask = new AsyncTask<String, String, String>() {
                    String audioPath;
                    boolean prepareFailed;

                    @Override
                    protected String doInBackground(String... param) {
                        try {
                            if (audioPath == null) return null;
                            mpAyatWisePreLoad.setDataSource("http://audio.example/quran/aba/ar/" + audioPath + ".mp3");
                            mpAyatWisePreLoad.prepare(); // might take long! (for buffering, etc)
                        } catch (Exception e) {
                            e.printStackTrace();
                            prepareFailed = e instanceof IOException;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        // Same handling as in loadNewAssetForPlayer1's onPostExecute.
                        canTapAyat = true;
                        if (prepareFailed) {
                            isPlaying = false;
                            clearMediaPlayer();
                        }
                    }

                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Highlighting moves highlightOffset past this ayat, so in translation
                        // mode the path read next is for the following list item.
                        nextAyatHighlighted();
                        try {
                            audioPath = getAudioPathFromAyat();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } catch (RejectedExecutionException e) {
            }

        }
    }

    private void markedLastPosition() {

    }




    /**
     * Marks the ayat starting at highlightOffset and moves highlightOffset on to the next ayat. In
     * the Arabic view this is a yellow span up to and including the next ")" plus a scroll to its
     * first line; in translation mode it selects list item highlightOffset and scrolls to it.
     */
    private void nextAyatHighlighted() {
        if (!Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isTranslate))) {
            if (spannableText != null) {
                int ayatEnd = plainText.indexOf(")", highlightOffset);
                ayatEnd = ayatEnd + 1;
                // indexOf returned -1, so no ayat is left after highlightOffset and nothing
                // changes.
                if (ayatEnd == 0) {
                    return;
                }
                removePreviousHighlighted(previousHighlightStart);
                spannableText.setSpan(new BackgroundColorSpan(Color.YELLOW), highlightOffset, ayatEnd, 0);
                arabicQuranView.setText(spannableText);
                // The line of the ayat's first character in the current layout, used by the scroll
                // below.
                final int lineIndex = arabicQuranView.getLayout().getLineForOffset(highlightOffset);
                previousHighlightStart = highlightOffset;
                // With plainText "ab)cd)" and highlightOffset 0, the range [0,3) is highlighted
                // and the cursor moves to 3.
                highlightOffset = ayatEnd;
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The scroll is posted and reads that line's top when it runs.
                        int scrollY = arabicQuranView.getLayout().getLineTop(lineIndex);
                        scrollView.scrollTo(0, scrollY);
                    }
                });
            }
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutManager.removeAllViews();
                }
                // The list is refilled from translatedAyats before the selection, so the selected
                // flags are set on the items now in the list.
                ayatList.clear();
                adapter.notifyDataSetChanged();
                ayatList.addAll(translatedAyats);
                // Selects item highlightOffset and unselects every other item.
                removeHighlightedForTranslation(highlightOffset);
                adapter.notifyDataSetChanged();
                translationList.scrollToPosition(highlightOffset);
                this.pendingHighlight = -1;
                highlightOffset++;
            }catch (IndexOutOfBoundsException e){

            }
        }
    }


    /**
     * Creates mpAyatWise when it is null, registers its handlers, and then loads the next clip
     * into it. On completion the finished player is released and nulled; unless the page is over,
     * currentAyatPage moves on, the preloaded player starts, and player1 is called again to
     * prepare the ayat after it.
     */
    private void player1() {
        if (mpAyatWise == null) {
            mpAyatWise = new MediaPlayer();
            mpAyatWise.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    // Returning true marks the error as handled, so the player does not also call
                    // its completion listener.
                    return true;
                }
            });
            mpAyatWise.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    // The finished player is nulled here, so the player1 call below creates a
                    // fresh one.
                    mpAyatWise.release();
                    mpAyatWise = null;
                    int ayatCount = getCountAyatOfPage();
                    // currentAyatPage has reached the last index from getCountAyatOfPage, so the
                    // cursors are reset (the text stays for a later Play) and both players are
                    // released.
                    if (currentAyatPage >= ayatCount) {
                        resetAllVauesWithoutStrings();
                        clearMediaPlayer();
                        return;
                    }
                    if (currentAyatPage < ayatCount) {
                        currentAyatPage++;
                        // With no preloaded player, nothing more is started.
                        if (mpAyatWisePreLoad != null) {
                            mpAyatWisePreLoad.start();
                            // mpAyatWise is null at this point, so this builds a new player and
                            // loads the ayat after the one just started.
                            player1();
                        }
                    }
                }
            });
        }
        loadNewAssetForPlayer1();
    }

    /**
     * Mirror of player1 for mpAyatWisePreLoad: on completion it starts mpAyatWise and calls
     * player2 to prepare the following ayat. The two players take turns this way until
     * currentAyatPage reaches the index from getCountAyatOfPage.
     */
    private void player2() {
        if (mpAyatWisePreLoad == null) {
            mpAyatWisePreLoad = new MediaPlayer();
            mpAyatWisePreLoad.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    return true;
                }
            });
            mpAyatWisePreLoad.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    mpAyatWisePreLoad.release();
                    mpAyatWisePreLoad = null;

                    int ayatCount = getCountAyatOfPage();
                    if (currentAyatPage >= ayatCount) {
                        resetAllVauesWithoutStrings();
                        clearMediaPlayer();
                        return;
                    }
                    if (currentAyatPage < ayatCount) {
                        currentAyatPage++;
                        if (mpAyatWise != null) {
                            mpAyatWise.start();
                            player2();
                        }
                    }
                }
            });
        }
        loadNewAssetForPlayer2();
    }

    /**
     * Sets the selected flag on the item at positon and clears it on every other item; a null or
     * empty list is left alone.
     */
    private void removeHighlightedForTranslation(int positon) {
        if (ayatList != null && ayatList.size() > 0) {
            for (int i = 0; i < ayatList.size(); i++) {
                if (i == positon) {
                    ayatList.get(i).setSelected(true);
                } else {
                    ayatList.get(i).setSelected(false);

                }
            }
        }
    }

    /**
     * Covers the ayat that starts at pos, up to and including its ")", with a transparent
     * background span and sets the text again. It does nothing while previousHighlightStart is -1,
     * as before the first highlight.
     */
    private void removePreviousHighlighted(int pos) {
        if (previousHighlightStart != -1) {
            int ayatEnd = plainText.indexOf(")", pos);
            ayatEnd = ayatEnd + 1;
            // indexOf gave -1, which the +1 turns into 0, so no ")" follows pos.
            if (ayatEnd == 0) {
                return;
            }
            spannableText.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), pos, ayatEnd, 0);
            arabicQuranView.setText(spannableText);
        }
    }


    /**
     * Puts every cursor back to the first ayat and empties both texts; it is used before loadData
     * reloads the page.
     */
    private void resetAllVaues() {
        previousHighlightStart = -1;
        currentAyatPage = 0;
        highlightOffset = 0;
        audioPathOffset = 0;
        plainText = "";
        rawAyatText = "";
        isFirstLoad = true;
        skipMarkerSearch = true;
    }

    /**
     * Like resetAllVaues, but it keeps rawAyatText, plainText and previousHighlightStart, so
     * playback can start again on the page already shown.
     */
    private void resetAllVauesWithoutStrings() {
        currentAyatPage = 0;
        highlightOffset = 0;
        audioPathOffset = 0;
        isFirstLoad = true;
        skipMarkerSearch = true;
    }


    /**
     * Lays one myClickableSpan over each ayat, from the cursor to just past the next ")", for
     * indices 0 through getCountAyatOfPage. It borrows highlightOffset as the cursor and then sets
     * it back to 0. For example, "ab)cd)" with a count of 1 gives span 0 on [0,3) and span 1 on
     * [3,6).
     */
    private void setQuranicAyatTextViewClicable() {
        int ayatNumberCount = getCountAyatOfPage();
        for (int i = 0; i <= ayatNumberCount; i++) {
            int ayatEnd = plainText.indexOf(")", highlightOffset);
            ayatEnd = ayatEnd + 1;
            spannableText.setSpan(new myClickableSpan(i), highlightOffset, ayatEnd, 0);
            highlightOffset = ayatEnd;
        }
        arabicQuranView.setText(spannableText);
        // LinkMovementMethod is what routes taps on the text to the spans' onClick.
        arabicQuranView.setMovementMethod(LinkMovementMethod.getInstance());
        highlightOffset = 0;
    }


    /**
     * Binds the twenty translation checkboxes of a newly inflated popup; the array index of each
     * box is the translation position stored when that box is checked. Each call replaces the
     * array's entries with the views of the latest popup.
     */
    private void setReferencesCheckBoxes(View view) {


        // Ali Yousaf
        translationCheckBoxes[0] = (CheckBox) view.findViewById(R.id.cbYousufAli);
        translationCheckBoxes[0].setOnClickListener(mListener);

        // Shakir
        translationCheckBoxes[1] = (CheckBox) view.findViewById(R.id.cbShakir);
        translationCheckBoxes[1].setOnClickListener(mListener);

        // Pickthall
        translationCheckBoxes[2] = (CheckBox) view.findViewById(R.id.cbPickthall);
        translationCheckBoxes[2].setOnClickListener(mListener);

        // Arberry
        translationCheckBoxes[3] = (CheckBox) view.findViewById(R.id.cbArberry);
        translationCheckBoxes[3].setOnClickListener(mListener);

        // Jalandhry
        translationCheckBoxes[4] = (CheckBox) view.findViewById(R.id.cbJalandhry);
        translationCheckBoxes[4].setOnClickListener(mListener);

        //Kanzul Iman
        translationCheckBoxes[5] = (CheckBox) view.findViewById(R.id.cbKanzulIman);
        translationCheckBoxes[5].setOnClickListener(mListener);

        //IrfanulQuran
        translationCheckBoxes[6] = (CheckBox) view.findViewById(R.id.cbIrfanUlQuran);
        translationCheckBoxes[6].setOnClickListener(mListener);

        //MuhammadIbnRasoul
        translationCheckBoxes[7] = (CheckBox) view.findViewById(R.id.cbMuhammadIbnRasoul);
        translationCheckBoxes[7].setOnClickListener(mListener);

        //French - Bubenheim
        translationCheckBoxes[8] = (CheckBox) view.findViewById(R.id.cbBubenheim);
        translationCheckBoxes[8].setOnClickListener(mListener);

        //French - Zaidan
        translationCheckBoxes[9] = (CheckBox) view.findViewById(R.id.cbZaidan);
        translationCheckBoxes[9].setOnClickListener(mListener);

        //French - Makarem
        translationCheckBoxes[10] = (CheckBox) view.findViewById(R.id.cbMakarem);
        translationCheckBoxes[10].setOnClickListener(mListener);

        //Persian - Ansarian
        translationCheckBoxes[11] = (CheckBox) view.findViewById(R.id.cbAnsarian);
        translationCheckBoxes[11].setOnClickListener(mListener);

        //Persian - Ghomshei
        translationCheckBoxes[12] = (CheckBox) view.findViewById(R.id.cbGhomshei);
        translationCheckBoxes[12].setOnClickListener(mListener);

        //Russian - Kuliev
        translationCheckBoxes[13] = (CheckBox) view.findViewById(R.id.cbKuliev);
        translationCheckBoxes[13].setOnClickListener(mListener);

        //Russian - Osmanov
        translationCheckBoxes[14] = (CheckBox) view.findViewById(R.id.cbOsmanov);
        translationCheckBoxes[14].setOnClickListener(mListener);

        //Russian - Porokhova
        translationCheckBoxes[15] = (CheckBox) view.findViewById(R.id.cbPorokhova);
        translationCheckBoxes[15].setOnClickListener(mListener);

        //Spanish - Cortes
        translationCheckBoxes[16] = (CheckBox) view.findViewById(R.id.cbCortes);
        translationCheckBoxes[16].setOnClickListener(mListener);

        //Turkish - Ozturk
        translationCheckBoxes[17] = (CheckBox) view.findViewById(R.id.cbOzturk);
        translationCheckBoxes[17].setOnClickListener(mListener);

        //TUrkish - Elhayek
        translationCheckBoxes[18] = (CheckBox) view.findViewById(R.id.cbElhayek);
        translationCheckBoxes[18].setOnClickListener(mListener);

        //Italaian - Piccardo
        translationCheckBoxes[19] = (CheckBox) view.findViewById(R.id.cbPiccardo);
        translationCheckBoxes[19].setOnClickListener(mListener);

    }

    /**
     * Modal dialog: setCancelable(false) leaves the ok button as the only way to close it, and an
     * AlertDialog button dismisses the dialog without any code in its handler.
     */
    private void showDialogInternetConnectivity() {
        AlertDialog.Builder confirmDialogBuilder = new AlertDialog.Builder(getActivity());
        confirmDialogBuilder.setTitle("No Internet Connection");
        confirmDialogBuilder.setMessage("Please connect to the Internet.").setCancelable(false).setNegativeButton("ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = confirmDialogBuilder.create();
        alert.show();
    }
    /**
     * Releases both players when the view goes away, so no clip keeps playing for a screen that is
     * no longer shown.
     */
    public void onDestroyView() {
        super.onDestroyView();
        clearMediaPlayer();
        markedLastPosition();
    }
    /**
     * Closes any open popups and gives back the audio focus requested in
     * setDeclarationCollections; errors raised while doing so are ignored.
     */
    public void onDetach() {
        try {
            if (samplePopup != null)samplePopup.dismiss();
            if (fontPopupMenu != null)fontPopupMenu.dismiss();
            if (mAudioManager != null)mAudioManager.abandonAudioFocus(this);
        } catch (Exception e) {

        }
        super.onDetach();
    }

    /**
     * Sets up the state that setReferences relies on and requests music audio focus, with this
     * fragment as the focus listener. The loads later clear and refill these same list objects
     * rather than replacing them.
     */
    public void setDeclarationCollections() {
        activity = getActivity();
        dbHelper = new DataBaseHelper(getActivity());
        ayatList = new ArrayList<>();
        translatedAyats = new ArrayList<>();
        isPlaying = false;
        mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }
    ProgressDialog progressDialog;

    /**
     * Finds and wires every view, builds the adapter over ayatList, and then reads the para range
     * and loads the page. getParaNumbBySurah has to run before loadData, which shows paraStart's
     * name and may see surahNumber changed to 1.
     */
    public void setReferences(View view) {
        progressDialog = Global.getProgessDialog(getActivity(), "Loading..");
        scrollView = view.findViewById(R.id.sv);
        bismillahView = view.findViewById(R.id.tvBismillah);
        screenLayout = view.findViewById(R.id.llScreen);
        arabicQuranView = view.findViewById(R.id.tvArabicQuran);
        // Two asset fonts: the first is used by the Arabic text view, and both are passed to the
        // adapter.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/d2.otf");
        Typeface germanUrduFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        arabicQuranView.setTypeface(font);
        // 22 matches the default fontSize and the medium choice in showPopupFont.
        arabicQuranView.setTextSize(22);
        surahNameView = view.findViewById(R.id.tvSurah);
        paraNameView = view.findViewById(R.id.tvPara);
        paraNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the para name or the surah name acts like the back button.
                getActivity().onBackPressed();
            }
        });
        surahNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        menuButton = view.findViewById(R.id.ivMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // The menu opens only while the translation list is not scrolling.
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        showPopupSample(menuButton);
                    }

                } catch (Exception e) {
                }
            }
        });
        fontButton = view.findViewById(R.id.ivFont);
        fontButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showPopupFont();
            }
        });
        nextButton = view.findViewById(R.id.btnNext);
        nextButton.setVisibility(View.GONE);
        playButton = view.findViewById(R.id.ivPlay);
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (Global.isNetworkAvailable(getActivity())) {
                    // Three cases are tried in order, first for mpAyatWise and then for
                    // mpAyatWisePreLoad: a paused player (not playing, position over 1 ms)
                    // resumes, and a playing one pauses. When neither player has a paused or
                    // playing clip, the page starts again from its first ayat. The position test
                    // keeps a player that is only prepared, still at position 0, from being taken
                    // for a paused one.
                    Boolean player1start = false, player2start = false;
                    if (mpAyatWise != null && !mpAyatWise.isPlaying() && mpAyatWise.getCurrentPosition() > 1) {
                        player1start = true;
                    }
                    if (player1start) {
                        mpAyatWise.start();
                        playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        isPlaying = true;
                    } else if (mpAyatWise != null && mpAyatWise.isPlaying()) {
                        mpAyatWise.pause();
                        playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                        isPlaying = false;
                    } else {

                        if (mpAyatWisePreLoad != null && !mpAyatWisePreLoad.isPlaying() && mpAyatWisePreLoad.getCurrentPosition() > 1) {
                            player2start = true;
                        }
                        if (player2start) {
                            mpAyatWisePreLoad.start();
                            playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                            isPlaying = true;
                        } else if (mpAyatWisePreLoad != null && mpAyatWisePreLoad.isPlaying()) {
                            mpAyatWisePreLoad.pause();
                            playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                            isPlaying = false;
                        } else {
                            playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                            isPlaying = true;
                            // The cursors go back to the first ayat while the shown text stays.
                            resetAllVauesWithoutStrings();
                            currentAyatPage = 0;
                            audioPlay();
                        }
                    }
                } else {
                    showDialogInternetConnectivity();
                }
            }
        });
        bookmarkButton = view.findViewById(R.id.ivQuranBookMark);
        bookmarkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        // Surah 9 is shown without the bismillah header.
        if (surahNumber != 9) {
            bismillahView.setVisibility(View.VISIBLE);
        } else {
            bismillahView.setVisibility(View.GONE);
        }
        if (surahNumber == 114) {
            nextButton.setVisibility(View.GONE);
        }

        layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        translationList = (RecyclerView) view.findViewById(R.id.rvSurahDetailsTranslation);
        // Keeps scrollState and firstVisiblePosition up to date as the list scrolls.
        translationList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        translationList.setLayoutManager(layoutManager);
        layoutManager.findFirstVisibleItemPosition();
        // A tap on a translation item starts playback from that item unless it is already the
        // current ayat; item 0 always restarts. Both currentAyatPage and highlightOffset take the
        // item index, because in translation mode the audio and highlight cursors are list
        // indices.
        IItemClickedPosition itemClickListener = new IItemClickedPosition() {
            @Override
            public void performAction(int clickedPosition) {
                if (currentAyatPage != clickedPosition || clickedPosition == 0) {
                    clearMediaPlayer();
                    isFirstLoad = true;
                    skipMarkerSearch = false;
                    isPlaying = true;
                    playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                    currentAyatPage = clickedPosition;
                    highlightOffset = clickedPosition;
                    audioPlay();
                }
            }
        };
        // The adapter receives ayatList, which the loads clear and refill in place before calling
        // notifyDataSetChanged, along with both fonts, a size of 22 and the stored translation
        // position.
        adapter = new AllAyatAdapter(getActivity(), ayatList, itemClickListener, font, 22, germanUrduFont, Global.getStoredIntegerValue(getActivity(), activity.getResources().getString(R.string.isTranslatePosition)), getActivity());
        translationList.setAdapter(adapter);
        getParaNumbBySurah();
        loadData();
    }

    /**
     * Shows the settings popup under the given view: two radio buttons choose the script and the
     * checkboxes choose one translation, and each change stores the choice and reloads the page.
     * Every call replaces samplePopup with a new PopupWindow.
     */
    public void showPopupSample(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            View samplePopupView = layoutInflater.inflate(R.layout.activity_popup, null);
            samplePopup = new PopupWindow(samplePopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final RadioButton examplePopupRBArabic = (RadioButton) samplePopupView.findViewById(R.id.rbArabic);
            final RadioButton examplePopupRBIndoPak = samplePopupView.findViewById(R.id.rbIndoPak);
            // The stored script is shown before the listeners are attached, so opening the popup
            // neither reloads the page nor stops the audio.
            if (Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isArabic))) {
                examplePopupRBArabic.setChecked(true);
            } else {
                examplePopupRBIndoPak.setChecked(true);
            }
            examplePopupRBArabic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        // Changing the script clears the cursors and the players but leaves
                        // isPlaying as it was, so a page that was playing starts again from its
                        // first ayat once loadData finishes.
                        if (isChecked) {
                            Global.storeBooleanValue(getActivity(), getActivity().getResources().getString(R.string.isArabic), true);
                            resetAllVaues();
                            clearMediaPlayer();
                        } else {
                            Global.storeBooleanValue(getActivity(), getActivity().getResources().getString(R.string.isArabic), false);
                            resetAllVaues();
                            clearMediaPlayer();
                        }
                        loadData();
                        // Keeps the pair exclusive; setChecked fires the listener only when the
                        // state changes, so this does not loop.
                        examplePopupRBIndoPak.setChecked(!isChecked);
                    } catch (Exception e) {
                    }
                }
            });
            // Tapping IndoPak only unchecks Arabic, whose listener above then stores false and
            // reloads.
            examplePopupRBIndoPak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    examplePopupRBArabic.setChecked(!isChecked);
                }
            });
            TextView samplePopupClose = samplePopupView.findViewById(R.id.tvClose);
            samplePopupClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (samplePopup != null) samplePopup.dismiss();
                }
            });
            setReferencesCheckBoxes(samplePopupView);
            if (Global.getStoredBooleanValue(getActivity(), activity.getResources().getString(R.string.isTranslate))) {
                // The stored translation's box is shown as checked; setChecked from code does not
                // fire the click listener mListener, so this does not reload the page.
                CheckBox checkBox = translationCheckBoxes[Global.getStoredIntegerValue(getActivity(), activity.getResources().getString(R.string.isTranslatePosition))];
                if (checkBox != null) {
                    checkBox.setChecked(true);
                }
            }
            if (samplePopup != null) {
                // A touch outside the popup closes it.
                samplePopup.setOutsideTouchable(true);
                samplePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                samplePopup.showAsDropDown(view);
            }
        }
    }


    /**
     * Shows the font-size menu. Each choice, matched by item title against string resources,
     * applies one size (18, 22, 25 or 27) to both the Arabic view and the adapter. An item with
     * any other title changes nothing.
     */
    private void showPopupFont() {
        fontPopupMenu = new PopupMenu(getActivity(), fontButton);
        fontPopupMenu.getMenuInflater().inflate(R.menu.popup_quran_font_size, fontPopupMenu.getMenu());
        fontPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getTitle().equals(getString(R.string.small_font))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    arabicQuranView.setTextSize(18);
                    adapter.changeFontSize(18);
                    fontSize = 18;
                } else if (item.getTitle().equals(getString(R.string.medium_font))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    arabicQuranView.setTextSize(22);
                    adapter.changeFontSize(22);
                    fontSize = 22;
                } else if (item.getTitle().equals(getString(R.string.large_font))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    arabicQuranView.setTextSize(25);
                    adapter.changeFontSize(25);
                    fontSize = 25;
                } else if (item.getTitle().equals(getString(R.string.very_large_font))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    arabicQuranView.setTextSize(27);
                    adapter.changeFontSize(27);
                    fontSize = 27;
                } else
                    return true;
                // Rebinds the list rows so they pick up the new size.
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        if (fontPopupMenu != null) fontPopupMenu.show();

    }

}
