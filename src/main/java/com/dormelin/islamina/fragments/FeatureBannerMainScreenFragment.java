/*
 * Loads the featured banners from the web service and shows them in two places: up to five in the
 * top slider, and all of them in a vertical list. onCreateView runs setDeclaredCollections first,
 * which reads the stored "banner_language" flag and creates bannerList. setReferenceControls then
 * builds the language tabs and an adapter over that empty list, and webCallGetTopBanners picks the
 * English or Urdu URL and shows a progress dialog. The response fills bannerList in place and
 * notifies the adapter, and tapping a slider banner opens FeatureBannerFragment with that banner
 * and the whole list. Choosing a language stores it and detaches and reattaches this fragment, so
 * the whole sequence runs again.
 */
package com.dormelin.islamina.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.adapters.BannerMoreAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.models.BannerS;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequestJArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

import ss.com.bannerslider.banners.RemoteBanner;
import ss.com.bannerslider.events.OnBannerClickListener;
import ss.com.bannerslider.views.BannerSlider;

public class FeatureBannerMainScreenFragment extends Fragment {

    BannerSlider bannerSlider;
    BannerMoreAdapter moreBannerAdapter;

    /**
     * Read from the stored "banner_language" flag in setDeclaredCollections. It is passed both to
     * the list adapter and to the detail screen.
     */
    boolean englishSelected = true;

    /**
     * Created empty before the adapter and later filled in place by jsonResponse, so the same list
     * object given to the adapter is reused and only needs a notify.
     */
    List<BannerS> bannerList;

    ProgressDialog progressDialog;

