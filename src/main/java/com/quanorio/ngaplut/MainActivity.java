/*
 * Hosts the app's bottom-navigation screen. It swaps one fragment per tab into the container and
 * remembers the chosen tab index through BundleService. On create it fetches a Firebase instance
 * token, stores it and registers the device, starts LocationService in the foreground, and
 * subscribes to TabObservable so other screens can ask it to reopen the saved tab. While resumed,
 * a Handler-driven loop polls NetworkService every five seconds and triggers NewDataObservable
 * when the server reports new data. It also offers alert and toast helpers with optional close
 * callbacks.
 */
package com.quanorio.ngaplut;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bb.corelib.handler.IAlertHandler;
import com.bb.corelib.handler.IServiceResultHandler;
import com.bb.corelib.service.ServiceResult;
import com.bb.corelib.util.JSONUtil;
import com.bb.corelib.util.LogUtil;
import com.bb.corelib.util.StringUtil;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.quanorio.ngaplut.observer.NewDataObservable;
import com.quanorio.ngaplut.observer.TabObservable;
import com.quanorio.ngaplut.service.BundleService;
import com.quanorio.ngaplut.service.LocationService;
import com.quanorio.ngaplut.service.NetworkService;
import com.quanorio.ngaplut.ui.ActualityFragment;
import com.quanorio.ngaplut.ui.FloodWarningsFragment;
import com.quanorio.ngaplut.ui.SearchWayFragment;
import com.quanorio.ngaplut.ui.SendInfoFragment;
import com.quanorio.ngaplut.ui.SettingsFragment;
import com.quanorio.ngaplut.ui.base.BaseFragment;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements Observer {

    FragmentManager fragmentManager;
    SearchWayFragment searchWayFragment = new SearchWayFragment();
    ActualityFragment actualityFragment = new ActualityFragment();
    SendInfoFragment sendInfoFragment = new SendInfoFragment();
    FloodWarningsFragment floodWarningsFragment = new FloodWarningsFragment();
    SettingsFragment settingsFragment = new SettingsFragment();
    BaseFragment activeFragment = actualityFragment;

    BottomNavigationView navigation;

    BundleService bundleService;
    NetworkService service;

    /**
     * Delay in milliseconds between polls; with 5000 the check repeats about every five seconds
     * while the activity is resumed.
     */
    protected int timerInterval = 5000;
    protected Handler timerHandler = new Handler();
    /**
     * A self-rescheduling poll step: each run does one check and then queues itself again, forming
     * a chain that only removeCallbacks in endDoTimerJob breaks.
     */
    protected Runnable doTimerJobRunner = new Runnable() {
        public void run() {
            try {
                doTimerJob();

            } finally {
                // Rescheduling sits in finally so an exception from doTimerJob still keeps the
                // polling chain alive.
                timerHandler.postDelayed(doTimerJobRunner, timerInterval);
            }
        }
    };

    protected void startDoTimerJob() {
        LogUtil.d(this.getClass(), "Start timer job");
        // Runs the first check synchronously instead of posting it, so polling starts at once;
        // every later run comes from the handler.
        doTimerJobRunner.run();
    }

    protected void endDoTimerJob() {
        LogUtil.d(this.getClass(), "End timer job");
        // Clears the pending delayed post; because the Handler was created on the main thread and
        // lifecycle callbacks also run there, no run can be mid-way when this is called.
        timerHandler.removeCallbacks(doTimerJobRunner);
    }

    protected void doTimerJob() {
        // Failed results are ignored and the next tick simply asks again; only has_new_data equal
        // to 1 makes NewDataObservable reload its listeners.
        service.checkHasData(new IServiceResultHandler() {
            @Override
            public void onReceiveResult(ServiceResult result) {
                if (result.containsNoError()) {
                    JSONObject data = (JSONObject) result.getData();
                    if (JSONUtil.getInt(data, "has_new_data") == 1) {
                        NewDataObservable.getInstance().reload();
                    }
                }
            }
        });
    }

    /**
     * Maps each navigation item to a fresh fragment instance and persists its tab index (search
     * way 0, actuality 1, send info 2, flood warnings 3, settings 4), which openTab later reads
     * back. Returning true lets the view mark the item selected; an unknown id returns false and
     * the selection stays as it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_searchway:
                    loadFragment(new SearchWayFragment());

                    bundleService.saveSelectedTabIndex(0);
                    return true;
                case R.id.navigation_actuality:
                    loadFragment(new ActualityFragment());

                    bundleService.saveSelectedTabIndex(1);
                    return true;
                case R.id.navigation_send_info:
                    loadFragment(new SendInfoFragment());
                    bundleService.saveSelectedTabIndex(2);
                    return true;
                case R.id.navigation_flood_warnings:
                    loadFragment(new FloodWarningsFragment());
                    bundleService.saveSelectedTabIndex(3);
                    return true;
                case R.id.navigation_settings:
                    loadFragment(new SettingsFragment());
                    bundleService.saveSelectedTabIndex(4);
                    return true;
            }
            return false;
        }
    };

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof TabObservable) {
            openTab();
        }
    }

    @Override
    public void onDestroy() {
        // Stops polling and unsubscribes before destruction so neither the handler chain nor the
        // observable keeps referring to this activity.
        endDoTimerJob();
        TabObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Number of onResume calls so far; zero means the first resume after creation.
     */
    int count = 0;

    @Override
    public void onResume() {
        super.onResume();
        // The saved tab is restored only on the first resume, so returning from the background
        // keeps whatever fragment the user was viewing.
        if (count == 0) {
            openTab();
        }
        // Polling restarts on every resume to pair with the stop in onPause.
        startDoTimerJob();
        count++;
    }

    @Override
    public void onPause() {
        // Polling stops while the activity is in the background, so each resume runs one chain.
        endDoTimerJob();
        super.onPause();
    }

    protected void openTab() {
        // Only saved indexes 1 and 3 are restored; any other value leaves the navigation
        // untouched. setSelectedItemId behaves like a tap, so it also runs the selection listener,
        // which loads the fragment and saves the same index; the explicit save repeats that.
        int tabType = bundleService.loadSelectedTabIndex();
        if (tabType == 1) {
            navigation.setSelectedItemId(R.id.navigation_actuality);
            bundleService.saveSelectedTabIndex(1);
        } else if (tabType == 3) {
            navigation.setSelectedItemId(R.id.navigation_flood_warnings);
            bundleService.saveSelectedTabIndex(3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        navigation = findViewById(R.id.nav_view);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // The token request is asynchronous; its success listener builds its own BundleService and
        // NetworkService instead of using the fields, which are only assigned further down in this
        // method.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        Log.d("FMS_TOKEN", newToken);
                        BundleService bundleService = new BundleService(getApplicationContext());
                        bundleService.saveDeviceToken(newToken);
                        NetworkService service = new NetworkService(getApplicationContext());
                        service.registerDevice(new IServiceResultHandler() {
                            @Override
                            public void onReceiveResult(ServiceResult result) {
                            }
                        });
                    }
                });

        // Started as a foreground service, which obliges LocationService to post its notification
        // promptly.
        ContextCompat.startForegroundService(this, new Intent(this, LocationService.class));
        bundleService = new BundleService(getApplicationContext());
        service = new NetworkService(getApplicationContext());
        // Paired with deleteObserver in onDestroy.
        TabObservable.getInstance().addObserver(this);
    }

    private void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // With the transaction on the back stack, Back first returns to the previously shown tab
        // fragment before leaving the activity.
        transaction.addToBackStack(null);
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    // ============================ Alert functions
    public final void showAlert(String title, String message, final IAlertHandler handler) {
        // Every alert is logged as "title : message"; when the shorter overloads omit the title,
        // string concatenation prints it as "null".
        LogUtil.d(this.getClass(), title + " : " + message);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // A null or empty title produces a message-only dialog.
        if (!StringUtil.isNullOrEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The handler is optional; without one the OK button just dismisses the dialog.
                if (handler != null) {
                    handler.onClose();
                }
            }
        });

        // When the activity is finishing, the dialog is not shown, so nothing is attached to a
        // window that is going away, and the handler is never called.
        if (!isFinishing()) {
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    public final void showAlert(String message, final IAlertHandler handler) {
        this.showAlert(null, message, handler);
    }

    public final void showAlert(String message) {
        this.showAlert(null, message, null);
    }

    public final void showAlert(String title, String message) {
        this.showAlert(title, message, null);
    }

    public final void showToast(final String message, final IAlertHandler handler) {
        // Centred toast with zero offsets.
        this.showToast(message, Gravity.CENTER, 0, 0, handler);
    }

    public final void showToast(String message) {
        this.showToast(message, null);
    }

    public final void showToast(final String message, int gravity, int xOffset, int yOffset, final IAlertHandler handler) {
        LogUtil.d(this.getClass(), message);

        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();

        // The close callback fires a fixed 4000 ms after show(), not when the toast actually
        // disappears.
        if (handler != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.onClose();
                }
            }, 4000);
        }
    }

    public final void showToast(String message, int gravity, int xOffset, int yOffset) {
        this.showToast(message, gravity, xOffset, yOffset, null);
    }
}
