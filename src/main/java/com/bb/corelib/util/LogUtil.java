/*
 * Logs debug messages tagged with the caller class's simple name.
 */
package com.bb.corelib.util;

import android.util.Log;

public class LogUtil {
	
	public static void d(Class<?> clazz, String message) {
		Log.d(clazz.getSimpleName(), message);
	}

}
