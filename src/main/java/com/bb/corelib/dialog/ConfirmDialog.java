/*
 * A yes/no question dialog is inflated from dialog_confirm_message, and the answer goes to an
 * optional IConfirmHandler. The factory methods set the message, title and handler directly on a
 * new instance. onCreateView binds the message text and the two buttons; each button dismisses the
 * dialog first and then calls onConfirm or onCancel. The dialog overrides the base's frameless
 * style with DialogTheme and sizes itself to half the screen width on white.
 */
package com.bb.corelib.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bb.corelib.R;
import com.bb.corelib.handler.IConfirmHandler;

/**
 * Dialog hỏi đáp xác nhận Có hay không
 * 
 */
public class ConfirmDialog extends BaseDialog {

    protected IConfirmHandler confirmHandler;
    
    protected String title;
    
    protected String message;
    
    /**
     * With this overload the handler receives the answer. The two-argument form leaves it null, so
     * both buttons then only close the dialog.
     */
    public static ConfirmDialog newInstance(String confirmTitle, String confirmMessage, IConfirmHandler confirmHandler) {
        
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.message = confirmMessage;
        dialog.title = confirmTitle;
        dialog.confirmHandler = confirmHandler;
        
        return dialog;
    }
    
    /**
     * Tạo dialog không có handler xử lý
     * 
     * @param confirmTitle
     * @param confirmMessage
     * @return 
     */
    public static ConfirmDialog newInstance(String confirmTitle, String confirmMessage) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.message = confirmMessage;
        dialog.title = confirmTitle;
        return dialog;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after the base onCreate, so DialogTheme with a normal frame replaces the
        // base's STYLE_NO_FRAME choice.
        setStyle(STYLE_NORMAL, R.style.DialogTheme);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm_message, null);
        ((TextView) view.findViewById(R.id.txv_message)).setText(this.message);
        
        Button yesButton = view.findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the handler is told, so a handler that opens
                // another dialog does not stack it on this one.
                dismiss();
                if (confirmHandler != null) {
                    confirmHandler.onConfirm();
                }
            }
        });
        
        Button noButon = view.findViewById(R.id.btn_no);
        noButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (confirmHandler != null) {
                    confirmHandler.onCancel();
                }
            }
        });
        
        // onCreateDialog has already run by the time onCreateView is called, so getDialog is not
        // null here.
        setDialogPosition();
        
        // Back presses and outside taps cannot close it, so the user has to press yes or no, and
        // exactly one handler callback follows.
        this.setCancelable(false);
        return view;
    }
    
    @Override
    protected void adjustSize() {
        Dialog dialog = this.getDialog();

        if (dialog != null) {            
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            Window window = dialog.getWindow();
            // This ignores the base's 640 px cap: a 1080 px wide screen gives a 540 px dialog.
            window.setLayout(width / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }
}
