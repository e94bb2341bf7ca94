/*
 * Shows the Quran text of one para, or of the para saved as the last read position, and plays its
 * recitation ayat by ayat. With no translation selected, one marked string is loaded, stripped for
 * display, and shown in a TextView with one clickable span per ayat. With a translation selected,
 * a RecyclerView is filled through an adapter that shares translationAyats. Playback streams each
 * ayat through two alternating MediaPlayers: one plays while the other prepares the next, and each
 * completion starts the other player, advances the highlight and reloads itself. textOffset,
 * audioOffset, ayatIndexOnPage, firstAudioLoad and ayatStartPending are the shared cursors that
 * the highlight, path and completion code step together, and the position is saved when the view
 * is destroyed or the bookmark icon is tapped.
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
import com.dormelin.islamina.models.QuranBookmarked;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class ParaDetailsBookmarksFragment extends Fragment implements AudioManager.OnAudioFocusChangeListener {
    /**
     * paraNumber stays -1 until it is set from the arguments, a bookmark or getSurahNumbByPara,
     * and surahNumber to lastSurahNumber is that para's surah range. rvPosition tracks the first
     * visible list row, fontSize starts at the 22 used for the text views, and a
     * previousHighlightStart of -1 means no Arabic ayat is highlighted yet.
     */
    int paraNumber = -1, surahNumber = -1, lastSurahNumber = -1, scrollState = 0, rvPosition = 0, fontSize = 22, previousHighlightStart = -1;
    /**
     * textOffset is a character offset into plainAyatText when no translation is selected, and a
     * row index into translationAyats otherwise. audioOffset is a character offset into
     * pageMarkedText. translationIndex indexes translationCheckBoxes and is stored in a bookmark
     * as translationIndex + 1.
     */
    int textOffset, audioOffset, translationIndex;
    /**
     * Zero-based index of the ayat that is playing on the page. The completion listeners compare
     * it with getCountAyatOfPage to decide whether to go on or move to the next page.
     */
    int ayatIndexOnPage;
    int highlightedTranslationPosition = -1;
    DataBaseHelper dataBaseHelper;
    ProgressDialog progressDialog;
    LinearLayout screenLayout;
    ScrollView scrollView;
    AllAyatAdapter ayatAdapter;
    TextView arabicQuranView, surahNameView, paraNameView, bismillahView;
    ImageView menuImage, fontImage, bookmarkImage, playImage;
    Button nextButton;
    /**
     * translationAyats is the list handed to the adapter, so it is changed in place and then
     * followed by notifyDataSetChanged. translationAyatCache holds the loaded rows that
     * nextAyatHighlighted rebuilds it from.
     */
    List<Ayat> translationAyats, translationAyatCache;
    RecyclerView translationRecycler;
    PopupMenu fontPopupMenu = null;
    PopupWindow samplePopup = null;
    WrapContentLinearLayoutManager layoutManager;
    /**
     * pageMarkedText keeps each ayat number between an "m" and an "n", which getCountAyatOfPage
     * and getAudioPathFromAyat read. plainAyatText is the same text with the digits and those
     * markers removed, and it is the text that gets displayed.
     */
    String pageMarkedText = "", plainAyatText = "", surahNameEnglish = "";
    /**
     * Saved positions read with the same key that markedLastPosition writes with; only the first
     * entry is used.
     */
    List<QuranBookmarked> bookmarks;
    /**
     * Built from plainAyatText. Click and highlight spans are added to it, and it is set on
     * arabicQuranView again after each change.
     */
    Spannable arabicSpannable;
    /**
     * playing survives reloads, so loadData can resume audio on the new page. firstAudioLoad makes
     * the next player1 load start playback by itself. When ayatStartPending is false,
     * getAudioPathFromAyat treats audioOffset as already pointing at an ayat number. clickReady
     * blocks further ayat taps until a load task finishes.
     */
    boolean playing, openedFromBookmark, arabicOnly, translationSelected, firstAudioLoad = true, ayatStartPending = true, firstBookmarkScroll = true, clickReady = true;
    /**
     * Twenty slots, refilled from each new popup by setReferencesCheckBoxes.
     */
    CheckBox[] translationCheckBoxes = new CheckBox[20];
    /**
     * Makes the translation checkboxes act as a single choice that can also be cleared. The tapped
     * box sets translationIndex to its slot, or falls back to no translation when it was just
     * unchecked. Every other box is unchecked, and the page reloads in the new mode. Any exception
     * ends the loop silently.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                int id = v.getId();
                for (int i = 0; i < translationCheckBoxes.length; i++) {
                    CheckBox temp = translationCheckBoxes[i];
                    if (temp.getId() == id) {
                        if (!temp.isChecked()) {
                            translationIndex = 0;
                            translationSelected = false;
                        } else {
                            translationIndex = i;
                            translationSelected = true;
                        }
                        // Playback is turned off rather than resumed after the reload. The cursors
                        // and text are cleared so the new page starts from its beginning, and both
                        // players are released before loadData.
                        playing = false;
                        resetAllVaues();
                        clearMediaPlayer();
                        loadData();
                    } else {
                        temp.setChecked(false);
                    }
                }
            } catch (Exception e) {
            }
        }
    };
    /**
     * mpAyatWise and mpAyatWisePreLoad take turns: while one plays an ayat, the other prepares the
     * next, and each is released and rebuilt when it completes.
     */
    private AudioManager mAudioManager;
    private MediaPlayer mpAyatWise;
    private MediaPlayer mpAyatWisePreLoad;

    /**
     * One span per ayat in the Arabic text. ayatIndex is the ayat's zero-based position on the
     * page, as set by setQuranicAyatTextViewClicable.
     */
    public class myClickableSpan extends ClickableSpan {
        int ayatIndex;

        private myClickableSpan(int ayatIndex) {
            this.ayatIndex = ayatIndex;
        }

        @Override
        public void onClick(View textView) {
            // Audio is streamed, so without a network the tap only shows a dialog.
            if (Global.isNetworkAvailable(getActivity())) {
                if (clickReady) {
                    clickReady = false;
                    Spanned s = (Spanned) ((TextView) textView).getText();
                    // The old highlight is covered first, then the tapped ayat is marked yellow
                    // over the span's own start and end.
                    removePreviousHighlighted(previousHighlightStart);
                    arabicSpannable.setSpan(new BackgroundColorSpan(Color.YELLOW), s.getSpanStart(this), s.getSpanEnd(this), 0);
                    arabicQuranView.setText(arabicSpannable);
                    // textOffset is set to the tapped ayat's start, so player2's load highlights
                    // this ayat again and moves the cursor past it.
                    textOffset = s.getSpanStart(this);
                    previousHighlightStart = s.getSpanStart(this);
                    ayatIndexOnPage = ayatIndex;

                    // Moves audioOffset just past the (ayatIndex + 1)-th "m", onto the first digit
                    // of this ayat's number. For ayatIndex 2, the loop finds the first, second and
                    // third "m" in turn.
                    audioOffset = 0;
                    for (int j = 0; j < ayatIndex + 1; j++) {
                        audioOffset = pageMarkedText.indexOf("m", audioOffset) + 1;
                    }

                    // Both players are dropped and playback restarts from this ayat.
                    // firstAudioLoad makes player1 start as soon as it is prepared, and
                    // ayatStartPending false stops the path lookup from skipping past the "m" just
                    // stepped over.
                    clearMediaPlayer();
                    firstAudioLoad = true;
                    ayatStartPending = false;
                    playing = true;
                    playImage.setImageResource(R.mipmap.icon_speaker_pause_grey);
                    audioPlay();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_wait_loading), Toast.LENGTH_SHORT).show();
                }
            } else {
                showDialogInternetConnectivity();
            }
        }

        /**
         * Link text is drawn black and without an underline, so the ayat look like plain text.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getActivity().getResources().getColor(R.color.black));
            ds.setUnderlineText(false); // set to false to remove underline
        }
    }

    /**
     * The "surah" and "para" arguments both set paraNumber. The checks stop at the first key
     * present, so "bookmark" counts only when neither of the others is given.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("surah"))
                paraNumber = getArguments().getInt("surah");
            else if (getArguments().containsKey("para"))
                paraNumber = getArguments().getInt("para");
            else if (getArguments().containsKey("bookmark"))
                openedFromBookmark = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_surah_details, container, false);
        // Collections and the restored mode come first, because setReferences reads bookmarks,
        // translationIndex and arabicOnly.
        setDeclarationCollections();
        setReferences(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // markedLastPosition reads scrollView and the two name views, which the fields still
        // reference at this point.
        clearMediaPlayer();
        markedLastPosition();
    }

    /**
     * Closes any open popups, ignoring failures, and gives back the audio focus requested in
     * setDeclarationCollections.
     */
    @Override
    public void onDetach() {
        try {
            if (samplePopup != null)
                samplePopup.dismiss();
            if (fontPopupMenu != null)
                fontPopupMenu.dismiss();
        } catch (Exception e) {
        }
        if (mAudioManager != null)
            mAudioManager.abandonAudioFocus(this);
        super.onDetach();
    }

    /**
     * Sets up the database helper and lists, requests audio focus, and restores the mode from the
     * first saved position if there is one. whichWise 0 means arabicOnly. A translation value of 0
     * means none; otherwise it is translationIndex + 1, so a stored 3 gives translationIndex 2.
     */
    public void setDeclarationCollections() {
        dataBaseHelper = new DataBaseHelper(getActivity());
        translationAyats = new ArrayList<>();
        translationAyatCache = new ArrayList<>();
        playing = false;
        bookmarks = new ArrayList<>();
        bookmarks.addAll(dataBaseHelper.getAllQuranBookmarked(186));

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested once, when the view is built, not each time playback starts.
        if (mAudioManager != null)
            mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

        if (bookmarks != null && bookmarks.size() > 0) {
            rvPosition = bookmarks.get(0).getRvPosition();
            if (bookmarks.get(0).getWhichWise() == 0)
                arabicOnly = true;
            else
                arabicOnly = false;

            if (bookmarks.get(0).getTranslation() == 0) {
                translationSelected = false;
                translationIndex = 0;
            } else {
                translationSelected = true;
                translationIndex = bookmarks.get(0).getTranslation() - 1;
            }
        }
    }

    /**
     * Looks up and wires the views and builds the adapter. It then resolves the surah range,
     * either from the saved position or from paraNumber, and loads the page.
     */
    public void setReferences(View v) {
        Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.KEY_RESUME_QURAN), false);

        progressDialog = Global.getProgessDialog(getActivity(), "Loading..");

        scrollView = (ScrollView) v.findViewById(R.id.sv);
        bismillahView = (TextView) v.findViewById(R.id.tvBismillah);
        screenLayout = (LinearLayout) v.findViewById(R.id.llScreen);
        arabicQuranView = (TextView) v.findViewById(R.id.tvArabicQuran);
        // faceArabic is shared by arabicQuranView and the adapter; faceSans is passed only to the
        // adapter.
        Typeface faceArabic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/d2.otf");
        Typeface faceSans = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

        arabicQuranView.setTypeface(faceArabic);
        arabicQuranView.setTextSize(22);

        surahNameView = (TextView) v.findViewById(R.id.tvSurah);
        paraNameView = (TextView) v.findViewById(R.id.tvPara);
        // Tapping the para name or the surah name acts as the back button.
        paraNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        surahNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        menuImage = (ImageView) v.findViewById(R.id.ivMenu);
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The options popup opens only while the list is not scrolling; scrollState is
                    // kept up to date by the scroll listener below.
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        showPopupSample(menuImage);
                    }
                } catch (Exception e) {
                }
            }
        });
        fontImage = (ImageView) v.findViewById(R.id.ivFont);
        fontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupFont();
            }
        });
        nextButton = (Button) v.findViewById(R.id.btnNext);
        playImage = (ImageView) v.findViewById(R.id.ivPlay);
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play button. It resumes a player that was paused after playing (position above 1
                // ms) or pauses one that is playing, checking mpAyatWise before mpAyatWisePreLoad.
                // If neither case applies, it starts over from the page's first ayat.
                if (Global.isNetworkAvailable(getActivity())) {
                    if (mpAyatWise != null && !mpAyatWise.isPlaying() && mpAyatWise.getCurrentPosition() > 1) {
                        mpAyatWise.start();
                        playImage.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        playing = true;
                    } else if (mpAyatWise != null && mpAyatWise.isPlaying()) {
                        mpAyatWise.pause();
                        playImage.setImageResource(R.mipmap.icon_speaker_play_grey);
                        playing = false;
                    } else if (mpAyatWisePreLoad != null && !mpAyatWisePreLoad.isPlaying() && mpAyatWisePreLoad.getCurrentPosition() > 1) {
                        mpAyatWisePreLoad.start();
                        playImage.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        playing = true;
                    } else if (mpAyatWisePreLoad != null && mpAyatWisePreLoad.isPlaying()) {
                        mpAyatWisePreLoad.pause();
                        playImage.setImageResource(R.mipmap.icon_speaker_play_grey);
                        playing = false;
                    } else {
                        playImage.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        playing = true;
                        // The cursors go back to the start but the loaded text is kept, so the
                        // page is not reloaded.
                        resetAllVauesWithoutStrings();
                        ayatIndexOnPage = 0;
                        audioPlay();
                    }
                } else {
                    showDialogInternetConnectivity();
                }
            }
        });
        bookmarkImage = (ImageView) v.findViewById(R.id.ivQuranBookMark);
        bookmarkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the current page, scroll offset, list row, mode and font as the last read
                // position.
                markedLastPosition();
                Toast.makeText(getActivity(), "Marked Last Read Position successfully", Toast.LENGTH_SHORT).show();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The playing flag is left unchanged, so when a completion listener presses this
                // button, the new page resumes audio once it has loaded.
                resetAllVaues();
                clearMediaPlayer();
                loadNext();
            }
        });
        // Surah 9 is shown without the bismillah line; loadNext applies the same rule.
        if (surahNumber != 9)
            bismillahView.setVisibility(View.VISIBLE);

        translationRecycler = (RecyclerView) v.findViewById(R.id.rvSurahDetailsTranslation);
        layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Keeps scrollState for the menu check, and rvPosition, the first visible row, for saving
        // and for restoring after a reload.
        translationRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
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
        translationRecycler.setLayoutManager(layoutManager);
        // Called by the adapter with the tapped row. A different row, or row 0, restarts playback
        // from that row. textOffset takes the row because in translation mode it is a row index.
        IItemClickedPosition listener = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                if (ayatIndexOnPage != position || position == 0) {
                    clearMediaPlayer();
                    firstAudioLoad = true;
                    ayatStartPending = false;
                    playing = true;
                    playImage.setImageResource(R.mipmap.icon_speaker_pause_grey);
                    ayatIndexOnPage = position;
                    textOffset = position;
                    audioPlay();
                }
            }
        };
        // The adapter gets translationAyats itself, which loadData and nextAyatHighlighted change
        // in place; the starting text size is 22.
        ayatAdapter = new AllAyatAdapter(getActivity(), translationAyats, listener, faceArabic, 22, faceSans, translationIndex, getActivity());
        translationRecycler.setAdapter(ayatAdapter);

        // From a saved position, the para, surah range, English name and font come from the
        // bookmark; otherwise the range is worked out from paraNumber. The font is applied after
        // loadData has started, while the text loads in the background.
        if (openedFromBookmark && bookmarks != null && bookmarks.size() > 0) {
            paraNumber = bookmarks.get(0).getSoratNo();
            surahNumber = bookmarks.get(0).getStartCounter();
            lastSurahNumber = bookmarks.get(0).getEndCounter();
            surahNameEnglish = bookmarks.get(0).getSurahNameEnglish();
            loadData();
            arabicQuranView.setTextSize(bookmarks.get(0).getFont());
            fontSize = bookmarks.get(0).getFont();
            ayatAdapter.changeFontSize(fontSize);
        } else {
            getSurahNumbByPara();
            loadData();
        }
    }

    /**
     * Blocking dialog whose only button just closes it.
     */
    private void showDialogInternetConnectivity() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("No Internet Connection");
        builder.setMessage("Please connect to the Internet.").setCancelable(false).setNegativeButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The database returns the para's surah numbers as one comma-separated string, and the first
     * and last become the range, so "2,3" gives surahNumber 2 and lastSurahNumber 3. An empty or
     * non-numeric result falls back to para 1, surah 1.
     */
    private void getSurahNumbByPara() {
        try {
            String surahs = dataBaseHelper.getSurah(paraNumber);
            if (surahs.contains(",")) {
                String[] s = surahs.split(",");
                surahNumber = Integer.parseInt(s[0]);
                lastSurahNumber = Integer.parseInt(s[s.length - 1]);
            } else if (surahs.isEmpty()) {
                paraNumber = 1;
                surahNumber = 1;
                lastSurahNumber = 1;
            } else {
                surahNumber = Integer.parseInt(surahs);
                lastSurahNumber = surahNumber;
            }
        } catch (NumberFormatException e) {
            paraNumber = 1;
            surahNumber = 1;
            lastSurahNumber = 1;
        }
    }

    /**
     * The next button reads next para when the current surah is the last of the para, and next
     * surah otherwise; loadNext decides what to do by this label.
     */
    private void loadData() {
        if (surahNumber == lastSurahNumber)
            nextButton.setText(getActivity().getString(R.string.next_para));
        else
            nextButton.setText(getActivity().getString(R.string.next_surah));
        paraNameView.setText(dataBaseHelper.getParaNameByParaNumber(paraNumber));

        surahNameView.setText(dataBaseHelper.getSurahNamebyId(surahNumber));
        surahNameEnglish = dataBaseHelper.getSurahNameEnglishbyId(surahNumber);

        if (!translationSelected) {
            arabicQuranView.setVisibility(View.VISIBLE);
            translationRecycler.setVisibility(View.GONE);

            // With no translation selected, the marked Arabic text is loaded off the main thread.
            // A failed query leaves pageMarkedText empty, so no spans are set.
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... params) {
                    try {
                        plainAyatText = "";
                        pageMarkedText = "";
                        pageMarkedText = dataBaseHelper.getArabicQuranByParaWise(surahNumber, paraNumber, arabicOnly);
                    } catch (Exception e) {
                    }
                    return "";
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    try {
                        // All display work is skipped if the activity is finishing or there is no
                        // progress dialog.
                        if (!getActivity().isFinishing()) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();

                                // Digits and the "m" and "n" markers are removed for display;
                                // pageMarkedText keeps them for the audio lookup.
                                plainAyatText = pageMarkedText.replaceAll("[0-9]", "");
                                plainAyatText = plainAyatText.replace("m", "");
                                plainAyatText = plainAyatText.replace("n", "");
                                arabicSpannable = new SpannableString(plainAyatText);

                                if (!plainAyatText.isEmpty())
                                    setQuranicAyatTextViewClicable();

                                // Scrolling is posted so it runs after the new text is laid out.
                                // The saved scroll offset is applied only on the first load from a
                                // bookmark, and later loads start at the top. Audio resumes here
                                // if it was playing.
                                scrollView.post(new Runnable() {
                                    public void run() {
                                        if (openedFromBookmark && firstBookmarkScroll) {
                                            if (bookmarks != null && bookmarks.size() > 0)
                                                scrollView.scrollTo(0, bookmarks.get(0).getScrollPosition());
                                            firstBookmarkScroll = false;
                                        } else
                                            scrollView.scrollTo(0, 0);

                                        if (playing) {
                                            playImage.setImageResource(R.mipmap.icon_speaker_pause_grey);
                                            audioPlay();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (progressDialog != null && !progressDialog.isShowing())
                        progressDialog.show();
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            arabicQuranView.setVisibility(View.GONE);
            translationRecycler.setVisibility(View.VISIBLE);

            // With a translation selected, the rows are read twice in the background: once into a
            // cache and once into a display list.
            new AsyncTask<String, String, String>() {
                // Loaded here and handed to the adapter's list on the main thread.
                final List<Ayat> loadedCache = new ArrayList<>(), loadedAyats = new ArrayList<>();

                @Override
                protected String doInBackground(String... params) {
                    try {
                        loadedCache.addAll(dataBaseHelper.getArabicQuranByParaWiseTranslation(surahNumber, paraNumber, arabicOnly));
                        loadedAyats.addAll(dataBaseHelper.getArabicQuranByParaWiseTranslation(surahNumber, paraNumber, arabicOnly));
                    } catch (Exception e) {
                    }
                    return "";
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    translationAyats.clear();
                    translationAyatCache.clear();
                    translationAyatCache.addAll(loadedCache);
                    translationAyats.addAll(loadedAyats);
                    try {
                        // changeQuranFont gets 0 for the Arabic script and 1 for the other one,
                        // plus the translation slot. On Android O and later, the laid-out rows are
                        // dropped first.
                        if (arabicOnly) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                layoutManager.removeAllViews();
                            ayatAdapter.changeQuranFont(0, translationIndex);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                layoutManager.removeAllViews();
                            ayatAdapter.changeQuranFont(1, translationIndex);
                        }
                        if (!getActivity().isFinishing()) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                ayatAdapter.notifyDataSetChanged();
                                // rvPosition is not cleared by resetAllVaues, so a reload returns
                                // to the same row, and a load from a bookmark returns to the saved
                                // row.
                                translationRecycler.scrollToPosition(rvPosition);

                                scrollView.post(new Runnable() {
                                    public void run() {
                                        if (openedFromBookmark && firstBookmarkScroll) {
                                            if (bookmarks != null && bookmarks.size() > 0)
                                                scrollView.scrollTo(0, bookmarks.get(0).getScrollPosition());
                                            firstBookmarkScroll = false;
                                        } else
                                            scrollView.scrollTo(0, 0);
                                    }
                                });

                                // playing is still set after an automatic move to the next page,
                                // so audio restarts two seconds after the list is shown.
                                if (playing) {
                                    playImage.setImageResource(R.mipmap.icon_speaker_pause_grey);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Not once the screen has been left within the delay.
                                            if (getView() != null) audioPlay();
                                        }
                                    }, 2000);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (progressDialog != null && !progressDialog.isShowing())
                        progressDialog.show();
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    /**
     * Walks plainAyatText from textOffset, ending each ayat at the next ")", and adds one span per
     * ayat. The loop runs getCountAyatOfPage() + 1 times, so a page holding ayat 5 to 9 gets spans
     * for indexes 0 to 4. textOffset is then reset to 0, so highlighting starts from the first
     * ayat.
     */
    private void setQuranicAyatTextViewClicable() {
        try {
            for (int i = 0, ln = getCountAyatOfPage(); i <= ln; i++) {
                int endIndex = plainAyatText.indexOf(")", textOffset) + 1;
                arabicSpannable.setSpan(new myClickableSpan(i), textOffset, endIndex, 0);
                textOffset = endIndex;
            }
            arabicQuranView.setText(arabicSpannable);
            arabicQuranView.setMovementMethod(LinkMovementMethod.getInstance());
            textOffset = 0;
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Returns the highest zero-based ayat index on the page. Without a translation, it is the last
     * ayat number minus the first, each read between an "m" and the next "n"; with numbers 1 and 7
     * the result is 6. With a translation, it is the row count minus one. Empty text gives 0.
     */
    private int getCountAyatOfPage() {
        int count = 0;
        if (!translationSelected) {
            if (!pageMarkedText.isEmpty()) {
                int end = pageMarkedText.indexOf("n");
                int start = pageMarkedText.indexOf("m") + 1;
                String startAyatNo = pageMarkedText.substring(start, end);

                end = pageMarkedText.lastIndexOf("n");
                start = pageMarkedText.lastIndexOf("m") + 1;
                String lastAyatNo = pageMarkedText.substring(start, end);

                count = Integer.parseInt(lastAyatNo) - Integer.parseInt(startAyatNo);
            } else
                count = 0;
        } else {
            count = translationAyats.size() - 1;
        }
        return count;
    }

    /**
     * Covers the highlight that starts at startIndex, up to the next ")", with a transparent
     * background span; the yellow span itself is not removed. An endIndex of 0 means no ")" was
     * found, and nothing changes.
     */
    private void removePreviousHighlighted(int startIndex) {
        try {
            if (previousHighlightStart != -1) {
                int endIndex = plainAyatText.indexOf(")", startIndex) + 1;

                if (endIndex != 0) {
                    arabicSpannable.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), startIndex, endIndex, 0);
                    arabicQuranView.setText(arabicSpannable);
                }
            }
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * With the next para label, the para number goes up and its surah range is looked up.
     * Otherwise the next surah of the range is loaded, unless the last one is already shown.
     * Example: a range of 2 to 3 on surah 2 moves to surah 3, and loadData then sets the label to
     * next para.
     */
    private void loadNext() {
        if (nextButton.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.next_para))) {
            paraNumber = paraNumber + 1;
            bismillahView.setVisibility(View.GONE);
            getSurahNumbByPara();
            loadData();
        } else {
            if (surahNumber < lastSurahNumber) {
                if (surahNumber != 9)
                    bismillahView.setVisibility(View.VISIBLE);
                surahNumber = surahNumber + 1;
                loadData();
            }
        }
        // Surah 114 hides the next button, which also stops the completion listeners from moving
        // on, since they press it only when it is visible. Otherwise the bismillah rule for surah
        // 9 is applied.
        if (surahNumber == 114)
            nextButton.setVisibility(View.GONE);
        else {
            if (surahNumber != 9)
                bismillahView.setVisibility(View.VISIBLE);
            else
                bismillahView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes a new saved position from the current state. The mode is encoded the way
     * setDeclarationCollections decodes it: whichWise 0 for arabicOnly, and translation 0 for none
     * or translationIndex + 1 otherwise.
     */
    private void markedLastPosition() {
        QuranBookmarked bookmark = new QuranBookmarked();
        bookmark.setSoratNo(paraNumber);
        bookmark.setStartCounter(surahNumber);
        bookmark.setEndCounter(lastSurahNumber);
        bookmark.setScrollPosition(scrollView.getScrollY());
        bookmark.setRvPosition(rvPosition);
        if (arabicOnly)
            bookmark.setWhichWise(0);
        else
            bookmark.setWhichWise(1);

        if (!translationSelected)
            bookmark.setTranslation(0);
        else
            bookmark.setTranslation(translationIndex + 1);

        bookmark.setExtra(186);
        bookmark.setFont(fontSize);
        bookmark.setSurahName(surahNameView.getText().toString());
        bookmark.setParaName(paraNameView.getText().toString());
        bookmark.setSurahNameEnglish(surahNameEnglish);
        // Uses the same key as the read in setDeclarationCollections.
        dataBaseHelper.addQuranBookMared(bookmark, 186);
    }

    /**
     * Moves the highlight to the ayat at textOffset and advances textOffset past it. It is called
     * from the player load tasks, so it follows the ayat that has just started playing.
     */
    private void nextAyatHighlighted() {
        if (!translationSelected) {
            if (arabicSpannable != null) {
                // An endIndex of 0 means there is no ")" after textOffset, that is, no ayat left,
                // and nothing changes.
                int endIndex = plainAyatText.indexOf(")", textOffset) + 1;
                if (endIndex != 0) {
                    removePreviousHighlighted(previousHighlightStart);
                    arabicSpannable.setSpan(new BackgroundColorSpan(Color.YELLOW), textOffset, endIndex, 0);
                    arabicQuranView.setText(arabicSpannable);

                    // The line is taken before textOffset moves. The scroll is posted so it uses
                    // the layout of the text just set, putting that line at the top.
                    final int line = arabicQuranView.getLayout().getLineForOffset(textOffset);
                    previousHighlightStart = textOffset;
                    textOffset = endIndex;

                    scrollView.post(new Runnable() {
                        public void run() {
                            int y = arabicQuranView.getLayout().getLineTop(line);
                            scrollView.scrollTo(0, y);
                        }
                    });
                }
            }
        } else {
            // In translation mode, the list is refilled from the cache, the row at textOffset is
            // marked selected and scrolled to, and textOffset moves on to the next row.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    layoutManager.removeAllViews();
                translationAyats.clear();
                ayatAdapter.notifyDataSetChanged();
                translationAyats.addAll(translationAyatCache);
                removeHighlightedForTranslation(textOffset);
                ayatAdapter.notifyDataSetChanged();
                translationRecycler.scrollToPosition(textOffset);
                highlightedTranslationPosition = -1;

                textOffset = textOffset + 1;
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

    /**
     * Marks the row at position as selected and every other row as unselected; a position outside
     * the list leaves no row selected.
     */
    private void removeHighlightedForTranslation(int position) {
        if (translationAyats != null && translationAyats.size() > 0) {
            for (int i = 0; i < translationAyats.size(); i++) {
                if (i == position)
                    translationAyats.get(i).setSelected(true);
                else
                    translationAyats.get(i).setSelected(false);
            }
        }
    }

    /**
     * Full reset before a new page. It clears the highlight, the cursors and the loaded text, and
     * sets both flags so the next playback begins at the first ayat and starts by itself.
     */
    private void resetAllVaues() {
        previousHighlightStart = -1;
        ayatIndexOnPage = 0;
        textOffset = 0;
        audioOffset = 0;
        plainAyatText = "";
        pageMarkedText = "";
        firstAudioLoad = true;
        ayatStartPending = true;
    }

    /**
     * Same as resetAllVaues but keeps the loaded text and previousHighlightStart, for replaying
     * the page already shown.
     */
    private void resetAllVauesWithoutStrings() {
        ayatIndexOnPage = 0;
        textOffset = 0;
        audioOffset = 0;
        firstAudioLoad = true;
        ayatStartPending = true;
    }

    /**
     * The order matters. executeOnExecutor runs onPreExecute at once on the calling thread, so
     * player1's task takes the current ayat first. player2's task then highlights that ayat and
     * takes the one after it.
     */
    private void audioPlay() {
        player1();
        player2();
    }

    /**
     * Stops and releases both players and shows the play icon. It does not change playing, so a
     * reload can still resume audio.
     */
    private void clearMediaPlayer() {
        if (mpAyatWise != null) {
            if (mpAyatWise.isPlaying())
                mpAyatWise.stop();
            mpAyatWise.release();
            mpAyatWise = null;
        }
        if (mpAyatWisePreLoad != null) {
            if (mpAyatWisePreLoad.isPlaying())
                mpAyatWisePreLoad.stop();
            mpAyatWisePreLoad.release();
            mpAyatWisePreLoad = null;
        }
        playImage.setImageResource(R.mipmap.icon_speaker_play_grey);
    }

    /**
     * Returns the audio file name: the surah and ayat numbers, each padded with leading zeros to
     * three digits. The padding is the first 3 - length characters of "001", which are all zeros,
     * so surah 2 and ayat 15 give "002" + "015" = "002015".
     */
    private String getAudioPathFromAyat() {
        String surah = null;
        String ayat = null;

        // Without a translation, the ayat number is read from pageMarkedText between audioOffset
        // and the next "n". audioOffset is left at that "n", so the next call finds the following
        // "m".
        if (!translationSelected) {
            // After a tap, audioOffset already sits on the number, so the skip to the next "m"
            // happens only while the flag is pending; the flag is then restored for later calls.
            if (ayatStartPending)
                audioOffset = pageMarkedText.indexOf("m", audioOffset) + 1;
            if (!ayatStartPending)
                ayatStartPending = true;

            int end = pageMarkedText.indexOf("n", audioOffset);
            String ayatNumbString = pageMarkedText.substring(audioOffset, end);
            int repeatLength = "001".length() - ayatNumbString.length();
            ayat = "001".substring(0, repeatLength) + (Integer.parseInt(ayatNumbString));

            String repeatSurahString = String.valueOf(surahNumber);
            repeatLength = "001".length() - repeatSurahString.length();
            surah = "001".substring(0, repeatLength) + (surahNumber);
            audioOffset = end;
        } else {
            // With a translation, the ayat number comes from the row at textOffset.
            String ayatNumbString = String.valueOf(translationAyats.get(textOffset).getAyatNo());
            int repeatLength = "001".length() - ayatNumbString.length();
            ayat = "001".substring(0, repeatLength) + (Integer.parseInt(ayatNumbString));

            String repeatSurahString = String.valueOf(surahNumber);
            repeatLength = "001".length() - repeatSurahString.length();
            surah = "001".substring(0, repeatLength) + (surahNumber);
        }

        return surah + ayat;
    }

    /**
     * Creates mpAyatWise when it is absent and starts loading the next ayat into it.
     */
    private void player1() {
        if (mpAyatWise == null) {
            mpAyatWise = new MediaPlayer();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            mpAyatWise.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });
            // When this ayat ends at the page's last index, the next button is pressed if shown,
            // which loads the next page and resumes playback there. Otherwise the index moves on,
            // the prepared other player starts, and player1 is rebuilt to load the ayat after
            // that. If the other player is null, playback stops here.
            mpAyatWise.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mpAyatWise.release();
                    mpAyatWise = null;
                    int maxAayatOfthisPage = getCountAyatOfPage();
                    if (ayatIndexOnPage >= maxAayatOfthisPage) {
                        if (nextButton.getVisibility() == View.VISIBLE)
                            nextButton.performClick();
                    } else if (ayatIndexOnPage < maxAayatOfthisPage) {
                        ayatIndexOnPage++;
                        if (mpAyatWisePreLoad != null) {
                            mpAyatWisePreLoad.start();
                            player1();
                        }
                    }
                }
            });
        }
        loadNewAssetForPlayer1();
    }

    /**
     * Mirror of player1 for mpAyatWisePreLoad; its completion starts mpAyatWise and rebuilds
     * player2.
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
                public void onCompletion(MediaPlayer mp) {
                    mpAyatWisePreLoad.release();
                    mpAyatWisePreLoad = null;
                    int maxAayatOfthisPage = getCountAyatOfPage();
                    if (ayatIndexOnPage >= maxAayatOfthisPage) {
                        if (nextButton.getVisibility() == View.VISIBLE)
                            nextButton.performClick();
                    } else if (ayatIndexOnPage < maxAayatOfthisPage) {
                        ayatIndexOnPage++;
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
     * Loads the ayat chosen in onPreExecute into mpAyatWise in the background. If the executor
     * refuses the task, nothing is loaded.
     */
    private void loadNewAssetForPlayer1() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                new AsyncTask<String, String, String>() {
                    // The player and the ayat this task was started for, so a later task or a
                    // tap that replaces the player does not change what this one loads.
                    final MediaPlayer player = mpAyatWise;
                    String audioPath;
                    boolean prepareFailed;

                    @Override
                    protected String doInBackground(String... params) {
                        // No ayat was found to load, as past the end of the page.
                        if (audioPath == null)
                            return null;
                        try {
                            // prepare() blocks, so it runs in doInBackground. Only the first load
                            // starts playback here; later loads wait for the other player's
                            // completion listener to start them.
                            player.setDataSource("http://audio.example/quran/aba/ar/" + audioPath + ".mp3");
                            player.prepare();
                            if (firstAudioLoad) {
                                player.start();
                                firstAudioLoad = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            prepareFailed = true;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        // Taps are accepted again once any load finishes, whether or not it
                        // succeeded.
                        clickReady = true;
                        // The current player failed to load, so nothing will play: stop.
                        if (prepareFailed && player == mpAyatWise) {
                            playing = false;
                            clearMediaPlayer();
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // onPreExecute runs on the thread that calls executeOnExecutor, before the
                        // background load. On the first load the highlight is left to player2's
                        // task, so it is not advanced twice. The ayat to load is then taken here,
                        // in start order.
                        if (!firstAudioLoad) {
                            nextAyatHighlighted();
                        }
                        try {
                            audioPath = getAudioPathFromAyat();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (RejectedExecutionException e) {
            }
        }
    }

    /**
     * The same load for mpAyatWisePreLoad, except that it never starts playback itself. Its
     * onPreExecute advances the highlight every time, which on the first load marks the ayat that
     * player1 is about to play.
     */
    private void loadNewAssetForPlayer2() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                new AsyncTask<String, String, String>() {
                    final MediaPlayer player = mpAyatWisePreLoad;
                    String audioPath;
                    boolean prepareFailed;

                    @Override
                    protected String doInBackground(String... params) {
                        if (audioPath == null)
                            return null;
                        try {
                            player.setDataSource("http://audio.example/quran/aba/ar/" + audioPath + ".mp3");
                            player.prepare();
                        } catch (Exception e) {
                            e.printStackTrace();
                            prepareFailed = true;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        clickReady = true;
                        if (prepareFailed && player == mpAyatWisePreLoad) {
                            playing = false;
                            clearMediaPlayer();
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        nextAyatHighlighted();
                        try {
                            audioPath = getAudioPathFromAyat();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (RejectedExecutionException e) {
            }
        }
    }

    /**
     * Loss values are negative and gain values positive, so the check below covers every kind of
     * loss. Regaining focus does not resume playback; the play button's resume branch does that.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Pause playback on any loss of audio focus
        if (focusChange <= 0) {
            if (mpAyatWise != null && mpAyatWise.isPlaying()) {
                mpAyatWise.pause();
                playImage.setImageResource(R.mipmap.icon_speaker_play_grey);
                playing = false;
            }
            if (mpAyatWisePreLoad != null && mpAyatWisePreLoad.isPlaying()) {
                mpAyatWisePreLoad.pause();
                playImage.setImageResource(R.mipmap.icon_speaker_play_grey);
                playing = false;
            }
        }
    }

    /**
     * Fills translationCheckBoxes from the popup. Each box's array index is the translationIndex
     * it selects, and every box uses mListener.
     */
    private void setReferencesCheckBoxes(View v) {
        translationCheckBoxes[0] = (CheckBox) v.findViewById(R.id.cbYousufAli);
        translationCheckBoxes[0].setOnClickListener(mListener);
        translationCheckBoxes[1] = (CheckBox) v.findViewById(R.id.cbShakir);
        translationCheckBoxes[1].setOnClickListener(mListener);

        translationCheckBoxes[2] = (CheckBox) v.findViewById(R.id.cbPickthall);
        translationCheckBoxes[2].setOnClickListener(mListener);
        translationCheckBoxes[3] = (CheckBox) v.findViewById(R.id.cbArberry);
        translationCheckBoxes[3].setOnClickListener(mListener);
        translationCheckBoxes[4] = (CheckBox) v.findViewById(R.id.cbJalandhry);
        translationCheckBoxes[4].setOnClickListener(mListener);
        translationCheckBoxes[5] = (CheckBox) v.findViewById(R.id.cbKanzulIman);
        translationCheckBoxes[5].setOnClickListener(mListener);
        translationCheckBoxes[6] = (CheckBox) v.findViewById(R.id.cbIrfanUlQuran);
        translationCheckBoxes[6].setOnClickListener(mListener);

        translationCheckBoxes[7] = (CheckBox) v.findViewById(R.id.cbMuhammadIbnRasoul);
        translationCheckBoxes[7].setOnClickListener(mListener);
        translationCheckBoxes[8] = (CheckBox) v.findViewById(R.id.cbBubenheim);
        translationCheckBoxes[8].setOnClickListener(mListener);
        translationCheckBoxes[9] = (CheckBox) v.findViewById(R.id.cbZaidan);
        translationCheckBoxes[9].setOnClickListener(mListener);
        translationCheckBoxes[10] = (CheckBox) v.findViewById(R.id.cbMakarem);
        translationCheckBoxes[10].setOnClickListener(mListener);
        translationCheckBoxes[11] = (CheckBox) v.findViewById(R.id.cbAnsarian);
        translationCheckBoxes[11].setOnClickListener(mListener);

        translationCheckBoxes[12] = (CheckBox) v.findViewById(R.id.cbGhomshei);
        translationCheckBoxes[12].setOnClickListener(mListener);
        translationCheckBoxes[13] = (CheckBox) v.findViewById(R.id.cbKuliev);
        translationCheckBoxes[13].setOnClickListener(mListener);
        translationCheckBoxes[14] = (CheckBox) v.findViewById(R.id.cbOsmanov);
        translationCheckBoxes[14].setOnClickListener(mListener);
        translationCheckBoxes[15] = (CheckBox) v.findViewById(R.id.cbPorokhova);
        translationCheckBoxes[15].setOnClickListener(mListener);

        translationCheckBoxes[16] = (CheckBox) v.findViewById(R.id.cbCortes);
        translationCheckBoxes[16].setOnClickListener(mListener);
        translationCheckBoxes[17] = (CheckBox) v.findViewById(R.id.cbOzturk);
        translationCheckBoxes[17].setOnClickListener(mListener);
        translationCheckBoxes[18] = (CheckBox) v.findViewById(R.id.cbElhayek);
        translationCheckBoxes[18].setOnClickListener(mListener);
        translationCheckBoxes[19] = (CheckBox) v.findViewById(R.id.cbPiccardo);
        translationCheckBoxes[19].setOnClickListener(mListener);
    }

    /**
     * Builds a new popup for choosing the script and the translation, replaces samplePopup with
     * it, and shows it below the anchor.
     */
    public void showPopupSample(View anchorView) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.activity_popup, null);
        samplePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView close = (TextView) popupView.findViewById(R.id.tvClose);
        final RadioButton arabic = (RadioButton) popupView.findViewById(R.id.rbArabic);
        final RadioButton indoPak = (RadioButton) popupView.findViewById(R.id.rbIndoPak);
        // The current script is shown before the listeners are attached, so opening the popup
        // neither reloads the page nor stops the audio.
        if (arabicOnly)
            arabic.setChecked(true);
        else
            indoPak.setChecked(true);

        arabic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                try {
                    // In either case, the cursors and players are reset and the page reloads in
                    // the chosen script.
                    if (checked) {
                        arabicOnly = true;
                        resetAllVaues();
                        clearMediaPlayer();
                    } else {
                        arabicOnly = false;
                        resetAllVaues();
                        clearMediaPlayer();
                    }
                    loadData();
                    // Keeps the other button opposite. Its listener then sets arabic to the state
                    // it already has, which fires no further change.
                    indoPak.setChecked(!checked);
                } catch (Exception e) {
                }
            }
        });

        indoPak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only mirrors the state onto arabic, whose listener does the reload, so a switch
                // loads the page once.
                arabic.setChecked(!isChecked);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (samplePopup != null)
                    samplePopup.dismiss();
            }
        });

        setReferencesCheckBoxes(popupView);

        // Re-checks the current translation. setChecked fires no click, so mListener does not
        // reload.
        if (translationSelected) {
            CheckBox temp = translationCheckBoxes[translationIndex];
            if (temp != null)
                temp.setChecked(true);
        }

        if (samplePopup != null) {
            samplePopup.setOutsideTouchable(true);
            samplePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            samplePopup.showAsDropDown(anchorView);
        }
    }

    /**
     * Offers four sizes, 18, 22, 25 and 27, applied to the Arabic view and the adapter and kept in
     * fontSize for the saved position. Any other item is consumed with no change.
     */
    private void showPopupFont() {
        fontPopupMenu = new PopupMenu(getActivity(), fontImage);
        fontPopupMenu.getMenuInflater().inflate(R.menu.popup_quran_font_size, fontPopupMenu.getMenu());
        fontPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getTitle().equals(getString(R.string.small_font))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        layoutManager.removeAllViews();
                    arabicQuranView.setTextSize(18);
                    ayatAdapter.changeFontSize(18);
                    fontSize = 18;
                } else if (item.getTitle().equals(getString(R.string.medium_font))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        layoutManager.removeAllViews();
                    arabicQuranView.setTextSize(22);
                    ayatAdapter.changeFontSize(22);
                    fontSize = 22;
                } else if (item.getTitle().equals(getString(R.string.large_font))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        layoutManager.removeAllViews();
                    arabicQuranView.setTextSize(25);
                    ayatAdapter.changeFontSize(25);
                    fontSize = 25;
                } else if (item.getTitle().equals(getString(R.string.very_large_font))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        layoutManager.removeAllViews();
                    arabicQuranView.setTextSize(27);
                    ayatAdapter.changeFontSize(27);
                    fontSize = 27;
                } else
                    return true;

                ayatAdapter.notifyDataSetChanged();
                return true;
            }
        });
        if (fontPopupMenu != null)
            fontPopupMenu.show();
    }
}
