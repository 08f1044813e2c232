/*
 * Shows a one-button alert built with the platform AlertDialog. onCreateDialog places the title
 * and message on the builder and routes the OK button to this class's onClick, which calls the
 * IAlertHandler if one was set. The fragment is non-cancelable, so only OK closes it.
 */
package com.bb.corelib.dialog.v4;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.bb.corelib.R;
import com.bb.corelib.handler.IAlertHandler;

public class MessageDialog extends BaseDialog implements DialogInterface.OnClickListener {
	
	protected String message;
	protected String title;
	
	protected IAlertHandler handler;
	
	public static MessageDialog newInstance(String title,String message,
			IAlertHandler handler){
		
		MessageDialog dialog = new MessageDialog();
		dialog.message= message;
		dialog.title = title;
		dialog.handler = handler;
		
		return dialog;
		
	}
	
	public static MessageDialog newInstance(String title,String message){
		
		MessageDialog dialog = new MessageDialog();
		dialog.message= message;
		dialog.title = title;
		return dialog;
		
	}

	@Override 
	public Dialog onCreateDialog(Bundle savedInstanceState) {

			AlertDialog.Builder builder =  new AlertDialog.Builder(getActivity())
			                    .setTitle(title)
			                    .setMessage(message)
			                    .setPositiveButton(R.string.ok, this);
			
			// Cancelable is set on the fragment, which passes it on to the dialog it shows, so the
			// back key and outside taps are ignored.
			setCancelable(false);

			Dialog dialog = builder.create();
			dialog.setTitle(title);
			
			return dialog;
		}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// The AlertDialog button dismisses the dialog by itself; this method only forwards the
		// tap, and with no handler nothing more happens.
		if(handler != null)
			handler.onClose();
		
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
	}

	@Override
	protected void adjustSize() {
		
		Dialog dialog = getDialog();
		if(dialog != null) {
			int width = getResources().getDisplayMetrics().widthPixels;
			Window window = dialog.getWindow();
			// Wraps the window to the alert's content on a transparent background.
			window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}
}
