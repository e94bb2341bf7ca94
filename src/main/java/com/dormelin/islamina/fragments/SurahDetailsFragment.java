/*
 * Shows one surah, or one para of a surah's para range, and plays its ayat audio one clip after
 * another while highlighting the ayat being recited. The page appears either as one Arabic text
 * block with a tappable span per ayat or as a RecyclerView list of ayat with a translation.
 * loadData reads the page from DataBaseHelper on a background task and rebuilds the view for the
 * current mode; the next button, the script radio buttons and the translation check boxes reset
 * the shared cursors, release the players and call it again. Audio alternates between two
 * MediaPlayers: while one plays, the other prepares the next clip, and each completion starts the
 * other player and reloads itself. The last-read position is written to the database when the view
 * is destroyed or the bookmark button is tapped, and it is read back when the screen is opened
 * with the bookmark argument.
 */
package com.dormelin.islamina.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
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
import com.dormelin.islamina.models.QuranBookmarked;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Registered as its own audio-focus listener: focus is requested in setDeclarationCollections and
 * abandoned in onDetach, and a loss pauses whichever player is running.
 */
public class SurahDetailsFragment extends Fragment implements AudioManager.OnAudioFocusChangeListener {

    TextView bismillahText;

    TextView surahNameText;
    TextView paraNameText;
    ImageView bookmarkButton;
    ImageView menuButton;
    ImageView fontButton;
    ImageView playButton;
    Button nextButton;
    LinearLayout screenLayout;
    /**
     * Arabic-mode display. Its text is quranSpannable, and setText is called again after every
     * span change so that the new highlight shows.
     */
    TextView arabicQuranText;
    ScrollView scrollView;
    /**
     * Translation-mode list. It is visible only while the isTranslate preference is true, and its
     * adapter reads ayatList directly.
     */
    RecyclerView recyclerTranslation;
    /**
     * Surah shown. It is set from the surah or para argument, from the first bookmark, or by
     * loadNext, and it stays -1 until one of these runs.
     */
    int surahNumber = -1;
    /**
     * First and last para of the current page range. When the two are equal, the next button moves
     * to the following surah instead of the next para.
     */
    int paraStart = -1;
    int paraEnd = -1;
    ProgressDialog progressDialog;
    /**
     * Page text as loaded, with each ayat number wrapped between an "m" and an "n" marker. Audio
     * paths and ayat counts are read from it, and audioCursor indexes into it.
     */
    String quranRawText = "";
    /**
     * Built from quranPlainText. Offsets into it (highlightOffset, previousHighlightOffset, span
     * ranges) are plain-text offsets, not raw-text ones.
     */
    Spannable quranSpannable;
    WrapContentLinearLayoutManager layoutManager;
    AllAyatAdapter ayatAdapter;
    List<Ayat> ayatList;
    List<Ayat> translationAyatList;
    /**
     * Last RecyclerView scroll state. The menu popup opens only while it equals SCROLL_STATE_IDLE,
     * which is 0, also the initial value.
     */
    int scrollState = 0;
    /**
     * First visible list row, saved into the bookmark.
     */
    int rvPosition = 0;
    /**
     * Text size in sp saved into bookmarks; 22 matches the size applied to both views at setup.
     */
    int fontSize = 22;
    /**
     * Plain-text start of the ayat currently highlighted yellow, or -1 when none is, so that the
     * next highlight knows which range to clear.
     */
    int previousHighlightOffset = -1;
    /**
     * quranRawText with every digit and every "m" and "n" removed. Each ayat ends at a ")" in it,
     * and span and highlight ranges are found that way.
     */
    String quranPlainText = "";
    /**
     * Whether audio should be running. loadData resumes playback after a reload when this is true,
     * so a reload that must stop audio sets it to false first.
     */
    boolean isPlaying;
    String surahNameEnglish = "";
    List<QuranBookmarked> bookmarkList;
    /**
     * Set only by the bookmark argument. setReferences then takes the page from the first stored
     * bookmark.
     */
    boolean fromBookmark = false;
    DataBaseHelper dbHelper;
    /**
     * One-shot flag: the bookmarked scroll position is restored on the first load only, and later
     * loads scroll to the top.
     */
    boolean restoreScroll = true;
    int pendingPosition = -1;
    PopupMenu fontPopupMenu = null;
    PopupWindow samplePopupWindow = null;
    private AudioManager mAudioManager;
    /**
     * The two players take turns: while one plays an ayat, the other has the next clip prepared.
     * Both are null when audio is stopped.
     */
    private MediaPlayer mpAyatWise;
    private MediaPlayer mpAyatWisePreLoad;
    /**
     * Shared by all translation check boxes so that they act as one choice: the tapped box decides
     * the stored translation, and every other box is unchecked.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                // The loop does not stop at the match, so every other box is unchecked in the same
                // pass.
                for (int i = 0; i < translationCheckBoxes.length; i++) {
                    CheckBox rb = translationCheckBoxes[i];
                    if (rb.getId() == id) {
                        // Unchecking the selected box turns translation off. Checking a box stores
                        // its array index as the translation position, so the order in
                        // setReferencesCheckBoxes fixes what each stored value means.
                        if (!rb.isChecked()) {
                            Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), false);
                        } else {
                            Global.storeIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition), i);
                            Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);
                        }
                        // isPlaying is cleared before the reload because loadData would otherwise
                        // resume audio on the newly built view.
                        isPlaying = false;
                        resetAllVaues();
                        clearMediaPlayer();
                        loadData();
                    } else {
                        rb.setChecked(false);
                    }
                }
            } catch (Exception e) {

            }
        }
    };
    /**
     * Filled anew each time the menu popup opens. Index i is the value stored under
     * isTranslatePosition.
     */
    CheckBox[] translationCheckBoxes = new CheckBox[20];
    AlertDialog internetDialog = null;
    /**
     * Ordinal on the page of the ayat being played, counted from 0. It is compared with
     * getCountAyatOfPage to decide when the page is finished.
     */
    int ayatIndex = 0;
    /**
     * Where the next highlight starts: a plain-text offset in Arabic mode, a list index in
     * translation mode. nextAyatHighlighted advances it, and getAudioPathFromAyat reads it in
     * translation mode.
     */
    int highlightOffset = 0;
    /**
     * Raw-text index used by getAudioPathFromAyat. After each call it sits on the "n" that closes
     * the ayat just taken.
     */
    int audioCursor = 0;
    /**
     * True until the first clip of a run has been prepared. That clip starts itself, and the first
     * player load skips highlighting because the second load does it.
     */
    boolean firstAudioPending = true;
    /**
     * False right after a tap has placed audioCursor on an ayat. The next path is then read from
     * that spot without skipping ahead to the following marker.
     */
    boolean continueAudioFromCursor = true;
    /**
     * Blocks further ayat taps from the moment one is handled until one of the player loads
     * finishes.
     */
    boolean spanClickEnabled = true;

