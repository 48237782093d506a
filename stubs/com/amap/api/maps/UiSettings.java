/*
 * Stand-in for the AMap 3D map SDK's UiSettings (com.amap.api.maps). The stand-in map draws no
 * controls and its gestures are fixed (tap, drag), so these settings have no effect.
 */
package com.amap.api.maps;

public final class UiSettings {
    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
