/*
 * A screen that shows the naats of one listing, picked by the id and name passed as arguments, and
 * lets the user filter them by title, play one through the host activity, add one to the playlist
 * or open the playlist screen. onAttach keeps the host activity as the play callback, and onCreate
 * reads the arguments before onCreateView queries the database with them. All loaded rows stay in
 * allNaats, while visibleNaats is the single list the adapter shows: each search rebuilds it in
 * place from allNaats. The row listeners index into visibleNaats with the adapter position, so
 * they always act on the rows that are on screen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.adapters.PopularNaatAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class NaatListingFragment extends Fragment
{
    Activity hostActivity;
    DataBaseHelper dbHelper;
    /**
     * Unfiltered rows from the database; filterNaats only reads it, so clearing the search brings
     * every row back.
     */
    List<PopularNaat> allNaats;
    /**
     * The same list object the adapter is built on, so it is cleared and refilled in place and
     * never replaced.
     */
    List<PopularNaat> visibleNaats;

    /**
     * Without arguments these stay 0 and "", and those values go to the query and into the play
     * and playlist calls.
     */
    int listingId = 0;
    String listingName = "";
    PopularNaatAdapter naatAdapter;

    /**
     * Left unset when the activity does not implement MyInterface, because the failed cast is
     * caught.
     */
    private MyInterface iItemClickedPositionAudioStart;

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

        // Arguments must be read here, before onCreateView runs the query in setCollections.
        if (getArguments() != null)
        {
            listingId = getArguments().getInt("id");
            listingName = getArguments().getString("name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_naat_listing, container, false);

        // setCollections must run first, because the adapter built in setControlReferences is
        // given visibleNaats.
        setCollections();
        setControlReferences(view);

        return view;
    }

    private void setCollections()
    {
        hostActivity = getActivity();

        dbHelper = new DataBaseHelper(hostActivity);
        allNaats = new ArrayList<>();
        visibleNaats = new ArrayList<>();

        allNaats.addAll(dbHelper.getAllNaatListings(listingId, listingName));
        // Starts as a full copy, so the whole listing shows before anything is typed.
        visibleNaats.addAll(allNaats);
    }

    private void setControlReferences(View parentView)
    {
        Typeface tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

        ((TextView) parentView.findViewById(R.id.heading2)).setTypeface(tfRegular);
        ((TextView) parentView.findViewById(R.id.tvNaatShareef)).setTypeface(tfRegular);

        LinearLayout llPlayList = (LinearLayout) parentView.findViewById(R.id.llPlayList);
        llPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // MainActivity.TAG is set before the switch to NaatPlaylistFragment, which
                    // gets an empty Bundle.
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                    NaatPlaylistFragment naatPlaylistFragment = new NaatPlaylistFragment();

                    Bundle args = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), naatPlaylistFragment, args);
                } catch (Exception ex) {

                }
            }
        });

        EditText etSearch = (EditText) parentView.findViewById(R.id.etSearchNaat);
        etSearch.setTypeface(tfRegular);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try
                {
                    // Each edit filters again on the whole current text, so no earlier result is
                    // reused.
                    filterNaats(s.toString());

                } catch (Exception ex) {

                }
            }
        });

        RecyclerView rvNaats = (RecyclerView) parentView.findViewById(R.id.rvNaatListing);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvNaats.setLayoutManager(layoutManager);
        naatAdapter = new PopularNaatAdapter(getActivity(), visibleNaats, playClickListener, tfRegular, addToPlaylistListener, true);
        rvNaats.setAdapter(naatAdapter);
    }

    /**
     * Rebuilds visibleNaats as a case-insensitive substring match after apostrophes, hyphens and
     * commas are removed from both query and title. For example "Shah'" becomes "shah" and
     * "Shah-e-Madina" becomes "shahemadina", so it matches; an empty query keeps every row.
     */
    void filterNaats(String newName)
    {
        visibleNaats.clear();

        for (PopularNaat naat : allNaats)
        {
            // Doing this again on each pass gives the same string, because the characters are
            // already gone.
            newName = newName.replace("\'", "").replace("-", "").replace(",", "");
            String naatTitle = naat.getNaatTitle().replace("\'", "").replace("-", "").replace(",", "");

            if (naatTitle.toLowerCase().contains(newName.toLowerCase()))
            {
                visibleNaats.add(naat);
            }
        }

        naatAdapter.updateList(visibleNaats);
    }

    /**
     * The play URL is the base stored under KEY_NAAT_URL plus the row's path. listingName goes in
     * as the category, and the host gets visibleNaats as well as the position.
     */
    IItemClickedPosition playClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position)
        {
            try
            {
                if (visibleNaats != null && visibleNaats.size() > 0)
                {
                    iItemClickedPositionAudioStart.onTriggerNaat(position, visibleNaats.get(position).getNaatTitle(),
                            Global.getStoredStringValue(hostActivity, hostActivity.getString(R.string.KEY_NAAT_URL)) +
                                    visibleNaats.get(position).getPath(), "", listingName, visibleNaats);
                }
            }
            catch (IndexOutOfBoundsException ex) {}
        }
    };

    IItemClickedPosition addToPlaylistListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position)
        {
            try
            {
                if (visibleNaats != null && visibleNaats.size() > 0)
                {
                    // A false result selects the already-added message, and true selects the added
                    // one; the row is stored under the current listingName.
                    boolean isAdded = dbHelper.addPlayListNaat(visibleNaats.get(position), listingName);

                    Toast.makeText(getActivity(), isAdded ? getActivity().getString(R.string.added_to_playlist) : getActivity().getString(R.string.already_added_to_playlist), Toast.LENGTH_SHORT).show();
                }
            }
            catch (IndexOutOfBoundsException ex) {}
        }
    };

    /**
     * The host activity implements this to start playback for a listing row.
     */
    public interface MyInterface {
        void onTriggerNaat(int position, String title, String path, String text, String Category, List<PopularNaat> naats);
    }
}
