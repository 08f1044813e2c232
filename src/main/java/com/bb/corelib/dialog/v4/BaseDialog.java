/*
 * This AndroidX DialogFragment base sets up the window and adds shared helpers: a waiting spinner,
 * toasts with an optional disappear callback, and alert and confirm popups. The title feature is
 * removed, gravity is centered once the view exists, and adjustSize caps the width and sets white
 * on each start and resume. The show overloads add the fragment through a transaction and log an
 * IllegalStateException instead of throwing it. One ProgressDialog, held in the dialog field, is
 * shared by showWaitingDialog and hideWaitingDialog, and the alert and confirm helpers do nothing
 * unless the fragment is added.
 */
package com.bb.corelib.dialog.v4;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bb.corelib.R;
import com.bb.corelib.handler.IAlertHandler;
import com.bb.corelib.handler.IConfirmHandler;
import com.bb.corelib.handler.IToastHandler;
import com.bb.corelib.util.LogUtil;
import com.bb.corelib.util.StringUtil;

public class BaseDialog extends DialogFragment {
    
    /**
     * This is the tag used by show(FragmentManager); it stays empty unless a subclass sets it.
     */
    protected String tag = "";
    
    protected View view;
    
    protected Context context;
    
    //Hiển thị thông báo chờ
    protected ProgressDialog dialog;
    
    protected String title;
    
    protected boolean isModal = false;
    
    /**
     * When true, alert and confirm popups stay cancellable even if a handler is passed; it
     * defaults to false.
     */
    protected boolean isCancellable;
        
    //Đặt vị trí của dialog
    protected void setDialogPosition() {          
        // Called from onViewCreated, which runs only when onCreateView returned a view and the
        // dialog already exists.
        getDialog().getWindow().setGravity(Gravity.CENTER);        
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        this.setDialogPosition();
    }
    
    public int dpToPx(float dp) { 
        Resources resources = getActivity().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Density scaling: at density 3.0, 10 dp becomes 30 px, and the cast truncates any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before any content is set on the window, which is why it happens right after
        // the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        return dialog;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike the framework BaseDialog, no style is set here, so subclasses keep
        // DialogFragment's default style unless they call setStyle.
        super.onCreate(savedInstanceState);
    }
    
    protected void adjustSize() {
        Dialog dialog = this.getDialog();
        if (dialog != null) {            
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            Window window = dialog.getWindow();
            window.setLayout(width , LinearLayout.LayoutParams.WRAP_CONTENT);
            // The last setLayout call wins: a 1080 px screen is capped to 640 px, while a 480 px
            // screen gets 480 * 19 / 20 = 456 px.
            if (width > 640) {
                window.setLayout(640, LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(width * 19/ 20, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // White here, where the framework BaseDialog uses transparent.
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        this.adjustSize();        
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Runs in both onStart and onResume, so the size and background are applied again whenever
        // the dialog returns to the foreground.
        this.adjustSize();
    }
    
    @Override
    public void onDismiss(DialogInterface dia) {
        super.onDismiss(dia);
        // Closes the keyboard after dismissal; this is skipped once the fragment is detached from
        // its activity.
        this.hideSoftKeyboard();
    }
    
    /**
     * Hide soft keyboard by touching on the view
     * 
     * @param view 
     */
    public final void hideSoftkeyBoardByTouchingOnView(View view) {        
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideSoftKeyboard();                
                // The touch is not consumed, so the view still receives it after the keyboard is
                // hidden.
                return false;
            }
        });
    }
    
    /**
     * Hides keyboard.
     */
    public final void hideSoftKeyboard() {
        Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        
        LogUtil.d(getClass(), "Hide soft key board");
        
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            // Only the focused view's window token can close the keyboard; with no focus nothing
            // happens.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    
    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager skips showing without an error.
        if (manager == null) {
            return;
        }

        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, where commit would throw. The addition may then be lost if the activity
            // is recreated.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // The failure is only logged, so the dialog is simply not shown and the caller is not
            // told.
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }
    
    public void show(FragmentManager manager) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // A plain commit throws IllegalStateException once the activity has saved its state;
            // the catch below turns that into a log line.
            transaction.commit();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }
    
