/*
 * Reuses the parent's search screen and changes only its query, its map marker and one heading.
 */
package com.dormelin.islamina.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormelin.islamina.R;

/**
 * Halal restaurants near the user from the Google Places search: the Masjid Finder screen asking
 * for halal restaurants, with the restaurant marker and heading. HomeFragment sends the Middle
 * East to the Foursquare twin, HalalRestuarntOtherCountrysFragment.
 */
public class HalalRestuarntFragment extends MasjidFinderFragment {

    /**
     * The fields are set in the constructor, so they already hold the restaurant values when the
     * parent's lifecycle methods run.
     */
    public HalalRestuarntFragment() {
        placesSearch = "type=restaurant&keyword=halal";
        markerIcon = R.mipmap.icon_map_marker_rest;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the layout first; the heading is overwritten afterwards, so it must
        // exist in the parent's layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.heading2)).setText(R.string.halal_restaurants);
        return view;
    }
}
