/*
 * Tests the framework android.app BaseFragment on a plain Activity. Its alert and its toast call
 * back once they close, its options menu comes back after a pause-resume round trip, and its
 * waiting dialog no longer shows after the activity is recreated. Pages are added with commitNow
 * so they are attached before the first call.
 */
package com.bb.corelib.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A screen on the framework BaseFragment: its alert and its toast tell the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseFragmentTest {

    public static class Page extends BaseFragment {
        @Override
        protected void updateToolbar() {
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            menu.add("Send");
        }
    }

    @Test
    public void alertAndToastTellTheirHandler() {
        Activity host = Robolectric.setupActivity(Activity.class);
        Page page = new Page();
        host.getFragmentManager().beginTransaction().add(page, "page").commitNow();
        final StringBuilder events = new StringBuilder();

        // Clicking the alert's positive button runs this callback.
        page.showAlert("Title", "Sent", () -> events.append("closed;"));
        // The alert is taken from Robolectric's record of the latest dialog, which here is an
        // appcompat AlertDialog.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sent", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        page.showToast("Saved", () -> events.append("gone;"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // Advancing the looper by 4000 ms covers the toast's display time, after which its
        // callback appends "gone;".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals("closed;gone;", events.toString());
    }

    @Test
    public void aPageBackFromTheBackgroundShowsItsMenuAndARotationClosesItsWaitingDialog() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        Page page = new Page();
        host.get().getFragmentManager().beginTransaction().add(page, "page").commitNow();
        // The menu flag is set after attaching and before the background round trip, so resuming
        // must still produce the fragment's menu.
        page.setHasOptionsMenu(true);
        // Sends the activity to the background and back before the menu is built.
        host.pause().stop().start().resume();
        RoboMenu menu = new RoboMenu();
        // Building the options panel calls the page's onCreateOptionsMenu, which adds the one item
        // counted next.
        host.get().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals(1, menu.size());

        page.showWaitingDialog("Loading");
        // Recreation tears down the activity while the waiting dialog is up, and the dialog field
        // of the same page object is checked afterwards.
        host.recreate();
        assertFalse(page.dialog.isShowing());
    }
}
