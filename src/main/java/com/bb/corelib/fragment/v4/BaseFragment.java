/*
 * Base fragment that gives screens shared lifecycle logging, helpers for dialogs, toasts, sounds
 * and the soft keyboard, and navigation through either an embedded-dialog handler or a
 * dialog-activity handler. The activity and application context are cached in onActivityCreated,
 * and most helpers depend on that having run. The single progress dialog, alert dialog and media
 * player are kept in fields, so a new one replaces or cancels the previous one. The lifecycle
 * hooks clean up this state: onPause cancels the alert, and onDestroy stops sound and dismisses
 * the progress dialog. The toolbar is refreshed through updateToolbar on every start and resume.
 */
package com.bb.corelib.fragment.v4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bb.corelib.R;
import com.bb.corelib.handler.IAlertHandler;
import com.bb.corelib.handler.IAuthHandler;
import com.bb.corelib.handler.IConfirmHandler;
import com.bb.corelib.handler.IDialogActivityHandler;
import com.bb.corelib.handler.IEmbeddedDialogHandler;
import com.bb.corelib.handler.IKeyboardChangeListener;
import com.bb.corelib.handler.IMenuHandler;
import com.bb.corelib.handler.IToastHandler;
import com.bb.corelib.handler.ITouchOnViewHandler;
import com.bb.corelib.service.ServiceResult;
import com.bb.corelib.util.LogUtil;
import com.bb.corelib.util.StringUtil;

public abstract class BaseFragment extends Fragment {

    protected View view;
    protected IMenuHandler menuHandler;
    protected IAuthHandler authHandler;
    protected IEmbeddedDialogHandler embeddedDialogHandler;
    protected IDialogActivityHandler dialogActivityHandler;
    /**
     * True between onSaveInstanceState and the next onResume, so subclasses can tell that the
     * state has already been saved.
     */
    protected boolean savedState;
    /**
     * Read only in onCreate, so changing it through the setter has effect only when done before
     * the fragment is created.
     */
    protected boolean shouldRetainInstance = true;

    protected Activity activity;
    protected Context context;

    /**
     * Only one progress dialog is tracked at a time, and the showWaitingDialog overloads will not
     * replace one that is showing.
     */
    protected ProgressDialog dialog;
    protected AlertDialog alertDialog;
    protected MediaPlayer mediaPlayer;

    public BaseFragment() {
    }

    /**
     * Called from both onStart and onResume, so implementations run at least twice on a normal
     * start and must be idempotent.
     */
    public abstract void updateToolbar();

    /**
     * Default reports the expired session as not handled; subclasses override it to return true
     * when they deal with it.
     */
    protected boolean handleSessionExpired(ServiceResult getSessionResult) {
        return false;
    }

    public void setShouldRetainInstance(boolean shouldRetainInstance) {
        this.shouldRetainInstance = shouldRetainInstance;
    }

    public void setMenuHandler(IMenuHandler menuHandler) {
        this.menuHandler = menuHandler;
    }

    public void setAuthHandler(IAuthHandler authHandler) {
        this.authHandler = authHandler;
    }

    public void setEmbeddedDialogHandler(IEmbeddedDialogHandler embeddedDialogHandler) {
        this.embeddedDialogHandler = embeddedDialogHandler;
    }

