package com.quanorio.ngaplut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A1: the start from the launcher reaches MainActivity, whose live map draws the markers. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private AppLaunch servers;

    @Before
    public void setUp() throws Exception {
        servers = new AppLaunch();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void launchLoadsDataAndOpensTheLiveMap() throws Exception {
        MainActivity main = AppLaunch.launch(null).get();
        MapView mapView = main.findViewById(R.id.map_view);
        final GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        AppLaunch.waitFor(() -> map[0] != null && map[0].getMarkers().size() >= 5);
        assertTrue(map[0].getMarkers().size() >= 5);
    }
}
