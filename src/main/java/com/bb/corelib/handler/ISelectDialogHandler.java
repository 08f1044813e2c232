/*
 * Told of the chosen JSON item, or that none was chosen.
 */
package com.bb.corelib.handler;

import org.json.JSONObject;

public interface ISelectDialogHandler {
    void onSelectItem(JSONObject item);

    void onSelectNoItem();
}
