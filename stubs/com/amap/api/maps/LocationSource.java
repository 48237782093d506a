/*
 * Stand-in for the AMap 3D map SDK's LocationSource (com.amap.api.maps): the app's source of
 * my-location fixes. The map calls activate once its my-location layer is enabled and the map
 * has loaded; fixes passed to the listener move the my-location dot.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
