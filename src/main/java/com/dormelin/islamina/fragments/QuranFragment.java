/*
 * Shows the Quran index as a searchable list that switches between surahs and paras, with a
 * last-read bookmark panel and audio buttons on each entry. On view creation,
 * setDeclarationCollections loads entries from DataBaseHelper into allSurahs and copies them into
 * displayedSurahs. setReferences then wires the views, but only if the quran_bookmark table
 * exists. The search box rebuilds displayedSurahs from allSurahs, and the radio toggle reloads
 * both lists and the bookmarks for the new mode. Item clicks either open a details fragment with
 * the entry ID or pass audio playback to the host activity through MyInterface, indexing
 * displayedSurahs by the clicked position.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.adapters.AllSurahAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.QuranBookmarked;
import com.dormelin.islamina.models.Surah;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class QuranFragment extends Fragment {
    /**
     * Static, so the chosen mode outlives this instance: a new QuranFragment loads and checks the
     * same mode the user last picked. true means surahs, false means paras.
     */
    public static boolean isSurah = true;
    /**
     * allSurahs holds every entry for the current mode and displayedSurahs the filtered subset
     * given to the adapter. Filtering clears only displayedSurahs, so the full list is never lost.
     */
    List<Surah> allSurahs, displayedSurahs;
    /**
     * Filled from the database for the current mode. The first element is the one shown in the
     * last-read panel.
     */
    List<QuranBookmarked> bookmarks;
    AllSurahAdapter surahAdapter;
    DataBaseHelper dbHelper;
    RecyclerView surahRecyclerView;
    EditText searchEditText;
    RadioButton surahRadio, paraRadio;
    TextView lastReadPositionView, lastReadSurahNameView, lastReadArabicView;
    ScrollView scrollView;
    /**
     * Stores 0 under the KEY_DB_FIX preference key, then finishes the host activity and starts it
     * again with the same intent, so the whole screen is rebuilt. It returns early if the fragment
     * is detached, since getActivity() would be null.
     */
    IItemClickedPosition dbFixClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            Global.storeIntegerValue(getActivity(), getActivity().getString(R.string.KEY_DB_FIX), 0);
            Intent intent = getActivity().getIntent();
            getActivity().finish();
            startActivity(intent);
        }
    };
    private MyInterface iItemClickedPositionAudioStart;
    /**
     * Dismissed in onDetach if it has been set.
     */
    Dialog dialog = null;

    public QuranFragment() {
        // Required empty public constructor
    }

    /**
     * Match rule: apostrophes, hyphens and commas are stripped from both the query and the name,
     * then a case-insensitive substring test is made. Example: "al fat" does not match "Al-Fatiha"
     * because the space remains, but "alfat" does, since the name becomes "alfatiha". An empty
     * query matches every entry, so clearing the box restores the full list.
     */
    void searchSurah(String enteredSearchText) {
        displayedSurahs.clear();
        for (Surah surah : allSurahs) {

            enteredSearchText = enteredSearchText.replace("'", "");
            enteredSearchText = enteredSearchText.replace("-", "");
            enteredSearchText = enteredSearchText.replace(",", "");
            String surahName = surah.getName().replace("'", "");
            surahName = surahName.replace("-", "");
            surahName = surahName.replace(",", "");
            if (surahName.toLowerCase().contains(enteredSearchText.toLowerCase())) {
                displayedSurahs.add(surah);
            }
        }
        // Refreshes the adapter with the rebuilt displayed list.
        surahAdapter.updateList(displayedSurahs);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * If the host does not implement MyInterface, the ClassCastException is swallowed and
     * iItemClickedPositionAudioStart stays null. The audio click handlers therefore need a host
     * that implements it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            iItemClickedPositionAudioStart = (MyInterface) activity;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The collections are loaded before the table check, so setReferences always has dbHelper
        // and the lists available. If quran_bookmark is missing, a toast is shown and the view is
        // returned with none of its listeners or adapter attached.
        View view = inflater.inflate(R.layout.activity_quran_kareem, container, false);
        try {
            setDeclarationCollections();
            if (dbHelper.checkTablePresence("quran_bookmark")) {
                setReferences(view);
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.old_database_version_f), Toast.LENGTH_LONG).show();
            }

        } catch (NullPointerException ex) {
        }
        return view;
    }

    @Override
    public void onDetach() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ignored) {

        }
        super.onDetach();
    }

    public void setDeclarationCollections() {
        try {
            // Sets MainActivity.TAG to the KEY_BACK_ALLOW string before this screen is built. The
            // same value is set again before each move to a child fragment.
            MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
            dbHelper = new DataBaseHelper(getActivity());
            displayedSurahs = new ArrayList<>();
            allSurahs = new ArrayList<>();
            // Loads entries for the current isSurah mode. If the helper returns null, both lists
            // stay empty but are not null.
            if (dbHelper.getAllSurah(isSurah) != null) {
                allSurahs.addAll(dbHelper.getAllSurah(isSurah));
                displayedSurahs.addAll(allSurahs);
            }
            bookmarks = new ArrayList<>();
        } catch (Exception ignored) {

        }
    }

    public void setReferences(View view) {

        Typeface fontDroidSans, fontArabic;

        try {
            // Keeps the keyboard hidden when the screen opens, even though the search field is on
            // it.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ignored) {

        }
        scrollView = view.findViewById(R.id.sc);
        // Posted so it runs after layout, when scrolling to the top has an effect.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });

        searchEditText = view.findViewById(R.id.etSearchSurah);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    searchSurah(s.toString());

                } catch (Exception ignored) {
                }
            }
        });
        surahRecyclerView = view.findViewById(R.id.rvSurahList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        surahRecyclerView.setLayoutManager(mLayoutManager);

        LinearLayout bookMarksView = view.findViewById(R.id.llBookMarkQuran);
        bookMarksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // Opens the bookmarks only when at least one exists for the current mode;
                // otherwise it shows a toast. The keyboard is hidden first. The target is the
                // surah or para bookmarks fragment, chosen by surahRadio, with "bookmark" set to
                // true.
                if (bookmarks != null && bookmarks.size() > 0) {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                    try {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        }
                    } catch (NullPointerException ignored) {
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("bookmark", true);

                    Fragment myFragment = surahRadio.isChecked() ? new SurahDetailsBookmarksFragment() : new ParaDetailsBookmarksFragment();
                    Global.moveFromOneFragmentToAnother(getActivity(), myFragment, bundle);
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.last_position_is_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The three audio handlers differ only in the URL getter and the language label. Each
        // passes an empty path and the whole displayed list to the host.
        IItemClickedPosition arabicAudioClick = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                iItemClickedPositionAudioStart.onTriggerQuran(position, displayedSurahs.get(position).getName(), displayedSurahs.get(position).getArabicAudio(), "", "Arabic", displayedSurahs);
            }
        };
        IItemClickedPosition urduAudioClick = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                iItemClickedPositionAudioStart.onTriggerQuran(position, displayedSurahs.get(position).getName(), displayedSurahs.get(position).getUrduAudio(), "", "Urdu", displayedSurahs);
            }
        };
        IItemClickedPosition englishAudioClick = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                iItemClickedPositionAudioStart.onTriggerQuran(position, displayedSurahs.get(position).getName(), displayedSurahs.get(position).getEnglishAudio(), "", "English", displayedSurahs);
            }
        };
        IItemClickedPosition detailsClick = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                try {
                    MainActivity.TAG = getActivity().getString(R.string.KEY_BACK_ALLOW);
                    try {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        }
                    } catch (NullPointerException ignored) {
                    }
                    Bundle bundle = new Bundle();
                    Fragment myFragment;
                    // The mode chooses both the bundle key ("surah" or "para") and the details
                    // fragment. Both carry the entry ID and its English name under
                    // "SurahNameEnglish".
                    if (isSurah) {
                        bundle.putInt("surah", displayedSurahs.get(position).getID());
                        bundle.putString("SurahNameEnglish", displayedSurahs.get(position).getName());
                        myFragment = new SurahDetailsFragment();
                    } else {
                        bundle.putInt("para", displayedSurahs.get(position).getID());
                        bundle.putString("SurahNameEnglish", displayedSurahs.get(position).getName());
                        myFragment = new ParaDetailsFragment();
                    }

                    Global.moveFromOneFragmentToAnother(getActivity(), myFragment, bundle);

                } catch (Exception ex) {
                }
            }

        };

        surahRadio = view.findViewById(R.id.rbSurah);
        paraRadio = view.findViewById(R.id.rbPara);

        fontDroidSans = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        fontArabic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/saleemquran.ttf");

        searchEditText.setTypeface(fontDroidSans);
        surahRadio.setTypeface(fontDroidSans);
        paraRadio.setTypeface(fontDroidSans);

        lastReadPositionView = view.findViewById(R.id.tvLastReadPosition);
        lastReadPositionView.setTypeface(fontDroidSans);
        lastReadSurahNameView = view.findViewById(R.id.tvLastReadPositionSurahName);
        lastReadSurahNameView.setTypeface(fontDroidSans);
        lastReadArabicView = view.findViewById(R.id.tvLastReadPositionArabic);
        lastReadArabicView.setTypeface(fontArabic);

        if (allSurahs != null) {
            // The adapter receives displayedSurahs itself, along with the details and audio
            // handlers and both typefaces.
            surahAdapter = new AllSurahAdapter(getActivity(), displayedSurahs, detailsClick, fontDroidSans, fontArabic, arabicAudioClick, englishAudioClick, urduAudioClick);
            surahRecyclerView.setAdapter(surahAdapter);
        }
        // The radio shows the mode the list was loaded in, before its listener is attached.
        paraRadio.setChecked(!isSurah);
        // The search text is cleared first, which refilters the old list with an empty query. The
        // lists are then refilled in place for the new mode. Bookmarks are reloaded with argument
        // 185 for surah mode and 186 for para mode. With no bookmarks, the panel shows the "Surah
        // Name" placeholder and an empty Arabic line.
        surahRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    searchEditText.setText("");
                    isSurah = isChecked;
                    allSurahs.clear();
                    displayedSurahs.clear();
                    allSurahs.addAll(dbHelper.getAllSurah(isSurah));
                    displayedSurahs.addAll(allSurahs);
                    surahAdapter.notifyDataSetChanged();
                    if (isChecked) {
                        bookmarks.clear();
                        bookmarks.addAll(dbHelper.getAllQuranBookmarked(185));
                    } else {
                        bookmarks.clear();
                        bookmarks.addAll(dbHelper.getAllQuranBookmarked(186));
                    }
                    if (bookmarks != null && bookmarks.size() > 0) {
                        lastReadSurahNameView.setText(bookmarks.get(0).getSurahNameEnglish());
                        lastReadArabicView.setText(bookmarks.get(0).getSurahName());
                    } else {
                        lastReadSurahNameView.setText("Surah Name");
                        lastReadArabicView.setText("");
                    }
                } catch (Exception ignored) {
                }
            }
        });
        // Same bookmark load as in the listener, for the initial mode. There is no placeholder
        // branch here, so with no bookmarks the layout's own text stays.
        if (surahRadio.isChecked()) {
            bookmarks.clear();
            bookmarks.addAll(dbHelper.getAllQuranBookmarked(185));
        } else {
            bookmarks.clear();
            bookmarks.addAll(dbHelper.getAllQuranBookmarked(186));
        }

        if (bookmarks != null && bookmarks.size() > 0) {
            lastReadSurahNameView.setText(bookmarks.get(0).getSurahNameEnglish());
            lastReadArabicView.setText(bookmarks.get(0).getSurahName());

        }

        // Focus goes to the list.
        surahRecyclerView.requestFocus();

        ImageView shareButton = view.findViewById(R.id.ivShare);
        // Opens the shared sharing window, anchored to the share icon, with the Quran sharing
        // text.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.showSharingWindow(shareButton, getActivity(), Constants.SHARING_DESCRIPTION_QURAN);
            }
        });
    }

    /**
     * Implemented by the host activity. Arguments: the position in the displayed list, the entry
     * name, its audio URL, a path, the language label, and the displayed list.
     */
    public interface MyInterface {
        /**
         * clickedPostion indexes into surahs, the same displayed list the adapter showed.
         */
        public void onTriggerQuran(int clickedPostion, String selectedOption, String url, String path, String audioType, List<Surah> surahs);
    }
}
