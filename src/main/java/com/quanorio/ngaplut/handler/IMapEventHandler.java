/*
 * Callbacks for map gestures: move and zoom starts, the centre after a move, and taps.
 */
package com.quanorio.ngaplut.handler;

import com.google.android.gms.maps.model.LatLng;

public interface IMapEventHandler {
    void onMapStartMove();

    void onMapStartZoom();

    void onMapEndMove(LatLng centerPostion);

    void onMapClick();
}
