/*
 * Displays one page of Quran text, either as a single tappable Arabic TextView or as a
 * RecyclerView of ayat with a chosen translation, and plays ayat-by-ayat recitation with a
 * highlight that follows the audio. The page comes from the fragment arguments or from the first
 * saved bookmark. onCreateView runs setDeclarationCollections and then setReferences, which picks
 * the surah and para and calls loadData. loadData reads the text on a background AsyncTask and
 * then builds the spans or refills the adapter lists on the main thread. Two MediaPlayers take
 * turns, one playing while the other preloads the next ayat, and both share offsets such as
 * pageText, searchOffset, audioPathOffset and ayatIndex. The reset methods must clear these
 * offsets before a page is reloaded.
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
import com.dormelin.islamina.models.QuranBookmarked;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class SurahDetailsBookmarksFragment extends Fragment implements
        AudioManager.OnAudioFocusChangeListener {
    /**
     * Filled once in setDeclarationCollections, and only element 0 is read. It restores the surah,
     * the para range, the scroll position, the font size, the script and the translation.
     */
    List<QuranBookmarked> bookmarks;
    private AudioManager mAudioManager;
    /**
     * mpAyatWise plays the first clip of a run and mpAyatWisePreLoad loads the ayat after it. Each
     * completion listener starts the other player and reloads its own player with the following
     * ayat. Both are null after clearMediaPlayer.
     */
    private MediaPlayer mpAyatWise, mpAyatWisePreLoad;
    /**
     * Built from cleanText after each Arabic load. It carries one myClickableSpan per ayat, plus
     * the yellow and transparent background spans that mark the ayat being played.
     */
    Spannable spannableAyat;
    LinearLayout screenLayout;
    TextView surahNameView, bismillahView, arabicQuranView, paraNameView;
    DataBaseHelper dbHelper;
    Activity hostActivity;
    ImageView menuButton, bookmarkButton, playButton, fontButton;
    Button nextButton;
    ProgressDialog progressDialog;
    ScrollView scrollView;
    /**
     * Stays -1 until the arguments, the bookmark or getParaNumbBySurah set it. loadNext increments
     * it, and it forms the surah part of each audio file name.
     */
    int surahNumber = -1;
    /**
     * Raw page text from the database, with ayat numbers still wrapped in the m and n markers.
     * getCountAyatOfPage and getAudioPathFromAyat parse it, and cleanText is the same text with
     * the digits and markers removed.
     */
    String pageText = "";
    /**
     * The para being shown and the last para of the surah. When they are equal, the Next button
     * switches to the next surah instead of the next para.
     */
    int startPara = -1, endPara = -1;
    /**
     * Updated only by the RecyclerView scroll listener. The menu popup opens only while this
     * equals SCROLL_STATE_IDLE.
     */
    int scrollState = 0;
    PopupMenu fontPopupMenu = null;
    PopupWindow samplePopup = null;
    WrapContentLinearLayoutManager layoutManager;
    /**
     * The first visible adapter row. It is saved into the bookmark and passed to scrollToPosition
     * after a translation page loads.
     */
    int firstVisiblePosition = 0;
    /**
     * Starts at 22, the same size given to the TextView and the adapter in setReferences. The font
     * menu changes it and markedLastPosition stores it.
     */
    int fontSize = 22;
    /**
     * Start offset in cleanText of the ayat that is currently highlighted, or -1 when there is
     * none. removePreviousHighlighted does nothing while it is -1.
     */
    int highlightedStart = -1;
    String cleanText = "";
    /**
     * Whether playback should go on across page loads. When it is true, loadData calls audioPlay
     * again once the new page is shown, so recitation carries on into the next para or surah.
     */
    boolean audioPlaying = false;
    String surahNameEnglish = "";
    /**
     * The bookmark scroll position is applied only on the first load after opening from a
     * bookmark. restoreScroll then becomes false, and later loads scroll to the top.
     */
    boolean openedFromBookmark = false, restoreScroll = true;
    /**
     * Script choice, passed to every database text query. It is stored in the bookmark as
     * whichWise 0 when true and 1 when false.
     */
    boolean arabicMode = false;
    /**
     * Makes the translation checkboxes act like a radio group that can also be cleared. A tapped
     * box that ends up checked selects its array index and switches to translation mode. A tapped
     * box that ends up unchecked returns to the plain Arabic view.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                // The loop visits every slot, so the other boxes are unchecked whatever state the
                // tapped box ends in.
                for (int i = 0; i < referenceCheckBoxes.length; i++) {
                    CheckBox cb = referenceCheckBoxes[i];
                    if (cb.getId() == id) {
                        if (cb.isChecked()) {
                            translationIndex = i;
                            translationMode = true;
                        } else {
                            translationIndex = 0;
                            translationMode = false;
                        }
                        // Clearing the flag before loadData stops the reload from restarting audio
                        // for the newly chosen view.
                        audioPlaying = false;
                        resetAllVaues();
                        clearMediaPlayer();
                        loadData();
                    } else cb.setChecked(false);
                }
            } catch (Exception e) {

            }
        }
    };
    boolean translationMode = false;
    RecyclerView translationRecycler;
    AllAyatAdapter ayatAdapter;
    List<Ayat> ayatList;
    List<Ayat> translationList;
    /**
     * Slot i is translation i, and that index goes to the adapter. The bookmark stores index plus
     * one, so 0 can mean no translation. The slots are refilled each time the menu popup is built.
     */
    CheckBox referenceCheckBoxes[] = new CheckBox[20];
    int translationIndex = 0;
    View selectedView = null;

    public SurahDetailsBookmarksFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the launch arguments in the order surah, para, bookmark, so the first key found wins.
     * Without arguments, surahNumber stays -1 and openedFromBookmark stays false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            if (getArguments().containsKey("surah")) {
                surahNumber = getArguments().getInt("surah");
                surahNameEnglish = getArguments().getString("SurahNameEnglish");
            } else if (getArguments().containsKey("para")) {
                // A para argument is stored in surahNumber as well, and getParaNumbBySurah later
                // treats it as a surah number.
                surahNumber = getArguments().getInt("para");
                surahNameEnglish = getArguments().getString("SurahNameEnglish");
            } else if (getArguments().containsKey("bookmark")) {
                openedFromBookmark = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setDeclarationCollections must run first, because setReferences reads dbHelper, ayatList
        // and the restored bookmark state, and hands ayatList to the adapter.
        View rootView = inflater.inflate(R.layout.activity_surah_details, container, false);
        setDeclarationCollections();
        setReferences(rootView);
        return rootView;
    }

    /**
     * Playback stops, and the current place is saved whenever the view is destroyed. The last
     * reading position is therefore kept even if the bookmark button was never pressed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearMediaPlayer();
        markedLastPosition();
    }

    /**
     * Dismisses any open popup and gives back the audio focus requested in
     * setDeclarationCollections. Failures here are ignored so that super.onDetach still runs.
     */
    @Override
    public void onDetach() {
        try {
            if (samplePopup != null)
                samplePopup.dismiss();

            if (fontPopupMenu != null)
                fontPopupMenu.dismiss();

            if (mAudioManager != null) mAudioManager.abandonAudioFocus(this);
        } catch (Exception e) {
        }
        super.onDetach();
    }

    public void setDeclarationCollections() {
        hostActivity = getActivity();
        dbHelper = new DataBaseHelper(getActivity());
        ayatList = new ArrayList<Ayat>();
        translationList = new ArrayList<Ayat>();
        audioPlaying = false;

        bookmarks = new ArrayList<QuranBookmarked>();
        // The same value, 185, is passed when saving in markedLastPosition, so loading and saving
        // use the same key.
        bookmarks.addAll(dbHelper.getAllQuranBookmarked(185));
        if (bookmarks != null && bookmarks.size() > 0) {
            // Translation is stored as index plus one. For example, a stored 3 gives
            // translationMode true and translationIndex 2, the third checkbox, while a stored 0
            // means no translation.
            firstVisiblePosition = bookmarks.get(0).getRvPosition();
            if (bookmarks.get(0).getWhichWise() == 0)
                arabicMode = true;
            else
                arabicMode = false;
            if (bookmarks.get(0).getTranslation() == 0) {
                translationMode = false;
                translationIndex = 0;
            } else {
                translationMode = true;
                translationIndex = bookmarks.get(0).getTranslation() - 1;
            }
        }
        // Focus is requested for the music stream, and later losses are delivered to
        // onAudioFocusChange.
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void setReferences(View rootView) {
        progressDialog = Global.getProgessDialog(getActivity(), "Loading..");
        // Sets the KEY_RESUME_QURAN flag through Global every time this screen is built.
        Global.storeBooleanValue(getActivity(), getActivity().getString(
                R.string.KEY_RESUME_QURAN), true);
        scrollView = (ScrollView) rootView.findViewById(R.id.sv);
        bismillahView = (TextView) rootView.findViewById(R.id.tvBismillah);
        screenLayout = (LinearLayout) rootView.findViewById(R.id.llScreen);
        arabicQuranView = (TextView) rootView.findViewById(R.id.tvArabicQuran);
        // The Arabic font is used both by the TextView and by the adapter rows. The droid_sans
        // face is given to the adapter for translation text.
        Typeface WebFontArabic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/d2.otf");

        // Normal font
        Typeface translationTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

        arabicQuranView.setTypeface(WebFontArabic);
        arabicQuranView.setTextSize(22);
        surahNameView = (TextView) rootView.findViewById(R.id.tvSurah);
        paraNameView = (TextView) rootView.findViewById(R.id.tvPara);
        // Tapping either the para name or the surah name acts as the back button.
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

        menuButton = (ImageView) rootView.findViewById(R.id.ivMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Opening the menu while the list is still scrolling is ignored.
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        showPopupSample(menuButton);
                    }
                } catch (Exception e) {
                }
            }
        });


        fontButton = (ImageView) rootView.findViewById(R.id.ivFont);
        fontButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupFont();
            }
        });

        nextButton = (Button) rootView.findViewById(R.id.btnNext);

        playButton = (ImageView) rootView.findViewById(R.id.ivPlay);
        // Checks cases in a fixed order: resume a paused main player, pause a playing main player,
        // then the same two checks for the preload player. Otherwise it starts fresh from the
        // first ayat of the page. A position above 1 ms tells a paused clip apart from one that
        // has been prepared but not started. Without a network, only the dialog is shown.
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Global.isNetworkAvailable(getActivity())) {
                    if (mpAyatWise != null && !mpAyatWise.isPlaying()
                            && mpAyatWise.getCurrentPosition() > 1) {
                        mpAyatWise.start();
                        playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        audioPlaying = true;
                    } else if (mpAyatWise != null && mpAyatWise.isPlaying()) {
                        mpAyatWise.pause();
                        playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                        audioPlaying = false;
                    } else if (mpAyatWisePreLoad != null
                            && !mpAyatWisePreLoad.isPlaying()
                            && mpAyatWisePreLoad.getCurrentPosition() > 1) {
                        mpAyatWisePreLoad.start();
                        playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        audioPlaying = true;
                    } else if (mpAyatWisePreLoad != null && mpAyatWisePreLoad.isPlaying()) {
                        mpAyatWisePreLoad.pause();
                        playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                        audioPlaying = false;
                    } else {
                        ayatIndex = 0;
                        playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                        audioPlaying = true;
                        // Keeps pageText and cleanText, so the page is not reloaded, but moves
                        // every audio and highlight offset back to the first ayat.
                        resetAllVauesWithoutStrings();
                        audioPlay();
                    }
                } else {
                    showDialogInternetConnectivity();
                }
            }
        });

        bookmarkButton = (ImageView) rootView.findViewById(R.id.ivQuranBookMark);
        bookmarkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves the same record that onDestroyView writes.
                markedLastPosition();
                Toast.makeText(getActivity(), "Marked Last Read Position successfully",
                        Toast.LENGTH_SHORT).show();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The offsets and players must be cleared before loadNext, because the next page
                // has different text and ayat numbers.
                resetAllVaues();
                clearMediaPlayer();
                loadNext();
            }
        });

        // Shared by the scroll listener, which reads the first visible row, and by the
        // removeAllViews calls made before the rows are redrawn.
        layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);


        translationRecycler = (RecyclerView) rootView.findViewById(R.id.rvSurahDetailsTranslation);

        translationRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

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

        translationRecycler.setLayoutManager(layoutManager);

        // Starts playback from a tapped translation row, unless that row is already the current
        // ayat. Row 0 always restarts. searchOffset is set to the row, so the audio path and the
        // highlight both start there.
        IItemClickedPosition iItemClicked = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                if (ayatIndex != position || position == 0) {
                    clearMediaPlayer();
                    // With firstAudioPending set, player1 starts as soon as it is prepared and
                    // leaves the highlight alone. player2 then selects the row and moves
                    // searchOffset on by one, so it loads the following ayat. For example, tapping
                    // row 4 plays row 4 with row 4 selected, while row 5 is preloaded.
                    firstAudioPending = true;
                    pathStartPending = false;
                    audioPlaying = true;
                    playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                    ayatIndex = position;
                    searchOffset = position;
                    audioPlay();
                }
            }
        };

        // The Arabic typeface and size 22 match the TextView. translationIndex selects the
        // translation that the rows show.
        ayatAdapter = new AllAyatAdapter(getActivity(),
                ayatList, iItemClicked, WebFontArabic, 22,
                translationTypeface, translationIndex, getActivity());

        translationRecycler.setAdapter(ayatAdapter);

        // A bookmark supplies the surah and both para bounds directly. Without a saved bookmark,
        // or on a normal launch, the para range is looked up from surahNumber.
        if (openedFromBookmark) {
            if ((bookmarks != null) && (bookmarks.size() > 0)) {
                surahNumber = bookmarks.get(0).getSoratNo();
                startPara = bookmarks.get(0).getStartCounter();
                endPara = bookmarks.get(0).getEndCounter();
                surahNameEnglish = bookmarks.get(0).getSurahNameEnglish();
                loadData();
                // The saved font size is applied to the TextView, to fontSize and to the adapter,
                // so all three agree.
                arabicQuranView.setTextSize(bookmarks.get(0).getFont());
                fontSize = bookmarks.get(0).getFont();
                ayatAdapter.changeFontSize(fontSize);
            } else {
                getParaNumbBySurah();
                loadData();
            }
        } else {
            getParaNumbBySurah();
            loadData();
        }

        // The bismillah line is hidden only for surah 9.
        if (surahNumber != 9) {
            bismillahView.setVisibility(View.VISIBLE);
        } else {
            bismillahView.setVisibility(View.GONE);
        }

        // Surah 114 has no next surah, so the Next button is removed.
        if (surahNumber == 114) {
            nextButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Pause playback on any loss of audio focus
        if (focusChange <= 0) {
            if (mpAyatWise != null && mpAyatWise.isPlaying()) {
                mpAyatWise.pause();
                playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                audioPlaying = false;
            }

            if (mpAyatWisePreLoad != null && mpAyatWisePreLoad.isPlaying()) {
                mpAyatWisePreLoad.pause();
                playButton.setImageResource(R.mipmap.icon_speaker_play_grey);
                audioPlaying = false;
            }
        }
    }

    /**
     * Builds a new popup on each open, with the script radio buttons and the translation
     * checkboxes, and drops it below the menu button.
     */
    public void showPopupSample(View v) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.activity_popup,
                null);
        samplePopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        final RadioButton arabic = (RadioButton) layout.findViewById(R.id.rbArabic);
        final RadioButton indopak = (RadioButton) layout.findViewById(R.id.rbIndoPak);
        // The current script is shown before the listeners are attached, so opening the popup
        // neither reloads the page nor stops the audio.
        if (arabicMode) {
            arabic.setChecked(true);
        } else {
            indopak.setChecked(true);
        }

        // Only this listener reloads the page. The Indo-Pak listener just flips this button, which
        // calls this listener once with the new state. Setting Indo-Pak to an already matching
        // value raises no second event.
        arabic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (isChecked) {
                        arabicMode = true;
                        resetAllVaues();
                        clearMediaPlayer();
                    } else {
                        arabicMode = false;
                        resetAllVaues();
                        clearMediaPlayer();
                    }
                    loadData();
                    indopak.setChecked(!isChecked);
                } catch (Exception e) {
                }
            }
        });

        TextView close = (TextView) layout.findViewById(R.id.tvClose);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (samplePopup != null)
                    samplePopup.dismiss();
            }
        });

        // The checkboxes must be found before the current translation's box is ticked below.
        setReferencesCheckBoxes(layout);

        indopak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                arabic.setChecked(!isChecked);
            }
        });

        // setChecked does not call the OnClickListener, so ticking the current translation here
        // does not reload anything.
        if (translationMode) {
            CheckBox cb = referenceCheckBoxes[translationIndex];
            if (cb != null)
                cb.setChecked(true);
        }

        if (samplePopup != null) {
            samplePopup.setOutsideTouchable(true);
            samplePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
            samplePopup.showAsDropDown(v);
        }
    }

    private void showDialogInternetConnectivity() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("No Internet Connection");
        // The dialog cannot be cancelled, so only the ok button closes it.
        builder.setMessage("Please connect to the Internet.").setCancelable(false)
                .setNegativeButton("ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * ayatIndex counts the clips finished on this page, starting from 0. searchOffset is a
     * cleanText offset in Arabic mode and a row index in translation mode. audioPathOffset is a
     * pageText offset. firstAudioPending lets only the first clip of a run start itself, and
     * pathStartPending says whether audioPathOffset must first move past the next m marker.
     */
    int ayatIndex = 0, searchOffset = 0, audioPathOffset = 0;
    boolean firstAudioPending = true, pathStartPending = true;

    /**
     * Order matters: each load reads the shared offsets in onPreExecute at once. player1 therefore
     * takes the current ayat and player2 the one after it.
     */
    private void audioPlay() {
        player1();
        player2();
    }

    /**
     * Releasing and nulling both players lets player1 and player2 create fresh ones. The play icon
     * is restored whether or not anything was playing.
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

    private void player1() {
        if (mpAyatWise == null) {
            mpAyatWise = new MediaPlayer();
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener for that clip.
            mpAyatWise.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });
            mpAyatWise.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The finished player is released, and the player1 call below builds a new
                    // one. That new player loads the ayat after the one the preload player is
                    // about to play.
                    mpAyatWise.release();
                    mpAyatWise = null;
                    // The count is the index of the last ayat on the page. For a page of 7 ayat it
                    // is 6, so the page ends when the clip finishes with ayatIndex at 6.
                    int no_of_ayat = getCountAyatOfPage();
                    if (ayatIndex >= no_of_ayat) {
                        // Moving to the next page leaves audioPlaying true, so the load that
                        // follows starts recitation again. When the button is hidden, after surah
                        // 114, playback just stops.
                        if (nextButton.getVisibility() == View.VISIBLE) nextButton.performClick();
                        return;
                    } else if (ayatIndex < no_of_ayat) {
                        ayatIndex++;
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

    boolean clickAllowed = true;

    private void loadNewAssetForPlayer1() {
        // No load is started once the activity is finishing. A task rejected by the full thread
        // pool is dropped without playing anything.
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
                            mpAyatWise.setDataSource("http://audio.example/quran/aba/ar/"
                                    + audioPath + ".mp3");
                            // prepare blocks while the clip is fetched, which is why it runs in
                            // doInBackground. Only the first clip of a run starts here, and every
                            // later clip is started by the other player's completion listener.
                            mpAyatWise.prepare();
                            if (firstAudioPending) {
                                mpAyatWise.start();
                                firstAudioPending = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Only an IOException stops playback in onPostExecute. Any other
                            // exception is only printed.
                            prepareFailed = e instanceof IOException;
                        }

                        return null;
                    }

                    // Re-enables ayat taps that were blocked while a load was in progress. A clip
                    // that could not be fetched stops playback and shows the play icon.
                    @Override
                    protected void onPostExecute(String result) {
                        clickAllowed = true;
                        if (prepareFailed) {
                            audioPlaying = false;
                            clearMediaPlayer();
                        }
                    }

                    // onPreExecute runs on the calling thread before the background load. The
                    // highlight therefore moves when a load begins, and is skipped for the first
                    // ayat of a run. The ayat is taken here too, in the order the loads start, so
                    // each player gets its own.
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        if (firstAudioPending) {

                        } else {
                            nextAyatHighlighted();
                        }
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

    private void player2() {
        if (mpAyatWisePreLoad == null) {
            mpAyatWisePreLoad = new MediaPlayer();
            // Returning true stops MediaPlayer from calling onCompletion after an error.
            mpAyatWisePreLoad.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });
            mpAyatWisePreLoad.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Mirrors player1's listener with the roles swapped: the main player starts,
                    // and this preload player is rebuilt for the ayat after it.
                    mpAyatWisePreLoad.release();
                    mpAyatWisePreLoad = null;
                    int no_of_ayat = getCountAyatOfPage();
                    if (ayatIndex >= no_of_ayat) {
                        if (nextButton.getVisibility() == View.VISIBLE) nextButton.performClick();
                        return;
                    } else if (ayatIndex < no_of_ayat) {
                        ayatIndex++;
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

    private void loadNewAssetForPlayer2() {
        // Like player1's loader, except that the prepared clip is never started here. The main
        // player's completion listener starts it.
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                new AsyncTask<String, String, String>() {
                    String audioPath;
                    boolean prepareFailed;

                    @Override
                    protected String doInBackground(String... params) {
                        try {
                            if (audioPath == null) return null;
                            mpAyatWisePreLoad.setDataSource("http://audio.example/quran/aba/ar/"
                                    + audioPath + ".mp3");
                            mpAyatWisePreLoad.prepare();
                        } catch (Exception e) {
                            e.printStackTrace();
                            prepareFailed = e instanceof IOException;
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        clickAllowed = true;
                        if (prepareFailed) {
                            audioPlaying = false;
                            clearMediaPlayer();
                        }
                    }

                    // This player always preloads a following ayat, so it always advances the
                    // highlight, and then takes its ayat.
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

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } catch (RejectedExecutionException e) {

            }
        }
    }

    /**
     * Returns the zero-based index of the last ayat, not the count. In Arabic mode it subtracts
     * the first number on the page from the last. For example, numbers 8 to 14 give 6, and an
     * empty page gives 0. In translation mode it is the list size minus one.
     */
    private int getCountAyatOfPage() {
        int no_of_ayat = 0;
        if (!translationMode) {
            if (!pageText.isEmpty()) {
                // Both numbers are read from the first and the last m to n pair, so ayat between
                // them are not parsed.
                int end = pageText.indexOf("n");
                int start = pageText.indexOf("m") + 1;
                String first_ayat_number = pageText.substring(start, end);

                end = pageText.lastIndexOf("n");
                start = pageText.lastIndexOf("m") + 1;

                String last_ayat_number = pageText.substring(start, end);
                no_of_ayat = Integer.parseInt(last_ayat_number) - Integer.parseInt(first_ayat_number);
            }
        } else {
            no_of_ayat = ayatList.size() - 1;
        }
        return no_of_ayat;
    }

    /**
     * Builds the clip name from the surah and ayat numbers, each padded to three digits. For
     * example, surah 2 ayat 7 gives 002007, and ayat 45 pads to 045. In Arabic mode, each call
     * moves audioPathOffset to the closing n so the next call finds the following ayat.
     */
    private String getAudioPathFromAyat() {
        String audio_path_url = "";
        if (!translationMode) {
            // Ayat numbers are embedded in the page text between "m" and "n" markers
            if (pathStartPending) {
                audioPathOffset = pageText.indexOf("m", audioPathOffset) + 1;
            }
            // A tapped span has already placed audioPathOffset on its number and turned this flag
            // off. That call skips the jump once, and the flag is turned back on for the calls
            // that follow.
            if (!pathStartPending) pathStartPending = true;
            int end = pageText.indexOf("n", audioPathOffset);
            String temp_ay_text = pageText.substring(audioPathOffset, end);
            int zero_digit_count = "001".length() - temp_ay_text.length();
            int ay_no = Integer.parseInt(temp_ay_text);
            // For a one-digit number, 3 - 1 = 2 gives the prefix "00". For three digits, the
            // prefix is empty.
            String ayat_name = "001".substring(0, zero_digit_count) + ay_no;
            String sora_to_show = String.valueOf(surahNumber);
            zero_digit_count = "001".length() - sora_to_show.length();
            String sora_no = "001".substring(0, zero_digit_count) + surahNumber;
            audioPathOffset = end;
            audio_path_url = sora_no + ayat_name;
        } else {
            // In translation mode, the ayat number comes from the list row at searchOffset, and no
            // text offsets are used.
            String temp_ay_text = String.valueOf(ayatList.get(searchOffset).getAyatNo());
            int zero_digit_count = "001".length() - temp_ay_text.length();
            int ay_no = Integer.parseInt(temp_ay_text);
            String ayat_name = "001".substring(0, zero_digit_count) + ay_no;
            String sora_to_show = String.valueOf(surahNumber);
            zero_digit_count = "001".length() - sora_to_show.length();
            String sora_no = "001".substring(0, zero_digit_count) + surahNumber;
            audio_path_url = sora_no + ayat_name;
        }
        return audio_path_url;
    }

    /**
     * Branches on the button label that loadData set. A next para advances startPara within the
     * surah, and the bismillah is hidden because the surah continues. Otherwise the next surah is
     * loaded with its own para range.
     */
    private void loadNext() {
        if (nextButton.getText().toString().equalsIgnoreCase(
                getActivity().getString(R.string.next_para))) {
            // For a surah over paras 1 to 2, a click moves startPara to 2. loadData then sees
            // startPara equal to endPara and relabels the button as next surah.
            if (startPara < endPara) {
                bismillahView.setVisibility(View.GONE);
                startPara++;

                loadData();
            }
        } else {
            surahNumber++;
            if (surahNumber != 9) {
                bismillahView.setVisibility(View.VISIBLE);
            } else {
                bismillahView.setVisibility(View.GONE);
            }

            getParaNumbBySurah();
            loadData();
        }

        if (surahNumber == 114) {
            nextButton.setVisibility(View.GONE);
        }
    }


    /**
     * Saves the surah, the para range, both scroll positions, the script, the translation and the
     * font. It uses the same 185 value passed to getAllQuranBookmarked, so
     * setDeclarationCollections restores this record when the fragment is opened from a bookmark.
     */
    private void markedLastPosition() {

        QuranBookmarked quranBookmarked = new QuranBookmarked();
        quranBookmarked.setSoratNo(surahNumber);
        quranBookmarked.setStartCounter(startPara);
        quranBookmarked.setEndCounter(endPara);
        // The ScrollView offset is used by the Arabic view, and firstVisiblePosition by the
        // translation list. Both are stored, whichever view is showing.
        quranBookmarked.setScrollPosition(scrollView.getScrollY());
        quranBookmarked.setRvPosition(firstVisiblePosition);
        if (arabicMode) {
            quranBookmarked.setWhichWise(0);
        } else {
            quranBookmarked.setWhichWise(1);
        }

        if (!translationMode) {
            quranBookmarked.setTranslation(0);
        } else {
            quranBookmarked.setTranslation(translationIndex + 1);
        }

        quranBookmarked.setExtra(185);
        quranBookmarked.setFont(fontSize);
        quranBookmarked.setSurahName(surahNameView.getText().toString());
        quranBookmarked.setParaName(paraNameView.getText().toString());
        quranBookmarked.setSurahNameEnglish(surahNameEnglish);

        dbHelper.addQuranBookMared(quranBookmarked, 185);
    }

    /**
     * Sets the Next label and the names, then loads the page off the main thread in one of two
     * ways. The Arabic branch builds clickable spans over one TextView, and the translation branch
     * refills the adapter lists. Both dismiss the progress dialog and restart audio if
     * audioPlaying is still set.
     */
    private void loadData() {
        if (startPara == endPara) {
            nextButton.setText(getActivity().getString(R.string.next_surah));
        } else {
            nextButton.setText(getActivity().getString(R.string.next_para));
        }

        paraNameView.setText(dbHelper.getParaNameByParaNumber(startPara));
        surahNameView.setText(dbHelper.getSurahNamebyId(surahNumber));

        // Overwrites any name passed in the arguments or the bookmark with the database value for
        // surahNumber.
        surahNameEnglish = dbHelper.getSurahNameEnglishbyId(surahNumber);

        if (!translationMode) {
            arabicQuranView.setVisibility(View.VISIBLE);
            translationRecycler.setVisibility(View.GONE);

            new AsyncTask<String, String, String>() {

                @Override
                protected String doInBackground(String... params) {
                    try {
                        cleanText = "";
                        // The old text is cleared before the query, so a failed query leaves both
                        // strings empty and no spans are built.
                        pageText = "";
                        pageText = dbHelper.getArabicQuranByParaWise(surahNumber, startPara,
                                arabicMode);
                    } catch (Exception e) {

                    }
                    return "";
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    try {
                        if (getActivity().isFinishing()) return;
                        if (progressDialog == null) return;
                        progressDialog.dismiss();
                        // Removing the ASCII digits and both marker letters leaves text where each
                        // ayat ends at a closing parenthesis. The span and highlight code searches
                        // for that parenthesis.
                        cleanText = pageText.replaceAll("[0-9]", "");
                        cleanText = cleanText.replace("m", "");
                        cleanText = cleanText.replace("n", "");
                        spannableAyat = new SpannableString(cleanText);
                        if (!cleanText.isEmpty()) {
                            setQuranicAyatTextViewClicable();
                        }
                        // Posting runs the scroll after the new text has been laid out. Audio
                        // restarts only after the spans exist, because nextAyatHighlighted relies
                        // on them.
                        scrollView.post(new Runnable() {
                            public void run() {
                                if (openedFromBookmark && restoreScroll) {
                                    if ((bookmarks != null) && (bookmarks.size() > 0))
                                        scrollView.scrollTo(0, bookmarks.get(0).getScrollPosition());
                                    restoreScroll = false;
                                } else {
                                    scrollView.scrollTo(0, 0);
                                }
                                if (audioPlaying) {
                                    playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                                    audioPlay();
                                }
                            }
                        });
                    } catch (Exception e) {

                    }

                }

                protected void onPreExecute() {
                    super.onPreExecute();
                    if (progressDialog != null && !progressDialog.isShowing())
                        progressDialog.show();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            arabicQuranView.setVisibility(View.GONE);
            translationRecycler.setVisibility(View.VISIBLE);

            new AsyncTask<String, String, String>() {
                // Filled on the background thread, then copied into the adapter lists in
                // onPostExecute. The lists the adapter holds are changed only on the main thread.
                List<Ayat> loadedTranslation = new ArrayList<Ayat>(), loadedAyat = new ArrayList<Ayat>();

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // Both lists are filled from the same query, in onPostExecute on the main
                        // thread. translationList is kept as the source for refilling ayatList
                        // when the highlight moves.
                        loadedTranslation.addAll(dbHelper.getArabicQuranByParaWiseTranslation(surahNumber, startPara, arabicMode));
                        loadedAyat.addAll(dbHelper.getArabicQuranByParaWiseTranslation(surahNumber, startPara, arabicMode));
                    } catch (Exception e) {

                    }
                    return "";
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    try {
                        ayatList.clear();
                        translationList.clear();
                        translationList.addAll(loadedTranslation);
                        ayatList.addAll(loadedAyat);
                        // changeQuranFont receives 0 for the Arabic script and 1 otherwise, the
                        // same coding as whichWise in the bookmark. On API 26 and above, the
                        // existing rows are removed first.
                        if (arabicMode) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutManager.removeAllViews();
                            }
                            ayatAdapter.changeQuranFont(0, translationIndex);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutManager.removeAllViews();
                            }
                            ayatAdapter.changeQuranFont(1, translationIndex);
                        }
                        if (getActivity().isFinishing()) return;
                        if (progressDialog == null) return;
                        progressDialog.dismiss();

                        ayatAdapter.notifyDataSetChanged();
                        // Returns the list to the row saved in firstVisiblePosition, either from
                        // the bookmark or from the last scroll.
                        translationRecycler.scrollToPosition(firstVisiblePosition);
                        scrollView.post(new Runnable() {
                            public void run() {
                                if (openedFromBookmark && restoreScroll) {
                                    if ((bookmarks != null) && (bookmarks.size() > 0))
                                        scrollView.scrollTo(0, bookmarks.get(0).getScrollPosition());
                                    restoreScroll = false;
                                } else {
                                    scrollView.scrollTo(0, 0);
                                }
                            }

                        });
                        if (audioPlaying) {
                            playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);

                            // The Handler is created on the main thread, so audioPlay runs there
                            // 2000 ms after the list is refreshed.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // Not once the screen has been left within the delay.
                                    if (getView() != null) audioPlay();
                                }
                            }, 2000);
                        }
                    } catch (Exception e) {
                    }

                }

                protected void onPreExecute() {
                    super.onPreExecute();
                    if (progressDialog != null && !progressDialog.isShowing())
                        progressDialog.show();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    /**
     * One span per ayat. spanIndex is the ayat's zero-based position on the page, set in order by
     * setQuranicAyatTextViewClicable.
     */
    public class myClickableSpan extends ClickableSpan {
        int spanIndex;

        private myClickableSpan(int pos) {
            spanIndex = pos;
        }

        @Override
        public void onClick(View widget) {
            if (Global.isNetworkAvailable(getActivity())) {
                // Blocks further taps until an audio load finishes and onPostExecute sets
                // clickAllowed back to true.
                if (clickAllowed) {
                    clickAllowed = false;
                    Spanned spanned = (Spanned) ((TextView) widget).getText();
                    removePreviousHighlighted(highlightedStart);
                    spannableAyat.setSpan(
                            new BackgroundColorSpan(Color.YELLOW),
                            spanned.getSpanStart(this), spanned.getSpanEnd(this), 0);
                    arabicQuranView.setText(spannableAyat);
                    searchOffset = spanned.getSpanStart(this);
                    highlightedStart = spanned.getSpanStart(this);
                    // The counters are set so audio starts from the tapped ayat. The loop moves
                    // audioPathOffset just past the m marker of that ayat. For example, spanIndex
                    // 2 passes three markers and lands on the third ayat's number.
                    ayatIndex = spanIndex;
                    audioPathOffset = 0;
                    for (int i = 0; i < (spanIndex + 1); i++) {
                        audioPathOffset = pageText.indexOf("m", audioPathOffset) + 1;
                    }

                    clearMediaPlayer();
                    firstAudioPending = true;
                    // The offset is already on the right number, so the first path lookup must not
                    // jump to the next marker.
                    pathStartPending = false;
                    audioPlaying = true;
                    playButton.setImageResource(R.mipmap.icon_speaker_pause_grey);
                    audioPlay();
                } else {
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.please_wait_loading),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                showDialogInternetConnectivity();
            }
        }

        /**
         * Draws the ayat in black and without an underline, so the tappable spans look like
         * ordinary text.
         */
        public void updateDrawState(TextPaint ds) {// override updateDrawState
            super.updateDrawState(ds);
            ds.setColor(getActivity().getResources().getColor(R.color.black));
            ds.setUnderlineText(false); // set to false to remove underline
        }
    }

    /**
     * Walks cleanText from searchOffset, which must be 0 on entry, and makes each ayat up to and
     * including its closing parenthesis a clickable span. It makes count plus one spans, for
     * example 7 spans for a count of 6. searchOffset is reset to 0 afterwards for the highlight
     * code.
     */
    private void setQuranicAyatTextViewClicable() {
        try {
            int no_of_ayat = getCountAyatOfPage();
            for (int i = 0; i <= no_of_ayat; i++) {
                int offset = cleanText.indexOf(")", searchOffset) + 1;
                spannableAyat.setSpan(new myClickableSpan(i), searchOffset, offset, 0);
                searchOffset = offset;
            }
            arabicQuranView.setText(spannableAyat);
            arabicQuranView.setMovementMethod(LinkMovementMethod.getInstance());
            searchOffset = 0;
        } catch (IndexOutOfBoundsException ex) {
        }
    }

    /**
     * Arabic mode highlights the ayat starting at searchOffset and moves searchOffset past it. The
     * TextView then scrolls so that the ayat's first line is at the top. In translation mode,
     * searchOffset is a row index: the list is refilled and that row is selected and scrolled to.
     */
    private void nextAyatHighlighted() {
        if (!translationMode) {
            if (spannableAyat != null) {
                int offset = cleanText.indexOf(")", searchOffset) + 1;
                // An offset of 0 means no closing parenthesis is left after searchOffset, so the
                // highlight stays where it is.
                if (offset != 0) {
                    removePreviousHighlighted(highlightedStart);
                    spannableAyat.setSpan(
                            new BackgroundColorSpan(Color.YELLOW), searchOffset,
                            offset, 0);
                    arabicQuranView.setText(spannableAyat);
                    final int lineIndex = arabicQuranView.getLayout().getLineForOffset(searchOffset);
                    highlightedStart = searchOffset;
                    searchOffset = offset;

                    // The line number is taken before posting. The scroll runs after the new text
                    // has been laid out again.
                    scrollView.post(new Runnable() {
                        public void run() {
                            int lineTop = arabicQuranView.getLayout()
                                    .getLineTop(lineIndex);
                            scrollView.scrollTo(0, lineTop);
                        }
                    });
                }
            }
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutManager.removeAllViews();
                }
                // Clearing and notifying before the refill makes the adapter drop its old rows.
                // translationList is the source for the rows.
                ayatList.clear();
                ayatAdapter.notifyDataSetChanged();

                ayatList.addAll(translationList);
                removeHighlightedForTranslation(searchOffset);
                ayatAdapter.notifyDataSetChanged();
                translationRecycler.scrollToPosition(searchOffset);
                searchOffset++;
            } catch (IndexOutOfBoundsException ex) {
            }
        }

    }

    /**
     * Covers the previous ayat with a transparent background span over the same range. The earlier
     * yellow span object stays in spannableAyat.
     */
    private void removePreviousHighlighted(int highlightedIndex) {
        try {
            if (highlightedStart != -1) {
                int offset = cleanText.indexOf(")", highlightedIndex) + 1;
                if (offset != 0) {
                    spannableAyat.setSpan(
                            new BackgroundColorSpan(Color.TRANSPARENT),
                            highlightedIndex, offset, 0);
                    arabicQuranView.setText(spannableAyat);
                }
            }
        } catch (IndexOutOfBoundsException ex) {
        }
    }

    /**
     * Selects only the row at position and clears every other row. A position outside the list
     * leaves every row unselected.
     */
    private void removeHighlightedForTranslation(int position) {
        if (ayatList != null && ayatList.size() > 0) {
            for (int j = 0; j < ayatList.size(); j++) {
                if (j == position) {
                    ayatList.get(j).setSelected(true);
                } else {
                    ayatList.get(j).setSelected(false);
                }
            }
        }
    }

    /**
     * Used before a different page or view is loaded. It also clears the page text and the
     * highlight.
     */
    private void resetAllVaues() {
        highlightedStart = -1;
        ayatIndex = 0;
        searchOffset = 0;
        audioPathOffset = 0;
        cleanText = "";
        pageText = "";
        firstAudioPending = true;
        pathStartPending = true;
    }

    /**
     * Used to restart audio on the page already shown, so the text and the current highlight stay.
     */
    private void resetAllVauesWithoutStrings() {
        ayatIndex = 0;
        searchOffset = 0;
        audioPathOffset = 0;
        firstAudioPending = true;
        pathStartPending = true;
    }

    /**
     * The database gives either a range such as "1-2", which yields start 1 and end 2, or a single
     * para such as "3", which yields 3 for both. An empty or non-numeric value falls back to surah
     * 1, para 1.
     */
    private void getParaNumbBySurah() {
        try {
            String paraNumberString = dbHelper.getParaNumber(surahNumber);
            if (paraNumberString.contains("-")) {
                String paraNumberArray[] = dbHelper.getParaNumber(surahNumber).split("-");
                startPara = Integer.parseInt(paraNumberArray[0]);
                // With more than one dash, the first and the last parts are used as the bounds.
                endPara = Integer.parseInt(paraNumberArray[paraNumberArray.length - 1]);
            } else {
                if (paraNumberString.isEmpty()) {
                    surahNumber = 1;
                    startPara = 1;
                    endPara = 1;
                } else {
                    startPara = Integer.parseInt(paraNumberString);
                    endPara = Integer.parseInt(paraNumberString);
                }
            }

        } catch (NumberFormatException ex) {
            surahNumber = 1;
            startPara = 1;
            endPara = 1;
        }

    }

    /**
     * Each menu item sets the same size on the TextView, the adapter and fontSize: 18, 22, 25 or
     * 27 sp. An unknown title changes nothing.
     */
    private void showPopupFont() {
        fontPopupMenu = new PopupMenu(getActivity(), fontButton);
        fontPopupMenu.getMenuInflater().inflate(R.menu.popup_quran_font_size,
                fontPopupMenu.getMenu());

        fontPopupMenu
                .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.getTitle().equals(getString(R.string.small_font))) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutManager.removeAllViews();
                            }
                            arabicQuranView.setTextSize(18F);
                            ayatAdapter.changeFontSize(18);
                            fontSize = 18;
                        } else if (item.getTitle().equals(getString(R.string.medium_font))) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutManager.removeAllViews();
                            }
                            arabicQuranView.setTextSize(22F);
                            ayatAdapter.changeFontSize(22);
                            fontSize = 22;
                        } else if (item.getTitle().equals(getString(R.string.large_font))) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutManager.removeAllViews();
                            }
                            arabicQuranView.setTextSize(25F);
                            ayatAdapter.changeFontSize(25);
                            fontSize = 25;
                        } else if (item.getTitle().equals(getString(R.string.very_large_font))) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutManager.removeAllViews();
                            }
                            arabicQuranView.setTextSize(27F);
                            ayatAdapter.changeFontSize(27);
                            fontSize = 27;
                        } else {
                            return true;
                        }

                        ayatAdapter.notifyDataSetChanged();
                        return true;
                    }
                });
        if (fontPopupMenu != null) fontPopupMenu.show();

    }

    /**
     * Fills all 20 slots in translation index order, each with the shared mListener. setChecked
     * calls elsewhere do not trigger a reload, because mListener is a click listener.
     */
    private void setReferencesCheckBoxes(View parent) {
        referenceCheckBoxes[0] = (CheckBox) parent.findViewById(R.id.cbYousufAli);
        referenceCheckBoxes[0].setOnClickListener(mListener);
        referenceCheckBoxes[1] = (CheckBox) parent.findViewById(R.id.cbShakir);
        referenceCheckBoxes[1].setOnClickListener(mListener);
        referenceCheckBoxes[2] = (CheckBox) parent.findViewById(R.id.cbPickthall);
        referenceCheckBoxes[2].setOnClickListener(mListener);
        referenceCheckBoxes[3] = (CheckBox) parent.findViewById(R.id.cbArberry);
        referenceCheckBoxes[3].setOnClickListener(mListener);
        referenceCheckBoxes[4] = (CheckBox) parent.findViewById(R.id.cbJalandhry);
        referenceCheckBoxes[4].setOnClickListener(mListener);
        referenceCheckBoxes[5] = (CheckBox) parent.findViewById(R.id.cbKanzulIman);
        referenceCheckBoxes[5].setOnClickListener(mListener);
        referenceCheckBoxes[6] = (CheckBox) parent.findViewById(R.id.cbIrfanUlQuran);
        referenceCheckBoxes[6].setOnClickListener(mListener);
        referenceCheckBoxes[7] = (CheckBox) parent.findViewById(R.id.cbMuhammadIbnRasoul);
        referenceCheckBoxes[7].setOnClickListener(mListener);
        referenceCheckBoxes[8] = (CheckBox) parent.findViewById(R.id.cbBubenheim);
        referenceCheckBoxes[8].setOnClickListener(mListener);
        referenceCheckBoxes[9] = (CheckBox) parent.findViewById(R.id.cbZaidan);
        referenceCheckBoxes[9].setOnClickListener(mListener);
        referenceCheckBoxes[10] = (CheckBox) parent.findViewById(R.id.cbMakarem);
        referenceCheckBoxes[10].setOnClickListener(mListener);
        referenceCheckBoxes[11] = (CheckBox) parent.findViewById(R.id.cbAnsarian);
        referenceCheckBoxes[11].setOnClickListener(mListener);
        referenceCheckBoxes[12] = (CheckBox) parent.findViewById(R.id.cbGhomshei);
        referenceCheckBoxes[12].setOnClickListener(mListener);
        referenceCheckBoxes[13] = (CheckBox) parent.findViewById(R.id.cbKuliev);
        referenceCheckBoxes[13].setOnClickListener(mListener);
        referenceCheckBoxes[14] = (CheckBox) parent.findViewById(R.id.cbOsmanov);
        referenceCheckBoxes[14].setOnClickListener(mListener);
        referenceCheckBoxes[15] = (CheckBox) parent.findViewById(R.id.cbPorokhova);
        referenceCheckBoxes[15].setOnClickListener(mListener);
        referenceCheckBoxes[16] = (CheckBox) parent.findViewById(R.id.cbCortes);
        referenceCheckBoxes[16].setOnClickListener(mListener);
        referenceCheckBoxes[17] = (CheckBox) parent.findViewById(R.id.cbOzturk);
        referenceCheckBoxes[17].setOnClickListener(mListener);
        referenceCheckBoxes[18] = (CheckBox) parent.findViewById(R.id.cbElhayek);
        referenceCheckBoxes[18].setOnClickListener(mListener);
        referenceCheckBoxes[19] = (CheckBox) parent.findViewById(R.id.cbPiccardo);
        referenceCheckBoxes[19].setOnClickListener(mListener);
    }
}
