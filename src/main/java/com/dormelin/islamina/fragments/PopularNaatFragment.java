/*
 * Shows a screen of popular naats fetched from a web service, a list of naat reciters read from
 * the local database, two autocomplete search boxes and a link to the saved playlist. onCreateView
 * builds the empty lists first, then, only if the playlist table exists, wires every view in
 * setControlReferences and starts the web request. The response fills fetchedNaats, and
 * displayedNaats, which backs the naat adapter, holds either its first three items or all of them.
 * Taps on naats and search suggestions go to the host activity through MyInterface, cast in
 * onAttach; reciter taps, search and the playlist link open other fragments.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.adapters.CustomAutoCompleteNaatAdapter;
import com.dormelin.islamina.adapters.CustomAutoCompleteNaatKhwanAdapter;
import com.dormelin.islamina.adapters.NaatKhuwanAdapter;
import com.dormelin.islamina.adapters.PopularNaatAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.models.NaatKhuwan;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequestJArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class PopularNaatFragment extends Fragment {
    boolean enabled=true;
    RadioButton khwansRadio;
    NaatKhuwanAdapter khuwanAdapter;
    PopularNaatAdapter naatAdapter;
    TextView viewAll;
    /**
     * Set in onAttach by casting the host activity; if the host does not implement MyInterface the
     * cast fails, the exception is caught and this stays null.
     */
    private PopularNaatFragment.MyInterface iItemClickedPositionAudioStart;
    AutoCompleteTextView searchNaatKhuwanView;
    AutoCompleteTextView searchNaatTitleView;
    RecyclerView naatKhuwanList;
    NestedScrollView scrollView;
    LinearLayout playListLayout;
    /**
     * Holds every naat from the latest web response; it is filled only in jsonResponse.
     */
    List<PopularNaat> fetchedNaats;
    /**
     * Both reciter lists are filled with the same database rows in the background task; the
     * reciter adapter renders displayedKhuwans, so positions from khuwanClickListener index that
     * list.
     */
    List<NaatKhuwan> allKhuwans;
    /**
     * Refilled from the database on each qualifying keystroke; the suggestion adapters are built
     * over these lists.
     */
    List<NaatKhuwan> khuwanSuggestions;
    List<PopularNaat> naatSuggestions;
    /**
     * The list the naat adapter renders: the first three of fetchedNaats after a response, or all
     * of them after "view all".
     */
    List<PopularNaat> displayedNaats;
    List<NaatKhuwan> displayedKhuwans;
    CustomAutoCompleteNaatKhwanAdapter khuwanSuggestionAdapter;
    CustomAutoCompleteNaatAdapter naatSuggestionAdapter;
    DataBaseHelper dbHelper;
    ProgressDialog progressDialog;
    Activity activity;
    Typeface typeface;
    public PopularNaatFragment() {
    }
    /**
     * Builds the audio URL by appending the naat's path to the base string stored under
     * KEY_NAAT_URL, and hands the whole displayedNaats list with the index, so the player gets the
     * tapped naat together with the list around it.
     */
    IItemClickedPosition audioPlayListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            iItemClickedPositionAudioStart.onTriggerPopularNaat(position, displayedNaats.get(position).getNaatTitle(),
                    Global.getStoredStringValue(activity,activity.getString(R.string.KEY_NAAT_URL))+displayedNaats.get(position).getPath(),
                    "",
                    displayedNaats.get(position).getNaatKhwanName(),
                    displayedNaats);
        }
    };
    /**
     * Opens the reciter's naat list, passing its id and name as "id" and "name"; a negative
     * position does nothing. MainActivity.TAG is set to the back-allow key before navigating, and
     * any exception on the way is caught, leaving this screen in place.
     */
    IItemClickedPosition khuwanClickListener =new IItemClickedPosition(){
        @Override
        public void performAction(int position) {
            if(position>-1) {
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    Fragment fragment = new NaatListingFragment();
                    Bundle args = new Bundle();
                    args.putInt("id", displayedKhuwans.get(position).getNaatkhwanID());
                    args.putString("name", displayedKhuwans.get(position).getNaatKhwanName());
                    Global.moveFromOneFragmentToAnother(getActivity(),fragment,args);
                }catch (Exception ex){
                }
            }

        }
    };
    /**
     * Stores the naat with its reciter name in the playlist table; a true return shows the "added"
     * toast and a false return shows the "already added" toast.
     */
    IItemClickedPosition playlistAddListener= new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            if(dbHelper.addPlayListNaat(displayedNaats.get(position),displayedNaats.get(position).getNaatKhwanName()))
            {
                Toast.makeText(getActivity(),getActivity().getString(R.string.added_to_playlist),Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getActivity(),getActivity().getString(R.string.already_added_to_playlist),Toast.LENGTH_SHORT).show();
            }
        }
    };
    IItemClickedPosition dbFixListener=new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            Global.storeIntegerValue(getActivity(),getActivity().getString(R.string.KEY_DB_FIX),0);
            Intent intent = getActivity().getIntent();
            getActivity().finish();
            startActivity(intent);
        }
    };
    /**
     * Must run before setControlReferences and webCallGetPopularNaat: the adapters, listeners and
     * background task all use these list instances and dbHelper, and onCreateView calls dbHelper
     * before any view is wired.
     */
    private void setCollections() {
        activity=getActivity();
        dbHelper= new DataBaseHelper(getActivity());
        fetchedNaats= new ArrayList<>();
        displayedNaats= new ArrayList<>();
        allKhuwans= new ArrayList<>();
        displayedKhuwans= new ArrayList<>();
        khuwanSuggestions= new ArrayList<>();
        naatSuggestions= new ArrayList<>();
    }
    private void setControlReferences(View view) {
        // The loading dialog is shown in webCallGetPopularNaat and cancelled in either response
        // callback.
        progressDialog= Global.getProgessDialog(getActivity(),getString(R.string.loading));
        // One typeface is loaded here and handed to every adapter built on this screen, including
        // the suggestion adapters made on each keystroke.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        TextView heading=(TextView) view.findViewById(R.id.heading2);
        heading.setTypeface(typeface);
        TextView heading2=(TextView) view.findViewById(R.id.tvNaatShareef);
        heading2.setTypeface(typeface);
        viewAll=(TextView)  view.findViewById(R.id.tvViewAll);

        // Swaps the three-item preview for the full response and hides the link; before a response
        // arrives fetchedNaats is empty, so a tap does nothing.
        viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fetchedNaats!=null && fetchedNaats.size()>0){
                    displayedNaats.clear();
                    displayedNaats.addAll(fetchedNaats);
                    naatAdapter.notifyDataSetChanged();
                    viewAll.setVisibility(View.GONE);
                }
            }
        });
        scrollView=(NestedScrollView)view.findViewById(R.id.ns);
        playListLayout=(LinearLayout)view.findViewById(R.id.llPlayList);
        // Opens the saved playlist with an empty argument bundle, after marking MainActivity.TAG
        // with the back-allow key as the other navigation paths do.
        playListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    Fragment fragment   = new NaatPlaylistFragment();
                    Bundle args         = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(),fragment,args);
                }catch (Exception ex){
                }
            }
        });
        searchNaatKhuwanView=(AutoCompleteTextView) view.findViewById(R.id.acSearchNaatKhuwan);
        // A threshold of 3 matches the length check in onTextChanged, so suggestions are queried
        // and shown from the third character onward.
        searchNaatKhuwanView.setThreshold(3);
        searchNaatKhuwanView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // True while the box is being filled from a chosen suggestion; returning here
                // keeps the selected name from starting another database query.
                if(searchNaatKhuwanView.isPerformingCompletion()){
                    return;
                }
                // Only letters and spaces, at least three characters, start a query: "ali"
                // queries, while "al" is too short and "al1" fails the pattern. An empty string
                // never matches because the pattern needs one character.
                if(charSequence.toString().matches("[a-zA-Z ]+")){
                    if((charSequence.length()>2)) {
                        khuwanSuggestions.clear();
                        khuwanSuggestions.addAll(dbHelper.getSuggestionSearchNaatKhawan(String.valueOf(charSequence)));
                        // A new adapter is built on every qualifying keystroke over the same
                        // khuwanSuggestions list and replaces the previous one on the box.
                        khuwanSuggestionAdapter=new CustomAutoCompleteNaatKhwanAdapter(getActivity(),R.layout.item_rows_suggest,khuwanSuggestions,typeface);
                        searchNaatKhuwanView.setAdapter(khuwanSuggestionAdapter);
                    }
                }
                else{
                    if(charSequence.length()>0) {
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // Reads the reciter from the dropdown adapter, not from khuwanSuggestions by index, and
        // opens its naat list; clearing the box afterwards does not query, since empty text fails
        // the pattern.
        searchNaatKhuwanView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Global.keyboardDismiss(getActivity());
                    NaatKhuwan nk=(NaatKhuwan) parent.getItemAtPosition(position);
                    MainActivity.TAG=getString(R.string.KEY_BACK_ALLOW);
                    Fragment fragment   = new NaatListingFragment();
                    Bundle args         = new Bundle();
                    args.putInt("id", nk.getNaatkhwanID());
                    args.putString("name", nk.getNaatKhwanName());
                    Global.moveFromOneFragmentToAnother(getActivity(),fragment,args);
                    searchNaatKhuwanView.setText("");
                }catch (Exception ex){
                }
            }
        });

        searchNaatKhuwanView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The Done key only hides the keyboard; returning true consumes it, and any other
                // action returns false so default handling runs.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    try {
                        Global.keyboardDismiss(getActivity());
                    }catch (Exception ex){
                    }
                    return true;
                }
                return false;
            }
        });

        searchNaatTitleView=(AutoCompleteTextView) view.findViewById(R.id.acSearchNaatTitle);
        searchNaatTitleView.setThreshold(3);
        searchNaatTitleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right and bottom drawables in that
                // order, so index 2 is the right-hand icon.
                final int DRAWABLE_RIGHT=2;
                // A tap on the right-hand drawable starts the search
                if(event.getAction()==MotionEvent.ACTION_UP) {
                    // A release counts as an icon tap when its x lies within one icon width of the
                    // box's right edge; such a release is consumed even when the box is empty and
                    // nothing happens.
                    if(event.getRawX()>=(searchNaatTitleView.getRight()-searchNaatTitleView.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        try {
                            // An empty box does nothing; otherwise the typed text goes as "name"
                            // to the search fragment and the box is cleared.
                            if(searchNaatTitleView.getText().toString().length()>0) {
                                Global.keyboardDismiss(getActivity());
                                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                                Fragment fragment = new NaatSearchFragment();
                                Bundle args = new Bundle();
                                args.putString("name", searchNaatTitleView.getText().toString());
                                Global.moveFromOneFragmentToAnother(getActivity(),fragment,args);
                                searchNaatTitleView.setText("");
                            }
                        }catch (Exception ex){
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        searchNaatTitleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(searchNaatTitleView.isPerformingCompletion()){
                    return;
                }
                // Same rule as the reciter box: three or more letters or spaces query naat titles,
                // and anything else leaves the suggestions as they were.
                if(charSequence.toString().matches("[a-zA-Z ]+")){
                    if((charSequence.length()>2)) {
                        naatSuggestions.clear();
                        naatSuggestions.addAll(dbHelper.getSuggestionNaatList(String.valueOf(charSequence)));
                        naatSuggestionAdapter=new CustomAutoCompleteNaatAdapter(getActivity(),R.layout.item_rows_suggest,naatSuggestions,typeface);
                        searchNaatTitleView.setAdapter(naatSuggestionAdapter);
                        // notifyDataSetChanged on the adapter just set refreshes the dropdown with
                        // the newly filled list.
                        naatSuggestionAdapter.notifyDataSetChanged();
                    }
                }
                else{
                    if(charSequence.length()>0) {
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
         searchNaatTitleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Global.keyboardDismiss(getActivity());
                    searchNaatTitleView.setText("");
                    PopularNaat pk=(PopularNaat) parent.getItemAtPosition(position);
                    // The player receives a one-item list holding only the chosen naat, not the
                    // whole suggestion list, so the naat's index in it is 0. It gets a copy, since the
                    // box refills naatSuggestions as the user types.
                    naatSuggestions.clear();
                    naatSuggestions.add(pk);
                    iItemClickedPositionAudioStart.onTriggerPopularNaat(0, pk.getNaatTitle(),
                            Global.getStoredStringValue(activity,activity.getString(R.string.KEY_NAAT_URL))+pk.getPath(),
                            "",
                            pk.getNaatKhwanName(),
                            new ArrayList<>(naatSuggestions));
                }catch (Exception ex){
                }
            }
        });
        searchNaatTitleView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The search key, unlike the icon tap, also checks the pattern: "burda" opens the
                // search fragment, while "burda 2" or an empty box shows the letters-only toast;
                // both outcomes consume the key.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        String query = textView.getText().toString();
                        if (query.length() > 0 && query.matches("[a-zA-Z ]+")) {
                            Global.keyboardDismiss(getActivity());
                            MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                            Fragment fragment = new NaatSearchFragment();
                            Bundle args = new Bundle();
                            args.putString("name", searchNaatTitleView.getText().toString());
                            Global.moveFromOneFragmentToAnother(getActivity(),fragment,args);
                            searchNaatTitleView.setText("");
                        } else {
                            Toast.makeText(getActivity(),getActivity().getString(R.string.please_enter_only_alphabetic_characters), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception ex){
                    }
                    return true;
                }
                return false;
            }
        });
        khwansRadio=(RadioButton)view.findViewById(R.id.rbNaatKhwans);
        // Exactly one search box is visible at a time; the box being hidden is cleared first, so
        // switching back starts from empty text.
        khwansRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                {
                    searchNaatTitleView.setText("");
                    searchNaatTitleView.setVisibility(View.GONE);
                    searchNaatKhuwanView.setVisibility(View.VISIBLE);
                }
                else
                {
                    searchNaatKhuwanView.setText("");
                    searchNaatKhuwanView.setVisibility(View.GONE);
                    searchNaatTitleView.setVisibility(View.VISIBLE);
                }
            }
        });
        ImageView shareButton=(ImageView)view.findViewById(R.id.ivShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the share icon itself to the sharing window along with this page's share
                // text constant.
                Global.showSharingWindow(shareButton, getActivity(), Constants.SHARING_DESCRIPTION_NAATS_NASHEEDS_PAGE);
            }
        });

        RecyclerView mRecyclerView= (RecyclerView) view.findViewById(R.id.rvPopularNaat);
        // Both lists have their own scrolling disabled so they scroll as part of the surrounding
        // NestedScrollView.
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager rvLayoutManager= new LinearLayoutManager(getActivity());
        rvLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(rvLayoutManager);
        this.naatKhuwanList=(RecyclerView) view.findViewById(R.id.rvNaatKhawan);
        naatKhuwanList.setNestedScrollingEnabled(false);
        LinearLayoutManager rvLayoutManager2= new LinearLayoutManager(getActivity());
        rvLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        naatKhuwanList.setLayoutManager(rvLayoutManager2);

        // The adapter holds the displayedNaats instance itself, so the list is only ever cleared
        // and refilled, never reassigned, and each change is followed by notifyDataSetChanged.
        this.naatAdapter=new PopularNaatAdapter(getActivity(),displayedNaats,audioPlayListener,typeface,playlistAddListener,true);
        mRecyclerView.setAdapter(naatAdapter);
        // The reciter list loads only when the naat_author table exists; otherwise a long toast
        // about the old database version is shown and that list stays without an adapter.
        if(dbHelper.checkTablePresence("naat_author")) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // Runs off the main thread; both lists are cleared first so the rows are not
                    // duplicated if this runs again.
                    allKhuwans.clear();
                    displayedKhuwans.clear();
                    allKhuwans.addAll(dbHelper.getAllNaatKhuwan());
                    displayedKhuwans.addAll(allKhuwans);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Created in onPostExecute, on the main thread, after both lists are filled,
                    // so the RecyclerView first sees the lists already complete.
                    khuwanAdapter = new NaatKhuwanAdapter(getActivity(), displayedKhuwans, khuwanClickListener,typeface);
                    naatKhuwanList.setAdapter(khuwanAdapter);
                }
            }.execute();
        }
        else
            Toast.makeText(getActivity(),getActivity().getString(R.string.old_database_version_f),Toast.LENGTH_LONG).show();
    }
    /**
     * Posts to the popular-naat endpoint with "[]" as the body; the response arrives in
     * responseJArray, and the progress dialog is shown right after the request is started.
     */
    private void webCallGetPopularNaat(){
        IItemClickedPosition retryListener= new IItemClickedPosition() {
            @Override
            public void performAction(int position) {
                webCallGetPopularNaat();
            }
        };
        IItemClickedPosition cancelProgressDialog= new IItemClickedPosition() {
            @Override
            public void performAction(int position) {

            }
        };
        IResponseJArray responseJArray= new IResponseJArray() {
            @Override
            public void jsonResponse(JSONArray response) {
                // Clears earlier results so a repeated call replaces the lists instead of adding
                // to them.
                if(fetchedNaats.size()>0){
                    fetchedNaats.clear();
                    displayedNaats.clear();
                }
                try {
                    // Gson maps the JSON array onto PopularNaat objects; a parse exception falls
                    // into the catch, so the dialog stays up and the lists stay empty.
                    PopularNaat[] naats=new Gson().fromJson(response.toString(),PopularNaat[].class);
                    if(naats!=null) {
                        fetchedNaats.addAll(Arrays.asList(naats));
                    }
                    // The lists are refreshed only while the activity is not finishing. With 5
                    // naats, 3 are shown and "view all" appears; with 2, both are shown and the
                    // link still appears, and tapping it shows the same 2.
                    if (!getActivity().isFinishing() && progressDialog != null) {
                        progressDialog.cancel();
                        if(fetchedNaats!=null){
                            // Only the first three are shown until "view all" is tapped
                            displayedNaats.addAll(fetchedNaats.subList(0,Math.min(3,fetchedNaats.size())));
                            viewAll.setVisibility(View.VISIBLE);
                            naatAdapter.notifyDataSetChanged();
                        }
                    }
                }catch (Exception ex){
                }
            }
            @Override
            public void errorResponse(int resCode, String errorBody) {
                try {
                    if (!getActivity().isFinishing() && progressDialog != null) {
                        progressDialog.cancel();
                        Toast.makeText(getActivity(),getActivity().getString(R.string.webservice_response_error),Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex){
                }
            }
        };
        new PostRequestJArray(getActivity(), responseJArray, Constants.GET_ALL_POPULAR_NAAT, "[]").postDataWithoutParameters(true);
        // The check keeps a repeated call from calling show on a dialog that is already up.
        if(progressDialog!=null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            iItemClickedPositionAudioStart= ( PopularNaatFragment.MyInterface) activity;
        } catch (ClassCastException e) {
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.activity_naat_popular, container, false);
        setCollections();
        if(dbHelper.checkTablePresence("naat_playlist")) {
            setControlReferences(view);
            Global.showAds(getActivity(), "Naat");
            webCallGetPopularNaat();
        }
        else
        {
            Toast.makeText(getActivity(),getActivity().getString(R.string.old_database_version_f),Toast.LENGTH_LONG).show();
        }
        return view;
    }
    /**
     * Implemented by the host activity to start playback: position indexes the naats list, and
     * MP3Url is already the full address. Both callers here pass an empty naatKhwanUrl.
     */
    public interface MyInterface {
        void onTriggerPopularNaat(int position, String naatTitle, String MP3Url, String naatKhwanUrl, String naatKhwanName, List<PopularNaat> naats);
    }
}
