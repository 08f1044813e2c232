package com.google.android.gms.maps;

/** Stand-in for the Google Maps Android SDK's UiSettings: this map draws no controls to switch. */
public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
