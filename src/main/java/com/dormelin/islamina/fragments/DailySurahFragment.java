/*
 * Lists the daily surahs from the local database and passes the user's choices either to the host
 * activity or to a details screen. onCreateView first checks that the quran_bookmark table exists.
 * Only then does setDeclarationCollections load surahList and its working copy filteredSurahs, and
 * setReferences wire the views, the AllSurahAdapter and its listeners. Every listener given to the
 * adapter reads filteredSurahs by the clicked position, so filtering and radio changes refill that
 * list in place rather than replacing it. Audio clicks reach the activity through MyInterface,
 * captured in onAttach, and the details click opens DailySurahDetailsFragment.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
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
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class DailySurahFragment extends Fragment {

    DataBaseHelper dbHelper;

    /**
     * Static, so its value is shared by every instance and outlives a recreated fragment. The
     * Surah radio's checked state sets it, and the details listener navigates only while it is
     * true.
     */
    public static boolean isSurah = true;

    RadioButton surahRadio;
    RadioButton paraRadio;

    EditText searchEditText;
    RecyclerView recyclerView;

    TextView lastReadPositionText;
    TextView lastReadSurahNameText;
    TextView lastReadArabicText;

    List<Surah> surahList;
    List<QuranBookmarked> bookmarks;
    ScrollView scrollView;
    List<Surah> filteredSurahs;

    AllSurahAdapter surahAdapter;

    /**
     * Rebuilds filteredSurahs from surahList. A surah is kept when its name, with apostrophes,
     * hyphens and commas removed and lowercased, contains the term cleaned the same way. For
     * example the term "an-nas" becomes "annas" and matches a name "An-Nas", and an empty term
     * matches every surah. The same list object is handed back to the adapter, so adapter
     * positions and the listeners' filteredSurahs.get(position) refer to one list.
     */
    void filterSurahs(String searchTerm) {
        filteredSurahs.clear();
        for (Surah surah : surahList) {

            // Name
            searchTerm = searchTerm.replace("'", "");
            searchTerm = searchTerm.replace("-", "");
            searchTerm = searchTerm.replace(",", "");

            if (surah.getName().replace("'", "").replace("-","").replace(",","").toLowerCase().contains(searchTerm.toLowerCase())) {
                filteredSurahs.add(surah);
            }
        }

        surahAdapter.updateList(filteredSurahs);
    }

    /**
     * Host activity that plays the selected surah audio
     */
    private MyInterface iItemClickedPositionAudioStart;

    /**
     * Implemented by the host activity to start daily surah audio
     */
    public interface MyInterface{
        /**
         * position is the index in filteredSurahs at click time, which is passed as surahs. This
         * fragment passes surahCount as "" and lang as "Arabic", "Urdu" or "English".
         */
        public void onTriggerDailySurah(int position,String name, String url,String surahCount,String lang, List<Surah> surahs);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host does not implement MyInterface the cast fails and
        // iItemClickedPositionAudioStart stays null.
        try{
            iItemClickedPositionAudioStart = (MyInterface) activity;

        }catch(ClassCastException e){

        }
    }

    /**
     * Resets the database fix flag and restarts the activity
     */
    IItemClickedPosition itemClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            // The intent is read before finish() so that the same launch is started again after
            // the KEY_DB_FIX value is set to 0.
            Global.storeIntegerValue(getActivity(),getActivity().getString(R.string.KEY_DB_FIX),0);
            Intent intent = getActivity().getIntent();
            getActivity().finish();
            startActivity(intent);
        }
    };

    @Override
    public void onAttach(Context context) {
        // In the support Fragment, super.onAttach(Context) is what invokes the Activity overload
        // above when there is a host activity.
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_quran_kareem, container, false);
        dbHelper = new DataBaseHelper(getActivity());
        // When quran_bookmark is absent, only a toast is shown, and the inflated layout is
        // returned with no adapter, lists or listeners set up.
        if(dbHelper.checkTablePresence("quran_bookmark")){
            setDeclarationCollections();
            setReferences(view);
        }else{
            // bookmark table is missing in an old database
            Toast.makeText(getActivity(),getActivity().getString(R.string.old_database_version_f),Toast.LENGTH_LONG).show();
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * method to initialize collections
     */
    public void setDeclarationCollections(){
        try {
            filteredSurahs = new ArrayList<>();
            surahList = new ArrayList<>();
            // filteredSurahs starts as a full copy of surahList, so every daily surah is shown
            // until a search narrows it. A null result leaves both lists empty.
            if (dbHelper.getDailySurah() != null) {
                surahList.addAll(dbHelper.getDailySurah());
                filteredSurahs.addAll(surahList);
            }
            // Created empty here and filled in setReferences from the bookmark lookup.
            bookmarks = new ArrayList<>();
        }catch (Exception ex){

        }
    }

    /**
     * Method to get references of controls created in XML
     */

    public void setReferences(final View view){

        try{
            // Keeps the soft keyboard hidden while this screen is shown. A failure here is ignored
            // so the rest of the setup still runs.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch (Exception ex){  }

        scrollView = view.findViewById(R.id.sc);
        // Posted so the scroll runs after layout, which starts the screen at its top.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });

        searchEditText = view.findViewById(R.id.etSearchSurah);

        // set visibility of GONE
        View viewSepertor = view.findViewById(R.id.viewLine);
        // The search box and its separator are hidden, so the text watcher below fires only when
        // the text is set in code, as the radio listener does when it clears it.
        viewSepertor.setVisibility(View.GONE);
        searchEditText.setVisibility(View.GONE);

        // filter list as search text changes
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    filterSurahs(s.toString());
                }
                catch (Exception ex){ }
            }
        });

        recyclerView = view.findViewById(R.id.rvSurahList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        LinearLayout linearLayout = view.findViewById(R.id.llBookMarkQuran);
        // The bookmark row gets an empty click handler and is hidden further down.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        /**
         * Called from Surah Adapter
         */
        // When Arabic Audio Selected
        IItemClickedPosition arabicAudioListener = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                // position indexes filteredSurahs, the list the adapter shows, so the name and
                // Arabic URL match the tapped row even after filtering. The whole filtered list is
                // passed along with it.
                iItemClickedPositionAudioStart.onTriggerDailySurah(position,filteredSurahs.get(position).getName(),filteredSurahs.get(position).getArabicAudio(), "","Arabic", filteredSurahs);
            }
        };

        // When Urdu Audio Selected
        IItemClickedPosition urduAudioListener = new IItemClickedPosition() {
            // Differs from the Arabic listener only in the URL getter and the lang string.
            @Override
            public void performAction(int position) {
                iItemClickedPositionAudioStart.onTriggerDailySurah(position,filteredSurahs.get(position).getName(),filteredSurahs.get(position).getUrduAudio(), "","Urdu", filteredSurahs);
            }
        };

        // When English Audio Selected
        IItemClickedPosition englishAudioListener = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                iItemClickedPositionAudioStart.onTriggerDailySurah(position,filteredSurahs.get(position).getName(),filteredSurahs.get(position).getEnglishAudio(),"","English", filteredSurahs);
            }
        };

        // When details btn is clicked
        IItemClickedPosition detailsListener = new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                try {

                    // Set before navigating, as the banner screens also do before opening their
                    // detail fragment.
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                    try {
                        // Hides the keyboard using the search box's window token. A
                        // NullPointerException is ignored so the navigation below still happens.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null)
                            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        } catch (NullPointerException ex) {
                    }

                    Bundle bundle = new Bundle();
                    // The details screen gets the surah ID under "surah" and its name under
                    // "SurahNameEnglish". When isSurah is false the click does nothing.
                    if (isSurah) {
                        bundle.putInt("surah",filteredSurahs.get(position).getID());
                        bundle.putString("SurahNameEnglish",filteredSurahs.get(position).getName());
                        // Instantiate a new fragment
                        DailySurahDetailsFragment newFragment = new DailySurahDetailsFragment();
                        Global.moveFromOneFragmentToAnother(getActivity(),newFragment,bundle);
                    }

                }catch (Exception ex){

                }
            }
        };

        surahRadio = view.findViewById(R.id.rbSurah);
        paraRadio = view.findViewById(R.id.rbPara);

        // Both radios and the bookmark row are hidden, so the user cannot switch modes from this
        // screen.
        surahRadio.setVisibility(View.GONE);
        paraRadio.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);

        // The text views use droid_sans and the Arabic last-read label uses saleemquran. Both
        // typefaces are also handed to the adapter.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface m_arabicTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/saleemquran.ttf");

        searchEditText.setTypeface(typeface);
        surahRadio.setTypeface(typeface);
        paraRadio.setTypeface(typeface);

        lastReadPositionText = view.findViewById(R.id.tvLastReadPosition);
        lastReadPositionText.setTypeface(typeface);

        lastReadSurahNameText = view.findViewById(R.id.tvLastReadPositionSurahName);
        lastReadSurahNameText.setTypeface(typeface);

        lastReadArabicText = view.findViewById(R.id.tvLastReadPositionArabic);
        lastReadArabicText.setTypeface(m_arabicTypeface);

        // surahList is null only when setDeclarationCollections threw before creating it, and in
        // that case no adapter is set.
        if (surahList != null) {
            surahAdapter = new AllSurahAdapter(getActivity(), filteredSurahs, detailsListener,typeface,m_arabicTypeface,arabicAudioListener,englishAudioListener,urduAudioListener);
            recyclerView.setAdapter(surahAdapter);
        }

        // On a change, the search text is cleared first. Both lists are then refilled in place
        // from getAllSurah(isChecked) and the adapter is notified, and the static isSurah follows
        // the checked state.
        surahRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {

                    searchEditText.setText("");
                    isSurah = isChecked;
                    // change adapter list to whichever radio is selected
                    surahList.clear();
                    filteredSurahs.clear();
                    surahList.addAll(dbHelper.getAllSurah(isChecked));
                    filteredSurahs.addAll(surahList);
                    surahAdapter.notifyDataSetChanged();

                    // fill last read position as well
                    if (isChecked) {
                        bookmarks.clear();
                        bookmarks.addAll(dbHelper.getAllQuranBookmarked(185));
                    } else {
                        bookmarks.clear();
                        bookmarks.addAll(dbHelper.getAllQuranBookmarked(186));
                    }

                    if (bookmarks != null && bookmarks.size() > 0) {
                        lastReadSurahNameText.setText(bookmarks.get(0).getSurahNameEnglish());
                        lastReadArabicText.setText(bookmarks.get(0).getSurahName());
                    } else {
                        lastReadSurahNameText.setText("Surah Name");
                        lastReadArabicText.setText("");
                    }

                } catch (Exception ex) {

                }
            }
        });

        // fill last read position
        if (surahRadio.isChecked()) {
            bookmarks.clear();
            bookmarks.addAll(dbHelper.getAllQuranBookmarked(185));
        }
        else {
            bookmarks.clear();
            bookmarks.addAll(dbHelper.getAllQuranBookmarked(186));
        }
        if (bookmarks != null && bookmarks.size() > 0) {
            lastReadSurahNameText.setText(bookmarks.get(0).getSurahNameEnglish());
            lastReadArabicText.setText(bookmarks.get(0).getSurahName());
        }

        // to get focus from EditText to recycler
        recyclerView.requestFocus();

    }


}
