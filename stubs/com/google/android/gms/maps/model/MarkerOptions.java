// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Play services Maps): the
// position and title of a marker to add; its snippet and icon are not drawn.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        // The snippet and the icon are both dropped, whereas the real options keep them.
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
