/*
 * Robolectric test of the appcompat BaseActivity's fragment stack through a minimal Screen
 * subclass. It does two adds, a back press, two replaces and another back press, and after each
 * step checks which fragment is added or hidden. It then shows an alert whose positive button must
 * run the given callback. The main looper is idled after each transaction so pending fragment work
 * is applied before the assertions.
 */
package com.bb.corelib.activity.appcompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bb.corelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A screen on the appcompat BaseActivity: its own fragment stack and its alerts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseActivityTest {

    /**
     * Minimal concrete subclass: it supplies the toolbar and container ids and leaves
     * showBackButton empty, so the test needs no toolbar behaviour.
     */
    public static class Screen extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A stock framework layout is enough here, because the test asserts only fragment
            // state and the alert.
            setContentView(android.R.layout.simple_list_item_1);
        }

        @Override
        protected int getToolbarResId() {
            return R.id.toolbar;
        }

        @Override
        protected int getContainerResId() {
            return R.id.container;
        }

        @Override
        public void showBackButton(boolean show) {
        }
    }

    @Test
    public void stacksFragmentsAndGoesBackToThePreviousOne() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        Fragment list = new Fragment();
        Fragment detail = new Fragment();
        screen.addFragment(list);
        screen.addFragment(detail);
        shadowOf(Looper.getMainLooper()).idle();
        // Adding a second fragment hides the first instead of removing it, so the first is still
        // added and can come back on a back press.
        assertTrue(list.isHidden());
        assertTrue(detail.isAdded());

        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(detail.isAdded());
        assertTrue(list.isAdded());
        assertFalse(list.isHidden());
        // With a fragment still on the stack, back pops to it instead of finishing the activity.
        assertFalse(screen.isFinishing());

        Fragment map = new Fragment();
        Fragment photo = new Fragment();
        screen.replaceFragment(map);
        screen.replaceFragment(photo);
        shadowOf(Looper.getMainLooper()).idle();
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Replacing also keeps the previous fragment reachable: back removes photo and shows map
        // again, so replaceFragment is expected to record a back stack entry as well.
        assertFalse(photo.isAdded());
        assertTrue(map.isAdded());
        assertFalse(map.isHidden());
        assertFalse(screen.isFinishing());

        final boolean[] closed = {false};
        // This showAlert takes a message and a callback, while the framework BaseActivity's form
        // also takes a title.
        screen.showAlert("Saved", () -> closed[0] = true);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Saved", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed[0]);
    }
}