    /**
     * The "surah" and "para" arguments both go into surahNumber, and the paras themselves are
     * looked up later by getParaNumbBySurah. Without arguments, the fields keep their defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("surah")) {
                surahNumber = getArguments().getInt("surah");
                surahNameEnglish = getArguments().getString("SurahNameEnglish");
            } else if (getArguments().containsKey("para")) {
                surahNumber = getArguments().getInt("para");
                surahNameEnglish = getArguments().getString("SurahNameEnglish");
            } else if (getArguments().containsKey("bookmark")) {
                fromBookmark = true;
            }
        }
    }

    /**
     * Collections and the database helper must exist before setReferences runs, because it builds
     * the adapter on ayatList and starts the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_surah_details, container, false);
        setDeclarationCollections();
        setReferences(view);
        return view;
    }

    /**
     * Leaving the screen stops audio and saves the current page, scroll offset, list row and font
     * as the last-read bookmark.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearMediaPlayer();
        markedLastPosition();
    }

    /**
     * Popups and audio focus are dropped here. Failures are ignored, so super.onDetach still runs.
     */
    @Override
    public void onDetach() {
        try {
            if (samplePopupWindow != null) {
                samplePopupWindow.dismiss();
            }
            if (fontPopupMenu != null) {
                fontPopupMenu.dismiss();
            }
            if (mAudioManager != null)
                mAudioManager.abandonAudioFocus(this);
        } catch (Exception e) {

        }
        super.onDetach();
    }

