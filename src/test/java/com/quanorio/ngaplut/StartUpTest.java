/*
 * Launches the app against the test servers and checks what the start leaves behind. That covers
 * the location map saved through BundleService with its flood flags, icons and cameras, the legend
 * colours, the camera images in ImageCache's memory cache and the markers on the map. A second
 * test raises the server's version_code, so the splash screen stops at its update button without
 * loading data, and that button must open the store page.
 */
package com.quanorio.ngaplut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.LruCache;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.quanorio.ngaplut.service.BundleService;
import com.quanorio.ngaplut.util.ImageCache;
import com.quanorio.ngaplut.util.Util;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start from the launcher, with the version check, the data load, legend and images. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private AppLaunch servers;
    private BundleService bundle;

    @Before
    public void setUp() throws Exception {
        servers = new AppLaunch();
        bundle = new BundleService(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void launchLoadsDataAndOpensTheLiveMap() throws Exception {
        // memoryCache is private, so reflection reads the cache held by the ImageCache singleton
        // and empties it; otherwise images fetched by an earlier test would satisfy the prefetch
        // check below.
        Field field = ImageCache.class.getDeclaredField("memoryCache");
        field.setAccessible(true);
        @SuppressWarnings("unchecked") LruCache<String, ?> cache = (LruCache<String, ?>) field.get(ImageCache.getInstance());
        cache.evictAll(); // the cache lives as long as the test process
        MainActivity main = AppLaunch.launch(null).get();

        // getData merged into the location map: flags, icon, chosen extra, camera
        JSONObject locations = bundle.loadLocationsWithDataMap();
        // Location "2" reads 35 cm in its chosen extra, so it is flagged with is_flood "1" and
        // given the flood icon.
        JSONObject flooded = locations.getJSONObject("2");
        assertEquals("1", flooded.getString("is_flood"));
        assertTrue(flooded.getString("icon").endsWith("/images/flood.png"));
        assertEquals("35", flooded.getJSONObject("min_extra").getString("data_value"));
        assertFalse(locations.getJSONObject("3").has("is_flood")); // 10 cm, under its alert point
        String camera = locations.getJSONObject("4").getString("camera");
        assertTrue(camera.endsWith("/images/camera-4.png"));
        // Category "3" groups two locations.
        assertEquals(2, bundle.loadLocationsByCategoryId("3").length());
        assertEquals("#0288D1", bundle.loadRainColors().get(2).getString("legend_color"));
        assertEquals(5, bundle.loadFloodColors().size());

        // Cache keys are the MD5 of the image URL, here the camera URL of location 4.
        AppLaunch.waitFor(() -> cache.get(Util.md5(camera)) != null); // camera images prefetched

        MapView mapView = main.findViewById(R.id.map_view);
        final GoogleMap[] map = new GoogleMap[1];
        // The map arrives through a callback, and a non-empty marker list shows that the saved
        // locations were drawn.
        mapView.getMapAsync(m -> map[0] = m);
        AppLaunch.waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty());
    }

    @Test
    public void newerServerVersionStopsOnTheUpdateButton() throws Exception {
        // With version_code 16 on the server, the splash screen shows its update prompt instead of
        // going on.
        servers.flood.data.put("version_code", 16);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppLaunch.launcherIntent(null)).setup().get();
        View update = splash.findViewById(R.id.btn_update);
        AppLaunch.waitFor(() -> update.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.txv_new_version).getVisibility());
        // No activity was started and no categories were stored, so the start stopped before the
        // data load.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(bundle.loadCategories().isEmpty());

        update.performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The button opens the store listing for the app's package through a market: URI.
        assertEquals("market://details?id=com.quanorio.ngaplut", store.getDataString());
    }
}
