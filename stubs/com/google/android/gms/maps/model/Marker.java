package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Stand-in for the Google Maps Android SDK's Marker: keeps what its MarkerOptions gave it; remove
 * and showInfoWindow go through the GoogleMap that holds it.
 */
public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private final String snippet;
    private final BitmapDescriptor icon;
    private float rotation;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.snippet = options.snippet;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The icon it was given (not a real SDK member: the stand-in draws none, a run reads it). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void remove() {
        map.remove(this);
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
