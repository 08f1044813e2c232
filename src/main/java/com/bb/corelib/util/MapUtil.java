/*
 * Animates a map marker's rotation from its current angle to a target over two seconds by
 * rescheduling a Runnable about every 16 ms.
 */
package com.bb.corelib.util;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MapUtil {
	
	public static void rotateMarker(GoogleMap map, final Marker marker, final float toRotation) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a looper
        // thread such as the UI thread.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final float startRotation = marker.getRotation();
        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / 2000);
                float rot = t * toRotation + (1 - t) * startRotation;

                float finalRot;
                // Angles below −180 are shifted up by 360; e.g. start 0 and target −270 give rot
                // −216 at t = 0.8, which is set as 144.
                if (-rot > 180) {
                	finalRot = rot + 360;
                } else {
                	finalRot = rot;
                }
                marker.setRotation(finalRot);
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

}
