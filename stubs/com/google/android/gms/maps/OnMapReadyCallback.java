package com.google.android.gms.maps;

/** Stand-in for the Google Maps Android SDK's OnMapReadyCallback: receives MapView's GoogleMap. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
