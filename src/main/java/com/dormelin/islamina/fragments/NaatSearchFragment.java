/*
 * Screen for searching naats by title or by reciter. Results appear in a RecyclerView, and play
 * requests go to the host activity. onCreate reads the "name" argument, and onCreateView then
 * calls setCollections to load the first result list before setControlReferences wires the two
 * autocomplete fields, the radio toggle and the list adapter. The two autocomplete fields share
 * one toggle and one result list. A title search clears allNaats and displayedNaats and refills
 * them in place, then tells the adapter to redraw, so the adapter and click listeners always index
 * the same displayedNaats instance.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.adapters.CustomAutoCompleteNaatAdapter;
import com.dormelin.islamina.adapters.CustomAutoCompleteNaatKhwanAdapter;
import com.dormelin.islamina.adapters.PopularNaatAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.NaatKhuwan;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class NaatSearchFragment extends Fragment {
    DataBaseHelper dbHelper;
    List<PopularNaat> allNaats;
    /**
     * List the RecyclerView adapter renders and both item listeners index. It is only ever cleared
     * and refilled, never reassigned, because PopularNaatAdapter was built with this exact
     * instance.
     */
    List<PopularNaat> displayedNaats;
    PopularNaatAdapter adapter;
    Activity activity;
    /**
     * Set in onAttach only when the host activity implements MyInterface, and left null otherwise.
     */
    private MyInterface audioStartCallback;
    AutoCompleteTextView titleSearchView;
    AutoCompleteTextView khwanSearchView;
    List<NaatKhuwan> khwanSuggestions;
    List<PopularNaat> titleSuggestions;
    CustomAutoCompleteNaatAdapter titleAdapter;
    CustomAutoCompleteNaatKhwanAdapter khwanAdapter;
    RadioButton khwanRadio;
    /**
     * Replaced in onCreate by the "name" argument when arguments exist, and used as the query for
     * the first list load.
     */
    String searchName = "";
    public interface MyInterface {
        /**
         * Receives a position, the title, a full audio URL built from a stored base plus the
         * naat's path, a reciter ID (every caller here passes ""), the reciter name and the list
         * the position refers to.
         */
        void onTriggerNaatSearch(int position,String naatTitle, String naatURL, String naatKhwanID, String naatKhwanName,List<PopularNaat> allNaatList);
    }

    /**
     * Needs the fragment to be attached, since it takes the activity for the database helper. Both
     * result lists start with the same rows, and the suggestion lists start empty.
     */
    private void setCollections() {
        activity = getActivity();
        dbHelper = new DataBaseHelper(activity);
        allNaats = new ArrayList<>();
        displayedNaats = new ArrayList<>();
        allNaats.addAll(dbHelper.getSuggestionNaatList(searchName));
        displayedNaats.addAll(allNaats);
        khwanSuggestions = new ArrayList<>();
        titleSuggestions = new ArrayList<>();
    }
    //--------------------------------------------Fragment Mechanics-----------------------------------------------------------------
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement MyInterface makes this cast throw, and the exception
            // is swallowed, leaving the callback null.
            audioStartCallback = (MyInterface) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            searchName = getArguments().getString("name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_naat_search, container, false);
        // The order matters: setCollections must create dbHelper and displayedNaats before
        // setControlReferences builds the adapter and the listeners that use them.
        setCollections();
        setControlReferences(root);
        return root;
    }

    private void setControlReferences(View root) {
        // One typeface is loaded here and captured by the listeners below, which pass it to each
        // new suggestion adapter.
        final Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        TextView tvHeading = (TextView) root.findViewById(R.id.heading2);
        tvHeading.setTypeface(tf);
        TextView tvHeading2 = (TextView) root.findViewById(R.id.tvNaatShareef);
        tvHeading2.setTypeface(tf);
        //-------------------------------------Khuwan Search View------------------------------------------------
        khwanSearchView = (AutoCompleteTextView) root.findViewById(R.id.acSearchNaatKhuwan);
        // A threshold of 3 matches the length > 2 check in onTextChanged, so the dropdown opens at
        // the same point the suggestions are refreshed.
        khwanSearchView.setThreshold(3);
        khwanSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Choosing a suggestion writes its text into the field, which fires this listener;
                // returning early stops that write from starting a new database query.
                if (khwanSearchView.isPerformingCompletion()) {
                    // An item has been selected from the list. Ignore.
                    return;
                }
                // Suggestions are fetched only for text made of letters and spaces that is at
                // least 3 characters long. For example, "ali" queries, while "al" and "al1" do
                // nothing, and a fresh adapter is built for each query.
                if (charSequence.toString().matches("[a-zA-Z ]+")) {
                    if (charSequence.length() > 2) {
                        khwanSuggestions.clear();
                        khwanSuggestions.addAll(dbHelper.getSuggestionSearchNaatKhawan(String.valueOf(charSequence)));
                        khwanAdapter = new CustomAutoCompleteNaatKhwanAdapter(getActivity(), R.layout.item_rows_suggest, khwanSuggestions, tf);
                        khwanSearchView.setAdapter(khwanAdapter);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        khwanSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    Global.keyboardDismiss(getActivity());
                    NaatKhuwan naatKhuwan = (NaatKhuwan) parent.getItemAtPosition(position);
                    // Sets the static MainActivity.TAG to the KEY_BACK_ALLOW string before moving
                    // to the listing screen.
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                    NaatListingFragment naatListingFragment = new NaatListingFragment();
                    Bundle args = new Bundle();
                    // The reciter's ID and name travel to NaatListingFragment as its arguments.
                    args.putInt("id", naatKhuwan.getNaatkhwanID());
                    args.putString("name", naatKhuwan.getNaatKhwanName());
                    Global.moveFromOneFragmentToAnother(getActivity(), naatListingFragment, args);
                    // The field is cleared after navigation. The resulting "" fails the
                    // letters-only check in onTextChanged, so no query runs.
                    khwanSearchView.setText("");
                } catch (Exception e) {

                }
            }
        });
        khwanSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done only dismisses the keyboard; returning true marks the action as handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        Global.keyboardDismiss(getActivity());
                    } catch (Exception e) {

                    }
                    return true;
                }
                return false;
            }
        });

        //-------------------------------------Title Search View------------------------------------------------

        titleSearchView = (AutoCompleteTextView) root.findViewById(R.id.acSearchNaatTitle);
        titleSearchView.setThreshold(3);
        titleSearchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                // Only a finger lift counts. It runs the search when its raw X reaches the right
                // compound drawable (index 2). For example, with getRight() at 1000 and a 60-wide
                // drawable, any raw X of 940 or more triggers it.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // touch on the right compound drawable runs the search
                    if (event.getRawX() >= (titleSearchView.getRight() - titleSearchView.getCompoundDrawables()[2].getBounds().width())) {
                        try {
                            String title = titleSearchView.getText().toString();
                            // Touching the icon requires a non-empty, letters-only title; anything
                            // else, such as "abc1", only shows a toast.
                            if (title.length() > 0 && title.matches("[a-zA-Z ]+")) {
                                Global.keyboardDismiss(getActivity());
                                // Both lists are cleared and refilled with the same query result,
                                // then the adapter is told to redraw the whole list.
                                allNaats.clear();
                                displayedNaats.clear();
                                allNaats.addAll(dbHelper.getSuggestionNaatList(title));
                                displayedNaats.addAll(allNaats);
                                adapter.notifyDataSetChanged();
                                titleSearchView.setText("");
                            } else {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.please_enter_only_alphabetic_characters), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                        // An icon touch is consumed, while other touches return false so normal
                        // cursor placement and editing still happen.
                        return true;
                    }
                }
                return consumed;
            }
        });
        titleSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (titleSearchView.isPerformingCompletion()) {
                    // An item has been selected from the list. Ignore.
                    return;
                }
                if (charSequence.toString().matches("[a-zA-Z ]+")) {
                    if (charSequence.length() > 2) {
                        titleSuggestions.clear();
                        // Title suggestions use the same database query as the full list search,
                        // so the dropdown previews what a search would show.
                        titleSuggestions.addAll(dbHelper.getSuggestionNaatList(String.valueOf(charSequence)));
                        titleAdapter = new CustomAutoCompleteNaatAdapter(getActivity(), R.layout.item_rows_suggest, titleSuggestions, tf);
                        titleSearchView.setAdapter(titleAdapter);
                        titleAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        titleSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Global.keyboardDismiss(getActivity());
                    titleSearchView.setText("");
                    // The chosen naat is read from the dropdown's adapter, not from
                    // titleSuggestions.
                    PopularNaat popularNaat = (PopularNaat) parent.getItemAtPosition(position);
                    // titleSuggestions is cut down to the chosen naat alone, so the callback gets
                    // a one-item list. The position it gets is still the dropdown index, so
                    // picking the third suggestion sends 2 with a one-element list.
                    titleSuggestions.clear();
                    titleSuggestions.add(popularNaat);
                    // The audio URL is the value stored under KEY_NAAT_URL followed by the naat's
                    // path, and the reciter ID is sent as "".
                    audioStartCallback.onTriggerNaatSearch(position, popularNaat.getNaatTitle(), Global.getStoredStringValue(activity, activity.getString(R.string.KEY_NAAT_URL)) + popularNaat.getPath(), "", popularNaat.getNaatKhwanName(), titleSuggestions);

                } catch (Exception e) {

                }
            }
        });
        titleSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search key refills the list like the drawable touch does, but skips
                // the letters-only check and needs only a non-empty title. Other editor actions
                // return false and are left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    try {
                        String title = v.getText().toString();
                        if (title.length() > 0) {
                            Global.keyboardDismiss(getActivity());
                            allNaats.clear();
                            displayedNaats.clear();
                            allNaats.addAll(dbHelper.getSuggestionNaatList(title));
                            displayedNaats.addAll(allNaats);
                            adapter.notifyDataSetChanged();
                            titleSearchView.setText("");
                        }
                    } catch (Exception e) {

                    }
                    return true;
                }
                return false;

            }
        });

        khwanRadio = ((RadioButton) root.findViewById(R.id.rbNaatKhwans));
        // Only one field is visible at a time. The field being hidden is cleared first, so its
        // text cannot linger when the user switches back.
        khwanRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    titleSearchView.setText("");
                    titleSearchView.setVisibility(View.GONE);
                    khwanSearchView.setVisibility(View.VISIBLE);
                } else {
                    khwanSearchView.setText("");
                    khwanSearchView.setVisibility(View.GONE);
                    titleSearchView.setVisibility(View.VISIBLE);
                }
            }
        });


        //-------------------------------Recycler View Setup------------------------------------------------
        RecyclerView rvNaatListing = (RecyclerView) root.findViewById(R.id.rvNaatListing);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvNaatListing.setLayoutManager(layoutManager);
        // The adapter gets displayedNaats, the shared typeface and both click listeners declared
        // below.
        adapter = new PopularNaatAdapter(getActivity(), displayedNaats, audioClickListener, tf, playlistClickListener, true);
        rvNaatListing.setAdapter(adapter);
    }

    /**
     * Field initializers run before onCreateView, but dbHelper, displayedNaats and activity are
     * only read inside these callbacks, which fire after setControlReferences has run.
     */
    IItemClickedPosition audioClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int pos) {
            // pos indexes displayedNaats, and the whole displayed list goes to the host with it,
            // so the host can move to neighbouring naats.
            audioStartCallback.onTriggerNaatSearch(pos, displayedNaats.get(pos).getNaatTitle(), Global.getStoredStringValue(activity, activity.getString(R.string.KEY_NAAT_URL)) + displayedNaats.get(pos).getPath(), "", displayedNaats.get(pos).getNaatKhwanName(), displayedNaats);
        }
    };
    /**
     * Adds the tapped naat to the stored playlist through dbHelper and shows a toast with the
     * outcome.
     */
    IItemClickedPosition playlistClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int pos) {
            // The naat's own reciter is passed along with it. A false result is reported as the
            // naat already being in the playlist.
            if (dbHelper.addPlayListNaat(displayedNaats.get(pos), displayedNaats.get(pos).getNaatKhwanName())) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.added_to_playlist), Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.already_added_to_playlist), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
