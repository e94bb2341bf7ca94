/*
 * Shows the duas of one category next to a three-column grid of every category, with an extra "All
 * Duas" entry first. onCreate reads the dua id string and the category name from the arguments.
 * onCreateView then creates the lists, binds two adapters to those same list objects and fills the
 * lists in place from DataBaseHelper, so each adapter sees the rows after notifyDataSetChanged.
 * Tapping a category or a dua builds a Bundle and hands the next fragment to
 * Global.moveFromOneFragmentToAnother.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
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

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.adapters.AllDuaAdapter;
import com.dormelin.islamina.adapters.DuaCategoryAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.AllDua;
import com.dormelin.islamina.models.DuaCategory;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class MasnoonDuaCategoryWiseFragment extends Fragment {

    /**
     * Shared by reference with categoryAdapter, and index 0 holds the synthetic "All Duas" entry.
     * Refill it with clear and addAll rather than assigning a new list, or the adapter keeps
     * showing the old one.
     */
    List<DuaCategory> categories;
    /**
     * Shared by reference with allDuaAdapter, so it is refilled in place in the same way, and tap
     * positions index straight into it.
     */
    List<AllDua> allDuas;
    ProgressDialog progressDialog;
    Activity activity;
    DuaCategoryAdapter categoryAdapter;
    AllDuaAdapter allDuaAdapter;
    RecyclerView categoryRecyclerView, allDuasRecyclerView;
    /**
     * Both start empty and are replaced in onCreate from the "catName" and "duaIds" arguments when
     * any arguments were passed.
     */
    String categoryName = "";
    String duaIds = "";
    String shareText = "";
    TextView categoryTextView;
    DataBaseHelper databaseHelper;

    public MasnoonDuaCategoryWiseFragment() {
        // Required empty public constructor
    }

    /**
     * Position 0 is always the "All Duas" entry that loadCategories inserts, so it leads to
     * the full list with catID -1. Any other position reopens this screen for the chosen category.
     * Fragments are cleared before either move. Any exception, such as a stale position, is
     * swallowed and the tap does nothing.
     */
    IItemClickedPosition categoryClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            try {
                Fragment frag;
                Bundle bundle;
                if (position > 0) {
                    MainActivity.TAG = "Masnoon Dua Category";
                    Global.clearAllFragments(getActivity());
                    frag = new MasnoonDuaCategoryWiseFragment();
                    bundle = new Bundle();
                    bundle.putString("duaIds", categories.get(position).getDuaIds());
                    bundle.putString("catName", categories.get(position).getTitle());
                } else {
                    MainActivity.TAG = "All Dua Category";
                    Global.clearAllFragments(getActivity());
                    frag = new MasnoonDuaFragment();
                    bundle = new Bundle();
                    bundle.putInt("catID", categories.get(position).getCatID());
                    bundle.putString("catName", categories.get(position).getTitle());
                }
                Global.moveFromOneFragmentToAnother(getActivity(), frag, bundle);
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Opens the details screen for the tapped dua without a "back" key, so that screen shows the
     * dua's category as its label. A position outside the list throws, and the catch turns the tap
     * into a no-op.
     */
    IItemClickedPosition duaClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            try {
                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
                MasnoonDuaDetailsFragment frag = new MasnoonDuaDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("duaID", allDuas.get(position).getDuaId());
                Global.moveFromOneFragmentToAnother(getActivity(), frag, bundle);
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Must run before setControlReferences, because the adapters are built with these exact list
     * instances.
     */
    private void setCollections() {
        activity = getActivity();
        databaseHelper = new DataBaseHelper(activity);
        categories = new ArrayList<>();
        allDuas = new ArrayList<>();
    }


    /**
     * Binds the views, fonts and adapters. It runs once for each created view, and the loaders
     * need the adapters it creates.
     */
    private void setControlReferences(View view) {
        Typeface droid = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface title_Typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/alqalam.ttf");
        TextView dailyDua = (TextView) view.findViewById(R.id.tvDailyDua);
        dailyDua.setTypeface(droid);
        TextView heading2 = (TextView) view.findViewById(R.id.heading2);
        heading2.setTypeface(title_Typeface);
        categoryTextView = (TextView) view.findViewById(R.id.tvCategory);
        categoryTextView.setTypeface(droid);
        progressDialog = Global.getProgessDialog(getActivity(), getString(R.string.loading));
        // Shows the category name received from the arguments under the heading.
        categoryTextView.setText(categoryName);
        categoryRecyclerView = (RecyclerView) view.findViewById(R.id.rvCategory);
        allDuasRecyclerView = (RecyclerView) view.findViewById(R.id.rvAllDuas);
        // Three columns, so 8 database categories plus "All Duas" make 9 cells in 3 rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setLayoutManager(gridLayoutManager);
        categoryRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        allDuasRecyclerView.setLayoutManager(layoutManager);
        categoryAdapter = new DuaCategoryAdapter(getActivity(), categories, categoryClickListener, droid);
        categoryRecyclerView.setAdapter(categoryAdapter);
        allDuaAdapter = new AllDuaAdapter(getActivity(), allDuas, duaClickListener, droid);
        allDuasRecyclerView.setAdapter(allDuaAdapter);
        final ImageView shareView = (ImageView) view.findViewById(R.id.ivShare);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilt from empty on every tap, so repeated taps don't append the text twice.
                shareText = "";
                shareText += "Find Daily Duas of " + categoryName + " - Download Islamuna App Now (Android): ";
                Global.showSharingWindow(shareView, getActivity(), shareText);
            }
        });
    }

    /**
     * Fills the list with the duas for the duaIds string exactly as it arrived in the arguments,
     * then redraws the list through the adapter.
     */
    private void loadAllDuas() {
        allDuas.clear();
        allDuas.addAll(databaseHelper.getDuaByCategory(duaIds));
        if (allDuas != null) {
            allDuaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the database categories, then inserts "All Duas" with catID -1 at index 0. This shifts
     * every database entry up by one: with 5 categories from the database the list holds 6, and
     * taps at positions 1 to 5 reach them.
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

    /**
     * The fragment lifecycle calls this before onCreateView, so the arguments are in the fields by
     * the time setControlReferences shows categoryName and loadAllDuas uses duaIds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            duaIds = getArguments().getString("duaIds");
            categoryName = getArguments().getString("catName");
        }
    }

    /**
     * The order matters: the lists must exist before the adapters, and the adapters must exist
     * before the loaders call notifyDataSetChanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_masnoon_dua_by_category_wise, container, false);
        setCollections();
        setControlReferences(view);
        loadCategories();
        loadAllDuas();
        return view;
    }


}
