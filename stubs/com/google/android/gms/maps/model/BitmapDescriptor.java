/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model): an icon, here
 * the drawable resource the map view decodes.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
