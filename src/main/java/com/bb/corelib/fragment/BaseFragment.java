/*
 * Base class for platform fragments that logs its lifecycle callbacks and offers helpers for a
 * blocking progress dialog, alert dialogs, toasts and the soft keyboard. onActivityCreated keeps
 * the instance across configuration changes, caches the host activity and starts its window with
 * the keyboard hidden, and onResume calls the subclass's updateToolbar on every resume. The one
 * progress dialog is held in a field shared by the show and hide helpers and is closed again in
 * onDetach and onDestroy. onStart and onStop switch the menu on and off. Most helpers call
 * getActivity(), so they need the fragment to be attached.
 */
package com.bb.corelib.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bb.corelib.R;
import com.bb.corelib.handler.IAlertHandler;
import com.bb.corelib.handler.IToastHandler;
import com.bb.corelib.handler.ITouchOnViewHandler;
import com.bb.corelib.util.LogUtil;
import com.bb.corelib.util.StringUtil;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onActivityCreated and reset there after each recreation; it is null before the first
     * call.
     */
    protected Activity activity;
    protected View view;
    /**
     * Dialog which blocks user interaction until hiding the dialog
     */
    protected ProgressDialog dialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps this instance, and so the dialog field, when the activity is recreated, while
        // activity below is reassigned to the new host.
        setRetainInstance(true);

        activity = getActivity();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        LogUtil.d(getClass(), "onActivityCreated");
    }


    @Override
    public void onAttach(Context context) {
        LogUtil.d(getClass(), "onAttach");
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        LogUtil.d(getClass(), "onDetach");
        // A retained instance outlives its activity without onDestroy, so the waiting dialog that
        // belongs to that activity's window is closed here.
        if (dialog != null && dialog.isShowing() == true) {
            dialog.dismiss();
        }
        super.onDetach();
    }


    @Override
    public void onHiddenChanged(boolean fragmentHidden) {
        LogUtil.d(getClass(), "onHiddenChanged");
        super.onHiddenChanged(fragmentHidden);
    }


    @Override
    public void onPause() {
        LogUtil.d(getClass(), "onPause");
        super.onPause();
    }


    @Override
    public void onResume() {
        LogUtil.d(getClass(), "onResume");
        super.onResume();
        // Runs on each resume, so a subclass redraws the shared toolbar when its screen returns,
        // for example after another fragment is popped.
        updateToolbar();
    }


    @Override
    public void onStart() {
        LogUtil.d(getClass(), "onStart");
        super.onStart();
        // Shows the menu items that onStop hid.
        setMenuVisibility(true);
    }


    @Override
    public void onStop() {
        LogUtil.d(getClass(), "onStop");
        super.onStop();
        // Hides this fragment's menu items while it is stopped, so a stopped fragment adds no
        // actions to the host's menu.
        setMenuVisibility(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.d(getClass(), "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Called from onResume after super.onResume, so the host activity and its views exist by then.
     */
    protected abstract void updateToolbar();


    /**
     * Show waiting dialog which blocks user interaction
     */
    public final void showWaitingDialog(String message) {
        // Only one waiting dialog is tracked: a second call while one shows keeps the first dialog
        // and its message.
        if (dialog != null && dialog.isShowing() == true) {
            return;
        }

        // A null title gives a dialog with no title.
        dialog = ProgressDialog.show(getActivity(), null, message);
        dialog.setOwnerActivity(getActivity());
    }


    public final void showWaitingDialog(String title, String message) {
        if (dialog != null && dialog.isShowing() == true) {
            return;
        }

        dialog = ProgressDialog.show(getActivity(), title, message);
        dialog.setOwnerActivity(getActivity());
    }


    /**
     * Hide waiting dialog which blocks user interaction
     */
    public final void hideWaitingDialog() {
        if (dialog != null && dialog.isShowing() == true) {
            dialog.dismiss();
        }
    }


    /**
     * Show alert dialog
     *
     * @param message
     */
    public final void showAlert(String message) {
        // With no title and no handler the dialog has no title and stays cancelable.
        showAlert(null, message, null);
    }


    /**
     * Show alert dialog with close event handler
     *
     * @param message
     * @param handler
     */
    public final void showAlert(String title, String message, final IAlertHandler handler) {
        LogUtil.d(getClass(), title + " : " + message);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null or empty title leaves the dialog without a title bar.
        if (StringUtil.isNullOrEmpty(title) == false) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    handler.onClose();
                }
            }
        });

        AlertDialog dialog = builder.create();
        // With a handler the dialog cannot be closed by back or an outside touch, so it closes
        // only through OK, which calls onClose; without one, cancelling is allowed.
        dialog.setCancelable(handler == null ? true : false);
        dialog.show();
    }


    /**
     * Show alert dialog with title
     *
     * @param title
     * @param message
     */
    public final void showAlert(String title, String message) {
        showAlert(title, message, null);
    }


    /**
     * Show toast message
     *
     * @param message
     */
    public final void showToast(String message, final IToastHandler handler) {
        // Centred on screen with no offset.
        showToast(message, Gravity.CENTER, 0, 0, handler);
    }


    /**
     * Show toast message
     *
     * @param message
     */
    public final void showToast(String message) {
        showToast(message, null);
    }


    /**
     * Show toast message at given position
     *
     * @param message
     * @param gravity
     * @param xPosition
     * @param yPosition
     */
    public final void showToast(String message, int gravity, int xPosition, int yPosition) {
        showToast(message, gravity, xPosition, yPosition, null);
    }


    /**
     * Show toast message at given position
     *
     * @param message
     * @param gravity
     * @param xPosition
     * @param yPosition
     * @param handler
     */
    public final void showToast(String message, int gravity, int xPosition, int yPosition, final IToastHandler handler) {
        LogUtil.d(getClass(), message);

        // Uses the long duration, and the delayed callback below is timed against it.
        final Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
        toast.setGravity(gravity, xPosition, yPosition);

        // Center align text of Toast
        TextView view = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
        // Text toasts have no view from API 30 on, and some toast layouts no message view, so
        // centering is skipped there.
        if (view != null) {
            view.setGravity(Gravity.CENTER);
        }
        toast.show();

        if (handler != null) {
            // The no-argument Handler binds to the calling thread's Looper, so this needs a thread
            // with one, such as the main thread; onDisappear runs after a fixed 4000 ms that is
            // not linked to when the toast actually goes away.
            new Handler().postDelayed(new Runnable() {


                @Override
                public void run() {
                    handler.onDisappear();
                }


            }, 4000);
        }
    }


    @Override
    public void onDestroy() {
        // Also checked in onDetach; the isShowing test keeps an already closed dialog from being
        // dismissed twice.
        if (dialog != null && dialog.isShowing() == true) {
            dialog.dismiss();
        }
        super.onDestroy();
    }


    protected void remove() {
        // commit only schedules the removal; the fragment leaves the manager later on the main
        // thread.
        getActivity().getFragmentManager().beginTransaction().remove(this).commit();
    }


    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocusView = getActivity().getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (currentFocusView != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
        }
    }


    public void hideSoftKeyboardByTouchingOnView(final View view, final ITouchOnViewHandler handler) {
        view.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                handler.onTouchOnView(view);
                // Returning false leaves the event unconsumed, so the view still gets its own
                // clicks and scrolling after the keyboard is hidden.
                return false;
            }
        });
    }


    public void hideSoftKeyboardByTouchingOnView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                // Returning false lets the touch go on to the view's usual handling.
                return false;
            }
        });
    }


    public void showSoftKeyboardByTouchingOnView(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view or missing input manager does nothing; flag 0 asks for the keyboard with no
        // extra options.
        if (imm != null && view != null) {
            imm.showSoftInput(view, 0);
        }
    }
}
