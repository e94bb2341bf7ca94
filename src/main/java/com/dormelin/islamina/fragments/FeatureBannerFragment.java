/*
 * Shows one banner's title, description and image, lets the user share the image, and lists the
 * full banner set below it. onCreate copies the arguments into fields, keeping the empty-string
 * and English defaults for any absent key. onCreateView then binds those fields to the inflated
 * layout in setReferenceControls. The share button fetches the same image URL again as a Bitmap
 * before passing it to Global.shareImage. bannerList is created only when arguments exist, so
 * without arguments it is still null when handed to BannerMoreAdapter.
 */
package com.dormelin.islamina.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.BannerMoreAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.BannerS;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one banner, with its title, image and share action, and the whole banner list
 * below it. It reads the arguments "title", "desc", "imgUrl", "banner_list" and "english".
 */
public class FeatureBannerFragment extends Fragment {

    TextView titleView;
    TextView descView;
    ImageView bannerImageView;
    BannerMoreAdapter moreBannerAdapter;

    String title = "";
    String description = "";
    String imageUrl = "";
    // The list's language; Home's banners are English and send none.
    boolean englishSelected = true;

    /**
     * Holds the deserialized "banner_list" argument when present, otherwise the empty list created
     * in onCreate.
     */
    List<BannerS> bannerList;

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
        if (getArguments() != null) {

            // Main Banner Data
            if (getArguments().containsKey("title"))
                title = getArguments().getString("title");

            if (getArguments().containsKey("desc"))
                description = getArguments().getString("desc");

            if (getArguments().containsKey("imgUrl"))
                imageUrl = getArguments().getString("imgUrl");

            if (getArguments().containsKey("english"))
                englishSelected = getArguments().getBoolean("english");

            // complete list
            bannerList = new ArrayList<>();

            if (getArguments().containsKey("banner_list"))
                bannerList = (List<BannerS>) getArguments().getSerializable("banner_list");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_feature_banner_details, container, false);
        setDeclaredCollections();
        setReferenceControls(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setDeclaredCollections(){

    }

    private void setReferenceControls(View view){

        Typeface typeFaceText = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface typeFaceTextBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");

        titleView = view.findViewById(R.id.tvTitle);
        titleView.setTypeface(typeFaceText);
        titleView.setText(title);

        descView = view.findViewById(R.id.tvDesc);
        descView.setTypeface(typeFaceText);
        descView.setText(description);

        bannerImageView = view.findViewById(R.id.ivBigImage);
        Glide.with(getActivity()).load(imageUrl).into(bannerImageView);

        RecyclerView recyclerView = view.findViewById(R.id.rvMoreBanner);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // Declared final so that the anonymous click listener can pass it to shareImage.
        final ImageView ivShare = view.findViewById(R.id.ivShare);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // we are using Glide image loading library, to fetch image
                // The image is fetched again as a Bitmap, and sharing starts only once it is
                // ready. An error from shareImage shows a toast.
                Glide.with(getActivity())
                        .asBitmap()
                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                try {
                                    Global.shareImage(ivShare,getActivity(),imageUrl,resource);
                                } catch (Exception ex) {
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.try_later_sometime), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        });

        // englishSelected is passed through so the adapter gets the language chosen on the sending
        // screen.
        moreBannerAdapter = new BannerMoreAdapter(getActivity(),getActivity(), bannerList, itemClickListener,otherItemClickListener,englishSelected);
        recyclerView.setAdapter(moreBannerAdapter);
    }
}