    public void setDialogActivityHandler(IDialogActivityHandler dialogActivityHandler) {
        this.dialogActivityHandler = dialogActivityHandler;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        savedState = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity and context are first set here, so helpers that use them (showWaitingDialog,
        // showAlert, playSound, the three-argument showConfirm, getToolbar) fail with a null
        // reference if called earlier.
        activity = getActivity();
        context = activity.getApplicationContext();
        LogUtil.d(this.getClass(), "onActivityCreated");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When true, the instance survives configuration changes, and its cached fields and
        // dialogs stay with it.
        if (shouldRetainInstance) {
            setRetainInstance(true);
        }
        LogUtil.d(this.getClass(), "onCreate");
    }

    /**
     * The child gets all four handlers, so it can navigate and dismiss the same way. The
     * embedded-dialog handler is preferred. If neither handler is set, the fragment is not shown
     * anywhere.
     */
    public void addFragmentOnDialog(BaseFragment fragment) {
        fragment.setEmbeddedDialogHandler(embeddedDialogHandler);
        fragment.setDialogActivityHandler(dialogActivityHandler);
        fragment.setAuthHandler(authHandler);
        fragment.setMenuHandler(menuHandler);
        if (embeddedDialogHandler != null) {
            embeddedDialogHandler.replaceFragment(fragment);
        } else if (dialogActivityHandler != null) {
            dialogActivityHandler.addFragment(fragment);
        }
    }

    /**
     * Returns true only when a handler took the dismissal; false tells the caller that nothing
     * closed and it must handle the request itself.
     */
    public boolean dismiss(boolean reloadData) {
        if (embeddedDialogHandler != null) {
            embeddedDialogHandler.dismiss(reloadData);
            return true;
        } else if (dialogActivityHandler != null) {
            dialogActivityHandler.dismiss(reloadData);
            return true;
        }
        return false;
    }

    public void addFragment(int containerViewId, Fragment fragment) {
        // Uses the manager this fragment belongs to, not its child manager, so the new fragment
        // replaces this one's container content at the same level.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(containerViewId, fragment);
        // Adding to the back stack lets Back undo the replacement.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void addFragment(Fragment fragment) {
        // Defaults to the layout id R.id.container, which must exist in the hosting view
        // hierarchy.
        addFragment(R.id.container, fragment);
    }

    @Override
    public void onAttach(Context context) {
        LogUtil.d(this.getClass(), "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        LogUtil.d(this.getClass(), "onDetach");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.d(this.getClass(), "onHiddenChanged");
        super.onHiddenChanged(hidden);
    }

    /**
     * Touch listener that hides the keyboard opened for one EditText whenever the view it is
     * attached to is touched.
     */
    public class ViewClickListener implements View.OnTouchListener {
        private Context mContext;
        private EditText mEdittext;

        public ViewClickListener(Context context, EditText edittext) {
            mEdittext = edittext;
            mContext = context;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mContext != null && mEdittext != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mEdittext.getWindowToken(), 0);
                    // Returning true consumes the touch, so the view it is set on gets no further
                    // handling of that event.
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    protected void hideKeyboardWhenLostFocusOnEditText(EditText editText) {
        // Needs the view field to be set by the subclass's onCreateView first. It replaces any
        // touch listener already on that view.
        view.setOnTouchListener(new ViewClickListener(getContext(), editText));
    }

    @Override
    public void onPause() {
        LogUtil.d(this.getClass(), "onPause");

        // The alert is cancelled before pausing, so it does not stay attached to a window that is
        // going to the background.
        closeAlert();
        super.onPause();

    }

    @Override
    public void onResume() {
        LogUtil.d(this.getClass(), "onResume");
        super.onResume();
        // Clears the flag set in onSaveInstanceState, because the fragment is interactive again.
        savedState = false;
        updateToolbar();
    }

    @Override
    public void onStart() {
        LogUtil.d(this.getClass(), "onStart");
        super.onStart();
        updateToolbar();
    }

    protected void addKeyboardChangeListener(IKeyboardChangeListener keyboardChangeListener) {
        // Uses the fragment's root view, which must already be inflated.
        final View contentView = view;

        // The listener runs on every layout pass and is never removed, so onShow or onHide may be
        // called many times in a row for the same keyboard state.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentView.getRootView().getHeight();

                // The part of the root view below the visible window frame is taken as the
                // keyboard height; a small value can be just system bars.
                int keypadHeight = screenHeight - r.bottom;

                Log.d("BaseFragment", "keypadHeight = " + keypadHeight);

                // The keyboard counts as shown when it covers more than 20% of the root height.
                // Example: root 2000 px, visible bottom 1200 → 800 > 400 → onShow; visible bottom
                // 1900 → 100 → onHide.
                if (keypadHeight > screenHeight * 0.2) {
                    keyboardChangeListener.onShow();
                } else {
                    keyboardChangeListener.onHide();
                }
            }
        });
    }

