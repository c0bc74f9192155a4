// Plain stand-in for Google Play services' LocationCallback (fused location needs Google Play services, which can't run here).
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {}
}
