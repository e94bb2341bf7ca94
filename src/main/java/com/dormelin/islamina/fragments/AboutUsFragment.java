/*
 * Shows a static text page. It inflates the layout held in pageLayout and sets Droid Sans fonts,
 * loaded from assets, on its heading and text.
 */
package com.dormelin.islamina.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormelin.islamina.R;

/**
 * About Us page (drawer row 8): a heading and a short text about the app.
 */
public class AboutUsFragment extends Fragment {

    // ContactUsFragment is the same plain page with its own layout.
    protected int pageLayout = R.layout.activity_about_us;

    /**
     * The layout must contain the TextViews tvHeading and tvText. Both fonts are read from assets
     * again each time the view is created.
     */
    private void setReferenceControls(View view) {
        Typeface droidFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface droidBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");
        ((TextView) view.findViewById(R.id.tvHeading)).setTypeface(droidBold);
        ((TextView) view.findViewById(R.id.tvText)).setTypeface(droidFont);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // pageLayout is read at view creation, after any subclass constructor has set it.
        View view = inflater.inflate(pageLayout, container, false);
        setReferenceControls(view);
        return view;
    }
}
