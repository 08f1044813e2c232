/*
 * Reuses CountDownTimer's one-second ticks to count upward from a start value, passing each
 * computed count to onDisplayTick.
 */
package com.bb.corelib.util;

import android.os.CountDownTimer;

public abstract class CountUpTimer extends CountDownTimer {
    private static final long INTERVAL_MS = 1000;
    private long duration = Long.MAX_VALUE / 1000;
    private long start;

    public CountUpTimer(long start, long seconds) {
        super(seconds*1000, INTERVAL_MS);
        this.duration = seconds - 1;
        this.start = start;
    }
    
    public CountUpTimer(long start) {
    	this(start, Long.MAX_VALUE / 1000);
    }

    public abstract void onDisplayTick(long seconds);

    @Override 
    public void onTick(long msUntilFinished) {
        // Example: start 5 and seconds 10 give duration 9, so a tick with 8999 ms left yields 5 +
        // (9 − 8) = 6. With seconds of 1 or less, every tick reports start + 1.
        long value = start;
        if (duration > 0)
        	value += (int)(duration - msUntilFinished / 1000);
        else
        	value++;
        onDisplayTick(value);
    }

}
