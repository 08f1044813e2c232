/*
 * Reads display metrics from a Context's resources; here only the screen width.
 */
package com.bb.corelib.util;

import android.content.Context;

public class GraphicUtil {
    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
