// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services Maps): the
// image of a marker. Nothing is drawn, so it holds nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
