/*
 * Robolectric test that drives a plain BaseActivity through its alert and then its toast. It
 * counts callback runs in a one-element array and idles the main looper after each step, so queued
 * work has run before the checks.
 */
package com.bb.corelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A screen on the framework BaseActivity: its alert and its toast, each telling the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseActivityTest {

    @Test
    public void alertAndToastTellTheirHandler() {
        BaseActivity screen = Robolectric.setupActivity(BaseActivity.class);
        // An array rather than a local int, because a lambda may only capture effectively final
        // variables. The count reaches 1 after the alert and 2 after the toast.
        final int[] closed = {0};
        screen.showAlert("Title", "Sent", () -> closed[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sent", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closed[0]);

        screen.showToast("Saved", () -> closed[0]++);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // Idling four seconds lets time pass beyond the toast's display, after which the toast
        // callback is expected to have run and taken the count to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(2, closed[0]);
        // The alert clicked earlier must have been dismissed by its positive button.
        assertFalse(alert.isShowing());
    }
}
