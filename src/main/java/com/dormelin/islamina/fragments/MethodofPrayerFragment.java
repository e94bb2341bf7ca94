/*
 * Shows a static prayer-method page from its layout and styles its text views with the droid_sans
 * asset font. onCreateView inflates the layout and passes it straight to setRefereceControls,
 * which looks up each heading and paragraph view by id and sets the typeface. No data is loaded,
 * and no arguments or state are used. The other lifecycle overrides only call through to the
 * superclass.
 */
package com.dormelin.islamina.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormelin.islamina.R;

public class MethodofPrayerFragment extends Fragment {


    public MethodofPrayerFragment() {
        // Required empty public constructor
    }

    /**
     * Kept as fields, but they are only read inside setRefereceControls.
     */
    TextView headingView, methodHeadingView;

    /**
     * One droid_sans typeface, loaded once from assets, is applied to each of the 21 text views.
     * The local textView is reused for every paragraph view after the two headings.
     */
    private void setRefereceControls(View view) {
        headingView = (TextView) view.findViewById(R.id.heading2);
        methodHeadingView = (TextView) view.findViewById(R.id.tvHeadingMethodPrayer);
        Typeface droid = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        headingView.setTypeface(droid);
        methodHeadingView.setTypeface(droid);
        TextView textView = (TextView) view.findViewById(R.id.tvPrayerMethod);
        textView.setTypeface(droid);
        textView = (TextView) view.findViewById(R.id.tvPracticlePrayer);
        textView.setTypeface(droid);
        textView = (TextView) view.findViewById(R.id.tvFariazWajibat);
        textView.setTypeface(droid);
        textView = (TextView) view.findViewById(R.id.tvPracticlePrayerForMale);
        textView.setTypeface(droid);
        textView = (TextView) view.findViewById(R.id.tvPracticlePrayerForFemale);
        textView.setTypeface(droid);
        textView = (TextView) view.findViewById(R.id.tvP1);
        textView.setTypeface(droid);
        textView = (TextView) view.findViewById(R.id.tvP2);
        textView.setTypeface(droid);
        textView = (TextView) view.findViewById(R.id.tvP3);
        textView.setTypeface(droid);
        textView = (TextView) view.findViewById(R.id.tvP4);
        textView.setTypeface(droid);
        textView = (TextView) view.findViewById(R.id.tvP5);
        textView.setTypeface(droid);
        textView = (TextView) view.findViewById(R.id.tvP6);
        textView.setTypeface(droid);
        textView = (TextView) view.findViewById(R.id.tvP7);
        textView.setTypeface(droid);
        textView = (TextView) view.findViewById(R.id.tvP8);
        textView.setTypeface(droid);
        textView = (TextView) view.findViewById(R.id.tvPW1);
        textView.setTypeface(droid);
        textView = (TextView) view.findViewById(R.id.tvPW2);
        textView.setTypeface(droid);
        textView = (TextView) view.findViewById(R.id.tvPW3);
        textView.setTypeface(droid);
        textView = (TextView) view.findViewById(R.id.tvPW4);
        textView.setTypeface(droid);
        textView = (TextView) view.findViewById(R.id.tvPW5);
        textView.setTypeface(droid);
        textView = (TextView) view.findViewById(R.id.tvPW6);
        textView.setTypeface(droid);
    }

    /**
     * Only calls the superclass; no context is kept.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The argument check has an empty body, so arguments passed to this fragment have no effect.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    /**
     * The typeface must be set after inflation and before the view is returned, because
     * setRefereceControls finds the views by id in this layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_method_of_prayer, container, false);
        setRefereceControls(view);
        return view;
    }

    /**
     * Only calls the superclass; this fragment holds no context to release.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
