// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services Maps): where a camera
// move goes. No tiles are drawn, so only the target is kept.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
