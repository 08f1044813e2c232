/*
 * EditText that tells an optional listener when the back key is released, before the input method
 * handles the key.
 */
package com.bb.corelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.bb.corelib.handler.IOnBackPressListener;

public class BackRecognizableEditText extends EditText {

    public BackRecognizableEditText(Context context) {
        super(context);
    }

    public BackRecognizableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackRecognizableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BackRecognizableEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnBackPressListener(IOnBackPressListener onBackPressListener) {
        this.onBackPressListener = onBackPressListener;
    }

    IOnBackPressListener onBackPressListener;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up half of a back press triggers the listener, so one press calls it once;
        // the down event and all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (onBackPressListener != null) {
                onBackPressListener.onBackPressed();
            }

            // Returning false leaves the event unconsumed, so the input method and the window
            // still process the back key after the listener runs.
            return false;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }
}
