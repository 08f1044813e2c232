/*
 * Receives a selected JSON item together with its int position.
 */
package com.bb.corelib.handler;

import org.json.JSONObject;

public interface ISelectDataViewHandler {
    void onSelectItem(JSONObject data, int position);
}
