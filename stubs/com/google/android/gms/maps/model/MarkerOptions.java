package com.google.android.gms.maps.model;

/** Stand-in for the Google Maps Android SDK's MarkerOptions: what a new marker is made of. */
public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
