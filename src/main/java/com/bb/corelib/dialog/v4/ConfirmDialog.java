/*
 * Shows a title, a message and two buttons from a custom layout rather than a built alert. Each
 * newInstance factory writes straight into the fields, and onCreateView binds those fields to the
 * views. Either button dismisses the dialog and then calls the matching IConfirmHandler method, if
 * one was given. A null or empty title or button text leaves the layout's own text in place. The
 * dialog is made non-cancelable, so the user closes it with one of the two buttons.
 */
package com.bb.corelib.dialog.v4;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bb.corelib.R;
import com.bb.corelib.handler.IConfirmHandler;
import com.bb.corelib.util.StringUtil;

public class ConfirmDialog extends BaseDialog {
	
	protected String message;
	protected String title;
	
	protected String confirmButtonText;
	protected String cancelButtonText;
	
	protected IConfirmHandler confirmHandler;
	
	/**
	 * With this factory the buttons keep the layout's default labels.
	 */
	public static ConfirmDialog newInstance(String title,String message, IConfirmHandler handler){
		
		ConfirmDialog dialog = new ConfirmDialog();
		dialog.message= message;
		dialog.title = title;
		dialog.confirmHandler = handler;
		
		return dialog;
		
	}


	public static ConfirmDialog newInstance(String title, String message){

		ConfirmDialog dialog = new ConfirmDialog();
		dialog.message = message;
		dialog.title = title;

		return dialog;

	}

	public static ConfirmDialog newInstance(String title,String message,
			String confirmButtonText,String cancelButtonText, IConfirmHandler handler){

		ConfirmDialog dialog = new ConfirmDialog();
		dialog.message= message;
		dialog.title = title;
		dialog.confirmHandler = handler;
		dialog.confirmButtonText = confirmButtonText;
		dialog.cancelButtonText = cancelButtonText;

		return dialog;

	}

	/**
	 * This factory sets no handler, so the buttons only dismiss the dialog.
	 */
	public static ConfirmDialog newInstance(String title, String message, String yesBtn, String noBtn){

		ConfirmDialog dialog = new ConfirmDialog();
		dialog.message = message;
		dialog.title = title;
		dialog.confirmButtonText = yesBtn;
		dialog.cancelButtonText = noBtn;

		return dialog;

	}

	@Override 
	public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        // Keeps the soft keyboard from showing when the dialog's window first opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return dialog;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.dialog_confirm_message, null);

		// assign the Content text
		TextView contentTextView = view.findViewById(R.id.txv_message);
		contentTextView.setText(message);
        
        TextView titleTextView = view.findViewById(R.id.txv_title);
        
        // A null or empty title leaves the layout's default title text in the view.
        if(!StringUtil.isNullOrEmpty(title))
        	titleTextView.setText(title);
        
		// assign the left (cancel) Button

		Button leftButton = view.findViewById(R.id.btn_no);

        if(!StringUtil.isNullOrEmpty(cancelButtonText))
        	leftButton.setText(cancelButtonText);

		leftButton.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				
				// Buttons always dismiss; the dialog closes before the callback runs.
				dismiss();
				if(confirmHandler != null){
					confirmHandler.onCancel();
				}
				
			}
		});


		// assign the right (confirm) Button
		
		Button rightButton = view.findViewById(R.id.btn_yes);
        
        if(!StringUtil.isNullOrEmpty(confirmButtonText))
        	rightButton.setText(confirmButtonText);
        
		// Works like the cancel button: dismiss first, then onConfirm; with a null handler the tap
		// only closes the dialog.
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if(confirmHandler != null){
					confirmHandler.onConfirm();
				}
			
			}
		});
		
		this.setDialogPosition();
		
		// setCancelable(false) makes the back key and outside taps do nothing, so only the two
		// buttons close the dialog.
		setCancelable(false);
		return view;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style is set in onCreate, before the dialog is built, so DialogTheme applies to the
		// window from the start.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
	}

	@Override
	protected void adjustSize() {
		
		Dialog dialog = getDialog();
		if(dialog != null) {
			int width = getResources().getDisplayMetrics().widthPixels;
			Window window = dialog.getWindow();
			// Sizes the window to the layout instead of the full screen, and the transparent
			// background leaves only the layout's own background visible.
			window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

}
