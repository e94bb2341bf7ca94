// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Play services Maps), as a
// support-library Fragment. Its view is a plain panel listing the markers; getMapAsync hands the
// fragment's one GoogleMap to the callback on the main thread, as the real one does.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

    private TextView label;
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        label = new TextView(inflater.getContext());
        label.setBackgroundColor(Color.rgb(200, 225, 200));
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        label.setText("Map");
        if (map != null) {
            map.label = label;
            map.showMarkers();
        }
        return label;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (map == null)
                    map = new GoogleMap(label);
                callback.onMapReady(map);
            }
        });
    }
}
