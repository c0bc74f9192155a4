// Plain stand-in for Google Play services' OnMapReadyCallback (Maps need Google Play services, which can't run here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
