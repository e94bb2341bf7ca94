// Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services Maps). It draws no tiles:
// it keeps the markers, polylines and camera position it is given, so tests can read them, and
// lists the marker titles in the map fragment's view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private LatLng cameraTarget;
    private OnInfoWindowClickListener infoWindowClickListener;
    TextView label;

    GoogleMap(TextView label) {
        this.label = label;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        showMarkers();
        return marker;
    }

    /**
     * Returns nothing here, whereas the real addPolyline returns the Polyline it draws.
     */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    /** Moves at once: there is nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /**
     * Not in the real GoogleMap, like the other getters and performInfoWindowClick: it returns the
     * live list, so changes made through it reach the map.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    /** Where the camera points, or null before it was moved. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    /** What a tap on the marker's info window does on a device. */
    public void performInfoWindowClick(Marker marker) {
        if (infoWindowClickListener != null)
            infoWindowClickListener.onInfoWindowClick(marker);
    }

    void showMarkers() {
        if (label == null) return;
        StringBuilder text = new StringBuilder("Map");
        for (Marker marker : markers)
            text.append("\n").append(marker.getTitle() != null ? marker.getTitle() : marker.getPosition().toString());
        label.setText(text);
    }
}
