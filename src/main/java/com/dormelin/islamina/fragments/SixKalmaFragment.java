/*
 * Shows a static page with six numbered groups of views (title, Arabic, romanized, English and
 * meaning text), sets their fonts and adds a share icon. onCreateView inflates the layout and
 * passes it to setReferenceControls. That method loads two asset typefaces, applies the Arabic one
 * to the Arabic views and one heading and the sans one to the rest, then attaches the share click
 * handler. The fragment keeps no fields, so nothing is shared between calls.
 */
package com.dormelin.islamina.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;

public class SixKalmaFragment extends Fragment {

    private void setReferenceControls(View view) {
        // Both typefaces are created again each time the view is inflated; getActivity() must be
        // non-null, which holds during onCreateView.
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface arabic_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/d2.otf");

        // heading2 gets the Arabic font, unlike the other headings, which get the sans font.
        TextView temp = (TextView) view.findViewById(R.id.heading2);
        temp.setTypeface(arabic_font);

        // One temp variable is reused for every lookup because the views are only styled and no
        // reference to them is kept.
        temp = (TextView) view.findViewById(R.id.tvSixKalma);
        temp.setTypeface(custom_font);


        temp = (TextView) view.findViewById(R.id.tvTitle1);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvTitle2);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvTitle3);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvTitle4);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvTitle5);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvTitle6);
        temp.setTypeface(custom_font);

        temp = (TextView) view.findViewById(R.id.tvMeaning1);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvMeaning2);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvMeaning3);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvMeaning4);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvMeaning5);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvMeaning6);
        temp.setTypeface(custom_font);

        temp = (TextView) view.findViewById(R.id.tvRoman1);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvRoman2);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvRoman3);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvRoman4);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvRoman5);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvRoman6);
        temp.setTypeface(custom_font);

        // ALL ARABIC AYAH WILL BE PRINTED WITH d2.otf FONT

        temp = (TextView) view.findViewById(R.id.tvArabic1);
        // The Arabic font goes to all six Arabic views, index 1 to 6, in the same order as the
        // other groups.
        temp.setTypeface(arabic_font);
        temp = (TextView) view.findViewById(R.id.tvArabic2);
        temp.setTypeface(arabic_font);
        temp = (TextView) view.findViewById(R.id.tvArabic3);
        temp.setTypeface(arabic_font);
        temp = (TextView) view.findViewById(R.id.tvArabic4);
        temp.setTypeface(arabic_font);
        temp = (TextView) view.findViewById(R.id.tvArabic5);
        temp.setTypeface(arabic_font);
        temp = (TextView) view.findViewById(R.id.tvArabic6);
        temp.setTypeface(arabic_font);

        temp = (TextView) view.findViewById(R.id.tvEnglish1);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvEnglish2);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvEnglish3);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvEnglish4);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvEnglish5);
        temp.setTypeface(custom_font);
        temp = (TextView) view.findViewById(R.id.tvEnglish6);
        temp.setTypeface(custom_font);

        // Declared final so the anonymous listener can capture it. It is passed to
        // Global.showSharingWindow as the view argument, together with this page's sharing
        // description constant.
        final ImageView shareButton = (ImageView) view.findViewById(R.id.ivShare);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                Global.showSharingWindow(shareButton, getActivity(), Constants.SHARING_DESCRIPTION_SIX_KALMA_PAGE);
            }
        });
    }

    /**
     * Does nothing beyond the superclass; all setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; the fragment manager adds the returned
        // view.
        View view = inflater.inflate(R.layout.activity_six_kalma, container, false);

        // Needs the inflated view, because it resolves every styled view and the share icon by id.
        setReferenceControls(view);

        return view;


    }
}
