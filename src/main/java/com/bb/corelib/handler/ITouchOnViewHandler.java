/*
 * Receives the View on which a touch was handled.
 */
package com.bb.corelib.handler;

import android.view.View;

public interface ITouchOnViewHandler {
    void onTouchOnView(View view);
}
