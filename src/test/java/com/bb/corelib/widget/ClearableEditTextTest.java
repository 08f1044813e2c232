/*
 * Checks ClearableEditText's clear icon, its right compound drawable, against text changes and
 * taps. The field is given text and laid out 400 pixels wide. It is then tapped first away from
 * its right edge and then on it, while a listener logs each text change so the test can count
 * them.
 */
package com.bb.corelib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.text.Editable;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The clear icon shows while there is text, and a tap on it empties the field. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClearableEditTextTest {

    /**
     * Builds a touch-up event at x, with y fixed at 10, inside the 60 pixel high field; the test
     * sends only this up event.
     */
    private static MotionEvent tapUp(float x) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0);
    }

    @Test
    public void theClearIconEmptiesTheField() {
        ClearableEditText search = new ClearableEditText(RuntimeEnvironment.getApplication());
        final StringBuilder typed = new StringBuilder();
        search.addTextChangedListener(new ClearableEditText.TextChangedListener() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                typed.append("[").append(s).append("]");
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Index 2 of getCompoundDrawables is the right drawable, and an empty field shows none.
        assertNull(search.getCompoundDrawables()[2]);
        search.setText("Hanoi");
        assertNotNull(search.getCompoundDrawables()[2]);
        // A layout is needed so the view has a width against which the tap's x can be compared.
        search.layout(0, 0, 400, 60);

        // x=100 is well to the left of the icon, so the text stays.
        search.onTouchEvent(tapUp(100));
        assertEquals("Hanoi", search.getText().toString());
        // x=395 falls within the last few pixels of the 400 pixel wide field, on the icon, which
        // clears the text and hides the icon again.
        search.onTouchEvent(tapUp(395));
        assertEquals("", search.getText().toString());
        assertNull(search.getCompoundDrawables()[2]);
        // Exactly two changes were reported, setting the text and clearing it, so the miss at
        // x=100 changed nothing.
        assertEquals("[Hanoi][]", typed.toString());
    }
}
