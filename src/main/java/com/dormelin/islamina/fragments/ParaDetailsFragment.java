/*
 * Shows one para of Quran text, or one surah within it, and plays its recitation ayat by ayat over
 * the network. loadData picks the mode from stored preferences: a single Arabic text view with a
 * tappable span per ayat, or a RecyclerView list with a translation. It loads the text on a
 * background task, then builds spans or refreshes the adapter and restarts audio if playback was
 * on. Two MediaPlayers alternate, one playing an ayat while the other prepares the next; each
 * completion starts the other, reloads itself and moves the highlight. Shared counters tie
 * highlighting, audio paths and taps together and are reset before every reload, and the reading
 * position is saved as a bookmark.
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

/**
 * Registered for audio focus in setReferences and unregistered in onDetach, so playback pauses
 * when another app takes focus.
 */
public class ParaDetailsFragment extends Fragment implements AudioManager.OnAudioFocusChangeListener {
    LinearLayout contentLayout;
    ImageView menuIcon, fontIcon, playIcon, bookmarkIcon;
    TextView surahNameView, paraNameView;
    TextView arabicQuranView, bismillahView;
    ScrollView scrollView;
    /**
     * Built from plainText in Arabic mode; the per-ayat click spans and every highlight span go
     * onto this one object, which is set on arabicQuranView again after each change.
     */
    Spannable spannableText;
    Button nextButton;

    /**
     * Both popups are kept as fields so onDetach can dismiss whichever is still open.
     */
    PopupMenu fontPopupMenu = null;
    PopupWindow samplePopupWindow = null;
    private AudioManager mAudioManager;
    /**
     * The two alternating players. Each is released and set to null in its own completion
     * listener, then recreated by player1 or player2, so either may be null between ayat.
     */
    private MediaPlayer mpAyatWise, mpAyatWisePreLoad;
    /**
     * Makes the translation checkboxes act as a single choice. The clicked box stores the on/off
     * state and its index; every other box is unchecked.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                boolean isChecked;
                for (int i = 0; i < translationCheckBoxes.length; i++) {
                    CheckBox cb = translationCheckBoxes[i];
                    // Only the clicked box triggers a reload. Its index is what the adapter and
                    // the bookmark use as the translation position.
                    if (cb.getId() == id) {
                        isChecked = cb.isChecked();
                        if (!isChecked) {
                            Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), false);
                        } else {
                            Global.storeIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition), i);
                            Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate), true);
                        }
                        // Playback stops on a translation change: the counters and players are
                        // cleared before the page is reloaded in the new mode.
                        isPlaying = false;
                        resetAllVaues();
                        clearMediaPlayer();
                        loadData();
                    } else {
                        cb.setChecked(false);
                    }
                }
            } catch (Exception ex) {

            }

        }
    };
    /**
     * Created in setDeclarationCollections, which onCreateView calls before setReferences. Every
     * load and bookmark call uses it.
     */
    DataBaseHelper dbHelper;
    ProgressDialog progressDialog;

    /**
     * ayatList is the list handed to the adapter. translationList keeps a second copy of the same
     * rows, from which nextAyatHighlighted refills ayatList.
     */
    List<Ayat> ayatList, translationList;
    AllAyatAdapter ayatAdapter;
    RecyclerView recyclerView;
    WrapContentLinearLayoutManager layoutManager;
    List<QuranBookmarked> bookmarks;
    /**
     * paraNumber, surahNumber and endSurahNumber hold -1 until getSurahNumbByPara or a bookmark
     * fills them. surahNumber..endSurahNumber is the range of surahs the next button walks
     * through.
     */
    int paraNumber = -1;
    String pageText = "";
    int surahNumber = -1, endSurahNumber = -1;
    /**
     * Updated from the RecyclerView scroll listener; the menu popup opens only while this is idle.
     */
    int scrollState = 0;
    int firstVisiblePosition = 0;
    /**
     * fontSize is what gets saved in bookmarks. previousHighlightStart is the plainText offset of
     * the highlighted ayat, with -1 meaning none.
     */
    int fontSize = 22, previousHighlightStart = -1;
    String plainText = "";
    boolean isPlaying = false;
    String surahNameEnglish = "";
    boolean openedFromBookmark = false;
    /**
     * Makes the saved scroll offset apply only to the first load after opening from a bookmark.
     * Later pages start at the top.
     */
    boolean initialScrollPending = true;