    // listeners
    IItemClickedPosition itemClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {

        }
    };

    IItemClickedPosition otherItemClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_feature_banner_main_screen, container, false);
        setDeclaredCollections();
        setReferenceControls(view);
        webCallGetTopBanners();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setDeclaredCollections(){
        // Runs on every view creation, so a view recreated after a language change rereads the
        // flag and starts with an empty list.
        MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
        bannerList = new ArrayList<>();
        englishSelected = Global.getStoredBooleanValue(getActivity(),"banner_language");
    }

    private void setReferenceControls(View view){
        progressDialog = Global.getProgessDialog(getActivity(),"Loading...");

        Typeface typeFaceText = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface typeFaceTextBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");

        TextView tvHeading = view.findViewById(R.id.tvHeading);
        tvHeading.setTypeface(typeFaceTextBold);

        TextView tvHeadingFeature = view.findViewById(R.id.tvHeadingTodayFeature);
        tvHeadingFeature.setTypeface(typeFaceText);

        final TextView tvEnglish = view.findViewById(R.id.tvEnglish);
        final TextView tvUrdu = view.findViewById(R.id.tvUrdu);

        tvEnglish.setTypeface(typeFaceText);
        // Stores English and marks its tab with the black background, then detaches and reattaches
        // the fragment in content_frame. Reattaching runs onCreateView again, which rereads the
        // flag and fetches the English banners.
        tvEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.storeBooleanValue(getActivity(),"banner_language", true);
                tvUrdu.setBackgroundColor(Color.parseColor("#595858"));
                tvEnglish.setBackgroundColor(Color.parseColor("#000000"));

                // Restart fragment to reflect language change
                FeatureBannerMainScreenFragment fragment = (FeatureBannerMainScreenFragment) getFragmentManager().findFragmentById(R.id.content_frame);
                getFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
            }
        });

        tvUrdu.setTypeface(typeFaceText);
        // Mirror of the English handler, storing false for Urdu and swapping the tab colors.
        tvUrdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.storeBooleanValue(getActivity(),"banner_language", false);
                tvEnglish.setBackgroundColor(Color.parseColor("#595858"));
                tvUrdu.setBackgroundColor(Color.parseColor("#000000"));

                // Restart fragment to reflect language change
                FeatureBannerMainScreenFragment fragment = (FeatureBannerMainScreenFragment) getFragmentManager().findFragmentById(R.id.content_frame);
                getFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
            }
        });

        // The initial tab colors reflect the stored choice: the selected language gets black and
        // the other gets grey.
        if (englishSelected)
        {
            tvUrdu.setBackgroundColor(Color.parseColor("#595858"));
            tvEnglish.setBackgroundColor(Color.parseColor("#000000"));
        }
        else {
            tvEnglish.setBackgroundColor(Color.parseColor("#595858"));
            tvUrdu.setBackgroundColor(Color.parseColor("#000000"));
        }

        RecyclerView recyclerView = view.findViewById(R.id.rvMoreBanner);
        bannerSlider = view.findViewById(R.id.bsPromotion);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        moreBannerAdapter = new BannerMoreAdapter(getActivity(),getActivity(), bannerList, itemClickListener,otherItemClickListener,englishSelected);
        recyclerView.setAdapter(moreBannerAdapter);
    }

    /**
     * Sets the slider's click handler and adds at most five banners to it. The handler indexes the
     * banners array by slider position, while the detail screen gets the full bannerList. For 8
     * banners the slider shows the first 5, and for 3 it shows all 3.
     */
    private void addBanners(final BannerS[] banners){

        // on click listener
        bannerSlider.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onClick(int position) {

                MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);

                // send banner details to next screen
                Bundle bundle = new Bundle();
                bundle.putString("title", banners[position].getTitle());
                bundle.putString("desc", banners[position].getDetail());
                bundle.putString("imgUrl", banners[position].getImagePath());
                bundle.putSerializable("banner_list", (Serializable) bannerList);
                bundle.putBoolean("english", englishSelected);

                // Instantiate a new fragment
                FeatureBannerFragment newFragment = new FeatureBannerFragment();
                Global.moveFromOneFragmentToAnother(getActivity(),newFragment,bundle);
            }
        });

        if (banners.length > 0) {

            int l = 5;
            if (l > banners.length)
                l = banners.length;

            for (int i=0;i<l;i++){
                String webAdd = "";
                webAdd = banners[i].getImageIcon();
                webAdd = webAdd.replace("http","https"); // replace http with https
                webAdd = webAdd.replace("httpss","https"); // tackling situation if url already contains https too
                RemoteBanner banner = new RemoteBanner(webAdd);
                bannerSlider.addBanner(banner);
            }
        }
    }

    /**
     * Call Today Featured Banner
     */
    private void webCallGetTopBanners(){

        // The dialog is cancelled and the retry toast shown only while the activity is not
        // finishing and the dialog exists. Any exception in this callback is swallowed.
        IResponseJArray getTopBanners = new IResponseJArray() {
            @Override
            public void errorResponse(int  statusCode, String errorString) {
                try {
                    if (!getActivity().isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                            Toast.makeText(getActivity(), getActivity().getString(R.string.try_later_sometime), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void jsonResponse(JSONArray jsonArray) {
                try {

                    // Earlier results are cleared and the adapter notified before the new ones are
                    // added, so a repeated response replaces the list instead of appending to it.
                    if (bannerList.size() > 0) {
                        bannerList.clear();
                        moreBannerAdapter.notifyDataSetChanged();
                    }

                    Gson gson = new Gson();
                    // Gson maps the JSON array to BannerS[]. A null result leaves the list empty,
                    // but the dialog is still cancelled below.
                    BannerS[] arrBanners = gson.fromJson(jsonArray.toString(), BannerS[].class);

                    if (arrBanners != null) {
                        bannerList.addAll(Arrays.asList(arrBanners));
                        addBanners(arrBanners);
                    }

                    moreBannerAdapter.notifyDataSetChanged();

                    if (!getActivity().isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        // The URL follows the stored language, which is why a language change recreates the
        // fragment so the banners are fetched again.
        String url = "";
        if (englishSelected)
            url = Constants.GET_TOP_BANNERS;
        else
            url = Constants.GET_TOP_BANNERS_URDU;

        // The request is started before the dialog is shown, and both callbacks cancel that
        // dialog.
        new PostRequestJArray(getActivity(), getTopBanners, url, "[]").postDataWithoutParameters(false);

        // show progress
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
