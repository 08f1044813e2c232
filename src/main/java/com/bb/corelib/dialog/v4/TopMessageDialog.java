/*
 * Shows only a message, using the confirm layout's message text, in a strip at the top-left of the
 * screen. The optional IAlertHandler is called from onDismiss, so the caller hears about it
 * whenever the dialog closes, not only when a button is tapped.
 */
package com.bb.corelib.dialog.v4;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bb.corelib.R;
import com.bb.corelib.handler.IAlertHandler;

public class TopMessageDialog extends BaseDialog {

	String message;
	IAlertHandler alertHandler;

	public static TopMessageDialog newInstance(
			String message, IAlertHandler alertHandler) {

		TopMessageDialog dialog =new TopMessageDialog();
		dialog.message = message;
		dialog.alertHandler = alertHandler;

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.dialog_confirm_message, null);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// assign the Content text
		TextView contentTextView = view.findViewById(R.id.txv_message);
		// The text is set here, after the view exists; a null message leaves the text view empty.
		contentTextView.setText(message);


	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// super runs first so the fragment finishes closing before the handler is called.
		super.onDismiss(dialog);

		// The caller is told once the dialog has closed.
		if(alertHandler != null)
			alertHandler.onClose();
	}

	@Override
	protected void setDialogPosition() {

		// TOP|LEFT gravity anchors the window to the screen's top-left corner; because adjustSize
		// makes it full width, it spans the top edge.
		getDialog().getWindow().setGravity(Gravity.TOP|Gravity.LEFT);
	}

	@Override
	protected void adjustSize() {

		Dialog dialog = getDialog();
		if(dialog != null) {

			int width = getResources().getDisplayMetrics().widthPixels;
			int height = 100;
			Window window = dialog.getWindow();
			// Full screen width and a fixed height of 100 pixels, drawn on a white background.
			window.setLayout(width, height);
			window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		}
	}


}
