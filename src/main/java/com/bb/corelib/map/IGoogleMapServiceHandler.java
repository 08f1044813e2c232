/*
 * Callback contract for map lookups: each method receives the result of one kind of request
 * together with an Error, so one implementation can report either results or failures.
 */
package com.bb.corelib.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.json.JSONObject;

public interface IGoogleMapServiceHandler {
    void handleSearchAddress(List<JSONObject> list, Error error);
    void handleSearchPlace(JSONObject result, Error error);
    void handleGetAddress(String placeId, String address, Error error);
    void handleGetPolyline(List<LatLng> points, JSONObject distance, JSONObject duration, Error error);
}
