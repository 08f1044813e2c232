/*
 * Switch that tints its thumb and track each time setChecked runs, using one of two caller-set
 * color pairs chosen by the checked state. The color setters only store values, so a new color
 * shows on the next setChecked call.
 */
package com.bb.corelib.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Switch;

public class BBSwitch extends Switch {
    /**
     * All four colors start at 0 until their setters are called.
     */
    int checkedThumbColor;
    int checkedTrackColor;
    int thumbColor;
    int trackColor;

    public BBSwitch(Context context) {
        super(context);
    }

    public BBSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        changeColor(checked);
    }

    public int getCheckedThumbColor() {
        return checkedThumbColor;
    }

    public void setCheckedThumbColor(int checkedThumbColor) {
        this.checkedThumbColor = checkedThumbColor;
    }

    public int getCheckedTrackColor() {
        return checkedTrackColor;
    }

    public void setCheckedTrackColor(int checkedTrackColor) {
        this.checkedTrackColor = checkedTrackColor;
    }

    public int getThumbColor() {
        return thumbColor;
    }

    public void setThumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
    }

    public int getTrackColor() {
        return trackColor;
    }

    public void setTrackColor(int trackColor) {
        this.trackColor = trackColor;
    }

    private void changeColor(boolean checked) {
        // Below Jelly Bean the drawables are left untinted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }

        int thumbColor;
        int trackColor;
        if (checked) {
            thumbColor = checkedThumbColor;
            trackColor = checkedTrackColor;
        } else {
            thumbColor = this.thumbColor;
            trackColor = this.trackColor;
        }
        try {
            // MULTIPLY scales each drawable pixel by the color, so a white drawable takes the
            // color exactly; a missing drawable throws here and is only logged.
            getThumbDrawable().setColorFilter(thumbColor, PorterDuff.Mode.MULTIPLY);
            getTrackDrawable().setColorFilter(trackColor, PorterDuff.Mode.MULTIPLY);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
