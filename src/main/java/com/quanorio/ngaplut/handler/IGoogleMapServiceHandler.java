/*
 * Callbacks for map service results: place search, address search, address by place id, a route
 * polyline with distance and duration, and paths, each paired with an Error.
 */
package com.quanorio.ngaplut.handler;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.json.JSONObject;

public interface IGoogleMapServiceHandler {
    void handleSearchPlace(JSONObject json, Error error);
    void handleSearchAddress(List<JSONObject> list, Error error);
    void handleGetAddress(String placeId, String address, Error error);
    void handleGetPolyline(List<LatLng> polyline, JSONObject distance, JSONObject duration, Error error);
    void handleGetPaths(List<JSONObject> list, Error error);
}
