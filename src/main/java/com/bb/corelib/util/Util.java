/*
 * Reports whether the build fingerprint contains "generic" and whether the app is hidden from the
 * user.
 */
package com.bb.corelib.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

public class Util {
    public static boolean isEmulator() {
        return Build.FINGERPRINT.contains("generic");
    }

    public static boolean isAppOnBackground(Context context) {
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        // Any importance other than foreground counts as background; a foreground process still
        // counts as background while the lock screen restricts input.
        if (appProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            return true;

        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
    }
}
