package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps Android SDK's LatLng (the real SDK's map needs Google Play services,
 * which this machine lacks). A point in degrees, with the real class's public final fields, so
 * that android-maps-utils' PolyUtil runs on it. As in the real class, the latitude is clamped to
 * [-90, 90] and the longitude wrapped into [-180, 180).
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        this.longitude = longitude >= -180.0 && longitude < 180.0
                ? longitude : ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
    }
}
