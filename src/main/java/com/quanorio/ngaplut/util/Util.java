package com.quanorio.ngaplut.util;

import android.view.View;
import android.widget.ListView;

import com.bb.corelib.util.ListViewUtil;
import com.bb.corelib.util.StringUtil;

import java.util.Locale;

/**
 * App helpers; md5 and getViewByPosition hand on to the library's StringUtil and ListViewUtil.
 */
public class Util {

    /**
     * Lowercase hex md5, the key SplashActivity caches camera images under.
     */
    public static String md5(String text) {
        return StringUtil.md5(text);
    }

    public static View getViewByPosition(int position, ListView listView) {
        return ListViewUtil.getViewByPosition(position, listView);
    }

    /**
     * A route distance in metres as a label: "850 m" below a kilometre, else "1.5 km".
     */
    public static String formatDistance(String metres) {
        int distance = StringUtil.getInt(metres);
        if (distance < 1000) {
            return distance + " m";
        }
        return String.format(Locale.US, "%.1f km", distance / 1000.0);
    }
}
