/*
 * A screen that lists the naats saved in the playlist table, filters them by title, plays one
 * through the host activity and removes entries. onCreateView builds the lists and views only when
 * the naat_playlist table exists; otherwise it only shows a toast, so the lists and adapter are
 * never created. visibleNaats is the list object shared with the adapter: filtering rebuilds it
 * from allPlaylistNaats, and a removal reloads both lists from the database. Row listeners read
 * visibleNaats with the adapter position.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.PopularNaatAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class NaatPlaylistFragment extends Fragment
{
    Activity hostActivity;
    DataBaseHelper dbHelper;
    List<PopularNaat> allPlaylistNaats;
    List<PopularNaat> visibleNaats;
    PopularNaatAdapter naatAdapter;
    /**
     * Set in onAttach, and left unset if the activity does not implement MyInterface.
     */
    private MyInterface iItemClickedPositionAudioStart;
    ProgressDialog progressDialog;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_naat_playlist, container, false);

        hostActivity = getActivity();
        dbHelper = new DataBaseHelper(hostActivity);

        // Views are wired only when the playlist table exists; without it no adapter is set up and
        // the list stays empty.
        if(dbHelper.checkTablePresence("naat_playlist")) {
            setCollections();
            setControlReferences(view);
        }
        else
        {
            Toast.makeText(getActivity(),getActivity().getString(R.string.old_database_version_f), Toast.LENGTH_LONG).show();
        }

        return view;
    }

    private void setCollections()
    {
        allPlaylistNaats = new ArrayList<>();
        visibleNaats = new ArrayList<>();

        allPlaylistNaats.addAll(dbHelper.getAllNaatPlayList());
        visibleNaats.addAll(allPlaylistNaats);

        // The lists are still created when the playlist is empty, so filtering and later reloads
        // work on empty lists.
        if(visibleNaats.size() == 0)
        {
            Toast.makeText(getActivity(), "Playlist is empty", Toast.LENGTH_LONG).show();
        }
    }

    private void setControlReferences(View parentView)
    {
        // Created here with the loading text, but not shown anywhere in this class.
        progressDialog = Global.getProgessDialog(getActivity(), getString(R.string.loading));

        Typeface tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

        ((TextView) parentView.findViewById(R.id.heading2)).setTypeface(tfRegular);
        ((TextView) parentView.findViewById(R.id.tvNaatShareef)).setTypeface(tfRegular);

        EditText etSearch = (EditText) parentView.findViewById(R.id.etSearchNaat);
        etSearch.setTypeface(tfRegular);

        TextView tvGoBack = (TextView) parentView.findViewById(R.id.tvGoBack);
        tvGoBack.setTypeface(tfRegular);
        tvGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the activity's own back handling instead of doing its own
                // fragment change.
                getActivity().onBackPressed();
            }
        });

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
                    filterNaats(s.toString());

                } catch (Exception ex) {

                }
            }
        });

        RecyclerView rvNaats = (RecyclerView) parentView.findViewById(R.id.rvNaatListing);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvNaats.setLayoutManager(layoutManager);
        // The remove listener takes the slot that the listing screen fills with its
        // add-to-playlist listener, and the last argument is false here.
        naatAdapter = new PopularNaatAdapter(getActivity(), visibleNaats, playClickListener, tfRegular, removeClickListener, false);
        rvNaats.setAdapter(naatAdapter);
    }

    /**
     * Matches the same way as the listing screen: apostrophes, hyphens and commas are removed and
     * the test is a case-insensitive contains. For example "ya-rasool" matches "Ya Rasool," only
     * if the title holds "yarasool", because spaces are kept.
     */
    void filterNaats(String newName)
    {
        visibleNaats.clear();

        for (PopularNaat naat : allPlaylistNaats)
        {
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
     * The category passed here is each row's naat khwan name, not a listing name. The URL is the
     * KEY_NAAT_URL base plus the row path.
     */
    IItemClickedPosition playClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position)
        {
            iItemClickedPositionAudioStart.onTriggerNaatPlayList(position, visibleNaats.get(position).getNaatTitle(),
                    Global.getStoredStringValue(hostActivity, hostActivity.getString(R.string.KEY_NAAT_URL)) +
                            visibleNaats.get(position).getPath(), "", visibleNaats.get(position).getNaatKhwanName(), visibleNaats);
        }
    };

    /**
     * Removes by parsed naat id and then reloads the whole playlist, so any active search is
     * dropped. For example, with 2 of 5 rows filtered, removing one shows all 4 remaining rows.
     */
    IItemClickedPosition removeClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position)
        {
            try
            {
                // An id that does not parse as an int throws, and the catch then skips the reload
                // and the toast.
                dbHelper.removePlaylist(Integer.parseInt(visibleNaats.get(position).getNaatID()));

                allPlaylistNaats.clear();
                visibleNaats.clear();

                allPlaylistNaats.addAll(dbHelper.getAllNaatPlayList());
                visibleNaats.addAll(allPlaylistNaats);

                // A plain full refresh is enough, because the adapter still holds this same
                // visibleNaats object.
                naatAdapter.notifyDataSetChanged();

                Toast.makeText(getActivity(), getActivity().getString(R.string.remove_from_playlist), Toast.LENGTH_SHORT).show();
            }
            catch (Exception ex)
            {
            }
        }
    };

    /**
     * The host activity implements this to play a playlist row.
     */
    public interface MyInterface {
        void onTriggerNaatPlayList(int position, String title, String path, String text, String Category, List<PopularNaat> naats);
    }
}
