package com.bb.corelib.dialog.v4;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bb.corelib.R;
import com.bb.corelib.fragment.v4.BaseFragment;
import com.bb.corelib.handler.IAlertHandler;
import com.bb.corelib.handler.IAuthHandler;
import com.bb.corelib.handler.IConfirmHandler;
import com.bb.corelib.handler.IDialogHandler;
import com.bb.corelib.handler.IEmbeddedDialogHandler;
import com.bb.corelib.handler.IMenuHandler;
import com.bb.corelib.util.LogUtil;
import com.bb.corelib.util.StringUtil;

/**
 * An Embedded dialog is dialog which is has contents like subviews Fragment transaction can be
 * placed in it to have different screens
 */
public abstract class BaseEmbeddedDialog extends DialogFragment implements IEmbeddedDialogHandler {

	/**
	 * True from onSaveInstanceState until the next onResume, so it marks the span in which the
	 * fragment's state has already been saved.
	 */
	protected boolean stateSaved;

	protected View view;

	protected BaseFragment fragment;
	protected IDialogHandler dialogHandler;
	protected IConfirmHandler confirmHandler;
	protected IAlertHandler alertHandler;
	protected ImageButton rightButton;

	protected Toolbar toolbar;

	protected IAuthHandler authHandler;
	protected IMenuHandler menuHandler;
	protected boolean needConfirmToClose = false;
	protected boolean needAlertToClose = false;
	protected boolean closeWhenCancel = false;

	protected String closeAlertText;

	protected String confirmButtonText;

