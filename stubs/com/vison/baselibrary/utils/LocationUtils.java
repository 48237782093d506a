package com.vison.baselibrary.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary): the phone's GPS position,
 * delivered to a LocationListener on the main thread about once a second.
 */
public class LocationUtils {

    private final Context context;
    private final LocationManager locationManager;

    public LocationUtils(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Starts updates to the listener; nothing happens without the location permission. */
    public void setLocationListener(LocationListener listener) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.e("LocationUtils: no location permission");
            return;
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener);
    }

    public void removeLocationListener(LocationListener listener) {
        locationManager.removeUpdates(listener);
    }
}
