/*
 * An AppCompat activity base that wraps each subclass layout in a shared frame with a toolbar, and
 * runs a manual fragment back stack inside a container view. onCreate must run before any fragment
 * call, because it creates fragmentStack and fragmentManager. replaceFragment and addFragment push
 * a fragment and hide the previous top. popFragment, which the back key also triggers, removes the
 * top and shows the one below it. The stack mirrors what is in the container: it holds every
 * fragment added and not yet popped, in push order.
 */
package com.bb.corelib.activity.appcompat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bb.corelib.R;
import com.bb.corelib.handler.IAlertHandler;
import com.bb.corelib.util.LogUtil;
import com.bb.corelib.util.StringUtil;

import java.util.Stack;

public abstract class BaseActivity extends AppCompatActivity implements DialogInterface.OnClickListener {

    /**
     * Every fragment pushed and not yet popped, oldest first; lastElement is the visible one.
     */
    protected Stack<Fragment> fragmentStack;
    protected FragmentManager fragmentManager;
    protected ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclass fragment calls depend on these two being set, so subclasses must call
        // super.onCreate before pushing fragments.
        fragmentStack = new Stack<>();
        fragmentManager = getSupportFragmentManager();

        // If the toolbar can't be found at this point, setup is skipped; setContentView looks it
        // up again later.
        Toolbar toolbar = findViewById(getToolbarResId());
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }
    }

    /**
     * The id of the Toolbar inside the combined layout, used by both onCreate and setContentView.
     */
    protected abstract int getToolbarResId();

    /**
     * The id of the view that every pushed fragment is placed into.
     */
    protected abstract int getContainerResId();

    /**
     * Overridable so subclasses can use a different outer frame, which still needs a FrameLayout
     * with id container.
     */
    protected View getFullView() {
        return getLayoutInflater().inflate(R.layout.activity_base, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        View fullView = getFullView();
        FrameLayout container = fullView.findViewById(R.id.container);
        // The subclass layout is inflated into the outer frame's container, and only the whole
        // frame is handed to super.setContentView.
        getLayoutInflater().inflate(layoutResID, container, true);
        super.setContentView(fullView);
        Toolbar toolbar = findViewById(getToolbarResId());
        // The toolbar is looked up again because it only exists once the combined view is set.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The home and up affordances are switched off, so navigation is left to showBackButton or
        // a subclass.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
        }
    }

    /**
     * Does exactly the same as addFragment, since both share the same push logic.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the first fragment replaces; later ones are added over the hidden one, so
        // popFragment can show it again.
        if (fragmentStack.size() == 0) {
            transaction.replace(getContainerResId(), fragment);
        } else {
            transaction.add(getContainerResId(), fragment);
        }
        if (fragmentStack.size() > 0) {
            // onPause is called directly on the fragment being covered, in addition to hiding it
            // in the transaction.
            fragmentStack.lastElement().onPause();
            transaction.hide(fragmentStack.lastElement());
        }
        // The push happens before commit, so the stack already counts the new fragment while the
        // transaction is still pending.
        fragmentStack.push(fragment);
        transaction.commit();
    }

    public void addFragment(Fragment newFragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the first fragment replaces; later ones are added over the hidden one, so
        // popFragment can show it again.
        if (fragmentStack.size() == 0) {
            transaction.replace(getContainerResId(), newFragment);
        } else {
            transaction.add(getContainerResId(), newFragment);
        }
        if (fragmentStack.size() > 0) {
            fragmentStack.lastElement().onPause();
            transaction.hide(fragmentStack.lastElement());
        }
        fragmentStack.push(newFragment);
        transaction.commit();
    }

    public void popFragment() {
        // Pops when two or more fragments are stacked. With one or none, back falls through to the
        // platform handling.
        if (fragmentStack.size() >= 2) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The order matters: pause the top, pop it into remove, then resume and show the new
            // top; peeking before the pop would show the fragment being removed. For example, with
            // [A, B], B is removed and A is resumed and shown, which leaves [A].
            fragmentStack.lastElement().onPause();
            transaction.remove(fragmentStack.pop());
            fragmentStack.lastElement().onResume();
            transaction.show(fragmentStack.lastElement());
            transaction.commit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes through popFragment, so subclasses that override popFragment change
        // what the back key does.
        popFragment();
    }

    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public final void showWaitingDialog(String message) {
        if (dialog != null && dialog.isShowing())
            return;
        dialog = ProgressDialog.show(this, null, message);
        dialog.setOwnerActivity(this);
    }

    public final void showWaitingDialog(String title, String message) {
        if (dialog != null && dialog.isShowing())
            return;
        dialog = ProgressDialog.show(this, title, message);
        dialog.setOwnerActivity(this);
    }

    public final void hideWaitingDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public final void showAlert(String title, String message,
                                final IAlertHandler handler) {
        // Same alert as the plain-Activity base, with a title line in the log that reads "null"
        // when no title is given.
        LogUtil.d(this.getClass(), title + " : " + message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!StringUtil.isNullOrEmpty(title))
            builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null)
                    handler.onClose();
            }
        });
        AlertDialog alert = builder.create();
        // The alert is built but not shown while the activity is finishing, so no dialog is
        // attached to a window that is being torn down; the handler is then never called.
        if (!this.isFinishing())
            alert.show();
    }

    public final void showAlert(String message,
                                final IAlertHandler handler) {
        showAlert(null, message, handler);
    }

    public final void showAlert(String message) {
        showAlert(null, message, null);
    }

    public final void showAlert(String title, String message) {
        showAlert(title, message, null);
    }

    public final void showToast(String message,
                                final IAlertHandler handler) {
        showToast(message, Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL, 0, 0, handler);
    }

    public final void showToast(String message) {
        showToast(message, null);
    }

    public final void showToast(String message, int gravity, int xOffset, int yOffset,
                                final IAlertHandler handler) {
        LogUtil.d(this.getClass(), message);
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
        // Notify the handler once the toast has been visible for a while
        if (handler != null) {
            // The delayed callback fires 4000 ms after show, on the Looper of the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.onClose();
                }
            }, 4000);
        }
    }

    public final void showToast(String message, int gravity, int xOffset, int yOffset) {
        showToast(message, gravity, xOffset, yOffset, null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onDestroy() {
        // The waiting dialog is dismissed before super.onDestroy so it does not outlive the
        // activity.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Subclasses decide how a back control is shown or hidden in their own toolbar.
     */
    public abstract void showBackButton(boolean show);
}
