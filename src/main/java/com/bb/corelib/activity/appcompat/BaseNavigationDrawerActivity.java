/*
 * Hosts a navigation drawer fragment beside a fragment container, and offers shared helpers for
 * alerts, toasts, a waiting dialog and the soft keyboard. onCreate reads the "customize_toolbar"
 * extra, which decides two things: whether the layout's toolbar becomes the action bar, and
 * whether changeActionBarTitle writes to a toolbar_title TextView or to the action bar title.
 * Subclasses finish the drawer in setupNavigationDrawerFragment, which runs after the drawer is
 * already set up. The add and replace methods all target the shared containerId, which only the
 * two-argument overloads set (it stays 0 unless a subclass assigns it), so one of those should run
 * before the single-argument forms.
 */
package com.bb.corelib.activity.appcompat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bb.corelib.R;
import com.bb.corelib.fragment.NavigationDrawerFragment;
import com.bb.corelib.fragment.v4.BaseFragment;
import com.bb.corelib.handler.IAlertHandler;
import com.bb.corelib.menu.BaseMenuAdapter;
import com.bb.corelib.util.LogUtil;
import com.bb.corelib.util.StringUtil;

import java.util.Stack;

public abstract class BaseNavigationDrawerActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    private CharSequence mTitle;
    /**
     * Read once from the intent in onCreate; changing it later through setCustomizeToolbar only
     * affects changeActionBarTitle, because the toolbar and action bar were already configured.
     */
    private boolean customizeToolbar;

    protected NavigationDrawerFragment navigationDrawerFragment;
    protected BaseMenuAdapter adapter;
    /**
     * Created in onCreate; in this class it is only ever cleared, by addFragment with backToRoot
     * set.
     */
    protected Stack<Fragment> fragmentStack;
    protected FragmentManager fragmentManager;
    protected int containerId;
    /**
     * The one progress dialog shared by showWaitingDialog and hideWaitingDialog.
     */
    protected ProgressDialog dialog;

    protected BaseFragment rightFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_drawer);

        Intent intent = getIntent();
        // A missing intent, missing extras or a missing key all leave customizeToolbar false, so
        // the stock action bar and its title are used.
        if(intent != null) {
            Bundle extras = intent.getExtras();
            if(extras != null) {
                customizeToolbar = extras.getBoolean("customize_toolbar");
            }
        }

        fragmentStack = new Stack<>();
        fragmentManager = getSupportFragmentManager();

        // The toolbar must become the support action bar before getSupportActionBar below, so that
        // the settings that follow apply to it.
        if(customizeToolbar) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if(toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_drawer);

            // Custom view and stock title are mutually exclusive: true shows the custom view and
            // hides the title, false does the reverse.
            actionBar.setDisplayShowCustomEnabled(customizeToolbar);
            actionBar.setDisplayShowTitleEnabled(!customizeToolbar);
        }

        // The cast assumes the layout places a NavigationDrawerFragment at navigation_drawer; it
        // is set up before the subclass hook runs.
        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();
        // Set up the drawer.
        navigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        setupNavigationDrawerFragment(navigationDrawerFragment);
    }

    protected abstract void setupNavigationDrawerFragment(NavigationDrawerFragment navigationDrawerFragment);

    public void setCustomizeToolbar(boolean customizeToolbar) {
        this.customizeToolbar = customizeToolbar;
    }

    public abstract void showDefaultScreen();

    public void addFragment(Fragment fragment, int containerId) {
        this.containerId = containerId;
        addFragment(fragment, false);
    }

    public void addFragment(Fragment fragment) {
        addFragment(fragment, false);
    }

    /**
     * With backToRoot, the back stack entry has no name; otherwise it is named after the
     * fragment's class name. Either way the fragment is added on top of what is already in the
     * container, not swapped in. Uses commit(), which throws IllegalStateException if it is called
     * after the activity's state has been saved.
     */
    public void addFragment(Fragment fragment, boolean backToRoot) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(backToRoot && (fragmentStack != null)) {
            fragmentStack.clear();
            transaction.addToBackStack(null);
        }
        else {
            transaction.addToBackStack(fragment.getClass().getName()); // add new
        }
        transaction.add(containerId, fragment);
        transaction.commit();
    }

    public void replaceFragment(Fragment fragment, int containerId) {
        this.containerId = containerId;
        replaceFragment(fragment, false);
    }

    public void replaceFragment(Fragment fragment) {
        replaceFragment(fragment, false);
    }

    /**
     * Replaces the container content without adding to the back stack, so Back does not bring the
     * previous fragment back; commitAllowingStateLoss permits calls after state is saved, but the
     * change may be lost on restore.
     */
    public void replaceFragment(Fragment fragment, boolean backToRoot) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * In custom mode, the layout must contain toolbar_title, or setText fails on null.
     */
    public void changeActionBarTitle(String title) {
        if(customizeToolbar) {
            TextView title_txt = findViewById(R.id.toolbar_title);
            title_txt.setText(title);
        }
        else {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    public void showBackButton(boolean visible) {
        navigationDrawerFragment.showBackButton(visible);
    }

    public void hideLeftButton() {
        navigationDrawerFragment.hideLeftButton();
    }

    public void enableSwipeGesture(boolean enable) {
        navigationDrawerFragment.enableSwipeGesture(enable);
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if(view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returning false lets the touch continue to the view's own handling after the keyboard is
     * hidden.
     */
    public void hideSoftKeyboardByTouchingOnView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftKeyboard();
                return false;
            }
        });
    }

    /**
     * The builder is prepared on the calling thread and shown via runOnUiThread, so callers may be
     * on any thread; a finishing activity shows nothing. The title is skipped when null or empty,
     * and the handler is told only when OK is tapped.
     */
    public final void showAlert(String title, String message, final IAlertHandler handler) {
        LogUtil.d(getClass(), title + " : " + message);

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(BaseNavigationDrawerActivity.this);

        if(!StringUtil.isNullOrEmpty(title)) {
            alertDialog.setTitle(title);
        }
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    handler.onClose();
                }
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(!BaseNavigationDrawerActivity.this.isFinishing()) {
                    alertDialog.create().show();
                }
            }
        });
    }

    public final void showAlert(String message, IAlertHandler handler) {
        showAlert(null, message, handler);
    }

    public final void showAlert(String message) {
        showAlert(null, message, null);
    }

    public final void showAlert(String title, String message) {
        showAlert(title, message, null);
    }

    /**
     * Centred, with zero x and y offsets.
     */
    public final void showToast(final String message, final IAlertHandler handler) {
        showToast(message, Gravity.CENTER, 0, 0, handler);
    }

    public final void showToast(final String message) {
        showToast(message, null);
    }

    /**
     * Everything, including the log, runs on the UI thread, so the new Handler is tied to the main
     * looper. The handler's onClose is posted a fixed 4000 ms after show, whenever the toast
     * actually disappears.
     */
    public final void showToast(final String message, final int position, final int x, final int y, final IAlertHandler handler) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(getClass(), message);
                Toast toast = Toast.makeText(BaseNavigationDrawerActivity.this, message, Toast.LENGTH_LONG);
                toast.setGravity(position, x, y);
                toast.show();

                if (handler != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.onClose();
                        }
                    }, 4000);
                }
            }
        });
    }

    public final void showToast(final String message, final int position, final int x, final int y) {
        showToast(message, position, x, y, null);
    }

    /**
     * Allows at most one waiting dialog: while one is showing, further calls return early and do
     * not update its message.
     */
    public final void showWaitingDialog(String message) {
        if((dialog != null) && dialog.isShowing()) {
            return;
        }

        if (BaseNavigationDrawerActivity.this.isFinishing()) {
            return;
        }

        dialog = ProgressDialog.show(this, null, message);
        dialog.setOwnerActivity(this);
    }

    /**
     * Any exception raised while dismissing is caught, so hiding never throws to the caller.
     */
    public final void hideWaitingDialog() {
        // Once destroyed, the dialog is left as it is; a finishing activity still closes it.
        if (BaseNavigationDrawerActivity.this.isDestroyed()) {
            return;
        }

        try {
            if(dialog != null) {
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

}