    /**
     * Loads the stored bookmarks with the same value, 185, that markedLastPosition saves with, and
     * setReferences takes the first entry as the last-read position. Audio focus is requested once
     * per view creation.
     */
    public void setDeclarationCollections() {
        dbHelper = new DataBaseHelper(getActivity());
        ayatList = new ArrayList<>();
        translationAyatList = new ArrayList<>();
        isPlaying = false;
        bookmarkList = new ArrayList<>();
        bookmarkList.addAll(dbHelper.getAllQuranBookmarked(185));

        // request audio focus for playback
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null)
            mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void setReferences(View view) {
        // Records under KEY_RESUME_QURAN that a Quran page has been opened.
        Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.KEY_RESUME_QURAN), true);
        progressDialog = Global.getProgessDialog(getActivity(), "Loading..");
        progressDialog.setCancelable(false);
        scrollView = (ScrollView) view.findViewById(R.id.sv);
        bismillahText = (TextView) view.findViewById(R.id.tvBismillah);
        screenLayout = (LinearLayout) view.findViewById(R.id.llScreen);
        arabicQuranText = (TextView) view.findViewById(R.id.tvArabicQuran);
        // The d2 face is used for the Arabic text in both modes; the droid_sans face goes to the
        // adapter for the translation text.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/d2.otf");
        Typeface textTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        arabicQuranText.setTypeface(typeface);
        arabicQuranText.setTextSize(22);
        surahNameText = (TextView) view.findViewById(R.id.tvSurah);
        paraNameText = (TextView) view.findViewById(R.id.tvPara);
        paraNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        surahNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        menuButton = (ImageView) view.findViewById(R.id.ivMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The popup does not open while the list is scrolling, and its options reload
                    // the list.
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE)
                        showPopupSample(menuButton);
                } catch (Exception e) {

                }
            }
        });
        fontButton = (ImageView) view.findViewById(R.id.ivFont);
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupFont();
            }
        });
        nextButton = (Button) view.findViewById(R.id.btnNext);
        playButton = (ImageView) view.findViewById(R.id.ivPlay);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Four cases toggle an existing clip: a player whose position is above 1 ms was
                // paused mid-clip and is resumed, and a playing one is paused. The position test
                // tells a paused clip from one that is only prepared and waiting at 0. In every
                // other case, playback restarts from the first ayat of the page.
                if (Global.isNetworkAvailable(getActivity())) {
                    if (mpAyatWise != null && !mpAyatWise.isPlaying() && mpAyatWise.getCurrentPosition() > 1) {
                        mpAyatWise.start();
                        // Changing button image to pause button
                        playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        isPlaying = true;
                    } else if (mpAyatWise != null && mpAyatWise.isPlaying()) {
                        mpAyatWise.pause();
                        playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                        isPlaying = false;
                    } else if (mpAyatWisePreLoad != null && !mpAyatWisePreLoad.isPlaying() && mpAyatWisePreLoad.getCurrentPosition() > 1) {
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
                        // Keeps the loaded texts and previousHighlightOffset, so the page is not
                        // reloaded and the first new highlight clears the old one.
                        resetAllVauesWithoutStrings();
                        ayatIndex = 0;
                        audioPlay();
                    }
                } else {
                    showDialogInternetConnectivity();
                }
            }
        });
        bookmarkButton = (ImageView) view.findViewById(R.id.ivQuranBookMark);
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markedLastPosition();
                Toast.makeText(getActivity(), "Marked Last Read Position successfully", Toast.LENGTH_SHORT).show();
            }
        });

        // Cursors and players are reset before loadNext because the new page's text and offsets
        // have nothing in common with the old ones. isPlaying is left unchanged, so playback
        // carries on into the next page.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAllVaues();
                clearMediaPlayer();
                loadNext();
            }
        });

        layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerTranslation = (RecyclerView) view.findViewById(R.id.rvSurahDetailsTranslation);
        // Tracks the scroll state for the menu guard and the first visible row for the bookmark.
        recyclerTranslation.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                rvPosition = layoutManager.findFirstVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recyclerTranslation.setLayoutManager(layoutManager);
        // A tapped row starts audio at that row: the players are cleared, the row index becomes
        // both ayatIndex and highlightOffset, and the first prepared clip starts itself. Tapping
        // the row whose index equals ayatIndex does nothing, except for row 0.
        IItemClickedPosition iItemClickedPosition = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                if (ayatIndex != position || position == 0) {
                    clearMediaPlayer();
                    firstAudioPending = true;
                    continueAudioFromCursor = false;
                    isPlaying = true;
                    playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                    ayatIndex = position;
                    highlightOffset = position;
                    audioPlay();
                }
            }
        };
        // The adapter holds ayatList itself, so loads and highlights refill that same list instead
        // of replacing it. The initial size, 22, and the stored translation position are passed
        // in.
        ayatAdapter = new AllAyatAdapter(getActivity(), ayatList, iItemClickedPosition, typeface, 22, textTypeface, Global.getStoredIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition)), getActivity());
        recyclerTranslation.setAdapter(ayatAdapter);

        // Surah, para range, scroll offset and font come from the first stored bookmark. With no
        // bookmark stored, the range is looked up from surahNumber instead.
        if (fromBookmark && bookmarkList != null && bookmarkList.size() > 0) {
            surahNumber = bookmarkList.get(0).getSoratNo();
            paraStart = bookmarkList.get(0).getStartCounter();
            paraEnd = bookmarkList.get(0).getEndCounter();
            surahNameEnglish = bookmarkList.get(0).getSurahNameEnglish();
            loadData();
            arabicQuranText.setTextSize(bookmarkList.get(0).getFont());
            fontSize = bookmarkList.get(0).getFont();
            ayatAdapter.changeFontSize(fontSize);
        } else {
            getParaNumbBySurah();
            loadData();
        }

        // Surah 9 is shown without the bismillah line. Surah 114 has no next button because there
        // is no surah after it.
        if (surahNumber != 9) {
            bismillahText.setVisibility(View.VISIBLE);
        } else {
            bismillahText.setVisibility(View.GONE);
        }
        if (surahNumber == 114)
            nextButton.setVisibility(View.GONE);
    }

    /**
     * Turns the database's para text for the surah into paraStart and paraEnd. A range such as
     * "2-3" gives start 2 and end 3, a single value "7" gives 7 and 7, and an empty or unparsable
     * value falls back to surah 1, para 1.
     */
    private void getParaNumbBySurah() {
        try {
            String tempPara = dbHelper.getParaNumber(surahNumber);
            if (tempPara.contains("-")) {
                String[] split = dbHelper.getParaNumber(surahNumber).split("-");
                paraStart = Integer.parseInt(split[0]);
                paraEnd = Integer.parseInt(split[split.length - 1]);
            } else if (tempPara.isEmpty()) {
                surahNumber = 1;
                paraStart = 1;
                paraEnd = 1;
            } else {
                paraStart = Integer.parseInt(tempPara);
                paraEnd = paraStart;
            }
        } catch (NumberFormatException e) {
            surahNumber = 1;
            paraStart = 1;
            paraEnd = 1;
        }
    }

    /**
     * Refreshes the headings, then loads the page on a background task for the current mode. Each
     * task shows the progress dialog before it runs and dismisses it afterwards, then restores the
     * scroll position and resumes audio if isPlaying. Callers reset the cursors and release the
     * players first, because old offsets do not fit the new text.
     */
    private void loadData() {
        // The label also serves as state: loadNext compares it with next_para to choose between
        // the next para and the next surah.
        if (paraStart == paraEnd)
            nextButton.setText(getActivity().getString(R.string.next_surah));
        else
            nextButton.setText(getActivity().getString(R.string.next_para));
        paraNameText.setText(dbHelper.getParaNameByParaNumber(paraStart));
        surahNameText.setText(dbHelper.getSurahNamebyId(surahNumber));
        surahNameEnglish = dbHelper.getSurahNameEnglishbyId(surahNumber);
        AsyncTask asyncTask = null;
        // Arabic mode: the whole page is one text block in the scroll view.
        if (!(Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate)))) {
            arabicQuranText.setVisibility(View.VISIBLE);
            recyclerTranslation.setVisibility(View.GONE);
            asyncTask = new AsyncTask<String, String, String>() {

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // Cleared first, so a failed query leaves an empty page instead of the
                        // previous one.
                        quranPlainText = "";
                        quranRawText = "";
                        quranRawText = dbHelper.getArabicQuranByParaWise(surahNumber, paraStart, Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isArabic)));
                    } catch (Exception e) {

                    }
                    return "";
                }


                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        if (!getActivity().isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();
                            // Strips every digit and every "m" and "n" from the raw text, so the
                            // plain text keeps each ayat's closing ")" but no numbers. All
                            // highlight offsets refer to this string.
                            quranPlainText = quranRawText.replaceAll("[0-9]", "");
                            quranPlainText = quranPlainText.replace("m", "");
                            quranPlainText = quranPlainText.replace("n", "");
                            quranSpannable = new SpannableString(quranPlainText);
                            // Spans are built only when there is text to split at ")".
                            if (!(quranPlainText.isEmpty())) {
                                setQuranicAyatTextViewClicable();
                            }
                            // Posted so that scrolling happens after the new text is laid out.
                            // Audio resumes from there when the reload happened during playback,
                            // as it does when the end of a page clicks the next button.
                            scrollView.post(new Runnable() {
                                public void run() {
                                    if (fromBookmark && restoreScroll) {
                                        if (bookmarkList != null && bookmarkList.size() > 0)
                                            scrollView.scrollTo(0, bookmarkList.get(0).getScrollPosition());
                                        restoreScroll = false;
                                    } else
                                        scrollView.scrollTo(0, 0);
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
            // Translation mode: one list row per ayat.
            arabicQuranText.setVisibility(View.GONE);
            recyclerTranslation.setVisibility(View.VISIBLE);
            asyncTask = new AsyncTask<String, String, String>() {
                // Filled off the main thread and copied into the shared lists only in
                // onPostExecute, so the adapter never reads a list that is still being filled.
                List<Ayat> loadedTranslation = new ArrayList<>(), loadedAyat = new ArrayList<>();

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // The same rows are loaded into two lists. ayatList is the list the
                        // adapter was built with and is cleared and refilled in place, on the
                        // main thread in onPostExecute. translationAyatList keeps a copy for
                        // refilling it when the highlight moves.
                        loadedTranslation.addAll(dbHelper.getArabicQuranByParaWiseTranslation(surahNumber, paraStart, Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isArabic))));
                        loadedAyat.addAll(dbHelper.getArabicQuranByParaWiseTranslation(surahNumber, paraStart, Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isArabic))));
                    } catch (Exception e) {

                    }
                    return "";
                }


                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        ayatList.clear();
                        translationAyatList.clear();
                        translationAyatList.addAll(loadedTranslation);
                        ayatList.addAll(loadedAyat);
                        // The adapter is told which script to show (0 when isArabic is set, 1
                        // otherwise) and which translation, before it is refreshed. From Android O
                        // on, removeAllViews is called on the layout manager first, as it is
                        // before every full refresh in this class.
                        if (Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isArabic))) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                layoutManager.removeAllViews();
                            }
                            ayatAdapter.changeQuranFont(0, Global.getStoredIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition)));
                        } else {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                layoutManager.removeAllViews();
                            }
                            ayatAdapter.changeQuranFont(1, Global.getStoredIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition)));
                        }
                        // The dialog is dismissed and the list refreshed only while the activity
                        // is not finishing.
                        if (!getActivity().isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();
                            ayatAdapter.notifyDataSetChanged();
                            scrollView.post(new Runnable() {
                                public void run() {
                                    if (fromBookmark && restoreScroll) {
                                        if (bookmarkList != null && bookmarkList.size() > 0)
                                            scrollView.scrollTo(0, bookmarkList.get(0).getScrollPosition());
                                        restoreScroll = false;
                                    } else
                                        scrollView.scrollTo(0, 0);
                                }
                            });
                            if (isPlaying) {
                                playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                                // A reload during playback resumes audio from the first row of the
                                // new list after a 2000 ms delay.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        // Not once the screen has been left within the delay.
                                        if (getView() != null)
                                            audioPlay();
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
        // THREAD_POOL_EXECUTOR runs tasks in parallel instead of one after another, so this load
        // is not queued behind the player loads, which use the same executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /*****
     * MediaPlayer Manager
     *******/
    private void audioPlay() {
        // Starts both players' loads in this order. player1's load takes the current ayat and, on
        // a first run, starts it itself; player2's load highlights that ayat and takes the next
        // one. Both onPreExecute steps run at once on the main thread inside executeOnExecutor, so
        // the order of these two calls decides which player gets which ayat.
        player1();
        player2();
    }

    /**
     * Creates mpAyatWise if needed and loads its next clip. Its completion handler hands over to
     * the other player: it releases itself, advances ayatIndex, starts the preload player already
     * prepared with the next ayat, and calls player1 again so that a fresh player prepares the
     * ayat after that.
     */
    private void player1() {
        if (mpAyatWise == null) {
            mpAyatWise = new MediaPlayer();
            mpAyatWise.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });
            mpAyatWise.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    // Released and set to null before player1 is called, so that call builds a new
                    // player instead of reusing this one.
                    mpAyatWise.release();
                    mpAyatWise = null;
                    int count = getCountAyatOfPage();
                    // count is the last ayat index, not the number of ayat: a page of ayat 1 to 7
                    // gives 6, so after the seventh clip ayatIndex is 6 and the page is done.
                    if (ayatIndex < count) {
                        ayatIndex = ayatIndex + 1;
                        // If the other player is null, nothing further plays.
                        if (mpAyatWisePreLoad != null) {
                            mpAyatWisePreLoad.start();
                            player1();
                        }
                    } else if (ayatIndex >= count) {
                        // At the end of the page, the next button is clicked in the user's place.
                        // It resets and reloads, and loadData resumes audio because isPlaying is
                        // still true. On surah 114 the button is hidden, so playback stops.
                        if (nextButton.getVisibility() == View.VISIBLE)
                            nextButton.performClick();
                    }
                }
            });
        }
        loadNewAssetForPlayer1();
    }

    /**
     * Prepares mpAyatWise off the main thread. onPreExecute picks the ayat and, after the first
     * clip, highlights the ayat that the other player is about to start. doInBackground sets the
     * source and blocks in prepare, and onPostExecute re-enables taps and stops audio if the clip
     * could not be fetched. Nothing is loaded once the activity is finishing.
     */
    private void loadNewAssetForPlayer1() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                new AsyncTask<String, String, String>() {
                    String audioPath;
                    boolean prepareFailed;

                    @Override
                    protected String doInBackground(String... params) {
                        try {
                            // No path means the page has no ayat left for this player.
                            if (audioPath == null) return null;
                            mpAyatWise.setDataSource("http://quran-audio.example/quran/aba/ar/" + audioPath + ".mp3");
                            mpAyatWise.prepare();
                            // Only the first clip of a run starts itself once prepared. Later
                            // clips wait until the other player's completion handler starts them.
                            if (firstAudioPending) {
                                mpAyatWise.start();
                                firstAudioPending = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Only an I/O failure stops playback; any other exception is printed
                            // and the run carries on.
                            prepareFailed = e instanceof IOException;
                        }
                        return null;
                    }


                    @Override
                    protected void onPostExecute(String s) {
                        spanClickEnabled = true;
                        // A clip that could not be fetched stops playback and shows the play icon.
                        if (prepareFailed) {
                            isPlaying = false;
                            clearMediaPlayer();
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        if (!firstAudioPending)
                            nextAyatHighlighted();
                        // The ayat is taken here, on the main thread in the order the loads start,
                        // so each player gets its own.
                        try {
                            // When the lookup throws, the exception is printed and audioPath stays
                            // null.
                            audioPath = getAudioPathFromAyat();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } catch (RejectedExecutionException e) {
            }
        }
    }

    /**
     * Builds the clip name for the next ayat as a three-digit surah number followed by a
     * three-digit ayat number: surah 2, ayat 5 gives "002005", and surah 18, ayat 110 gives
     * "018110". Arabic mode reads the number between the next "m" and "n" markers of the raw text;
     * translation mode reads it from the list row at highlightOffset.
     */
    private String getAudioPathFromAyat() {
        if (!Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate))) {
            // Normally moves just past the next "m". After a tap, the cursor has already been
            // placed there, so this step is skipped once and the flag is set back.
            if (continueAudioFromCursor)
                audioCursor = quranRawText.indexOf("m", audioCursor) + 1;
            if (!continueAudioFromCursor)
                continueAudioFromCursor = true;
            int endIndex = quranRawText.indexOf("n", audioCursor);
            String ayat = quranRawText.substring(audioCursor, endIndex);
            // Left-pads to three characters with zeros taken from the "001" template: "5" takes
            // "00" and becomes "005", and "12" takes "0" and becomes "012".
            ayat = "001".substring(0, "001".length() - ayat.length()) + Integer.parseInt(ayat);
            ayat = "001".substring(0, "001".length() - String.valueOf(surahNumber).length()) + surahNumber + ayat;
            // Leaves the cursor on the "n" so the next indexOf("m") finds the following ayat
            // marker. Every call changes shared state, so each player load uses up exactly one
            // ayat; the loads call it on the main thread as they start.
            audioCursor = endIndex;
            return ayat;
        } else {
            // In player2's load, the nextAyatHighlighted call just before this has already moved
            // highlightOffset past the highlighted row, so the path is for the row after it.
            String ayat = String.valueOf(ayatList.get(highlightOffset).getAyatNo());
            ayat = "001".substring(0, "001".length() - ayat.length()) + Integer.parseInt(ayat);
            ayat = "001".substring(0, "001".length() - String.valueOf(surahNumber).length()) + surahNumber + ayat;
            return ayat;
        }
    }

    /**
     * Returns the last ayat index of the page, counted from 0, as the upper bound for ayatIndex.
     * In Arabic mode it is the number between the last markers minus the number between the first
     * ones, so ayat 8 to 20 gives 12. In translation mode it is the list size minus one. An empty
     * raw text gives 0.
     */
    private int getCountAyatOfPage() {
        int count = 0;
        String first = "", last = "";
        if (!Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate))) {
            if (!(quranRawText.isEmpty())) {
                int endIndex = quranRawText.indexOf("n");
                int startIndex = quranRawText.indexOf("m") + 1;
                first = quranRawText.substring(startIndex, endIndex);
                endIndex = quranRawText.lastIndexOf("n");
                startIndex = quranRawText.lastIndexOf("m") + 1;
                last = quranRawText.substring(startIndex, endIndex);
                count = Integer.parseInt(last) - Integer.parseInt(first);
            }
        } else {
            count = ayatList.size() - 1;
        }
        return count;
    }

    /**
     * Mirrors player1 for mpAyatWisePreLoad: on completion it starts mpAyatWise and calls player2
     * to prepare the following clip, so the two players keep alternating.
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
                public void onCompletion(MediaPlayer arg0) {
                    mpAyatWisePreLoad.release();
                    mpAyatWisePreLoad = null;
                    int count = getCountAyatOfPage();
                    if (ayatIndex < count) {
                        ayatIndex = ayatIndex + 1;
                        if (mpAyatWise != null) {
                            mpAyatWise.start();
                            player2();
                        }
                    } else if (ayatIndex >= count) {
                        if (nextButton.getVisibility() == View.VISIBLE)
                            nextButton.performClick();
                    }

                }
            });
        }
        loadNewAssetForPlayer2();
    }

    /**
     * Works like loadNewAssetForPlayer1, except that this player never starts itself once prepared
     * and always highlights in onPreExecute, including at the start of a run, when player1's load
     * skipped highlighting.
     */
    private void loadNewAssetForPlayer2() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                new AsyncTask<String, String, String>() {
                    String audioPath;
                    boolean prepareFailed;

                    @Override
                    protected String doInBackground(String... params) {
                        try {
                            if (audioPath == null) return null;
                            mpAyatWisePreLoad.setDataSource("http://quran-audio.example/quran/aba/ar/" + audioPath + ".mp3");
                            mpAyatWisePreLoad.prepare();
                        } catch (Exception e) {
                            e.printStackTrace();
                            prepareFailed = e instanceof IOException;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        spanClickEnabled = true;
                        if (prepareFailed) {
                            isPlaying = false;
                            clearMediaPlayer();
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Moves the highlight to the ayat whose clip is starting and advances
                        // highlightOffset before the path is taken.
                        nextAyatHighlighted();
                        try {
                            audioPath = getAudioPathFromAyat();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } catch (RejectedExecutionException e) {
            }
        }
    }

    /**
     * Stops and releases both players and shows the play icon. isPlaying is not changed, so a
     * following loadData still resumes audio unless the caller clears the flag.
     */
    private void clearMediaPlayer() {
        if (mpAyatWise != null) {
            if (mpAyatWise.isPlaying()) {
                mpAyatWise.stop();
            }
            mpAyatWise.release();
            mpAyatWise = null;
        }
        if (mpAyatWisePreLoad != null) {
            if (mpAyatWisePreLoad.isPlaying()) {
                mpAyatWisePreLoad.stop();
            }
            mpAyatWisePreLoad.release();
            mpAyatWisePreLoad = null;
        }
        playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
    }

    /**
     * Returns every cursor to the page start and empties both texts. It runs before a different
     * page is loaded, because the old offsets would point into the wrong text.
     */
    private void resetAllVaues() {
        previousHighlightOffset = -1;
        ayatIndex = 0;
        highlightOffset = 0;
        audioCursor = 0;
        quranPlainText = "";
        quranRawText = "";
        firstAudioPending = true;
        continueAudioFromCursor = true;
    }

    /**
     * Performs the same reset but keeps the loaded texts and previousHighlightOffset, for
     * restarting audio on the page already shown.
     */
    private void resetAllVauesWithoutStrings() {
        ayatIndex = 0;
        highlightOffset = 0;
        audioCursor = 0;
        firstAudioPending = true;
        continueAudioFromCursor = true;
    }

    /**
     * Moves one para forward within the current range while the label says next para, and
     * otherwise moves to the next surah and its para range. With a range of 3 to 4, the first
     * click loads para 4; loadData then finds both ends equal and relabels the button next surah,
     * so the following click goes to the next surah.
     */
    private void loadNext() {
        if (nextButton.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.next_para))) {
            if (paraStart < paraEnd) {
                // Paras after the first of a range are shown without the bismillah.
                bismillahText.setVisibility(View.GONE);
                paraStart++;
                loadData();
            }
        } else {
            surahNumber++;
            if (surahNumber != 9)
                bismillahText.setVisibility(View.VISIBLE);
            else
                bismillahText.setVisibility(View.GONE);
            getParaNumbBySurah();
            loadData();
        }
        if (surahNumber == 114)
            nextButton.setVisibility(View.GONE);
    }

    /**
     * Saves the surah, para range, scroll offset, first visible list row, script, translation and
     * font as a bookmark, under the same value, 185, that setDeclarationCollections reads with.
     * The translation is stored as 0 when it is off and as the check-box index plus one when it is
     * on, so index 3 is saved as 4.
     */
    private void markedLastPosition() {
        QuranBookmarked bookmarked = new QuranBookmarked();
        bookmarked.setSoratNo(surahNumber);
        bookmarked.setStartCounter(paraStart);
        bookmarked.setEndCounter(paraEnd);
        bookmarked.setScrollPosition(scrollView.getScrollY());
        bookmarked.setRvPosition(rvPosition);
        if (Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isArabic)))
            bookmarked.setWhichWise(0);
        else
            bookmarked.setWhichWise(1);
        if (!(Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate))))
            bookmarked.setTranslation(0);
        else
            bookmarked.setTranslation(Global.getStoredIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition)) + 1);
        bookmarked.setExtra(185);
        bookmarked.setFont(fontSize);
        bookmarked.setSurahName(surahNameText.getText().toString());
        bookmarked.setParaName(paraNameText.getText().toString());
        bookmarked.setSurahNameEnglish(surahNameEnglish);
        dbHelper.addQuranBookMared(bookmarked, 185);
    }

    /**
     * Highlights the ayat that starts at highlightOffset and moves highlightOffset to the next
     * ayat. In Arabic mode the range runs to just past the next ")": a start of 0 with the first
     * ")" at 40 gives 0 to 41, and the next call starts at 41. In translation mode the list is
     * refilled from translationAyatList, the row at highlightOffset is marked selected, and the
     * list scrolls to it.
     */
    private void nextAyatHighlighted() {
        if (!(Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate)))) {
            if (quranSpannable != null) {
                int startOffset = highlightOffset;
                int endOffset = quranPlainText.indexOf(")", startOffset) + 1;
                // With no further ")", nothing changes and highlightOffset stays where it is.
                if (endOffset != 0) {
                    removePreviousHighlighted(previousHighlightOffset);
                    quranSpannable.setSpan(new BackgroundColorSpan(Color.YELLOW), startOffset, endOffset, 0);
                    arabicQuranText.setText(quranSpannable);
                    // The line is found from the layout that setText has just produced, and the
                    // scroll to it is posted to run on a later pass of the main thread.
                    final int lineNumber = arabicQuranText.getLayout().getLineForOffset(startOffset);
                    previousHighlightOffset = startOffset;
                    highlightOffset = endOffset;
                    scrollView.post(new Runnable() {
                        public void run() {
                            int lineTop = arabicQuranText.getLayout().getLineTop(lineNumber);
                            scrollView.scrollTo(0, lineTop);
                        }
                    });
                }
            }
        } else {
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    layoutManager.removeAllViews();
                }
                ayatList.clear();
                ayatAdapter.notifyDataSetChanged();
                ayatList.addAll(translationAyatList);
                removeHighlightedForTranslation(highlightOffset);
                ayatAdapter.notifyDataSetChanged();
                recyclerTranslation.scrollToPosition(highlightOffset);
                pendingPosition = -1;
                highlightOffset++;
            } catch (IndexOutOfBoundsException e) {

            }
        }
    }

    /**
     * Marks the row at index as selected and every other row as not selected. An index outside the
     * list leaves no row selected.
     */
    private void removeHighlightedForTranslation(int index) {
        if (ayatList != null && ayatList.size() > 0) {
            for (int i = 0; i < ayatList.size(); i++) {
                if (i == index)
                    ayatList.get(i).setSelected(true);
                else
                    ayatList.get(i).setSelected(false);
            }
        }
    }

    /**
     * Clears the highlight that starts at startOffset by laying a transparent background span over
     * the same range, up to just past the next ")". It does nothing while previousHighlightOffset
     * is -1.
     */
    private void removePreviousHighlighted(int startOffset) {
        try {
            if (previousHighlightOffset != -1) {
                int endOffset = quranPlainText.indexOf(")", startOffset) + 1;
                if (endOffset != 0) {
                    quranSpannable.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), startOffset, endOffset, 0);
                    arabicQuranText.setText(quranSpannable);
                }
            }
        } catch (IndexOutOfBoundsException e) {

        }
    }

    /**
     * Splits the plain text into ayat at each ")" and gives each range a myClickableSpan carrying
     * its ordinal, from 0 to count, then enables link taps on the text view. highlightOffset
     * serves as the running start offset and is set back to 0 afterwards, so highlighting begins
     * at the first ayat.
     */
    private void setQuranicAyatTextViewClicable() {
        try {
            int count = getCountAyatOfPage();
            for (int i = 0; i <= count; i++) {
                int startOffset = highlightOffset;
                int endOffset = quranPlainText.indexOf(")", startOffset) + 1;
                quranSpannable.setSpan(new myClickableSpan(i), startOffset, endOffset, 0);
                highlightOffset = endOffset;
            }
            arabicQuranText.setText(quranSpannable);
            arabicQuranText.setMovementMethod(LinkMovementMethod.getInstance());
            highlightOffset = 0;
        } catch (IndexOutOfBoundsException e) {

        }
    }

    /**
     * Binds the popup's translation check boxes into translationCheckBoxes. Each box's position in
     * the array is the value saved as isTranslatePosition and passed to the adapter, so the order
     * here must stay fixed.
     */
    private void setReferencesCheckBoxes(View view) {
        translationCheckBoxes[0] = (CheckBox) view.findViewById(R.id.cbYousufAli);
        translationCheckBoxes[0].setOnClickListener(mListener);
        translationCheckBoxes[1] = (CheckBox) view.findViewById(R.id.cbShakir);
        translationCheckBoxes[1].setOnClickListener(mListener);
        translationCheckBoxes[2] = (CheckBox) view.findViewById(R.id.cbPickthall);
        translationCheckBoxes[2].setOnClickListener(mListener);
        translationCheckBoxes[3] = (CheckBox) view.findViewById(R.id.cbArberry);
        translationCheckBoxes[3].setOnClickListener(mListener);
        translationCheckBoxes[4] = (CheckBox) view.findViewById(R.id.cbJalandhry);
        translationCheckBoxes[4].setOnClickListener(mListener);
        translationCheckBoxes[5] = (CheckBox) view.findViewById(R.id.cbKanzulIman);
        translationCheckBoxes[5].setOnClickListener(mListener);
        translationCheckBoxes[6] = (CheckBox) view.findViewById(R.id.cbIrfanUlQuran);
        translationCheckBoxes[6].setOnClickListener(mListener);
        translationCheckBoxes[7] = (CheckBox) view.findViewById(R.id.cbMuhammadIbnRasoul);
        translationCheckBoxes[7].setOnClickListener(mListener);
        translationCheckBoxes[8] = (CheckBox) view.findViewById(R.id.cbBubenheim);
        translationCheckBoxes[8].setOnClickListener(mListener);
        translationCheckBoxes[9] = (CheckBox) view.findViewById(R.id.cbZaidan);
        translationCheckBoxes[9].setOnClickListener(mListener);
        translationCheckBoxes[10] = (CheckBox) view.findViewById(R.id.cbMakarem);
        translationCheckBoxes[10].setOnClickListener(mListener);
        translationCheckBoxes[11] = (CheckBox) view.findViewById(R.id.cbAnsarian);
        translationCheckBoxes[11].setOnClickListener(mListener);
        translationCheckBoxes[12] = (CheckBox) view.findViewById(R.id.cbGhomshei);
        translationCheckBoxes[12].setOnClickListener(mListener);
        translationCheckBoxes[13] = (CheckBox) view.findViewById(R.id.cbKuliev);
        translationCheckBoxes[13].setOnClickListener(mListener);
        translationCheckBoxes[14] = (CheckBox) view.findViewById(R.id.cbOsmanov);
        translationCheckBoxes[14].setOnClickListener(mListener);
        translationCheckBoxes[15] = (CheckBox) view.findViewById(R.id.cbPorokhova);
        translationCheckBoxes[15].setOnClickListener(mListener);
        translationCheckBoxes[16] = (CheckBox) view.findViewById(R.id.cbCortes);
        translationCheckBoxes[16].setOnClickListener(mListener);
        translationCheckBoxes[17] = (CheckBox) view.findViewById(R.id.cbOzturk);
        translationCheckBoxes[17].setOnClickListener(mListener);
        translationCheckBoxes[18] = (CheckBox) view.findViewById(R.id.cbElhayek);
        translationCheckBoxes[18].setOnClickListener(mListener);
        translationCheckBoxes[19] = (CheckBox) view.findViewById(R.id.cbPiccardo);
        translationCheckBoxes[19].setOnClickListener(mListener);
    }

    /**
     * Builds and shows a new dialog each time it is called; its only button closes it.
     */
    private void showDialogInternetConnectivity() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder
                .setTitle("No Internet Connection")
                .setMessage("Please connect to the Internet.")
                .setCancelable(false)
                .setNegativeButton("ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        internetDialog = alertDialogBuilder.create();
        if (internetDialog != null) {
            if (!internetDialog.isShowing())
                internetDialog.show();
        }
    }

    /**
     * One span per ayat of the Arabic text; tapping it restarts audio at that ayat.
     */
    public class myClickableSpan extends ClickableSpan {
        /**
         * Ordinal of this span's ayat on the page, counted from 0. It has the same name as the
         * fragment's ayatIndex, which onClick sets from it.
         */
        int ayatIndex;

        private myClickableSpan(int i) {
            this.ayatIndex = i;
        }

        @Override
        public void onClick(View textView) {
            if (Global.isNetworkAvailable(getActivity())) {
                // Taps are refused from the moment one is handled until a player load finishes.
                if (spanClickEnabled) {
                    spanClickEnabled = false;
                    Spanned spanned = (Spanned) ((TextView) textView).getText();
                    removePreviousHighlighted(previousHighlightOffset);
                    // Highlights the tapped ayat at once, over the range this span covers, before
                    // any audio is prepared.
                    quranSpannable.setSpan(new BackgroundColorSpan(Color.YELLOW), spanned.getSpanStart(this), spanned.getSpanEnd(this), 0);
                    arabicQuranText.setText(quranSpannable);
                    highlightOffset = spanned.getSpanStart(this);
                    previousHighlightOffset = spanned.getSpanStart(this);
                    SurahDetailsFragment.this.ayatIndex = ayatIndex;
                    // Places audioCursor just past the (ayatIndex+1)-th "m" of the raw text, at
                    // the tapped ayat's number: an ayatIndex of 2 runs the loop three times and
                    // stops after the third marker. continueAudioFromCursor is then cleared, so
                    // the first path lookup uses this spot as it is.
                    audioCursor = 0;
                    for (int i = 0; i < ayatIndex + 1; i++) {
                        audioCursor = quranRawText.indexOf("m", audioCursor) + 1;
                    }
                    clearMediaPlayer();
                    // The first prepared clip starts itself. player2's load then highlights the
                    // same ayat again from highlightOffset and moves on to the next ayat.
                    firstAudioPending = true;
                    continueAudioFromCursor = false;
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
         * Draws the ayat text in black without an underline, instead of the default link style.
         */
        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setColor(getActivity().getResources().getColor(R.color.black));
            textPaint.setUnderlineText(false);
        }
    }

    /**
     * Shows the settings popup under the given view: two radio buttons for the script and the
     * translation check boxes. Changing either one reloads the page through loadData.
     */
    public void showPopupSample(View v) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.activity_popup, null);
        samplePopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final RadioButton rbArabic = (RadioButton) popupView.findViewById(R.id.rbArabic);
        final RadioButton rbIndoPak = (RadioButton) popupView.findViewById(R.id.rbIndoPak);
        // The stored script is shown before the listeners are attached, so opening the popup
        // neither reloads the page nor stops the audio.
        if (Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isArabic))) {
            rbArabic.setChecked(true);
        } else
            rbIndoPak.setChecked(true);

        // Only this listener stores the script and reloads; rbIndoPak's listener only flips
        // rbArabic, which leads here. Picking rbIndoPak turns rbArabic off, so this listener runs
        // with false. Its setChecked(true) on rbIndoPak does not fire again, because that state is
        // unchanged, so each change reloads once.
        rbArabic.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                try {
                    if (isChecked) {
                        Global.storeBooleanValue(getActivity(), getActivity().getResources().getString(R.string.isArabic), true);
                        // isPlaying is kept, so audio that was playing before the switch starts
                        // again from the beginning of the reloaded page.
                        resetAllVaues();
                        clearMediaPlayer();
                    } else {
                        Global.storeBooleanValue(getActivity(), getActivity().getResources().getString(R.string.isArabic), false);
                        resetAllVaues();
                        clearMediaPlayer();
                    }
                    loadData();
                    rbIndoPak.setChecked(!isChecked);
                } catch (Exception e) {

                }

            }
        });
        rbIndoPak.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                rbArabic.setChecked(!isChecked);
            }
        });
        View close = popupView.findViewById(R.id.tvClose);
        close.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (samplePopupWindow != null)
                    samplePopupWindow.dismiss();
            }
        });
        setReferencesCheckBoxes(popupView);

        // Shows the stored translation as checked when translation is on.
        if (Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate))) {
            CheckBox rb = translationCheckBoxes[Global.getStoredIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition))];
            if (rb != null) {
                rb.setChecked(true);
            }
        }
        if (samplePopupWindow != null) {
            // A touch outside the popup dismisses it.
            samplePopupWindow.setOutsideTouchable(true);
            samplePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            samplePopupWindow.showAsDropDown(v);
        }
    }

    /**
     * Offers four sizes, 18, 22, 25 and 27 sp, matched by menu title. Each choice applies the size
     * to the Arabic text and to the adapter and records it in fontSize for the bookmark.
     */
    private void showPopupFont() {
        fontPopupMenu = new PopupMenu(getActivity(), fontButton);
        fontPopupMenu.getMenuInflater().inflate(R.menu.popup_quran_font_size, fontPopupMenu.getMenu());
        fontPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getTitle().equals(getString(R.string.small_font))) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    arabicQuranText.setTextSize(18);
                    ayatAdapter.changeFontSize(18);
                    fontSize = 18;
                    ayatAdapter.notifyDataSetChanged();
                } else if (item.getTitle().equals(getString(R.string.medium_font))) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    arabicQuranText.setTextSize(22);
                    ayatAdapter.changeFontSize(22);
                    fontSize = 22;
                    ayatAdapter.notifyDataSetChanged();
                } else if (item.getTitle().equals(getString(R.string.large_font))) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    arabicQuranText.setTextSize(25);
                    ayatAdapter.changeFontSize(25);
                    fontSize = 25;
                    ayatAdapter.notifyDataSetChanged();
                } else if (item.getTitle().equals(getString(R.string.very_large_font))) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    arabicQuranText.setTextSize(27);
                    ayatAdapter.changeFontSize(27);
                    fontSize = 27;
                    ayatAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        if (fontPopupMenu != null) {
            fontPopupMenu.show();
        }
    }

    /**
     * Focus-loss codes are negative, so any loss pauses whichever player is running and shows the
     * play icon. Regaining focus does not resume playback; the user must tap play.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange <= 0) {
            if (mpAyatWise != null && mpAyatWise.isPlaying()) {
                //Pause the player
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
}
