/*
 * Framework DialogFragment dialogs built on this class get a borderless theme, no title bar, a
 * hidden soft keyboard and a window that is resized each time it starts or resumes. onCreate picks
 * the frameless style and onCreateDialog drops the title feature. onStart and onResume both call
 * adjustSize, which subclasses override to choose their own width and background. Dismissing the
 * dialog hides the keyboard through hideSoftKeyboard, which hideSoftkeyBoardByTouchingOnView also
 * attaches to touches on a view.
 */
package com.bb.corelib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.bb.corelib.R;
import com.bb.corelib.util.LogUtil;

public class BaseDialog extends DialogFragment {
    
    protected String tag = "";
    
    protected View view;
    
    protected String title;
    
    protected boolean isModal = false;
    
    public BaseDialog() {

    }
    
    /**
     * Set dialog position
     * 
     */
    protected void setDialogPosition() { 
        // getDialog returns null until onCreateDialog has run, so call this only once the dialog
        // exists, as ConfirmDialog does from onCreateView.
        this.getDialog().getWindow().setGravity(Gravity.CENTER);        
    }
    
    /**
     * Convert dp to px
     * 
     * @param dp
     * @return 
     */
    public int dpToPx(float dp) { 
        Resources resources = getActivity().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // applyDimension scales by screen density: at density 2.0, 16 dp becomes 32 px, and the
        // int cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature only works before the window's content is set, so it runs here, right
        // after the dialog is built and before any view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);       
        
        return dialog;
    }
    
    protected void adjustSize() {
        Dialog dialog = this.getDialog();
        
        if (dialog != null) {            
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            Window window = dialog.getWindow();
            // Width is capped at 640 px, and narrower screens get 95 percent. On a 600 px screen
            // that is 600 * 19 / 20 = 570 px; multiplying first keeps the integer 19 / 20 from
            // becoming zero.
            if (width > 640) {
                window.setLayout(640, LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(width * 19/ 20, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            
            // A transparent window lets the dialog layout's own background and rounded edges show
            // instead of the theme's.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogNoTitleTheme);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        adjustSize();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        adjustSize();
    }
    
    @Override
    public void onDismiss(DialogInterface dia) {
        super.onDismiss(dia);
        // Runs after the dialog closes; hideSoftKeyboard does nothing once the fragment has no
        // activity.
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
                // Returning false leaves the touch unconsumed, so the view still gets its normal
                // click and focus handling.
                return false;
            }
        });
    }
    
    /**
     * Hides keyboard.
     */
    public final void hideSoftKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        
        LogUtil.d(getClass(), "Hide soft key board");
        
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        // The keyboard is closed through the focused view's window token; with nothing focused it
        // is left alone.
        if (view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    public void setBackgroundColor(int color) {
        Dialog dialog = this.getDialog();
        // Has no effect before the dialog exists, and a color set here is replaced by transparent
        // the next time adjustSize runs in onStart or onResume.
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(color));
        }
    }
    
}
