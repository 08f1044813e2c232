/*
 * Runs MainActivity end to end against the stub flood and map servers that AppLaunch starts, after
 * a launch through SplashActivity. Each test starts from a fresh launch. It ends by letting
 * in-flight answers settle before the servers stop and the activity is destroyed. The tests cover
 * the bottom navigation and the saved tab index, the timer that polls the flood server and reloads
 * the map markers when data changes, and the push token being saved and registered as a device.
 */
package com.quanorio.ngaplut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quanorio.ngaplut.service.BundleService;
import com.quanorio.ngaplut.ui.ActualityFragment;
import com.quanorio.ngaplut.ui.FloodWarningsFragment;
import com.quanorio.ngaplut.ui.SearchWayFragment;
import com.quanorio.ngaplut.ui.SendInfoFragment;
import com.quanorio.ngaplut.ui.SettingsFragment;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Tabs, new-data polling and push token registration of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AppLaunch servers;
    private ActivityController<MainActivity> main;
    /**
     * Reads the app's preferences directly, to check what MainActivity saved.
     */
    private final BundleService bundle = new BundleService(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        servers = new AppLaunch();
        // Waits for SplashActivity to start MainActivity and returns that activity, set up and
        // resumed.
        main = AppLaunch.launch(null);
    }

    @After
    public void tearDown() {
        servers.stop();
        // main stays null if the launch threw, and then tearDown only stops the servers. The
        // servers stop first because stop() idles the looper for pending answers while the
        // activity is still alive.
        if (main != null) main.pause().stop().destroy();
    }

    private Fragment shownTab() {
        // Idling first lets the fragment transaction started by the last tab change commit before
        // the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void bottomNavigationSwitchesTabsAndSavesTheIndex() {
        assertEquals(ActualityFragment.class, shownTab().getClass()); // first resume: saved tab 1
        BottomNavigationView navigation = main.get().findViewById(R.id.nav_view);
        int[] items = {R.id.navigation_searchway, R.id.navigation_actuality, R.id.navigation_send_info,
                R.id.navigation_flood_warnings, R.id.navigation_settings};
        Class<?>[] tabs = {SearchWayFragment.class, ActualityFragment.class, SendInfoFragment.class,
                FloodWarningsFragment.class, SettingsFragment.class};
        for (int i = 0; i < items.length; i++) {
            // items and tabs are parallel arrays: the i-th menu item shows the i-th fragment and
            // saves i as the selected tab index.
            navigation.setSelectedItemId(items[i]);
            assertEquals(tabs[i], shownTab().getClass());
            assertEquals(i, bundle.loadSelectedTabIndex());
        }
    }

    @Test
    public void newDataOnTheServerReloadsTheLiveMap() throws Exception {
        MapView mapView = main.get().findViewById(R.id.map_view);
        final GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        // Waits until the map is ready and the first load has placed all 14 location markers.
        AppLaunch.waitFor(() -> map[0] != null && map[0].getMarkers().size() == 14);
        Thread.sleep(1000); // a change is new when it falls in a later second than the last load
        servers.flood.setValue(7, 4, 30);
        // Five seconds of looper time lets the polling timer fire and start the reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppLaunch.waitFor(() -> { // the reload replaces the markers: none with the old reading stays
            for (Marker marker : map[0].getMarkers()) {
                JSONObject location = new JSONObject(marker.getSnippet());
                if (location.getInt("location_id") == 7 && !"1".equals(location.optString("is_flood"))) return false;
            }
            return map[0].getMarkers().size() == 14;
        });

        main.pause(); // no polling in the background; the resume starts it again
        // Pausing removes the pending timer job, and resuming posts it again.
        assertFalse(main.get().timerHandler.hasCallbacks(main.get().doTimerJobRunner));
        main.resume();
        assertTrue(main.get().timerHandler.hasCallbacks(main.get().doTimerJobRunner));
    }

    @Test
    public void pushTokenIsSavedAndRegistered() throws Exception {
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // Waits until the flood server has recorded a device registration, then checks the first
        // one.
        JSONObject device = AppLaunch.waitFor(() -> servers.flood.devices.isEmpty() ? null : servers.flood.devices.get(0));
        assertEquals(token, device.getString("device_token"));
        assertEquals("android", device.getString("os"));
        assertEquals("19:00", device.getString("warning_to_time"));
        // The same token is also stored locally through BundleService.
        assertEquals(token, bundle.loadDeviceToken());
    }
}