    @Override
    public void onStop() {
        LogUtil.d(this.getClass(), "onStop");
        super.onStop();
        // Hides this fragment's options menu items while it is stopped.
        setMenuVisibility(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.d(this.getClass(), "setUserVisibleHint");
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        LogUtil.d(this.getClass(), "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Does nothing when the fragment is detached. It cancels any alert first, and keeps an already
     * showing progress dialog with its old message.
     */
    public final void showWaitingDialog(final String message) {
        if (!isAdded()) {
            return;
        }
        closeAlert();
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = ProgressDialog.show(activity, null, message);
        dialog.setOwnerActivity(activity);
    }

    /**
     * Same as the one-argument form but with a title, and it does not cancel a showing alert.
     */
    public final void showWaitingDialog(String title, String message) {
        if (!isAdded()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = ProgressDialog.show(activity, title, message);
        dialog.setOwnerActivity(activity);
    }

    /**
     * The overloads below fill in defaults (centred, no offset, long duration, no handler) and all
     * end in the six-argument form.
     */
    public final void showToast(String message, IToastHandler toastHandler) {
        showToast(message, Gravity.CENTER, 0, 0, Toast.LENGTH_LONG, toastHandler);
    }

    public final void showToast(String message) {
        showToast(message, null);
    }
    public final void showToast(String message, int duration) {
        showToast(message, Gravity.CENTER, 0, 0, duration, null);
    }

    public final void showToast(String message, int gravity, int xOffset, int yOffset, final IToastHandler toastHandler) {
        showToast(message, gravity, xOffset, yOffset, Toast.LENGTH_LONG, toastHandler);
    }

    public final void showToast(String message, int gravity, int xOffset, int yOffset) {
        showToast(message, gravity, xOffset, yOffset, Toast.LENGTH_LONG, null);
    }

    public final void showToast(final String message, int gravity, int xOffset, int yOffset, int toastLength) {
        showToast(message, gravity, xOffset, yOffset, toastLength, null);
    }

    public final void showToast(final String message, int gravity, int xOffset, int yOffset, int toastLength, final IToastHandler toastHandler) {
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        LogUtil.d(this.getClass(), message);

        // Uses the activity as context, so the toast is created only while attached.
        final Toast toast = Toast.makeText(getActivity(), message, toastLength);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
        if (toastHandler != null) {
            // onDisappear is called a fixed 4000 ms after showing, whatever toastLength was, on a
            // Handler bound to the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (toastHandler != null) {
                        toastHandler.onDisappear();
                    }
                }
            }, 4000);
        }
    }

