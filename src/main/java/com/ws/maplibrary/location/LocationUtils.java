package com.ws.maplibrary.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

/**
 * The phone's position from Android's LocationManager (WGS-84), and distances between points.
 */
public class LocationUtils {
    private static final String TAG = "LocationUtils";
    /**
     * Providers a listener is registered with; fixes come from whichever delivers.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private LocationManager locationManager;

    public LocationUtils(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest fix any provider still holds, or null when there is none (or no permission).
     */
    public Location getLastKnownLocation() {
        Location last = null;
        try {
            for (String provider : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime()))
                    last = location;
            }
        } catch (SecurityException e) {
            Log.e(TAG, "no location permission", e);
        }
        return last;
    }

    /**
     * Fixes go to the listener on the calling thread's looper, at most one a second per provider.
     * Without the location permission (the user may deny it) no fix arrives.
     */
    public void setLocationListener(LocationListener listener) {
        try {
            for (String provider : PROVIDERS) {
                if (locationManager.getAllProviders().contains(provider))
                    locationManager.requestLocationUpdates(provider, 1000, 0, listener);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "no location permission", e);
        }
    }

    public void removeLocationListener(LocationListener listener) {
        locationManager.removeUpdates(listener);
    }

    /**
     * Distance in metres on the WGS-84 ellipsoid; note the order: longitude before latitude.
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }
}
