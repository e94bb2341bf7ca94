/*
 * Main dua page: a three-column category grid above a list of every dua, shown only when the
 * database has the dua_details table. onCreateView first checks for that table through
 * DataBaseHelper and then binds views, ads and adapters before filling both lists in place. Taps
 * on a category open the category-wise screen for it, and taps on a dua open the details screen
 * with a "back" flag. Ads, fonts and sharing are set up only on the path where the table exists.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.adapters.AllDuaAdapter;
import com.dormelin.islamina.adapters.DuaCategoryAdapter;
import com.dormelin.islamina.customlibraries.RecyclerViewItemDecorator;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.AllDua;
import com.dormelin.islamina.models.DuaCategory;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class MasnoonDuaFragment extends Fragment {

    List<DuaCategory> categories;
    List<AllDua> allDuas;
    ProgressDialog progressDialog;
    Activity activity;
    DuaCategoryAdapter categoryAdapter;
    AllDuaAdapter allDuaAdapter;
    RecyclerView categoryRecyclerView, allDuasRecyclerView;

    DataBaseHelper databaseHelper;
    public MasnoonDuaFragment() {
        // Required empty public constructor
    }

    /**
     * Position 0 is the "All Duas" entry, which is this screen's own content, so a tap there is
     * ignored. Unlike the other dua screens, this one does not clear fragments before moving to a
     * category.
     */
    IItemClickedPosition categoryClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            if (position > 0) {
                try {
                    MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                    MasnoonDuaCategoryWiseFragment frag = new MasnoonDuaCategoryWiseFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("duaIds", categories.get(position).getDuaIds());
                    bundle.putString("catName", categories.get(position).getTitle());
                    Global.moveFromOneFragmentToAnother(getActivity(), frag, bundle);
                } catch (Exception ex) {

                }
            }
        }
    };

    IItemClickedPosition duaClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            try {
                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                MasnoonDuaDetailsFragment frag = new MasnoonDuaDetailsFragment();
                Bundle bundle = new Bundle();
                // Details reads only whether "back" is present, not the 1, and then hides its
                // category label and shows " Back".
                bundle.putInt("back", 1);
                // allDuas positions match the list adapter's rows, since both share the same list
                // instance.
                bundle.putInt("duaID", allDuas.get(position).getDuaId());
                Global.moveFromOneFragmentToAnother(getActivity(), frag, bundle);
            } catch (Exception ex) {

            }
        }
    };

    IItemClickedPosition databaseFixClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            // Reset the database fix flag and restart the activity
            Global.storeIntegerValue(getActivity(), getActivity().getString(R.string.KEY_DB_FIX), 0);
            // The intent is taken before finish so that the restarted activity is launched the way
            // the current one was.
            Intent intent = getActivity().getIntent();
            getActivity().finish();
            startActivity(intent);
        }
    };

    /**
     * Runs before the table check, so the helper exists for checkTablePresence.
     */
    private void setCollections() {
        activity = getActivity();
        databaseHelper = new DataBaseHelper(activity);
        categories = new ArrayList<>();
        allDuas = new ArrayList<>();
    }


    private void setControlReferences(View view) {
        // Called only from the table-present path of onCreateView, so the ad call with the "dua"
        // key happens only when the page loads normally.
        Global.showAds(getActivity(), "dua");
        Typeface droid = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface title_Typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/alqalam.ttf");
        TextView textView = view.findViewById(R.id.tvDailyDua);
        textView.setTypeface(droid);
        TextView heading2 = (TextView) view.findViewById(R.id.heading2);
        heading2.setTypeface(title_Typeface);

        progressDialog = Global.getProgessDialog(getActivity(), getString(R.string.loading));
        categoryRecyclerView = (RecyclerView) view.findViewById(R.id.rvCategory);
        allDuasRecyclerView = (RecyclerView) view.findViewById(R.id.rvAllDuas);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setLayoutManager(gridLayoutManager);
        categoryRecyclerView.setNestedScrollingEnabled(false);
        categoryRecyclerView.addItemDecoration(new RecyclerViewItemDecorator(1));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        allDuasRecyclerView.setLayoutManager(layoutManager);

        // Both adapters hold the list instances from setCollections. The loaders below refill
        // those lists and notify the adapters.
        categoryAdapter = new DuaCategoryAdapter(getActivity(), categories, categoryClickListener, droid);
        categoryRecyclerView.setAdapter(categoryAdapter);
        allDuaAdapter = new AllDuaAdapter(getActivity(), allDuas, duaClickListener, droid);
        allDuasRecyclerView.setAdapter(allDuaAdapter);

        final ImageView shareView = (ImageView) view.findViewById(R.id.ivShare);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares a fixed description from Constants rather than any dua text.
                Global.showSharingWindow(shareView, getActivity(), Constants.SHARING_DESCRIPTION_DAILY_DUA_PAGE);
            }
        });
    }

    /**
     * Unlike the category-wise screen, no id filter is applied: every dua from the database is
     * listed.
     */
    private void loadAllDuas() {
        allDuas.clear();
        allDuas.addAll(databaseHelper.getDuaAll());
        if (allDuas != null) {
            allDuaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Database categories with "All Duas" at index 0 and catID -1. A tap at position p > 0
     * therefore opens database category p-1.
     */
    private void loadCategories() {
        categories.clear();
        categories.addAll(databaseHelper.getDuaAllCategory());
        DuaCategory category = new DuaCategory();
        category.setCatID(-1);
        category.setTitle("All Duas");
        categories.add(0, category);
        if (categories != null) {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_masnoon_dua, container, false);
        setCollections();
        try {
            // Without the table the page shows only the toast. No fonts, adapters or ads are set
            // up, and nothing is loaded. An SQLiteException from the check or the loaders shows
            // an error toast, and the bare layout is returned in that case too.
            if (databaseHelper.checkTablePresence("dua_details")) {
                setControlReferences(view);
                loadCategories();
                loadAllDuas();
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.old_database_version_f), Toast.LENGTH_LONG).show();
            }
        } catch (SQLiteException e) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.try_later_sometime), Toast.LENGTH_LONG).show();
        }
        return view;
    }


}