	protected String cancelButtonText;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root layout params of the layout are not resolved
		// against a container.
		view = inflater.inflate(getLayoutResId(), null);
		return view;
	}

	protected abstract int getLayoutResId();
	/**
	 * Gets Default Fragment to be shown when the popup is first Displayed
	 *
	 * @return The Fragment object
	 */
	public abstract BaseFragment getFragment();
	/**
	 * Title and close ids of zero or less are skipped below; the nav-back id is checked for that
	 * only in replaceFragment.
	 */
	protected abstract int getFragmentContentResId();
	protected abstract int getToolbarResId();
	protected abstract int getTitleResId();
	protected abstract int getNavBackResId();
	protected abstract int getCloseResId();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No window title; titles go on the toolbar found in the layout.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreenTheme);
	}

	/**
	 * Full screen width in pixels and parent height; runs on every resume and does nothing while
	 * there is no dialog window.
	 */
	protected void adjustSize() {
		int width = getResources().getDisplayMetrics().widthPixels;
		Dialog dialog = getDialog();
		if(dialog != null) {
			dialog.getWindow().setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * Initializes the toolbar, the default fragment and the back key handling of the dialog
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Set up the Toolbar and its navigation

		toolbar = getView().findViewById(getToolbarResId());

		if (toolbar != null) {
			toolbar.hideOverflowMenu();
			toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.black));

			// Toolbar navigation and the hardware back key share one path through onBackPressed.
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
		}

		if (savedInstanceState != null	&& !TextUtils.isEmpty(savedInstanceState.getString("current_fragment"))) {
			String fragName = savedInstanceState.getString("current_fragment");
			if (toolbar != null){
				toolbar.setTitle(fragName);
				toolbar.setNavigationIcon(getNavBackResId());
			}
		}
		else {

			String title = "";
			if (toolbar != null) {

				if (getTitleResId() > 0)
					title = getString(getTitleResId());
				toolbar.setTitle(title);
				if (getCloseResId() > 0)
					toolbar.setNavigationIcon(getCloseResId());
			}


			fragment = getFragment();

			if (fragment != null) {

				fragment.setShouldRetainInstance(false);

				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

				// The default fragment is not put on the back stack, so popping never removes it
				// and a count of 0 means it is showing.
				transaction.replace(getFragmentContentResId(), fragment, "text");

				// Commits even after state has been saved; such a transaction may be missing after
				// a restore.
				transaction.commitAllowingStateLoss();

			}
		}

		if(getDialog() != null){
			getDialog().setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only the UP event is handled, so one press gives one onBackPressed call;
					// consuming it also stops the dialog's own cancel on back.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
						onBackPressed();
						return true;
					}

					return false;
				}
			});
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		adjustSize();
		// State is live again, so normal commits are possible.
		stateSaved = false;
	}

	/** {@inheritDoc} */
	@Override
	public void addFragment(BaseFragment fragement, String tag, String title) {
		// Adds on top of the current child, which stays in the container, and pushes it on the
		// back stack under the tag that onSaveInstanceState records. The toolbar must have been
		// found in onActivityCreated.
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();

		fragement.setShouldRetainInstance(false);

		transaction.add(getFragmentContentResId(), fragement, tag);
		transaction.addToBackStack(tag);
		transaction.commitAllowingStateLoss();

		// A null or empty title keeps the previous toolbar title.
		if (!TextUtils.isEmpty(title)) {
			toolbar.setTitle(title);
		}
		toolbar.setNavigationIcon(getNavBackResId());

	}

	/** {@inheritDoc} */
	@Override
	public void addFragment(BaseFragment fragment) {
		// The class name is the tag, so two fragments of the same class share one tag.
		addFragment(fragment, fragment.getClass().getName(), null);
	}

	/** {@inheritDoc} */
	@Override
	public void replaceFragment(BaseFragment fragment, String tag, String title) {
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		
		fragment.setShouldRetainInstance(false);
		
		// Replaces the container's current child; popping the entry brings it back.
		transaction.replace(getFragmentContentResId(), fragment, tag);
		transaction.addToBackStack(tag);
		transaction.commitAllowingStateLoss();
		
		if (!TextUtils.isEmpty(title)) {
			toolbar.setTitle(title);
		}
		if(getNavBackResId() > 0)
			toolbar.setNavigationIcon(getNavBackResId());

	}

	/** {@inheritDoc} */
	@Override
	public void replaceFragment(BaseFragment fragment) {
		replaceFragment(fragment, fragment.getClass().getName(), null);
	}
	
	@Override
	public void hideSoftKeyBoard(){
	      InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	      if(imm.isActive()){
	    	  imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	      }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Stores the tag of the top back-stack entry; nothing is stored while the default fragment
		// is on top.
		super.onSaveInstanceState(outState);
		stateSaved = true;
		FragmentManager fm = getChildFragmentManager();
		if (fm.getBackStackEntryCount() >= 1) {
			outState.putString("current_fragment", fm
					.getBackStackEntryAt(fm.getBackStackEntryCount() - 1)
					.getName());
		}

	}

	@Override
	public Toolbar getToolbar() {
		return toolbar;
	}

	@Override
	public void dismiss(boolean autoClose) {

		// With autoClose the back path runs, which pops one child fragment first and closes only
		// when none is left.
		if (!isAdded()) {
			return;
		}

		if (autoClose) {
			onBackPressed();

		} else {
			dismiss();
		}
	}

	@Override
	public void dismiss() {
		// The hook always runs; the dismissal itself only while resumed, and it tolerates saved
		// state.
		onDismiss();
		if (isResumed())
			super.dismissAllowingStateLoss();
	}

	/**
	 * A handy method to close the dialog
	 */
	@Override
	public void close() {
		// A confirm takes precedence over an alert; both show closeAlertText.
		if (needConfirmToClose) {
			showConfirm(closeAlertText, confirmButtonText, cancelButtonText, new IConfirmHandler() {

				@Override
				public void onConfirm() {
					// The dialog closes before the caller's handler is notified.
					closeMe();
					if (confirmHandler != null)
						confirmHandler.onConfirm();
				}

				@Override
				public void onCancel() {
					// On cancel the dialog stays open unless closeWhenCancel is set.
					if (closeWhenCancel)
						closeMe();
					if (confirmHandler != null)
						confirmHandler.onCancel();
				}
			});

		} else if (needAlertToClose) {

			showAlert(closeAlertText, new IAlertHandler() {

				@Override
				public void onClose() {
					closeMe();
					if (alertHandler != null)
						alertHandler.onClose();

				}
			});
		} else {
			closeMe();
		}
	}

	/**
	 * Hook run by dismiss(), for subclasses.
	 */
	protected void onDismiss() {
	}

	/**
	 * Hook run when the dialog closes through close(), for subclasses.
	 */
	protected void onClose() {
	}

	protected void closeMe() {
		onClose();
		// Calls DialogFragment.dismiss directly, so the overridden dismiss() and its onDismiss()
		// hook are not run on this path.
		if (isResumed())
			super.dismiss();
	}

	/**
	 * The method to call when user perform back button
	 */
	public void onBackPressed() {

		if (!isAdded()) {
			return;
		}

		// Posted so the pop runs after the current key or click event; isAdded is checked again
		// because the dialog may be gone by then.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!isAdded()) {
					return;
				}

				// A successful pop removed one child; with an empty stack the whole dialog closes
				// instead.
				if ((getChildFragmentManager() != null)
						&& getChildFragmentManager().popBackStackImmediate()) {

					// check if still has any fragment in back stack
					// then
					// display the close icon
					int count = getChildFragmentManager()
							.getBackStackEntryCount();

					boolean needOnClick = false;

					int resId = getCloseResId();

					// Without a close icon id, the navigation icon and listener are left as they
					// are.
					if (resId <= 0)
						return;

					// Back at the default fragment, so the icon becomes the close icon.
					if (count == 0) {
						toolbar.setNavigationIcon(resId);
						// set the on click
						needOnClick = true;

					}

					if (getChildFragmentManager().getFragments().size() == 2 && toolbar != null) {
						toolbar.setNavigationIcon(resId);
						// set the on click
						needOnClick = true;

					}

					if (needOnClick) {

						// From here toolbar clicks call close() directly rather than
						// onBackPressed.
						toolbar.setNavigationOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {

								close();
							}
						});
					}

				} else {
					close();
				}
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// The window resizes for the soft keyboard; getDialog() must be non-null at this point.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Get the handle on soft keyboard and perform the operation of hiding the soft keyboard
	 *
	 * @param scanInput
	 *            The EditText whose context is used to reach the input method service
	 */
	protected void hideSoftKeyboard(EditText scanInput) {
		// Uses the EditText's own context to reach the input method service.
		InputMethodManager imm = (InputMethodManager) scanInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(scanInput.getWindowToken(), 0);

		}

	}
	
	public void show(FragmentManager manager){
		show(manager, getClass().getName());
	}

	@Override
	public void show(FragmentManager manager, String tag) {

		// A null manager is silently ignored.
		if(manager == null) return;
		
		try {

			FragmentTransaction ft = manager.beginTransaction();

			ft.add(this, tag);
			// Allows showing after state has been saved; an IllegalStateException is logged and
			// the dialog is simply not shown.
			ft.commitAllowingStateLoss();

		} catch (IllegalStateException ex) {

			// The exception is logged at debug level only and not rethrown.
			Log.d("ABSDIALOGFRAG", "Exception", ex);
		}
	}

	/**
	 * Keeps the soft keyboard hidden for the given EditText
	 *
	 * @param editText
	 *            The EditText for which the soft keyboard is hidden
	 */
	@Override
	public void hideSoftKeyBoardWhenLostFocusOn(final EditText editText) {
		// hide the soft keyboard when the EditText loses focus
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// Setting this replaces any focus listener the EditText already had.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					hideSoftKeyboard(editText);
			}
		});
		// hide the soft keyboard right away
		hideSoftKeyboard(editText);

		// hide the soft keyboard whenever the dialog view is touched
		this.view.setOnTouchListener(new ViewClickListener(getContext(), editText));
	}

	/**
	 * Touch listener that hides the soft keyboard of the given EditText on any touch
	 */
	public class ViewClickListener implements View.OnTouchListener  {
		private  EditText mEdittext;
		private  Context mContext;

		public ViewClickListener(Context context, EditText edittext) {
			mEdittext = edittext;
			mContext = context;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEdittext.getWindowToken(), 0);
			// Returning true consumes the touch at the root view.
			return true;
		}
	}

	/**
	 * Show a confirm dialog by specifying message
	 *
	 * @param message The confirm message
	 * @param confirmHandler The confirm handler
	 */
	public final AlertDialog showConfirm(String message, IConfirmHandler confirmHandler){
		return showConfirm(null, message, confirmHandler);
	}

	/**
	 * Show a confirm dialog by specifying message
	 *
   	 * @param title The Confirm title
	 * @param message The confirm message
	 * @param confirmHandler The confirm handler
	 */
	public final AlertDialog showConfirm(String title, String message, IConfirmHandler confirmHandler){
		return showConfirm(title, message, getContext().getString(R.string.yes), getContext().getString(R.string.no), confirmHandler);
	}

	/**
	 * Show a confirm dialog by specifying message
	 *
	 * @param message The confirm message
	 * @param confirmButtonText confirm button text
	 * @param cancelButtonText cancel button text
	 * @param confirmHandler The confirm handler
	 */
	public final AlertDialog showConfirm(
			String message, String confirmButtonText,
			String cancelButtonText,
			IConfirmHandler confirmHandler) {

		return showConfirm(null, message, confirmButtonText, cancelButtonText, confirmHandler);
	}

	/**
	 * Show a confirm dialog by specifying message
	 *
	 * @param title The confirm title
	 * @param message The confirm message
	 * @param confirmButtonText confirm button text
	 * @param cancelButtonText cancel button text
	 * @param confirmHandler The confirm handler
	 */
	public final AlertDialog showConfirm(String title, String message, String confirmButtonText,
										 String cancelButtonText,
										 final IConfirmHandler confirmHandler) {

		LogUtil.d(getClass(), title + " : "  + message);

		// Returns null when not attached, so callers must handle null; showAlert has no such
		// check.
		if (!isAdded())
			return null;


		AlertDialog dialog =null;

		AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());

		if(!StringUtil.isNullOrEmpty(title))
			builder.setTitle(title);

		builder.setMessage(message);



		builder.setNegativeButton(cancelButtonText, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id) {

				if (confirmHandler!= null)
					confirmHandler.onCancel();

			}
		});
		builder.setPositiveButton(confirmButtonText, new DialogInterface.OnClickListener(){

			private IConfirmHandler handler = confirmHandler;

			public void onClick(DialogInterface dialog, int id) {

				if (handler != null)
					handler.onConfirm();
			}
		});


		dialog = builder.create();
		// With a handler the dialog cannot be dismissed by back or an outside touch, so one of the
		// two callbacks always fires.
		dialog.setCancelable((confirmHandler==null));
		dialog.show();

		return dialog;
	}


	/**
	 * Show an alert dialog by assigning the alert message
	 *
	 * @param message The alert message
	 */
	public final AlertDialog showAlert(String message, IAlertHandler alertHandler){
		return showAlert(null, message, alertHandler);
	}


	/**
	 * Show an alert dialog by assigning the alert message
	 *
	 * @param message The alert message
	 */
	public final AlertDialog showAlert(String message){
		return showAlert(null, message, null);
	}

	/**
	 * Show an alert dialog by assigning the alert message
	 *
	 * @param title The alert title
	 * @param message The alert message
	 */
	public final AlertDialog showAlert(String title, String message){
		return showAlert(title, message, null);
	}

	/**
	 * Show an alert dialog by assigning the alert message
	 *
	 * @param title The confirm title
	 * @param message The alert message
	 */
	public final AlertDialog showAlert(String title, String message, final IAlertHandler alertHandler){

		AlertDialog dialog = null;
		AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());

		if(!StringUtil.isNullOrEmpty(title))
			builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (alertHandler != null)
					alertHandler.onClose();

			}
		});


		dialog = builder.create();
		// As in showConfirm, a handler makes OK the only way out, so onClose always runs.
		dialog.setCancelable(alertHandler==null);
		dialog.show();

		return dialog;

	}
}
