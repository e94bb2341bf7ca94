// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services Maps): the
// image of a marker, here only the drawable resource it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