    public void setBackgroundColor(int color) {
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // The chosen color lasts only until adjustSize runs again in onStart or onResume,
            // which sets white.
            window.setBackgroundDrawable(new ColorDrawable(color));
        }
    }
    
    /***************************************************************************
     *  Các thao tác chung
     **************************************************************************/
    
    /**
     * Dialog chờ, gọi hideWaitingDialog để dừng
     * 
     */
    public final void showWaitingDialog(String message) {
        // Only one spinner at a time: while one is showing, the call returns without updating its
        // message.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        
        // ProgressDialog.show creates and displays the spinner in one step, here with no title; it
        // stays until hideWaitingDialog dismisses it.
        dialog = ProgressDialog.show(getActivity(), null, message);
        dialog.setOwnerActivity(getActivity());
    }
    
    /**
     * Dialog chờ, gọi hideWaitingDialog để dừng
     * 
     */
    public final void showWaitingDialog(String title, String message) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        
        dialog = ProgressDialog.show(getActivity(), title, message);
        dialog.setOwnerActivity(getActivity());
    }
    
    public final void showToast(String message, int gravity, int xOffset, int yOffset, IToastHandler handler) {
        // Defaults the duration to LENGTH_LONG.
        this.showToast(message, gravity, xOffset, yOffset, Toast.LENGTH_LONG, handler);
    }
    
    public final void showToast(String message, IToastHandler handler) {
        // Centered with no offset and the long duration.
        this.showToast(message, Gravity.CENTER, 0, 0, Toast.LENGTH_LONG, handler);
    }
    
    public final void showToast(String message) {
        this.showToast(message, null);
    }
    
    public final void showToast(String message, int gravity, int xOffset, int yOffset, int duration, final IToastHandler handler) { 
        LogUtil.d(getClass(), message);
        Toast toast = Toast.makeText(getActivity(), message, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show(); 
        
        //Nếu có đăng ký handler thì trigger sau 4s
        if (handler != null) {
            // new Handler() binds to the calling thread's looper, so this must run on a thread
            // with a looper, such as the main thread. The delay is fixed at 4000 ms whatever
            // duration was passed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.onDisappear();
                    }
                }
            }, 4000);
        }
    }
    
    //Hiển thị toast với vị trí và thời gian tùy chọn
    public final void showToast(String message, int gravity, int xOffset, int yOffset, int duration) {
        this.showToast(message, gravity, xOffset, yOffset, duration, null);
    }
    
    //Hiển thị toast với vị trí tùy chọn
    public final void showToast(String message, int gravity, int xOffset, int yOffset) {
        this.showToast(message, gravity, xOffset, yOffset, Toast.LENGTH_LONG);
    }
        
    /**
     * Ẩn chỗ tải dữ liệu đang xoay xoay
     * 
     */     
    public final void hideWaitingDialog() {
        // Any exception from dismiss is caught and ignored. The field keeps the dismissed dialog,
        // so the next showWaitingDialog sees isShowing false and creates a new one.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            
        }
    }
    
    /**
     * Hiển thị thông báo và xử lý sau khi người dùng nhấn ok
     * 
     * @param message Nội dung thông báo
     * @param handler
     */
    public final void showAlert(String message, IAlertHandler handler) {
        // Delegates with no title, so the popup shows only the message and OK.
        this.showAlert(null, message, handler);
    }
    
    /**
     * Chỉ cần message thông báo, không có tiêu đề
     * 
     * @param message Nội dung thông báo
     */
    public final void showAlert(String message) {
        // No title and no handler, so the popup can also be closed with back or an outside tap.
        this.showAlert(null, message, null);
    }
    
    /**
     * Hiện thông báo nhưng không xử lý sau đó
     * 
     * @param title Tiêu đề thông báo
     * @param message Nội dung thông báo
     */
    public final void showAlert(String title, String message) {
        // Without a handler nothing runs after OK, and the popup stays cancellable.
        this.showAlert(title, message, null);
    }
    
    /**
     * Chỉ cần hỏi có hoặc không, không có tiêu đề
     *
     * @param message Nội dung thông báo
     * @param handler
     */
    public final void showConfirm(String message, IConfirmHandler handler) {
        // Delegates with no title; the title line is omitted from the popup.
        this.showConfirm(null, message, handler);
    }
    
    /**
     * Hỏi có hoặc không, xử lý tương ứng khi người dùng click vào
     * 
     * @param title Tiêu đề thông báo
     * @param message Nội dung thông báo
     * @param handler 
     */
    public final void showConfirm(String title, String message, final IConfirmHandler handler) {                
        LogUtil.d(getClass(), title + " : " + message);
        
        // When the fragment is not attached to an activity, nothing is shown and the handler is
        // never called.
        if (!this.isAdded()) {
            return;
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null or empty title leaves the popup without a title line.
        if (!StringUtil.isNullOrEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        
        // Cancel calls onCancel and OK calls onConfirm; the AlertDialog closes itself after either
        // button.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {              

            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (handler != null) {
                    handler.onCancel();
                }
            }
        });
        
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (handler != null) {
                    handler.onConfirm();
                }
            }
        });
        
        final AlertDialog alert = builder.create();
        
        // The popup is cancellable when there is no handler to notify or isCancellable is set.
        // Closing it with back or an outside tap calls neither onCancel nor onConfirm.
        boolean cancellable = (handler == null || isCancellable);
        alert.setCancelable(cancellable);
        // This popup is a plain AlertDialog, not a fragment, so it is not added to any
        // FragmentManager.
        alert.show();
    }
    
    /**
     * Hàm này cũng chỉ để dùng chung cho các hàm bên trên
     * 
     * @param title Tiêu đề thông báo
     * @param message Nội dung thông báo
     * @param handler 
     */
    public final void showAlert(String title, String message, final IAlertHandler handler) {                
        // The message is logged before the isAdded check, so even popups that are skipped still
        // appear in the log.
        LogUtil.d(getClass(), title + " : " + message);
        
        if (!this.isAdded()) {
            return;
        }
        
        // Needs the activity from getActivity, which the isAdded check above ensures is present.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (!StringUtil.isNullOrEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (handler != null) {
                    handler.onClose();
                }
            }
        });
        
        final AlertDialog alert = builder.create();
        
        // Same rule as showConfirm: with a handler and isCancellable false, OK is the only way
        // out, so onClose always runs when the popup closes.
        boolean cancellable = (handler == null || isCancellable);
        alert.setCancelable(cancellable);
        alert.show();
    }
    
}
