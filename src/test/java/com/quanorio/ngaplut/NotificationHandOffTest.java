/*
 * Checks that a notification's type and id extras, handed to SplashActivity, select MainActivity's
 * tab and open the notice, whether MainActivity is already running or is launched with those
 * extras. Each test starts the AppLaunch servers in setUp and stops them in tearDown, which also
 * ends MainActivity if a test launched it. shownTab and assertNoticeShown read the container
 * fragment only after the main looper has run its queued work.
 */
package com.quanorio.ngaplut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanorio.ngaplut.service.BundleService;
import com.quanorio.ngaplut.ui.ActualityFragment;
import com.quanorio.ngaplut.ui.NewsDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A tray notification's type and id open their tab and notice, in a running or a new app. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHandOffTest {
    private AppLaunch servers;
    /**
     * Stays null until a test launches MainActivity, and tearDown checks for that before ending
     * it.
     */
    private ActivityController<MainActivity> main;
    private final BundleService bundle = new BundleService(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        servers = new AppLaunch();
    }

    @After
    public void tearDown() {
        servers.stop();
        if (main != null) main.pause().stop().destroy();
    }

    private static Bundle notification(String type, String id) {
        Bundle extras = new Bundle();
        extras.putString("type", type);
        extras.putString("id", id);
        return extras;
    }

    private Fragment shownTab() {
        // Runs queued main-looper work first, so a tab switch posted by the notification has
        // replaced the container fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void assertNoticeShown(String title) throws Exception {
        AppLaunch.waitFor(() -> shownTab() instanceof NewsDetailFragment);
        assertEquals(title, ((TextView) main.get().findViewById(R.id.txv_title)).getText().toString());
        // The stored notice id must read 0 once the notice is on screen.
        assertEquals(0, bundle.loadNotifiedNoticeId());
    }

    @Test
    public void trayNotificationSwitchesTheRunningApp() throws Exception {
        main = AppLaunch.launch(null);
        BottomNavigationView navigation = main.get().findViewById(R.id.nav_view);
        // Settings is selected first, so the later switch to another tab can be seen.
        navigation.setSelectedItemId(R.id.navigation_settings);

        Robolectric.buildActivity(SplashActivity.class, AppLaunch.launcherIntent(notification("0", ""))).setup();
        assertEquals(ActualityFragment.class, shownTab().getClass()); // any other type: tab 1
        assertEquals(1, bundle.loadSelectedTabIndex());

        // Type "1" with id "2" must select the flood warnings tab and open notice 2 in the
        // MainActivity that is already running.
        Robolectric.buildActivity(SplashActivity.class, AppLaunch.launcherIntent(notification("1", "2"))).setup();
        assertEquals(R.id.navigation_flood_warnings, navigation.getSelectedItemId());
        assertNoticeShown("Cảnh báo ngập Nguyễn Khuyến");
    }

    @Test
    public void coldStartFromANotificationOpensItsTabOnFirstResume() throws Exception {
        // Here MainActivity is launched with the extras directly: type "1" stores tab index 3
        // (flood warnings), and notice 3 must open.
        main = AppLaunch.launch(notification("1", "3"));
        assertEquals(3, bundle.loadSelectedTabIndex());
        assertNoticeShown("Cảnh báo ngập Nguyễn Hữu Cảnh");
    }
}
