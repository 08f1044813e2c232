/*
 * Looks up resource ids by name in the app's own package, one method per resource type;
 * getIdentifier returns 0 when no resource of that name and type exists.
 */
package com.bb.corelib.util;

import android.content.Context;

public class ResourceUtil {
    public static int getDrawableResId(String name, Context context) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getMipmapResId(String name, Context context) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static int getStringResId(String name, Context context) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
