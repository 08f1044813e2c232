package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the Google Maps Android SDK's CameraUpdate: a camera move, worked out when the map
 * applies it. Zoom follows the Web Mercator scale (the world is 256 dp wide at zoom 0, twice as
 * wide at each step) and stays within 2 to 21. A bounds move on a map that has no size yet only
 * centres the camera (the real SDK refuses it).
 */
public final class CameraUpdate {
    static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition applyTo(CameraPosition current, int width, int height, float density) {
        if (bounds == null) {
            return new CameraPosition(target, clamp(zoom == null ? current.zoom : zoom));
        }
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        double north = mercator(ne.latitude), south = mercator(sw.latitude);
        LatLng centre = new LatLng(Math.toDegrees(Math.atan(Math.sinh((north + south) / 2))),
                (sw.longitude + ne.longitude) / 2);
        double fit = current.zoom;
        int w = width - 2 * padding, h = height - 2 * padding;
        if (w > 0 && h > 0) {
            double world = 256 * density;
            double zoomX = log2(w / world / ((ne.longitude - sw.longitude) / 360));
            double zoomY = log2(h / world / ((north - south) / (2 * Math.PI)));
            fit = Math.min(zoomX, zoomY);
        }
        return new CameraPosition(centre, clamp((float) fit));
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
