/*
 * A plain Activity base that gives subclasses keyboard helpers, a single shared progress dialog,
 * OK-only alerts and toasts that can notify an IAlertHandler. The dialog field is the only state;
 * showWaitingDialog fills it, hideWaitingDialog and onDestroy dismiss it. The alert and toast
 * overloads all funnel into one full-argument method each, and passing a null handler skips the
 * callback.
 */
package com.bb.corelib.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bb.corelib.R;
import com.bb.corelib.handler.IAlertHandler;
import com.bb.corelib.util.LogUtil;
import com.bb.corelib.util.StringUtil;

public class BaseActivity extends Activity implements DialogInterface.OnClickListener {
    /**
     * Holds the one waiting dialog at a time; it is replaced only when no dialog is currently
     * showing.
     */
    private ProgressDialog dialog;

    public void hideSoftKeyboard() {
        // The keyboard is hidden through the window token of whatever view has focus, so with no
        // focused view nothing happens.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Every touch on the given view hides the keyboard, and the view is left without its own touch
     * listener.
     */
    public void hideSoftKeyboardByTouchingOnView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                // Returning false leaves the touch unconsumed, so the view still handles clicks
                // and scrolling.
                return false;
            }
        });
    }

    public void showSoftKeyboardByTouchingOnView(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && view != null)
            inputMethodManager.showSoftInput(view, 0);
    }

    public final void showWaitingDialog(String message) {
        // A second call while a dialog is up is ignored rather than stacking dialogs, so the first
        // message stays on screen.
        if (dialog != null && dialog.isShowing())
            return;
        dialog = ProgressDialog.show(this, null, message);
        dialog.setOwnerActivity(this);
    }

    public final void showWaitingDialog(String title, String message) {
        if (dialog != null && dialog.isShowing())
            return;
        dialog = ProgressDialog.show(this, title, message);
        dialog.setOwnerActivity(this);
    }

    public final void hideWaitingDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public final void showAlert(String title, String message,
                                final IAlertHandler handler) {
        // Logged as "title : message", so a null title shows up as "null : message" in the log.
        LogUtil.d(this.getClass(), title + " : " + message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!StringUtil.isNullOrEmpty(title))
            builder.setTitle(title);
        builder.setMessage(message);
        // The OK button is the only button, and handler.onClose runs only when it is pressed.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null)
                    handler.onClose();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public final void showAlert(String message,
                                final IAlertHandler handler) {
        showAlert(null, message, handler);
    }

    public final void showAlert(String message) {
        showAlert(null, message, null);
    }

    public final void showAlert(String title, String message) {
        showAlert(title, message, null);
    }

    public final void showToast(String message,
                                final IAlertHandler handler) {
        // Both centre flags are OR-ed together to centre the toast, with zero offsets.
        showToast(message, Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL, 0, 0, handler);
    }

    public final void showToast(String message) {
        showToast(message, null);
    }

    public final void showToast(String message, int gravity, int xOffset, int yOffset,
                                final IAlertHandler handler) {
        LogUtil.d(this.getClass(), message);
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
        // Notify the handler once the toast has been visible for a while
        if (handler != null) {
            // The Handler is created on the calling thread's Looper, so onClose runs on that same
            // thread 4000 ms after show, whether or not the toast is still visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.onClose();
                }
            }, 4000);
        }
    }

    public final void showToast(String message, int gravity, int xOffset, int yOffset) {
        showToast(message, gravity, xOffset, yOffset, null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the progress dialog from outliving the activity that owns it.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        super.onDestroy();
    }
}