    /**
     * Dismiss errors are ignored; the field still holds the dismissed dialog, which is harmless
     * because only isShowing is checked later.
     */
    public void hideWaitingDialog() {
        if (!isAdded()) {
            return;
        }
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * These overloads give a null title or no handler and forward to the three-argument form,
     * which uses the OK string as the button.
     */
    public final AlertDialog showAlert(final String alertMsg, final IAlertHandler alertHandler) {
        return showAlert(null, alertMsg, alertHandler);
    }

    public final AlertDialog showAlert(final String alertMsg) {
        return showAlert(null, alertMsg, null);
    }

    public final AlertDialog showAlert(final String title, final String alertMsg) {
        return showAlert(title, alertMsg, null);
    }

    public final AlertDialog showAlert(final String title, final String alertMsg, final IAlertHandler alertHandler) {
        if (!isAdded()) {
            return null;
        }
        // Only one alert is kept in the field; a new one cancels the old, and the old one's
        // handler is not called.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }

        LogUtil.d(this.getClass(), title + " : " + alertMsg);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        if (!StringUtil.isNullOrEmpty(title)) {
            alertDialogBuilder.setTitle(title);
        }
        alertDialogBuilder.setMessage(alertMsg);
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertHandler != null) {
                    alertHandler.onClose();
                }
            }
        });

        alertDialog = alertDialogBuilder.create();
        // With a handler the user cannot cancel with Back or an outside tap, so the dialog only
        // closes through the button and onClose always runs.
        alertDialog.setCancelable(alertHandler == null);

        // isAdded is checked again just before show, and a BadTokenException from a window that is
        // gone is ignored. The built dialog is still returned even if it never showed.
        if (isAdded()) {
            try {
                alertDialog.show();
            } catch (WindowManager.BadTokenException e) {

            }
        }
        return alertDialog;
    }

    /**
     * Same as the three-argument alert but with caller-supplied button text.
     */
    public final AlertDialog showAlert(final String title, final String alertMsg, final String buttonText, final IAlertHandler alertHandler) {
        if (!isAdded()) {
            return null;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }

        LogUtil.d(this.getClass(), title + " : " + alertMsg);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        if (!StringUtil.isNullOrEmpty(title)) {
            alertDialogBuilder.setTitle(title);
        }
        alertDialogBuilder.setMessage(alertMsg);
        alertDialogBuilder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertHandler != null) {
                    alertHandler.onClose();
                }
            }
        });

        alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(alertHandler == null);

        if (isAdded()) {
            try {
                alertDialog.show();
            } catch (WindowManager.BadTokenException e) {

            }
        }
        return alertDialog;
    }

    public final AlertDialog showConfirm(String alertMsg, final IConfirmHandler alertHandler) {
        return showConfirm(null, alertMsg, alertHandler);
    }

    public final AlertDialog showConfirm(String title, String alertMsg, final IConfirmHandler alertHandler) {
        // Button labels come from the cached application context, so this overload needs
        // onActivityCreated to have run.
        return showConfirm(title, alertMsg, context.getString(R.string.yes), context.getString(R.string.no), alertHandler);
    }


    public final AlertDialog showConfirm(String alertMsg, final String confirmButtonLabel, final String cancelButtonLabel, final IConfirmHandler alertHandler) {
        return showConfirm(null, alertMsg, confirmButtonLabel, cancelButtonLabel, alertHandler);
    }

    public final AlertDialog showConfirm(String title, String alertMsg, final String confirmButtonLabel, final String cancelButtonLabel, final IConfirmHandler alertHandler) {
        // The confirm dialog is kept only in this local and not in the field, so closeAlert,
        // onPause and showAlert never cancel it.
        AlertDialog alertDialog = null;

        LogUtil.d(this.getClass(), title + " : " + alertMsg);
        if (!isAdded()) {
            return null;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        if (!StringUtil.isNullOrEmpty(title)) {
            alertDialogBuilder.setTitle(title);
        }
        alertDialogBuilder.setMessage(alertMsg);
        alertDialogBuilder.setNegativeButton(cancelButtonLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertHandler != null) {
                    alertHandler.onCancel();
                }
            }
        });

        alertDialogBuilder.setPositiveButton(confirmButtonLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertHandler != null) {
                    alertHandler.onConfirm();
                }
            }
        });

        alertDialog = alertDialogBuilder.create();
        // With a handler the dialog cannot be cancelled, so exactly one of onConfirm or onCancel
        // runs when a button is pressed.
        alertDialog.setCancelable(alertHandler == null);

        // Unlike showAlert, show is not guarded against BadTokenException.
        alertDialog.show();
        return alertDialog;
    }

    public void closeAlert() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    /**
     * Stops the current sound if it plays, and releases its player, finished or not.
     */
    public void stopSound() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
        }
    }

    public void playSound(int resId) {
        try {
            // A previous player is released only if it is still playing.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                stopSound();
            }

            // A resId of zero or less plays nothing. MediaPlayer.create returns null when the
            // resource cannot be loaded, and the method then quietly gives up.
            if (resId > 0) {
                mediaPlayer = MediaPlayer.create(context, resId);
                if (mediaPlayer == null) {
                    return;
                }

                mediaPlayer.start();
                // On completion the player releases itself through stopSound, so mediaPlayer goes
                // back to null after a clip ends.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopSound();
                    }
                });
            }
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d(this.getClass(), "onDestroy");
        // Sound and the progress dialog are tied to this fragment, so both are ended here; the
        // alert was already cancelled in onPause.
        stopSound();

        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    protected void remove() {
        // Removes this fragment through the activity's support manager; this requires the fragment
        // to be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        fragTransaction.remove(this);
        fragTransaction.commit();
    }

    /**
     * Walks the whole view tree recursively and gives every view that is not an EditText a
     * listener that hides the keyboard. Touches on fields themselves keep it open.
     */
    protected void setupTouchingToHideSoftKeyboardOnView(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    // Returning false lets the touched view still process the event, for example a
                    // click. Any existing touch listener is replaced.
                    return false;
                }
            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupTouchingToHideSoftKeyboardOnView(innerView);
            }
        }
    }

    /**
     * The dialog-activity handler wins here, the reverse of addFragmentOnDialog. Without handlers
     * the toolbar is looked up by id in the cached activity and may be null.
     */
    public Toolbar getToolbar() {
        final Toolbar toolbar;
        if (dialogActivityHandler != null) {
            toolbar = dialogActivityHandler.getToolbar();
        } else if (embeddedDialogHandler != null) {
            toolbar = embeddedDialogHandler.getToolbar();
        } else {
            toolbar = activity.findViewById(R.id.toolbar);
        }
        return toolbar;
    }

    public void hideSoftKeyboard() {
        // Hides the keyboard from whichever view in the activity has focus; with no focused view
        // nothing happens.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void hideSoftKeyboard(EditText editText) {
        if (activity != null && editText != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (editText != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    /**
     * The listener does not consume the touch, so the root view still handles it normally.
     */
    public void hideSoftKeyboardByTouchingOnView(final View rootView) {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
    }

    /**
     * Also reports each touch event, down and up alike, to the optional handler with the root
     * view.
     */
    public void hideSoftKeyboardByTouchingOnView(final View rootView, final ITouchOnViewHandler touchOnViewHandler) {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                if (touchOnViewHandler != null) {
                    touchOnViewHandler.onTouchOnView(rootView);
                }
                return false;
            }
        });
    }

    public void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Asks to show the keyboard for the fragment's root view; whether it appears depends
            // on that view being able to take input.
            imm.showSoftInput(getView(), 0);
        }
    }

    public void showSoftKeyboardByTouchingOnView(View editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    public void playSound(final boolean loop) {
        // Plays the device's default notification sound; its URI is given read permission for the
        // system UI package.
        Uri notificationsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        context.grantUriPermission("com.android.systemui", notificationsound, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // A sound still playing is stopped and released before the new one takes the field.
        stopSound();
        // create returns null if the sound cannot be opened, and the method then plays nothing.
        mediaPlayer = MediaPlayer.create(context, notificationsound);
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    if (loop) {
                        // When looping, the sound restarts from the beginning on each completion
                        // and only stops through stopSound, for example in onDestroy.
                        mp.seekTo(0);
                        mp.start();
                    } else {
                        stopSound();
                    }
                } catch (IllegalStateException e) {

                }
            }
        });
    }
    /**
     * Static and shared by all fragments, so each call of the static showToast cancels the toast
     * shown by the previous call anywhere in the app.
     */
    public static Toast toast;

    /**
     * Uses the application context, so it works without a fragment instance, and it shows a short
     * toast.
     */
    public static void showToast(Context context, String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
