/*
 * Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps): a whole new camera
 * position, or (position null) a new zoom level only.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;
    final float zoom;

    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }
}