    /**
     * Only ever reset to -1 in this class.
     */
    int lastClickedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "surah" and "para" keys both fill paraNumber. A "bookmark" key instead defers
        // everything to the first saved bookmark, read in setReferences.
        if (getArguments() != null) {
            if (getArguments().containsKey("surah")) {
                paraNumber = getArguments().getInt("surah");
                surahNameEnglish = getArguments().getString("SurahNameEnglish");
            } else if (getArguments().containsKey("para")) {
                paraNumber = getArguments().getInt("para");
                surahNameEnglish = getArguments().getString("SurahNameEnglish");
            } else if (getArguments().containsKey("bookmark")) {
                openedFromBookmark = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_surah_details, container, false);
        // setDeclarationCollections must run first, because setReferences uses dbHelper, bookmarks
        // and ayatList when it builds the adapter and starts the first load.
        setDeclarationCollections();
        setReferences(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops and releases both players, then saves the current position as the bookmark that a
        // later "bookmark" open restores.
        super.onDestroyView();
        clearMediaPlayer();
        markedLastPosition();
    }

    @Override
    public void onDetach() {
        // Exceptions are swallowed so that detaching continues even if a popup or the audio
        // manager call fails.
        try {
            if (samplePopupWindow != null) {
                samplePopupWindow.dismiss();
            }

            if (fontPopupMenu != null) {
                fontPopupMenu.dismiss();
            }
            if (mAudioManager != null) {
                mAudioManager.abandonAudioFocus(this);
            }
        } catch (Exception ex) {

        }

        super.onDetach();
    }

    public void setDeclarationCollections() {
        dbHelper = new DataBaseHelper(getActivity());
        ayatList = new ArrayList<>();
        translationList = new ArrayList<>();
        isPlaying = false;
        bookmarks = new ArrayList<>();
        // Bookmarks are read under the same 186 value that markedLastPosition writes with. Only
        // the first entry is used, when opening from a bookmark.
        bookmarks.addAll(dbHelper.getAllQuranBookmarked(186));
    }

    public void setReferences(View view) {
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested once per view creation. Losses arrive in onAudioFocusChange.
        if (mAudioManager != null)
            mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.KEY_RESUME_QURAN), false);
        progressDialog = Global.getProgessDialog(getActivity(), "Loading..");
        scrollView = (ScrollView) view.findViewById(R.id.sv);
        bismillahView = (TextView) view.findViewById(R.id.tvBismillah);
        contentLayout = (LinearLayout) view.findViewById(R.id.llScreen);
        arabicQuranView = (TextView) view.findViewById(R.id.tvArabicQuran);
        // Both typefaces come from assets. The Arabic one goes to the text view and, with the
        // translation one, to the adapter.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/d2.otf");
        Typeface typefaceTranslation = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        arabicQuranView.setTypeface(typeface);
        arabicQuranView.setTextSize(22);
        surahNameView = (TextView) view.findViewById(R.id.tvSurah);
        paraNameView = (TextView) view.findViewById(R.id.tvPara);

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
        menuIcon = (ImageView) view.findViewById(R.id.ivMenu);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Ignores taps while the list is scrolling or settling, so the popup is not
                    // anchored mid-scroll.
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        showPopupSample(menuIcon);
                    }
                } catch (Exception ex) {

                }
            }
        });
        fontIcon = (ImageView) view.findViewById(R.id.ivFont);
        fontIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupFont();
            }
        });
        nextButton = (Button) view.findViewById(R.id.btnNext);
        playIcon = (ImageView) view.findViewById(R.id.ivPlay);
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button toggles in this order: resume a paused current player, pause a
                // playing one, then the same for the preload player. If none of these applies,
                // playback starts from the first ayat.
                if (Global.isNetworkAvailable(getActivity())) {
                    // A player that is prepared but never started reports position 0. The > 1 test
                    // therefore separates a paused player from one that only holds a preloaded
                    // ayat.
                    if (mpAyatWise != null && !mpAyatWise.isPlaying() && mpAyatWise.getCurrentPosition() > 1) {
                        mpAyatWise.start();
                        playIcon.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        isPlaying = true;
                        return;
                    } else if (mpAyatWise != null && mpAyatWise.isPlaying()) {
                        mpAyatWise.pause();
                        playIcon.setImageResource(R.mipmap.icon_speaker_play_grey);
                        isPlaying = false;
                        return;
                    } else if (mpAyatWisePreLoad != null && !mpAyatWisePreLoad.isPlaying() && mpAyatWisePreLoad.getCurrentPosition() > 1) {
                        mpAyatWisePreLoad.start();
                        playIcon.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        isPlaying = true;
                        return;
                    } else if (mpAyatWisePreLoad != null && mpAyatWisePreLoad.isPlaying()) {
                        mpAyatWisePreLoad.pause();
                        playIcon.setImageResource(R.mipmap.icon_speaker_play_grey);
                        isPlaying = false;
                        return;
                    }

                    // Fresh start: counters go back to zero but the loaded page text is kept, so
                    // audioPlay can read ayat numbers without a reload.
                    playIcon.setImageResource(R.mipmap.icon_speaker_pause_grey);
                    isPlaying = true;
                    resetAllVauesWithoutStrings();
                    currentAyatIndex = 0;
                    audioPlay();
                } else {
                    showDialogInternetConnectivity();
                }
            }
        });
        bookmarkIcon = (ImageView) view.findViewById(R.id.ivQuranBookMark);
        bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markedLastPosition();
                Toast.makeText(getActivity(), "Marked Last Read Position successfully", Toast.LENGTH_SHORT).show();
            }
        });
        // Playback is not stopped here, and isPlaying stays as it was. If audio was running,
        // loadData's completion restarts it on the new page, which is how recitation continues
        // across surahs and paras.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAllVaues();
                clearMediaPlayer();
                loadNext();
            }
        });
        // On a first creation surahNumber still holds -1 here, so the bismillah is shown. loadNext
        // adjusts it on later pages.
        if (surahNumber != 9) {
            bismillahView.setVisibility(View.VISIBLE);
        }

        //For Translation
        recyclerView = (RecyclerView) view.findViewById(R.id.rvSurahDetailsTranslation);
        layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stored for the menu-icon check.
                scrollState = newState;
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Saved into the bookmark as the list position.
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Tapping a row in translation mode starts playback from that row. Both players are
        // rebuilt and the row index becomes both the ayat index and the list offset.
        IItemClickedPosition iItemClickedPosition = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                // A repeated tap on the ayat already playing is ignored, except on row 0.
                if (currentAyatIndex == position && position != 0) {

                } else {
                    clearMediaPlayer();
                    isFirstAudioLoad = true;
                    // isAudioPathFirst only matters in Arabic mode; translation paths are read by
                    // searchOffset.
                    isAudioPathFirst = false;
                    isPlaying = true;
                    playIcon.setImageResource(R.mipmap.icon_speaker_pause_grey);
                    currentAyatIndex = position;
                    searchOffset = position;
                    audioPlay();
                }
            }
        };
        // The adapter gets ayatList itself, so later clear/addAll calls on that list followed by
        // notifyDataSetChanged change what it shows. The initial font size is 22.
        ayatAdapter = new AllAyatAdapter(getActivity(), ayatList, iItemClickedPosition, typeface, 22, typefaceTranslation, Global.getStoredIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition)), getActivity());
        recyclerView.setAdapter(ayatAdapter);
        // Opening from a bookmark restores para, surah range, name and font from its first entry.
        // The page is loaded with those values instead of looking them up by para.
        if (openedFromBookmark && bookmarks != null && bookmarks.size() > 0) {
            paraNumber = bookmarks.get(0).getSoratNo();
            surahNumber = bookmarks.get(0).getStartCounter();
            endSurahNumber = bookmarks.get(0).getEndCounter();
            surahNameEnglish = bookmarks.get(0).getSurahNameEnglish();
            loadData();
            // The font is applied right after loadData returns. The text itself arrives later from
            // the background task.
            arabicQuranView.setTextSize(bookmarks.get(0).getFont());
            fontSize = bookmarks.get(0).getFont();
            ayatAdapter.changeFontSize(fontSize);
        } else {
            getSurahNumbByPara();
            loadData();
        }
    }

    /**
     * Reads the surah list for paraNumber. For example "2,3" gives surahNumber 2 and
     * endSurahNumber 3, and "5" gives 5 and 5.
     */
    private void getSurahNumbByPara() {
        try {
            String surahs = dbHelper.getSurah(paraNumber);
            if (surahs.contains(",")) {

                String[] subSurah = surahs.split(",");
                surahNumber = Integer.parseInt(subSurah[0]);
                endSurahNumber = Integer.parseInt(subSurah[subSurah.length - 1]);
            } else {
                // An empty result falls back to para 1, surah 1, as does any number that fails to
                // parse.
                if (surahs.isEmpty()) {
                    paraNumber = 1;
                    surahNumber = 1;
                    endSurahNumber = 1;
                } else {
                    surahNumber = Integer.parseInt(surahs);
                    endSurahNumber = surahNumber;
                }
            }
        } catch (NumberFormatException ex) {
            paraNumber = 1;
            surahNumber = 1;
            endSurahNumber = 1;
        }
    }

    private void loadData() {
        // The button label records what the next press does: "next para" once the last surah of
        // the range is shown, otherwise "next surah". loadNext reads this label back to decide.
        if (surahNumber == endSurahNumber) {
            nextButton.setText(getActivity().getString(R.string.next_para));
        } else {
            nextButton.setText(getActivity().getString(R.string.next_surah));
        }
        paraNameView.setText(dbHelper.getParaNameByParaNumber(paraNumber));
        surahNameView.setText(dbHelper.getSurahNamebyId(surahNumber));
        surahNameEnglish = dbHelper.getSurahNameEnglishbyId(surahNumber);
        AsyncTask<String, String, String> stringAsyncTask = null;
        // Arabic mode fills pageText and builds spans. Translation mode fills the list. Only one
        // of arabicQuranView and recyclerView is visible.
        if (!Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate))) {
            arabicQuranView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            stringAsyncTask = new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... params) {
                    try {
                        // pageText is cleared first, so a failed query leaves an empty page rather
                        // than the previous one.
                        plainText = "";
                        pageText = "";
                        pageText = dbHelper.getArabicQuranByParaWise(surahNumber, paraNumber, Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isArabic)));
                    } catch (Exception ex) {

                    }
                    return "";
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        // Nothing is built if the activity is finishing. The dialog check also
                        // gates this work.
                        if (!getActivity().isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();
                            // Every digit and every "m" and "n" are stripped, so plainText holds
                            // only what the view shows. Its offsets therefore differ from
                            // pageText's: highlighting uses plainText, and audio paths use
                            // pageText.
                            plainText = pageText.replaceAll("[0-9]", "");
                            plainText = plainText.replace("m", "");
                            plainText = plainText.replace("n", "");
                            spannableText = new SpannableString(plainText);
                            // Spans are attached only when there is text; getCountAyatOfPage would
                            // otherwise have nothing to read.
                            if (!plainText.isEmpty()) {
                                setQuranicAyatTextViewClicable();
                            }

                            // Posted so the scroll runs after the new text has been laid out.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (openedFromBookmark && initialScrollPending) {
                                        if (bookmarks != null && bookmarks.size() > 0) {
                                            scrollView.scrollTo(0, bookmarks.get(0).getScrollPosition());
                                        }
                                        initialScrollPending = false;
                                    } else {
                                        scrollView.scrollTo(0, 0);
                                    }

                                    // If playback was on when the page changed, the pause icon is
                                    // restored and audio starts at the first ayat of the new page.
                                    if (isPlaying) {
                                        playIcon.setImageResource(R.mipmap.icon_speaker_pause_grey);
                                        audioPlay();
                                    }
                                }
                            });

                        }
                    } catch (Exception ex) {

                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            };
        } else {
            arabicQuranView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            stringAsyncTask = new AsyncTask<String, String, String>() {
                // Loaded here and handed to the adapter's list on the main thread.
                final List<Ayat> loadedTranslations = new ArrayList<>(), loadedAyat = new ArrayList<>();

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // The same query fills two lists: one is shown and marked, and the other
                        // stays as the copy that highlighting refills from.
                        loadedTranslations.addAll(dbHelper.getArabicQuranByParaWiseTranslation(surahNumber, paraNumber, Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isArabic))));
                        loadedAyat.addAll(dbHelper.getArabicQuranByParaWiseTranslation(surahNumber, paraNumber, Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isArabic))));
                    } catch (Exception ex) {

                    }
                    return "";
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // The adapter's list is changed only here, on the main thread.
                    ayatList.clear();
                    translationList.clear();
                    translationList.addAll(loadedTranslations);
                    ayatList.addAll(loadedAyat);
                    try {
                        // The adapter gets 0 when the stored isArabic flag is set and 1 otherwise,
                        // the same mapping markedLastPosition uses. On Android O and later the
                        // layout manager's views are removed before the font changes.
                        if (Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isArabic))) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutManager.removeAllViews();
                            }
                            ayatAdapter.changeQuranFont(0, Global.getStoredIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition)));

                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutManager.removeAllViews();
                            }
                            ayatAdapter.changeQuranFont(1, Global.getStoredIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition)));
                        }
                        if (!getActivity().isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();
                            // Only after the adapter is refreshed does the scroll reset and, if
                            // playing, the audio restart.
                            ayatAdapter.notifyDataSetChanged();
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (openedFromBookmark && initialScrollPending) {
                                        if (bookmarks != null && bookmarks.size() > 0) {
                                            scrollView.scrollTo(0, bookmarks.get(0).getScrollPosition());
                                        }
                                        initialScrollPending = false;
                                    } else {
                                        scrollView.scrollTo(0, 0);
                                    }

                                }
                            });
                            if (isPlaying) {
                                playIcon.setImageResource(R.mipmap.icon_speaker_pause_grey);
                                // Audio in this mode starts 2000 ms after the list is refreshed.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Not once the screen has been left within the delay.
                                        if (getView() != null) audioPlay();
                                    }
                                }, 2000);

                            }
                        }

                    } catch (Exception ex) {
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            };
        }
        // Runs on the thread pool rather than the default serial executor, so it does not wait
        // behind the audio-loading tasks.
        stringAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * player1 must go first. Its task takes the current ayat's path and starts it, while player2's
     * task highlights that ayat and prepares the next.
     */
    private void audioPlay() {
        player1();
        player2();
    }

    /**
     * currentAyatIndex counts ayat from 0 within the page. searchOffset is a plainText offset in
     * Arabic mode and a row index in translation mode. audioTextOffset is a pageText offset.
     */
    int currentAyatIndex = 0, searchOffset = 0, audioTextOffset = 0;
    boolean isFirstAudioLoad = true;
    /**
     * Set to false only by a tap. The tap handler has already placed audioTextOffset past the
     * tapped ayat's "m", so the next path lookup must not advance again.
     */
    boolean isAudioPathFirst = true;

    /**
     * Creates mpAyatWise if it was released, then loads the next ayat into it. When it finishes,
     * its listener hands playback to the preload player and loads the following ayat.
     */
    private void player1() {
        if (mpAyatWise == null) {
            mpAyatWise = new MediaPlayer();
            mpAyatWise.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });

            mpAyatWise.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The finished player is released at once. player1 below then creates a new
                    // one for the ayat after the one now starting.
                    mpAyatWise.release();
                    mpAyatWise = null;
                    // With ayat numbers 3 to 9 on the page, the count is 6. The page ends once the
                    // 0-based currentAyatIndex reaches 6.
                    int ayatCount = getCountAyatOfPage();

                    if (currentAyatIndex >= ayatCount) {
                        // At the end of the page the next button is pressed if visible, and its
                        // reload resumes audio. After the last surah the button is hidden, so
                        // playback simply ends.
                        if (nextButton.getVisibility() == View.VISIBLE) {
                            nextButton.performClick();
                        }
                    } else {
                        if (currentAyatIndex < ayatCount) {
                            currentAyatIndex++;

                            if (mpAyatWisePreLoad != null) {
                                // The preload player already holds the next ayat prepared, so
                                // starting it keeps the gap short. If it is null, for example
                                // after being released, the chain stops here.
                                mpAyatWisePreLoad.start();
                                player1();
                            }

                        }
                    }
                }
            });
        }

        loadNewAssetForPlayer1();
    }

    /**
     * Mirror of player1 for mpAyatWisePreLoad. Its task only prepares and never starts the player,
     * so it always holds the ayat after the one playing.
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
                    // Same hand-over as player1's listener, in the other direction: start
                    // mpAyatWise, then reload this player.
                    mpAyatWisePreLoad.release();
                    mpAyatWisePreLoad = null;
                    int ayatCount = getCountAyatOfPage();
                    if (currentAyatIndex >= ayatCount) {
                        if (nextButton.getVisibility() == View.VISIBLE) {
                            nextButton.performClick();
                        }

                    } else {
                        if (currentAyatIndex < ayatCount) {
                            currentAyatIndex++;
                            if (mpAyatWise != null) {
                                mpAyatWise.start();
                                player2();
                            }

                        }
                    }
                }
            });
        }
        // The load is a background task; the highlight and path lookup happen synchronously before
        // this returns.
        loadNewAssetForPlayer2();

    }

    /**
     * Skips loading once the activity is gone. A RejectedExecutionException from a full executor
     * is ignored, which leaves this player unprepared.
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
                        if (audioPath == null) {
                            return null;
                        }
                        try {
                            player.setDataSource("http://quran-audio.example/quran/aba/ar/" + audioPath + ".mp3");
                            player.prepare();
                            // Only the very first load of a playback run starts itself. Every
                            // later load waits for the other player's completion listener to start
                            // it.
                            if (isFirstAudioLoad) {
                                player.start();
                                isFirstAudioLoad = false;
                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();
                            prepareFailed = true;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        // Any finished load, successful or not, re-enables span taps that were
                        // blocked while audio was loading.
                        isSpanClickable = true;
                        // The current player failed to load, so nothing will play: stop.
                        if (prepareFailed && player == mpAyatWise) {
                            isPlaying = false;
                            // The check against the current field keeps a late task for an already
                            // replaced player from stopping the newer one.
                            clearMediaPlayer();
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // onPreExecute runs on the calling thread before the background work. On a
                        // reload, this moves the highlight to the ayat the other player has just
                        // started. The ayat to load is then taken here, in start order.
                        if (!isFirstAudioLoad) {
                            nextAyatHighlighted();
                        }
                        try {
                            audioPath = getAudioPathFromAyat();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (RejectedExecutionException ex) {

            }
        }


    }

    /**
     * Same as loadNewAssetForPlayer1 but for the preload player, and it never starts playback.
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
                        if (audioPath == null) {
                            return null;
                        }
                        try {
                            // The audio path is appended to a fixed base URL, so the file is
                            // streamed; prepare blocks this worker thread until it is ready.
                            player.setDataSource("http://quran-audio.example/quran/aba/ar/" + audioPath + ".mp3");
                            player.prepare();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            prepareFailed = true;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        isSpanClickable = true;
                        if (prepareFailed && player == mpAyatWisePreLoad) {
                            isPlaying = false;
                            clearMediaPlayer();
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Unlike player1's task, this one always moves the highlight. On the first
                        // load it highlights the ayat player1 is starting, then takes the next
                        // path, so the highlight stays one ayat behind the loaded audio.
                        nextAyatHighlighted();
                        try {
                            audioPath = getAudioPathFromAyat();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (RejectedExecutionException ex) {

            }
        }

    }

    /**
     * Builds a six-digit file name: three digits of surah followed by three digits of ayat. Surah
     * 2, ayat 7 gives "002007".
     */
    private String getAudioPathFromAyat() {
        if (!Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate))) {
            if (isAudioPathFirst) {
                // Arabic mode walks pageText marker by marker: skip past the next "m", read the
                // number up to the following "n", and leave audioTextOffset at that "n" for the
                // next call.
                audioTextOffset = pageText.indexOf("m", audioTextOffset) + 1;
            }
            if (!isAudioPathFirst) isAudioPathFirst = true;
            int nPosition = pageText.indexOf("n", audioTextOffset);
            // At the end of the page indexOf returns -1 and substring throws. The caller catches
            // this and leaves audioPath null, so no further ayat is loaded.
            String ayatCounter = pageText.substring(audioTextOffset, nPosition);
            // Pads to three digits. For "7" diff is 2 and gives "00"+7="007"; for "45" it gives
            // "045"; for "120" diff is 0 and nothing is added.
            int diff = "001".length() - ayatCounter.length();
            int intAyatCounter = Integer.parseInt(ayatCounter);
            String audioText = "001".substring(0, diff) + intAyatCounter;

            ayatCounter = String.valueOf(surahNumber);
            diff = "001".length() - ayatCounter.length();
            audioText = "001".substring(0, diff) + surahNumber + audioText;
            audioTextOffset = nPosition;
            return audioText;
        } else {
            // Translation mode reads the ayat number from the list row at searchOffset. Past the
            // last row this throws and the caller stops loading.
            String ayatCounter = String.valueOf(ayatList.get(searchOffset).getAyatNo());
            int diff = "001".length() - ayatCounter.length();
            int intAyatCounter = Integer.parseInt(ayatCounter);
            String audioText = "001".substring(0, diff) + intAyatCounter;

            ayatCounter = String.valueOf(surahNumber);
            diff = "001".length() - ayatCounter.length();
            audioText = "001".substring(0, diff) + surahNumber + audioText;
            return audioText;
        }
    }

    /**
     * Driven by the label set in loadData. "Next para" moves to the following para and looks up
     * its surahs; otherwise it moves to the next surah in the current range. The caller resets
     * counters and players first.
     */
    private void loadNext() {
        if (nextButton.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.next_para))) {
            paraNumber++;
            bismillahView.setVisibility(View.GONE);
            getSurahNumbByPara();
            loadData();
        } else {
            // If already at the last surah of the range, nothing reloads.
            if (surahNumber < endSurahNumber) {
                if (surahNumber != 9) {
                    bismillahView.setVisibility(View.VISIBLE);
                }
                surahNumber++;
                loadData();
            }
        }
        // After surah 114 the next button is hidden, which also ends auto-advance from the
        // players. Otherwise the bismillah is shown for every surah except 9.
        if (surahNumber == 114) {
            nextButton.setVisibility(View.GONE);
        } else {
            if (surahNumber != 9) {
                bismillahView.setVisibility(View.VISIBLE);
            } else {
                bismillahView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Arabic mode subtracts the first marker's number from the last. With m3n...m9n this gives 6,
     * one less than the number of ayat, which suits the 0-based index and the <= loop in
     * setQuranicAyatTextViewClicable. An empty page gives 0.
     */
    private int getCountAyatOfPage() {
        int count = 0;
        if (!Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate))) {
            if (!pageText.isEmpty()) {
                int endCounter = 0;
                int startCounter = 0;
                int end = pageText.indexOf("n");
                int start = pageText.indexOf("m") + 1;
                String strStartCounter = pageText.substring(start, end);
                end = pageText.lastIndexOf("n");
                start = pageText.lastIndexOf("m") + 1;
                String strEndCounter = pageText.substring(start, end);
                endCounter = Integer.parseInt(strEndCounter);
                startCounter = Integer.parseInt(strStartCounter);
                count = endCounter - startCounter;
            }
        } else {
            // Translation mode gives the last row index; an empty list gives -1.
            count = ayatList.size() - 1;
        }
        return count;
    }

    /**
     * Highlights the ayat at searchOffset and moves searchOffset to the start of the next one. It
     * is called once per ayat by the loading tasks, in playback order.
     */
    private void nextAyatHighlighted() {
        if (!Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate))) {
            if (spannableText != null) {
                int end = plainText.indexOf(")", searchOffset) + 1;
                // indexOf returning -1 makes end 0, meaning no ayat remains, and the highlight
                // stays where it is.
                if (end != 0) {
                    removePreviousHighlighted(previousHighlightStart);
                    spannableText.setSpan(new BackgroundColorSpan(Color.YELLOW), searchOffset, end, 0);
                    arabicQuranView.setText(spannableText);
                    // The line is taken from the current layout, but the scroll is posted so it
                    // runs after the new text is laid out.
                    final int line = arabicQuranView.getLayout().getLineForOffset(searchOffset);

                    previousHighlightStart = searchOffset;
                    searchOffset = end;
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            int y = arabicQuranView.getLayout().getLineTop(line);
                            scrollView.scrollTo(0, y);
                        }
                    });
                }
            }
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The list is emptied and refilled from translationList so every row is
                    // rebound. Only the row at searchOffset is then marked selected and scrolled
                    // to.
                    layoutManager.removeAllViews();
                }
                ayatList.clear();
                ayatAdapter.notifyDataSetChanged();
                ayatList.addAll(translationList);
                removeHighlightedForTranslation(searchOffset);
                ayatAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(searchOffset);
                lastClickedPosition = -1;
                // Advanced after marking, so the following path lookup reads the row after the
                // highlighted one.
                searchOffset++;
            } catch (IndexOutOfBoundsException ex) {

            }

        }
    }


    /**
     * Marks only the row at position as selected and clears all others. A position outside the
     * list leaves every row unselected.
     */
    private void removeHighlightedForTranslation(int position) {
        if (ayatList != null && ayatList.size() > 0) {
            for (int i = 0; i < ayatList.size(); i++) {
                if (i == position) {
                    ayatList.get(i).setSelected(true);
                } else {
                    ayatList.get(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Covers the ayat starting at newPosition with a transparent background over the yellow one.
     * Nothing happens when no ayat has been highlighted yet (-1).
     */
    private void removePreviousHighlighted(int newPosition) {
        try {
            if (previousHighlightStart != -1) {
                int end = plainText.indexOf(")", newPosition) + 1;
                if (end != 0) {
                    spannableText.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), newPosition, end, 0);
                    arabicQuranView.setText(spannableText);
                }
            }
        } catch (IndexOutOfBoundsException ex) {

        }

    }

    /**
     * Full reset before loading a different page or mode. The page strings are cleared as well, so
     * nothing from the old text is used for offsets.
     */
    private void resetAllVaues() {
        previousHighlightStart = -1;
        currentAyatIndex = 0;
        searchOffset = 0;
        audioTextOffset = 0;
        plainText = "";
        pageText = "";
        isFirstAudioLoad = true;
        isAudioPathFirst = true;
    }

    /**
     * Reset for replaying the current page. It keeps pageText and plainText, which a fresh start
     * reads without reloading.
     */
    private void resetAllVauesWithoutStrings() {
        currentAyatIndex = 0;
        searchOffset = 0;
        audioTextOffset = 0;
        isFirstAudioLoad = true;
        isAudioPathFirst = true;
    }

    /**
     * Cleared by a span tap and set again when a load task finishes, so taps made while audio is
     * loading only show a wait message.
     */
    boolean isSpanClickable = true;

    /**
     * Splits plainText into one clickable span per ayat, each ending just after a ")". If the
     * first ")" is at index 4, span 0 covers 0 to 5 and span 1 starts at 5.
     */
    private void setQuranicAyatTextViewClicable() {
        try {
            int count = getCountAyatOfPage();
            // The count is one less than the ayat number, so <= gives one span per ayat. A missing
            // ")" throws and stops span creation early.
            for (int i = 0; i <= count; i++) {
                int end = plainText.indexOf(")", searchOffset) + 1;
                spannableText.setSpan(new myClickableSpan(i), searchOffset, end, 0);
                searchOffset = end;
            }
            arabicQuranView.setText(spannableText);
            arabicQuranView.setMovementMethod(LinkMovementMethod.getInstance());
            // searchOffset was used as a cursor here and goes back to 0 so highlighting starts
            // from the top.
            searchOffset = 0;
        } catch (IndexOutOfBoundsException ex) {

        }

    }

    /**
     * Stops and releases both players. isPlaying is left unchanged, so callers that reload after
     * this decide for themselves whether audio resumes.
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
        playIcon.setImageResource(R.mipmap.icon_speaker_play_grey);

    }

    ////click based Span
    public class myClickableSpan extends ClickableSpan {
        /**
         * The 0-based ayat index within the page, matching currentAyatIndex and
         * getCountAyatOfPage.
         */
        int ayatIndex = 0;

        private myClickableSpan(int index) {
            ayatIndex = index;
        }

        /**
         * A tap on an ayat highlights it, points every counter at it and restarts both players
         * from there. It needs network, and is refused while a previous load is still running.
         */
        @Override
        public void onClick(View widget) {
            if (Global.isNetworkAvailable(getActivity())) {
                if (isSpanClickable) {
                    isSpanClickable = false;
                    Spanned qString = (Spanned) ((TextView) widget).getText();
                    removePreviousHighlighted(previousHighlightStart);
                    spannableText.setSpan(new BackgroundColorSpan(Color.YELLOW), qString.getSpanStart(this), qString.getSpanEnd(this), 0);
                    arabicQuranView.setText(spannableText);
                    // searchOffset and previousHighlightStart both take the span's start, so the
                    // next highlight call repaints this same ayat and then advances.
                    searchOffset = qString.getSpanStart(this);
                    previousHighlightStart = qString.getSpanStart(this);
                    currentAyatIndex = ayatIndex;
                    audioTextOffset = 0;
                    // Moves audioTextOffset past the (ayatIndex+1)th "m" in pageText. For ayat 0
                    // that is one step, just after the first marker.
                    for (int i = 0; i < ayatIndex + 1; i++) {
                        audioTextOffset = pageText.indexOf("m", audioTextOffset) + 1;
                    }
                    clearMediaPlayer();
                    isFirstAudioLoad = true;
                    // Tells getAudioPathFromAyat that audioTextOffset is already in place for the
                    // tapped ayat.
                    isAudioPathFirst = false;
                    isPlaying = true;
                    playIcon.setImageResource(R.mipmap.icon_speaker_pause_grey);
                    audioPlay();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_wait_loading), Toast.LENGTH_SHORT).show();
                }
            } else {
                showDialogInternetConnectivity();
            }

        }

        /**
         * Black text with no underline, so the clickable ayat look like plain text.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getActivity().getResources().getColor(R.color.black));
            ds.setUnderlineText(false);
        }
    }

    //PopUp Menu

    //For font size
    private void showPopupFont() {
        // The menu needs an attached activity for its context.
        if (getActivity() == null) {
            return;
        }
        fontPopupMenu = new PopupMenu(getActivity(), fontIcon);
        fontPopupMenu.getMenuInflater().inflate(R.menu.popup_quran_font_size, fontPopupMenu.getMenu());
        fontPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // This local value shadows the field. The field is set only at the end, after a
                // known size was chosen.
                int fontSize = 22;
                if (item.getTitle().equals(getString(R.string.small_font))) {
                    fontSize = 18;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    // Sizes are 18, 22, 25 or 27 and apply to both the text view and the adapter.
                    // On Android O and later the list views are removed before each change.
                    arabicQuranView.setTextSize(fontSize);
                    ayatAdapter.changeFontSize(fontSize);
                } else if (item.getTitle().equals(getString(R.string.medium_font))) {
                    fontSize = 22;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    arabicQuranView.setTextSize(fontSize);
                    ayatAdapter.changeFontSize(fontSize);
                } else if (item.getTitle().equals(getString(R.string.large_font))) {
                    fontSize = 25;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    arabicQuranView.setTextSize(fontSize);
                    ayatAdapter.changeFontSize(fontSize);
                } else if (item.getTitle().equals(getString(R.string.very_large_font))) {
                    fontSize = 27;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutManager.removeAllViews();
                    }
                    arabicQuranView.setTextSize(fontSize);
                    ayatAdapter.changeFontSize(fontSize);
                } else {
                    // An item with an unknown title changes nothing and leaves the saved size as
                    // it was.
                    return true;
                }
                ParaDetailsFragment.this.fontSize = fontSize;
                ayatAdapter.notifyDataSetChanged();
                return true;
            }
        });

        if (fontPopupMenu != null) {
            fontPopupMenu.show();
        }
    }

    /**
     * Builds the settings popup each time it opens: the script choice and the translation
     * checkboxes, preset from stored values.
     */
    public void showPopupSample(View locationMainLyaut) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.activity_popup, null);
        samplePopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final RadioButton arabicButton = (RadioButton) popupView.findViewById(R.id.rbArabic);
        final RadioButton indoPakButton = (RadioButton) popupView.findViewById(R.id.rbIndoPak);
        // The stored script is shown before the listeners are attached, so opening the popup
        // neither reloads the page nor stops the audio.
        if (Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isArabic))) {
            arabicButton.setChecked(true);
        } else {
            indoPakButton.setChecked(true);
        }

        // Storage, reset and reload for a script change all happen in this listener. It also flips
        // the other button to the opposite state.
        arabicButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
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
                    indoPakButton.setChecked(!isChecked);
                } catch (Exception ex) {

                }
            }
        });

        // The other button only mirrors its state onto arabicButton, so a tap on either one ends
        // in arabicButton's listener and reloads once.
        indoPakButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                arabicButton.setChecked(!isChecked);
            }
        });
        TextView closeButton = (TextView) popupView.findViewById(R.id.tvClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (samplePopupWindow != null)
                    samplePopupWindow.dismiss();
            }
        });
        // The checkboxes react only to clicks. Checking the stored one below therefore does not
        // reload the page.
        setReferencesCheckBoxes(popupView);
        if (Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate))) {
            int position = Global.getStoredIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition));
            // The stored position indexes the 20-entry array, the same index mListener saved.
            CheckBox cb = translationCheckBoxes[position];
            if (cb != null)
                cb.setChecked(true);
        }
        if (samplePopupWindow != null) {
            // Touches outside the popup dismiss it.
            samplePopupWindow.setOutsideTouchable(true);
            samplePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            samplePopupWindow.showAsDropDown(locationMainLyaut);
        }

    }

    /**
     * Filled by setReferencesCheckBoxes each time the popup opens; the array index is the
     * translation position stored in preferences.
     */
    CheckBox[] translationCheckBoxes = new CheckBox[20];

    /**
     * The array order here fixes which position each checkbox stores and which the adapter and
     * bookmark receive.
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

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus losses are non-positive values and gains positive, so any kind of loss pauses
        // whichever player is running. Nothing resumes on regaining focus.
        if (focusChange <= 0) {
            if (mpAyatWise != null && mpAyatWise.isPlaying()) {
                mpAyatWise.pause();
                playIcon.setImageResource(R.mipmap.icon_speaker_play_grey);
                isPlaying = false;
            }
            if (mpAyatWisePreLoad != null && mpAyatWisePreLoad.isPlaying()) {
                mpAyatWisePreLoad.pause();
                playIcon.setImageResource(R.mipmap.icon_speaker_play_grey);
                isPlaying = false;
            }
        }
    }

    /**
     * Saves the current page as a bookmark under 186. soratNo holds the para number and
     * startCounter/endCounter the surah range, as setReferences reads them back.
     */
    private void markedLastPosition() {
        QuranBookmarked bookmark = new QuranBookmarked();
        bookmark.setSoratNo(paraNumber);
        bookmark.setStartCounter(surahNumber);
        bookmark.setEndCounter(endSurahNumber);
        bookmark.setScrollPosition(scrollView.getScrollY());
        bookmark.setRvPosition(firstVisiblePosition);
        if (Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isArabic))) {
            // whichWise is 0 when the stored isArabic flag is set and 1 otherwise.
            bookmark.setWhichWise(0);
        } else {
            bookmark.setWhichWise(1);
        }
        if (!Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.isTranslate))) {
            bookmark.setTranslation(0);
        } else {
            // Translation is stored as position + 1, so 0 can mean no translation.
            bookmark.setTranslation(Global.getStoredIntegerValue(getActivity(), getActivity().getString(R.string.isTranslatePosition)) + 1);
        }
        bookmark.setExtra(186);
        bookmark.setFont(fontSize);
        bookmark.setSurahName(surahNameView.getText().toString());
        bookmark.setParaName(paraNameView.getText().toString());
        bookmark.setSurahNameEnglish(surahNameEnglish);
        dbHelper.addQuranBookMared(bookmark, 186);
    }

    //Connectivity Dialog Alert
    private void showDialogInternetConnectivity() {
        // Not cancelable; the only button closes the dialog and does nothing else.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("No Internet Connection");
        builder.setMessage("Please connect to the Internet.")
                .setCancelable(false)
                .setNegativeButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
