/*
 * Robolectric test of the framework-fragment ConfirmDialog and MessageDialog, shown on a plain
 * Activity's FragmentManager. Each answer is appended to a StringBuilder, so the final string
 * records which callbacks ran and in what order. The expected sequence is the no button of the
 * confirm with a handler, nothing from the confirm without one, then the message's positive
 * button.
 */
package com.bb.corelib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.bb.corelib.R;
import com.bb.corelib.handler.IConfirmHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The framework confirm and message dialogs as a screen shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfirmDialogTest {

    @Test
    public void confirmAndMessageDialogsAnswerTheirHandlers() {
        FragmentManager fragmentManager = Robolectric.setupActivity(Activity.class).getFragmentManager();
        // The expected end value is "no;ok;". The yes button clicked below belongs to the dialog
        // with no handler, so it adds nothing.
        final StringBuilder answers = new StringBuilder();
        ConfirmDialog confirm = ConfirmDialog.newInstance("Route", "Avoid floods?", new IConfirmHandler() {
            @Override
            public void onConfirm() {
                answers.append("yes;");
            }

            @Override
            public void onCancel() {
                answers.append("no;");
            }
        });
        confirm.show(fragmentManager, "confirm");
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog has its own view with txv_message and yes/no buttons, so they are
        // found through getView rather than on an AlertDialog.
        assertEquals("Avoid floods?", ((TextView) confirm.getView().findViewById(R.id.txv_message)).getText().toString());
        confirm.getView().findViewById(R.id.btn_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isAdded());
        // This form takes no handler; clicking yes must still dismiss the dialog.
        ConfirmDialog plain = ConfirmDialog.newInstance("Route", "No handler");
        plain.show(fragmentManager, "plain");
        shadowOf(Looper.getMainLooper()).idle();
        plain.getView().findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(plain.isAdded());

        MessageDialog message = MessageDialog.newInstance("Flood", "Road closed", () -> answers.append("ok;"));
        message.show(fragmentManager, "message");
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) message.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no;ok;", answers.toString());
        assertFalse(message.isAdded());
    }
}
