/*
 * Stand-in for the AMap 3D map SDK's CameraUpdate (com.amap.api.maps): a whole new camera
 * position, or (position null) a new zoom level only.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;
    final float zoom;

    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }
}
