/*
 * Robolectric tests drive the route-search tab of the launched main activity. setUp starts the
 * local servers through AppLaunch, selects the route tab, waits for SearchWayFragment to sit in
 * the container and takes the GoogleMap from its view; tearDown stops the servers. The first test
 * feeds both route ends straight into the fragment's picker callback and checks flood markers,
 * drawn polylines per travel mode, route labels, the end marker and the recent-places store. The
 * second opens the place picker dialog for each end and goes through address search, current
 * location, choosing on the map, recent places and GoogleMapService failures. Results arrive
 * asynchronously, so nearly every check polls with AppLaunch.waitFor.
 */
package com.quanorio.ngaplut.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bb.corelib.util.JSONUtil;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanorio.ngaplut.AppLaunch;
import com.quanorio.ngaplut.MainActivity;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.handler.IGoogleMapServiceHandler;
import com.quanorio.ngaplut.service.GoogleMapService;
import com.quanorio.ngaplut.service.BundleService;

import java.lang.reflect.Proxy;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The route search tab and its place picker. */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchTest {
    /**
     * Built fresh in setUp and stopped in tearDown; the picker test also stops its google server
     * partway through to force lookup failures.
     */
    private AppLaunch servers;
    private MainActivity main;
    private SearchWayFragment fragment;
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        servers = new AppLaunch();
        main = AppLaunch.launch(null).get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_searchway);
        // waitFor is used to poll the lambda and hand back its value once it is non-null, so this
        // yields null until the tab switch has put a SearchWayFragment in the container.
        fragment = AppLaunch.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchWayFragment
                ? (SearchWayFragment) main.getSupportFragmentManager().findFragmentById(R.id.container) : null);
        // Every marker and polyline check in this class reads this map, so it must be taken after
        // the fragment's view exists.
        map = LiveMapTest.mapOf(fragment.getView());
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * Compares latitude with exact double equality and ignores longitude, so the literal passed
     * must equal the marker's latitude exactly, and any marker at that latitude counts.
     */
    private boolean hasMarkerAt(double lat) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().latitude == lat) return true;
        }
        return false;
    }

    /** Waits for routes found in the given mode: seconds per metre at 30, 12 or 5 km/h. */
    private void waitForRoutes(double kmPerHour, int drawn) throws Exception {
        // Checks only the first route: its duration in seconds over its distance in metres is
        // seconds per metre, which is 3.6 / speed in km/h, e.g. 30 km/h gives 3600 s / 30000 m =
        // 0.12, 12 km/h gives 0.3 and 5 km/h gives 0.72, so the 0.01 tolerance tells the modes
        // apart; the polyline count must equal drawn exactly.
        AppLaunch.waitFor(() -> fragment.ways != null && map.getPolylines().size() == drawn
                && Math.abs(JSONUtil.getDouble(JSONUtil.getJSONObject(fragment.ways.get(0), "duration"), "value")
                / JSONUtil.getDouble(JSONUtil.getJSONObject(fragment.ways.get(0), "distance"), "value") - 3.6 / kmPerHour) < 0.01);
    }

    /**
     * Builds a place in the shape the picker hands back, with the same text as name and address
     * and the coordinates as strings rather than numbers.
     */
    private static JSONObject place(String address, String lat, String lng) {
        JSONObject place = new JSONObject();
        JSONUtil.put(place, "name", address);
        JSONUtil.put(place, "address", address);
        JSONUtil.put(place, "lat", lat);
        JSONUtil.put(place, "lng", lng);
        return place;
    }

    @Test
    public void routeSearchDrawsRoutesByModeAndAvoidsFloods() throws Exception {
        // the flood points (category "2") are shown, and hidden with cb_display_flood
        AppLaunch.waitFor(() -> hasMarkerAt(21.0270) && hasMarkerAt(21.0030) && hasMarkerAt(10.7895));
        // Hiding is checked at once, right after the click, while showing the flood markers again
        // is waited for.
        view(R.id.cb_display_flood).performClick();
        assertTrue(!hasMarkerAt(21.0270) && !hasMarkerAt(21.0030));
        view(R.id.cb_display_flood).performClick();
        AppLaunch.waitFor(() -> hasMarkerAt(21.0270));

        // the picker hands back both ends; the straight route runs over the flooded Nguyễn Khuyến
        fragment.onSearchLocationCompleted(place("Văn Miếu", "21.0276", "105.8355"), true);
        // The boolean picks the end: true fills the start field (tvx_from), false the destination,
        // and calling the callback directly skips the dialog.
        fragment.onSearchLocationCompleted(place("Khâm Thiên", "21.0264", "105.8405"), false);
        assertEquals("Văn Miếu", ((TextView) view(R.id.tvx_from)).getText().toString());
        // With flood avoidance on and the default car mode, one route is drawn.
        waitForRoutes(30, 1);
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        // markerList holds one label per drawn route, one here and two once both alternatives are
        // drawn.
        assertEquals(1, fragment.markerList.size());
        assertEquals(21.0264, fragment.toMarker.getPosition().latitude, 1e-9);
        // Recent places are stored newest first, so the destination, handed over last, is at index
        // 0 and the start at index 1.
        List<JSONObject> recent = new BundleService(main).loadRecentLocations();
        assertEquals("Khâm Thiên", JSONUtil.getString(recent.get(0), "address"));
        assertEquals("Văn Miếu", JSONUtil.getString(recent.get(1), "address"));

        // without avoidance both alternatives are drawn, each with its label; walk and bike modes
        view(R.id.cb_avoid_flood).performClick();
        // cb_avoid_flood starts checked, since only one route was drawn, so this click turns
        // avoidance off; each mode button then re-queries and waitForRoutes matches the new speed.
        view(R.id.bnt_walk).performClick();
        waitForRoutes(5, 2);
        assertEquals(2, fragment.markerList.size());
        view(R.id.btn_bike).performClick();
        waitForRoutes(12, 2);
        view(R.id.btn_car).performClick();
        waitForRoutes(30, 2);

        // swap exchanges the ends
        view(R.id.btn_swap).performClick();
        assertEquals("Khâm Thiên", ((TextView) view(R.id.tvx_from)).getText().toString());
        assertEquals("Văn Miếu", ((TextView) view(R.id.txv_to)).getText().toString());
        // The two text fields swap at once, but the end marker moves only after the routes are
        // fetched again, so its new latitude is waited for.
        AppLaunch.waitFor(() -> fragment.toMarker.getPosition().latitude == 21.0276);
    }

    /** Opens the place picker of a route end, as a tap on the field does. */
    private SearchWayDetailFragment openPicker(int field) throws Exception {
        // Waits until no earlier picker dialog is still attached under this tag, so the lookup
        // after the click cannot return the old one.
        AppLaunch.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(SearchWayDetailDialog.class.getName()) == null);
        view(field).performClick();
        return AppLaunch.waitFor(() -> {
            SearchWayDetailDialog dialog = (SearchWayDetailDialog) main.getSupportFragmentManager().findFragmentByTag(SearchWayDetailDialog.class.getName());
            // The dialog's child fragment tagged "text" is the picker, and it is returned only
            // once its view exists, because callers look up views in it right away.
            Fragment picker = dialog == null ? null : dialog.getChildFragmentManager().findFragmentByTag("text");
            return picker != null && picker.getView() != null ? (SearchWayDetailFragment) picker : null;
        });
    }

    private void waitForText(int id, String text) throws Exception {
        AppLaunch.waitFor(() -> text.equals(((TextView) view(id)).getText().toString()));
    }

    /**
     * A short drag on the given view: down at (160, 200), a move of 100 px right and down 50 ms
     * later, and release at +100 ms; on touch_wrapper this is the gesture after which the picker
     * looks up the address at the map's camera position.
     */
    private static void drag(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 260, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 260, 300, 0));
    }

    @Test
    public void placePickerHandsBackSearchedCurrentMapAndRecentPlaces() throws Exception {
        // address autocomplete, then the place's details
        SearchWayDetailFragment picker = openPicker(R.id.tvx_from);
        ((EditText) picker.getView().findViewById(R.id.edt_search)).setText("van mieu");
        ListView results = picker.getView().findViewById(R.id.search_list_view);
        AppLaunch.waitFor(() -> results.getAdapter() != null);
        ((EditText) picker.getView().findViewById(R.id.edt_search)).getText().delete(7, 8); // "van mie" is searched too
        // The suggestion list is still shown after the query changes.
        assertEquals(View.VISIBLE, results.getVisibility());
        // Taking suggestion 0 fetches the place's details, and the start field gets the full
        // formatted address.
        results.performItemClick(null, 0, 0);
        waitForText(R.id.tvx_from, "Văn Miếu - Quốc Tử Giám, 58 Quốc Tử Giám, Đống Đa, Hà Nội, Việt Nam");

        // current location, reverse geocoded
        new BundleService(main).saveCurrentLocation(new LatLng(21.0243, 105.8575));
        picker = openPicker(R.id.txv_to);
        ListView choices = picker.getView().findViewById(R.id.list_view);
        // In the picker's fixed rows, row 1 is the current location, reverse geocoded from the
        // location saved above, and row 2 is choose-on-map.
        choices.performItemClick(null, 1, 1);
        waitForText(R.id.txv_to, "1 Tràng Tiền, Hoàn Kiếm, Hà Nội, Việt Nam");

        // choose on map: the address where the map stops (none off the covered area), then validate
        picker = openPicker(R.id.txv_to);
        choices = picker.getView().findViewById(R.id.list_view);
        choices.performItemClick(null, 2, 2);
        View wrapper = picker.getView().findViewById(R.id.touch_wrapper);
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        TextView address = picker.getView().findViewById(R.id.txv_address);
        GoogleMap pickerMap = LiveMapTest.mapOf(picker.getView());
        // A camera position outside the covered area must end with the error text in txv_address.
        pickerMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(1, 1)));
        drag(wrapper);
        AppLaunch.waitFor(() -> main.getString(R.string.error_search_address).equals(address.getText().toString()));
        pickerMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(21.0271, 105.8381)));
        drag(wrapper);
        AppLaunch.waitFor(() -> "Nguyễn Khuyến, Đống Đa, Hà Nội, Việt Nam".equals(address.getText().toString()));
        picker.getView().findViewById(R.id.btn_validate).performClick();
        waitForText(R.id.txv_to, "Nguyễn Khuyến, Đống Đa, Hà Nội, Việt Nam");

        // recent places: the section under its header lists the places of the routes, newest first
        picker = openPicker(R.id.tvx_from);
        choices = picker.getView().findViewById(R.id.list_view);
        // Row 3 is the recent-places header after the three fixed rows, so the count minus 4
        // leaves 3 recent entries in rows 4 to 6, newest first: Nguyễn Khuyến, then Tràng Tiền,
        // then Văn Miếu, which is why row 5 yields Tràng Tiền.
        assertEquals("Lịch sử gần đây", ((TextView) choices.getAdapter().getView(3, null, choices)).getText().toString());
        assertEquals(3, choices.getAdapter().getCount() - 4);
        choices.performItemClick(null, 5, 5);
        waitForText(R.id.tvx_from, "1 Tràng Tiền, Hoàn Kiếm, Hà Nội, Việt Nam");

        // choose on map with Google's server gone: the failure shows
        picker = openPicker(R.id.txv_to);
        choices = picker.getView().findViewById(R.id.list_view);
        choices.performItemClick(null, 2, 2);
        // With the geocoding server stopped before the drag, the address lookup fails.
        servers.google.stop();
        TextView failed = picker.getView().findViewById(R.id.txv_address);
        // Clearing the text first means the wait below can pass only on an error written after
        // this drag.
        failed.setText("");
        drag(picker.getView().findViewById(R.id.touch_wrapper));
        AppLaunch.waitFor(() -> main.getString(R.string.error_search_address).equals(failed.getText().toString()));

        // the route service asks nothing without both ends, and tells its handler of the failure
        final Error[] failure = new Error[1];
        // Every handler method lands in this lambda, which stores its last argument, cast to
        // Error, in failure[0].
        IGoogleMapServiceHandler handler = (IGoogleMapServiceHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IGoogleMapServiceHandler.class}, (proxy, method, args) -> failure[0] = (Error) args[args.length - 1]);
        GoogleMapService routes = new GoogleMapService(main, "key");
        routes.getPaths(null, null, GoogleMapService.TRAVEL_MODE_DRIVING, handler);
        // With the geocoding server already stopped, this request fails, and the wait ends once
        // the handler has recorded an Error.
        routes.getPaths(new LatLng(21.0276, 105.8355), new LatLng(21.0264, 105.8405), GoogleMapService.TRAVEL_MODE_DRIVING, handler);
        AppLaunch.waitFor(() -> failure[0]);
    }
}
