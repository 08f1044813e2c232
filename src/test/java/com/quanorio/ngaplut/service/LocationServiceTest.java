/*
 * Checks LocationService. Started the way the app starts it, it runs in the foreground with a
 * high-importance notification. It sends registerDevice bodies with lat to the flood server once
 * the device has moved at least 50 m from the last location sent, and saves that location through
 * BundleService. At creation it sends the newer of the GPS and network last-known locations. setUp
 * grants both location permissions and enables both providers.
 */
package com.quanorio.ngaplut.service;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;

import com.quanorio.ngaplut.AppLaunch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The foreground location service registers the device again after each move of 50 m or more. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private AppLaunch servers;
    private final Application app = RuntimeEnvironment.getApplication();
    private final android.location.LocationManager system = app.getSystemService(android.location.LocationManager.class);

    @Before
    public void setUp() throws Exception {
        servers = new AppLaunch();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        shadowOf(system).setProviderEnabled(GPS_PROVIDER, true);
        shadowOf(system).setProviderEnabled(NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Builds a Location at one fixed longitude, so only the latitude sets the distance between two
     * of them. time is in milliseconds and is also used as elapsed realtime in nanoseconds, so
     * 10000 ms gives 10^10 ns.
     */
    private static Location fix(String provider, double lat, long time) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(105.8542);
        location.setTime(time);
        location.setElapsedRealtimeNanos(time * 1000000); // updates come at most every 5 s
        return location;
    }

    /** The registerDevice bodies with a location, once there are that many. */
    private List<JSONObject> located(int count) throws Exception {
        return AppLaunch.waitFor(() -> {
            List<JSONObject> bodies = new ArrayList<>();
            // Copies the bodies received so far into an array and keeps only those carrying lat.
            for (JSONObject body : servers.flood.devices.toArray(new JSONObject[0])) {
                if (body.has("lat")) bodies.add(body);
            }
            // A null result means fewer than count such bodies so far.
            return bodies.size() >= count ? bodies : null;
        });
    }

    @Test
    public void movesOf50MetresOrMoreAreRegistered() throws Exception {
        // Launching and ending MainActivity leaves the service start intent behind, and that
        // intent then creates and starts the service as the app would.
        AppLaunch.launch(null).pause().stop().destroy();
        Intent start = shadowOf(app).getNextStartedService();
        LocationService service = Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Cảnh báo ngập - Dịch vụ truy cập vị trí", notification.extras.getString(Notification.EXTRA_TITLE));
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance()); // the notification shows

        shadowOf(system).simulateLocation(fix(GPS_PROVIDER, 21.0285, 10000));
        assertEquals(21.0285, located(1).get(0).getDouble("lat"), 1e-9);
        // 0.0003 degrees of latitude is about 33 m at roughly 111 km per degree, which is under 50
        // m, so no body is sent for this location.
        shadowOf(system).simulateLocation(fix(GPS_PROVIDER, 21.0288, 20000)); // 33 m on
        // Distance counts from the last location sent, 21.0285: 0.0005 degrees is about 55 m, so
        // this one is sent.
        shadowOf(system).simulateLocation(fix(GPS_PROVIDER, 21.0290, 30000)); // 55 m from the first
        List<JSONObject> sent = located(2);
        assertEquals(2, sent.size());
        assertEquals(21.0290, sent.get(1).getDouble("lat"), 1e-9);
        assertEquals(21.0290, new BundleService(app).loadCurrentLocation().latitude, 1e-9);
    }

    @Test
    public void startRegistersTheNewerLastKnownFix() throws Exception {
        // The GPS location has time 2000, newer than the network one at 1000, so its latitude
        // 21.0285 must be the one sent.
        shadowOf(system).setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, 21.0285, 2000));
        shadowOf(system).setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER, 10.7895, 1000));
        Robolectric.buildService(LocationService.class).create();
        assertEquals(21.0285, located(1).get(0).getDouble("lat"), 1e-9);
    }
}
