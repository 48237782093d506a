package com.ws.maplibrary.model;

/**
 * A point in WGS-84 degrees, longitude first, with the time it was saved (epoch ms, 0 when
 * unknown).
 */
public class LngLat {
    private double longitude;
    private double latitude;
    private long time;

    public LngLat(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public LngLat(double longitude, double latitude, long time) {
        this(longitude, latitude);
        this.time = time;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public long getTime() {
        return time;
    }

    /**
     * Coordinates only: CustomMapView treats two points with the same string as duplicates.
     */
    @Override
    public String toString() {
        return "LngLat{longitude=" + longitude + ", latitude=" + latitude + "}";
    }
}
