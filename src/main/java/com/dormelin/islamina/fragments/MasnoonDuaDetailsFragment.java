/*
 * Shows one dua, looked up by the id in the arguments, in its Arabic, English and Urdu text, with
 * the same category grid as the other dua screens underneath. onCreate reads "duaID" and records
 * whether a "back" key is present. onCreateView binds the views, fills them from the first record
 * that DataBaseHelper returns for that id, then loads the categories. Three back views all hand
 * control to the activity's onBackPressed. Category taps navigate as they do on the category-wise
 * screen.
 */
package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.adapters.DuaCategoryAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.DuaCategory;
import com.dormelin.islamina.models.DuaDetail;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class MasnoonDuaDetailsFragment extends Fragment {

    List<DuaCategory> categories;
    List<DuaDetail> duaDetails;
    ProgressDialog progressDialog;
    Activity activity;
    DuaCategoryAdapter categoryAdapter;
    RecyclerView categoryRecyclerView;
    String categoryName = "";
    /**
     * Stays 0 when no arguments were passed. Bundle.getInt also returns 0 when the "duaID" key is
     * absent.
     */
    int duaId = 0;
    TextView categoryTextView, arabicTranslateView, englishTranslateView, urduTranslateView,
            urduTitleView, englishView, backView, backView2, backView3;

    DataBaseHelper databaseHelper;
    /**
     * Only whether the "back" key exists matters; its value is never read. The full-list screen
     * passes it, while the category-wise screen does not.
     */
    boolean showBackButton = false;

    /**
     * Rebuilt on each share tap from the Arabic text the view holds at that moment.
     */
    String shareText = "";

    public MasnoonDuaDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Same behaviour as on the category-wise screen. Position 0 is the "All Duas" entry inserted
     * by loadCategories and opens the full list with catID -1. Any other position opens the
     * category-wise screen for that category. Fragments are cleared first, and any exception
     * leaves the tap without effect.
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
     * Must run before setControlReferences, because categoryAdapter is built with this categories
     * instance.
     */
    private void setCollections() {
        activity = getActivity();
        databaseHelper = new DataBaseHelper(activity);
        categories = new ArrayList<>();
        duaDetails = new ArrayList<>();
    }


    /**
     * The dua typeface styles the heading and the Arabic text; droid_sans styles everything else.
     * Every view used later by loadDuaDetails is looked up here.
     */
    private void setControlReferences(View view) {
        Typeface droid = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface dua_Typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/d2.otf");
        progressDialog = Global.getProgessDialog(getActivity(), getString(R.string.loading));
        TextView textView = view.findViewById(R.id.tvDailyDua);
        textView.setTypeface(droid);
        TextView heading2 = (TextView) view.findViewById(R.id.heading2);
        heading2.setTypeface(dua_Typeface);
        categoryTextView = (TextView) view.findViewById(R.id.tvCategory);
        categoryTextView.setTypeface(droid);
        arabicTranslateView = (TextView) view.findViewById(R.id.tvArabicTranslate);
        arabicTranslateView.setTypeface(dua_Typeface);
        englishTranslateView = (TextView) view.findViewById(R.id.tvEnglishTranslate);
        englishTranslateView.setTypeface(droid);
        urduTranslateView = (TextView) view.findViewById(R.id.tvUrduTranslate);
        urduTranslateView.setTypeface(droid);
        urduTitleView = view.findViewById(R.id.tvUrdu);
        urduTitleView.setTypeface(droid);
        backView = view.findViewById(R.id.tvBack);
        backView2 = view.findViewById(R.id.tvBack2);
        backView3 = view.findViewById(R.id.tvBack3);
        // When opened from the full list, the category label is hidden and the second view reads "
        // Back". Otherwise the label shows the dua's category, set later in loadDuaDetails.
        if (showBackButton) {
            backView.setVisibility(View.GONE);
            backView2.setText(" Back");
        }
        backView.setTypeface(droid);
        // All three back views do the same thing: they defer to the activity's back handling and
        // do no navigation of their own.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        backView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        backView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        englishView = view.findViewById(R.id.tvEnglish);
        englishView.setTypeface(droid);
        // Nothing in this fragment assigns categoryName, so this sets empty text until
        // loadDuaDetails writes the record's category.
        categoryTextView.setText(categoryName);
        categoryRecyclerView = (RecyclerView) view.findViewById(R.id.rvCategory);
        // Three columns. The list holds the database categories plus the leading "All Duas" entry.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        categoryRecyclerView.setLayoutManager(gridLayoutManager);
        categoryRecyclerView.setNestedScrollingEnabled(false);
        categoryAdapter = new DuaCategoryAdapter(getActivity(), categories, categoryClickListener, droid);
        categoryRecyclerView.setAdapter(categoryAdapter);

        final ImageView shareView = (ImageView) view.findViewById(R.id.ivShare);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the Arabic view when tapped, so the shared text is whatever loadDuaDetails
                // put there. If no record was found, it is the view's text from the layout.
                shareText = "";
                shareText = "Dua of the Day:\n";
                shareText += arabicTranslateView.getText().toString() + "\n\n";
                shareText += "Download Islamuna App Now (Android): ";
                Global.showSharingWindow(shareView, getActivity(), shareText);
            }
        });
    }

    /**
     * Queries by duaId, passing an empty string as the second argument, and uses only the first
     * record returned. With no records every view keeps its layout text.
     */
    private void loadDuaDetails() {
        duaDetails.clear();
        duaDetails.addAll(databaseHelper.getDuaDetailByDuaId(duaId, ""));
        if (duaDetails != null && duaDetails.size() > 0) {
            categoryTextView.setText(duaDetails.get(0).getCategory());
            arabicTranslateView.setText(duaDetails.get(0).getDuaArabic());
            englishTranslateView.setText(duaDetails.get(0).getDuaEnglish());
            urduTranslateView.setText(duaDetails.get(0).getDuaUrdu());
            englishView.setText(duaDetails.get(0).getTitle());
            urduTitleView.setText(duaDetails.get(0).getUrduTitle());
            // The category also becomes backView's text. Without the "back" argument, that
            // tappable label shows the category and leads back.
            backView.setText(duaDetails.get(0).getCategory());
        }
    }

    /**
     * Same as on the other dua screens: the database categories with "All Duas" (catID -1)
     * inserted at index 0, so database entry n sits at position n+1.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            duaId = getArguments().getInt("duaID");
        }
        // Presence alone sets the flag, so any value under "back", even 0, makes
        // setControlReferences hide backView.
        if (getArguments() != null && getArguments().containsKey("back")) {
            showBackButton = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_masnoon_dua_details, container, false);
        setCollections();
        // loadDuaDetails writes into views looked up in setControlReferences, so it must come
        // after it.
        setControlReferences(view);
        loadDuaDetails();
        // Independent of the details load. It only needs categoryAdapter from
        // setControlReferences.
        loadCategories();
        return view;
    }


}
