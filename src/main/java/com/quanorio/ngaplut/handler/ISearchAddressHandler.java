/*
 * Callbacks from address search; isFrom tells whether the "from" location or the other location is
 * concerned.
 */
package com.quanorio.ngaplut.handler;

import org.json.JSONObject;

public interface ISearchAddressHandler {
    void onSelectCurrentLocation(boolean isFrom);

    void onShowMap(boolean isFrom);

    void onSelectLocation(JSONObject json, boolean isFrom);

    void onSearchLocationCompleted(JSONObject json, boolean isFrom);

}
