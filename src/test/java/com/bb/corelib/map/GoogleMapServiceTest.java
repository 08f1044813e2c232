/*
 * Calls GoogleMapService against local HTTP servers on the port taken from the google.maps.api.url
 * system property, and checks what each request delivers to its handler. The service answers
 * through IGoogleMapServiceHandler, so every request goes through call. call gives the request a
 * fresh Answer and pumps the main looper until a callback has fired or 10 s pass. The second test
 * checks that every place-details failure it tries comes back through handleSearchPlace with an
 * error: an unknown id, an HTTP 502 response and a port with no listener.
 */
package com.bb.corelib.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bb.corelib.R;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.GoogleServer;

/** A caller's place search, place details, reverse geocode and route, against GoogleServer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GoogleMapServiceTest {
    /**
     * Only the port of the configured URL is used, and every server here binds to it so the
     * service's requests reach them.
     */
    private final int port = URI.create(System.getProperty("google.maps.api.url")).getPort();
    /**
     * One service per test instance, built with a fixed key string.
     */
    private final GoogleMapService service = new GoogleMapService(RuntimeEnvironment.getApplication(), "key");

    /** Keeps what the service hands over, whichever callback it uses. */
    static class Answer implements IGoogleMapServiceHandler {
        /**
         * Fields stay null until their callback fires, and error is shared by all four callbacks.
         */
        List<JSONObject> addresses;
        JSONObject place;
        String placeId;
        String address;
        List<LatLng> points;
        JSONObject distance;
        Error error;
        /** Which callback answered. */
        String callback;

        @Override
        public void handleSearchAddress(List<JSONObject> list, Error error) {
            addresses = list;
            this.error = error;
            // callback is set last in each handler, since call stops polling as soon as this field
            // is non-null.
            callback = "searchAddress";
        }

        @Override
        public void handleSearchPlace(JSONObject result, Error error) {
            place = result;
            this.error = error;
            callback = "searchPlace";
        }

        @Override
        public void handleGetAddress(String placeId, String address, Error error) {
            this.placeId = placeId;
            this.address = address;
            this.error = error;
            callback = "getAddress";
        }

        @Override
        public void handleGetPolyline(List<LatLng> points, JSONObject distance, JSONObject duration, Error error) {
            this.points = points;
            this.distance = distance;
            this.error = error;
            callback = "getPolyline";
        }
    }

    /**
     * Hands a fresh Answer to the request, then alternates advancing the main looper by 10 ms with
     * sleeping 10 ms. This lets work from other threads post to the main thread. The loop ends
     * once a callback has set its name or 10 s have passed.
     */
    private static Answer call(Consumer<Answer> request) throws Exception {
        Answer answer = new Answer();
        request.accept(answer);
        long deadline = System.currentTimeMillis() + 10000;
        while (answer.callback == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Fails with this message when no callback came before the deadline.
        assertNotNull("no answer in time", answer.callback);
        return answer;
    }

    @Test
    public void findsAPlaceItsDetailsItsAddressAndARoute() throws Exception {
        GoogleServer server = GoogleServer.start(port);
        try {
            Answer search = call(a -> service.searchAddress("van mieu", "", null, 0, null, "vi", a));
            // The first result's placeId is the id that the details request below uses.
            assertEquals("hn-van-mieu", search.addresses.get(0).getString("placeId"));

            Answer place = call(a -> service.searchPlace("hn-van-mieu", "key", "vi", a));
            assertEquals("Văn Miếu - Quốc Tử Giám, 58 Quốc Tử Giám, Đống Đa, Hà Nội, Việt Nam", place.place.getString("address"));
            // Coordinates come back as strings in the place object, hence getString for lat.
            assertEquals("21.0276", place.place.getString("lat"));
            assertEquals("115000", place.place.getString("postal_code"));

            Answer reverse = call(a -> service.getAddress(21.0271, 105.8381, a));
            assertEquals("hn-nguyen-khuyen", reverse.placeId);
            assertEquals("Nguyễn Khuyến, Đống Đa, Hà Nội, Việt Nam", reverse.address);

            LatLng from = new LatLng(21.0287, 105.8524);
            LatLng to = new LatLng(21.0050, 105.8430);
            Answer route = call(a -> service.getPolyline(true, from, to, GoogleMapService.TRAVEL_MODE_DRIVING, a));
            // The route's first point matches the origin's latitude and its last point the
            // destination's longitude, both within 1e-5 degrees.
            assertEquals(from.latitude, route.points.get(0).latitude, 1e-5);
            assertEquals(to.longitude, route.points.get(route.points.size() - 1).longitude, 1e-5);
            assertTrue(route.distance.getInt("value") > 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void placeDetailsReportEveryFailureThroughHandleSearchPlace() throws Exception {
        GoogleServer server = GoogleServer.start(port);
        Answer unknown;
        try {
            // The server stops in finally before the assertions, which frees the port for the next
            // server bound to it.
            unknown = call(a -> service.searchPlace("nowhere", "key", "vi", a));
        } finally {
            server.stop();
        }
        assertEquals("searchPlace", unknown.callback);
        // An unknown id yields the library's error_search_address text as the error message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_search_address), unknown.error.getMessage());

        // The second server answers every path with 502 and an 11-byte body, the length of "Bad
        // Gateway".
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(502, 11);
            exchange.getResponseBody().write("Bad Gateway".getBytes());
            exchange.close();
        });
        broken.start();
        try {
            Answer failed = call(a -> service.searchPlace("hn-van-mieu", "key", "vi", a));
            assertEquals("searchPlace", failed.callback);
            // The response body becomes the error message.
            assertEquals("Bad Gateway", failed.error.getMessage());
        } finally {
            // Stopping with a zero delay frees the port at once, so the next request finds nothing
            // listening.
            broken.stop(0);
        }
        // With no server on the port, the request cannot connect, and the error still arrives
        // through handleSearchPlace.
        Answer unreachable = call(a -> service.searchPlace("hn-van-mieu", "key", "vi", a));
        assertEquals("searchPlace", unreachable.callback);
        assertNotNull(unreachable.error);
    }
}
