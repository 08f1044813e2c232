/*
 * Shows the v4 ConfirmDialog, MessageDialog and TopMessageDialog in one activity and records in a
 * shared StringBuilder which handler callbacks fire. Each show and click is followed by idling the
 * main looper so the dialog transactions and click handlers finish. The final string lists only
 * the callbacks that ran, so closing the dialogs built without a handler must add nothing.
 */
package com.bb.corelib.dialog.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.bb.corelib.R;
import com.bb.corelib.handler.IConfirmHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The v4 confirm and message dialogs as a screen shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfirmDialogTest {

    @Test
    public void confirmAndMessageDialogsAnswerTheirHandlers() {
        FragmentManager fragmentManager = Robolectric.setupActivity(AppCompatActivity.class).getSupportFragmentManager();
        // Answers are collected in order, so the last assertion fixes both which callbacks ran and
        // their sequence.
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
        assertEquals("Route", ((TextView) confirm.getView().findViewById(R.id.txv_title)).getText().toString());
        assertEquals("Avoid floods?", ((TextView) confirm.getView().findViewById(R.id.txv_message)).getText().toString());
        // The confirm dialog is not cancelable, so only its buttons close it.
        assertFalse(confirm.isCancelable());
        // The yes button calls onConfirm, which appends "yes;", and the dialog closes.
        confirm.getView().findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isAdded());
        // This dialog is built without a handler, so pressing no must close it without any
        // callback.
        ConfirmDialog plain = ConfirmDialog.newInstance("Route", "No handler");
        plain.show(fragmentManager, "plain");
        shadowOf(Looper.getMainLooper()).idle();
        plain.getView().findViewById(R.id.btn_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(plain.isAdded());

        MessageDialog message = MessageDialog.newInstance("Flood", "Road closed", () -> answers.append("ok;"));
        message.show(fragmentManager, "message");
        shadowOf(Looper.getMainLooper()).idle();
        // MessageDialog builds a platform AlertDialog, so its positive button can be clicked
        // directly, which runs the "ok;" callback.
        AlertDialog alert = (AlertDialog) message.getDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TopMessageDialog top = TopMessageDialog.newInstance("Warning sent", () -> answers.append("top;"));
        top.show(fragmentManager, "top");
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the top message dialog still reaches its handler, which appends "top;".
        top.getDialog().cancel();
        // The handler is null, so dismissing this dialog must neither throw nor append anything.
        TopMessageDialog silent = TopMessageDialog.newInstance("No handler", null);
        silent.show(fragmentManager, "silent");
        shadowOf(Looper.getMainLooper()).idle();
        silent.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(top.isAdded());
        assertEquals("yes;ok;top;", answers.toString());
    }
}
