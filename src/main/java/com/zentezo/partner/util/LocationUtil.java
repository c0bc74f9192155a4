package com.zentezo.partner.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.zentezo.partner.Driver;

/**
 * The manager and listener are static, so any instance can stop the updates. Nothing starts them
 * now (MyService follows the driver), so locationManager stays null unless set elsewhere.
 */
public class LocationUtil {

    public static LocationManager locationManager;

    private static final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Driver.lat = Double.toString(location.getLatitude());
            Driver.lng = Double.toString(location.getLongitude());
        }
    };

    public LocationUtil(Context context){
    }

    public void removeUpdates(){
        locationManager.removeUpdates(locationListener);
        locationManager = null;
    }
}
