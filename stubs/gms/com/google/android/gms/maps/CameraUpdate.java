// Plain stand-in for Google Play services' CameraUpdate (Maps need Google Play services, which can't run here).
// It moves the camera to a target, and to a zoom when it has one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition camera) {
        return new CameraPosition.Builder().target(target).zoom(zoom != null ? zoom : camera.zoom).build();
    }
}
