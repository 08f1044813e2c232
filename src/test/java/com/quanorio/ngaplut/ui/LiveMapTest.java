/*
 * Launches MainActivity, whose container holds ActualityFragment, and waits until the fragment has
 * its filter adapter and the map has its markers. The first test walks through the live map:
 * marker icons, the rain and flood legends, the category filter and the map mode panel. It then
 * covers the current location button, a reload after the server's readings change, map taps that
 * hide and restore the controls, and the observer removed when the fragment ends. The second test
 * opens the info windows of a rain station and of a camera.
 */
package com.quanorio.ngaplut.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.quanorio.ngaplut.AppLaunch;
import com.quanorio.ngaplut.MainActivity;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.observer.NewDataObservable;
import com.quanorio.ngaplut.service.BundleService;

import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live flood map that the launcher opens, and a location's info window. */
@RunWith(RobolectricTestRunner.class)
public class LiveMapTest {
    /**
     * Opaque red as ARGB, compared with the pixel at (50, 50) of a marker's icon bitmap to
     * recognise the flood icon.
     */
    private static final int RED = 0xFFD32F2F;
    private AppLaunch servers;
    private MainActivity main;
    private ActualityFragment fragment;
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        servers = new AppLaunch();
        main = AppLaunch.launch(null).get();
        fragment = (ActualityFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        map = mapOf(fragment.getView());
        // Fourteen markers are drawn for the seven distinct latitudes checked below, so the setup
        // waits for at least 14.
        AppLaunch.waitFor(() -> fragment.adapter != null && map.getMarkers().size() >= 14);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * getMapAsync hands the map to a callback; the one-element array carries it out of the lambda,
     * and waitFor returns it once it is set.
     */
    static GoogleMap mapOf(View root) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) root.findViewById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        return AppLaunch.waitFor(() -> map[0]);
    }

    /**
     * Sends a down and an up at (50, 50) within the view, 50 ms apart and with the same down time,
     * so the view sees one short tap.
     */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /**
     * Compares latitudes by exact double equality, so the argument must equal the marker's stored
     * latitude; returns the first match, or null.
     */
    private Marker markerAt(double lat) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().latitude == lat) return marker;
        }
        return null;
    }

    private Set<Double> latitudes() {
        // A TreeSet keeps one entry per latitude, so markers that share a latitude count once.
        Set<Double> set = new TreeSet<>();
        for (Marker marker : map.getMarkers()) set.add(marker.getPosition().latitude);
        return set;
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    @Test
    public void liveMapDrawsFiltersAndSwitchesModes() throws Exception {
        // every location with its icon: Nguyễn Khuyến floods (35 cm), so it gets the red flood icon
        assertEquals(7, latitudes().size());
        assertEquals(RED, markerAt(21.0270).getIcon().bitmap.getPixel(50, 50));

        // rain and flood legends: the saved colours as rows, a range or one value
        ViewGroup rain = fragment.topLegendView.findViewById(R.id.rcv_rain_legend);
        AppLaunch.waitFor(() -> rain.getChildCount() == 5);
        assertEquals("0-10", ((TextView) rain.getChildAt(0)).getText().toString());
        assertEquals(0xFFB3E5FC, ((ColorDrawable) rain.getChildAt(0).getBackground()).getColor());
        assertEquals("100", ((TextView) rain.getChildAt(4)).getText().toString());
        // The flood legend likewise has five rows, matching the five flood colours that
        // StartUpTest finds saved.
        assertEquals(5, ((ViewGroup) fragment.topLegendView.findViewById(R.id.rcv_flood_legend)).getChildCount());

        // filter: a row toggles its category off, "all" shows every location again
        view(R.id.btn_filter).performClick();
        ListView filter = (ListView) view(R.id.lsv_filter);
        assertEquals(View.VISIBLE, view(R.id.lay_filter).getVisibility());
        AppLaunch.waitFor(() -> filter.getChildCount() == 4);
        // Row 2 is one category; clicking it hides that category's locations, which leaves 4
        // latitudes and no longer includes the flooded 21.0270.
        filter.performItemClick(filter.getChildAt(2), 2, 2);
        AppLaunch.waitFor(() -> latitudes().size() == 4);
        assertFalse(latitudes().contains(21.0270));
        filter.performItemClick(filter.getChildAt(0), 0, 0);
        AppLaunch.waitFor(() -> latitudes().size() == 7);

        // map mode panel: type, traffic, close
        view(R.id.btn_map_mode).performClick();
        assertEquals(View.VISIBLE, view(R.id.view_map_mode).getVisibility());
        // Satellite type and traffic are chosen before Close, and the asserts after Close show
        // that both choices reached the map.
        view(R.id.rdb_satellite).performClick();
        view(R.id.cb_traffic).performClick();
        view(R.id.btn_close).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertTrue(map.isTrafficEnabled());
        assertEquals(View.GONE, view(R.id.view_map_mode).getVisibility());

        // current location moves the camera there
        new BundleService(main).saveCurrentLocation(new LatLng(10.7725, 106.698));
        view(R.id.btn_current_location).performClick();
        assertEquals(10.7725, map.getCameraPosition().target.latitude, 1e-6);

        // reload fetches the new readings: Ngã Tư Sở now floods and turns red, and no old marker stays
        servers.flood.setValue(3, 4, 30);
        view(R.id.btn_reload).performClick();
        // The wait ends only when every marker at 21.0030 has the red icon and the count is back
        // to 14. Markers from before the reload must therefore be gone, not merely joined by new
        // ones.
        AppLaunch.waitFor(() -> {
            for (Marker marker : map.getMarkers()) {
                if (marker.getPosition().latitude == 21.0030 && marker.getIcon().bitmap.getPixel(50, 50) != RED) return false;
            }
            return map.getMarkers().size() == 14;
        });

        // a tap on the map hides toolbar, tabs and buttons and moves the legend down; a second tap restores them
        tap(view(R.id.touch_wrapper));
        assertEquals(View.GONE, view(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_view).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.bottom_view_legend).getVisibility());
        assertEquals(View.GONE, view(R.id.lay_filter).getVisibility());
        tap(view(R.id.touch_wrapper));
        assertEquals(View.VISIBLE, view(R.id.lay_buttons).getVisibility());
        assertEquals(View.GONE, view(R.id.bottom_view_legend).getVisibility());

        // a shorter category list gives as many filter rows
        fragment.adapter.updateDataList(fragment.categories.subList(0, 2));
        assertEquals(2, fragment.adapter.getCount());

        // the fragment's end leaves no observer behind
        int observers = NewDataObservable.getInstance().countObservers();
        main.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(observers - 1, NewDataObservable.getInstance().countObservers());
    }

    @Test
    public void infoWindowShowsTheReadingAndOpensTheCameraPhoto() throws Exception {
        ViewGroup mapView = (ViewGroup) view(R.id.map_view);
        // a rain station without camera: its reading, and a click opens nothing
        markerAt(21.0285).showInfoWindow();
        assertEquals("Trạm đo mưa Hoàn Kiếm", ((TextView) mapView.findViewById(R.id.txv_name)).getText().toString());
        assertEquals("Lượng mưa", ((TextView) mapView.findViewById(R.id.txv_field)).getText().toString());
        assertEquals("35.5 mm", ((TextView) mapView.findViewById(R.id.txv_value)).getText().toString());
        mapView.getChildAt(0).performClick();
        // waitFor is given a condition that already holds; the container is checked after it.
        AppLaunch.waitFor(() -> true);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ActualityFragment);

        // a camera: address, the lowest-priority reading, the camera image; a click opens the photo
        markerAt(21.0068).showInfoWindow();
        assertEquals("Đào Duy Anh, Đống Đa, Hà Nội", ((TextView) mapView.findViewById(R.id.txv_address)).getText().toString());
        assertEquals("25 cm", ((TextView) mapView.findViewById(R.id.txv_value)).getText().toString());
        ImageView camera = mapView.findViewById(R.id.image_view);
        // The camera image appears after the window shows, so its drawable is waited for before
        // the click.
        AppLaunch.waitFor(() -> camera.getDrawable());
        mapView.getChildAt(0).performClick();
        // The photo page replaces the container fragment, and its photoView then receives the
        // image.
        ImageFragment photo = AppLaunch.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ImageFragment
                ? (ImageFragment) main.getSupportFragmentManager().findFragmentById(R.id.container) : null);
        AppLaunch.waitFor(() -> photo.photoView.getDrawable());
    }
}
