/*
 * A title and message are shown in a framework AlertDialog with a single OK button, and an
 * optional IAlertHandler is told when OK is pressed. The class is itself the button's click
 * listener, so the press arrives in onClick; the AlertDialog dismisses itself after the click.
 * Like ConfirmDialog, it uses DialogTheme and sizes its window to half the screen width on a white
 * background.
 */
package com.bb.corelib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.LinearLayout;

import com.bb.corelib.R;
import com.bb.corelib.handler.IAlertHandler;

/**
 * Dialog hiển thị thông báo cho người dùng
 * 
 */
public class MessageDialog extends BaseDialog implements DialogInterface.OnClickListener {

    protected IAlertHandler handler;
    
    protected String title;
    
    protected String message;
    
    public static MessageDialog newInstance(String title, String message, IAlertHandler alertHandler) {
        
        MessageDialog dialog = new MessageDialog();
        dialog.message = message;
        dialog.title = title;
        dialog.handler = alertHandler;
        
        return dialog;
    }
    
    /**
     * Show thông điệp thông báo cho người dùng, không có hành động gì cả
     * 
     * @param title
     * @param message
     * @return 
     */
    public static MessageDialog newInstance(String title, String message) {
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.message = message;
        messageDialog.title = title;
        return messageDialog;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(this.title);
        builder.setMessage(this.message);
        builder.setPositiveButton(R.string.ok, this);
        // Back and outside taps cannot close it, so pressing OK is the path that reaches onClose.
        setCancelable(false);
        Dialog dialog = builder.create();
        dialog.setTitle(title);

        return dialog;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The button id is not checked because the builder adds only a positive button.
        if (this.handler != null) {
            handler.onClose();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides the base's frameless style; base onCreate must run first so its setStyle call
        // is replaced.
        setStyle(STYLE_NORMAL, R.style.DialogTheme);
    }
    
    @Override
    protected void adjustSize() {
        Dialog dialog = this.getDialog();

        if (dialog != null) {            
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            Window window = dialog.getWindow();
            // For example, a 720 px wide screen gives 360 px regardless of the base's 640 px cap,
            // and white replaces the base's transparent window.
            window.setLayout(width / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }
}
