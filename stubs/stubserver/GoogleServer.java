/*
 * Answers Maps web-service requests from a fixed list of places: api picks a handler by the path
 * after /maps/api/, and each handler builds a JSON object whose status field reports the outcome.
 * Geocoding and directions go through nearest, which accepts a point only within COVERED_METRES of
 * some place, and measure with the haversine formula on a 6371 km sphere.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Google web services that both GoogleMapService classes call
 * (https://maps.googleapis.com/maps/api/ in the code; the setting
 * -Dgoogle.maps.api.url=http://127.0.0.1:8182/maps/api/ points them here), answering from the
 * places of stubs/data/places.json. Each answer carries a status: OK, ZERO_RESULTS, NOT_FOUND
 * (unknown place id) or INVALID_REQUEST (a parameter missing or malformed).
 * - place/autocomplete/json?input=: predictions [{description, place_id}] of the places whose
 *   name or address contains the input, case and accents aside.
 * - place/details/json?placeid=: result {address_components, geometry.location, name,
 *   formatted_address, types}.
 * - geocode/json?latlng=lat,lng: results [{formatted_address, place_id, ...}] of the nearest
 *   place. The map covers 50 km around its places; farther points give ZERO_RESULTS.
 * - directions/json?origin=lat,lng&destination=lat,lng[&waypoints=optimize:false|lat,lng|...]
 *   [&alternatives=true][&mode=driving|bicycling|walking|transit][&departure_time=...]: the first
 *   route runs straight from stop to stop, one leg per pair of stops; with alternatives and no
 *   waypoints a second route turns at a detour point, off the midpoint sideways (to the left of
 *   the way) by a quarter of the straight distance. Legs give distance in metres and duration in
 *   seconds at 30 km/h driving, 20 transit, 12 bicycling, 5 walking (duration_in_traffic the
 *   same when a departure_time is given); overview_polyline holds the encoded points.
 *
 * For tests: GoogleServer server = GoogleServer.start(port) (0 picks a free port); server.url()
 * is the base URL; server.stop() stops it.
 */
public class GoogleServer {
    public static final int PORT = 8182;
    static final double COVERED_METRES = 50000;

    private final List<JSONObject> places = new ArrayList<>();
    private final HttpServer server;

    public static GoogleServer start(int port) throws IOException {
        return new GoogleServer(port);
    }

    private GoogleServer(int port) throws IOException {
        JSONArray array = Servers.readFile("stubs/data/places.json").optJSONArray("places");
        for (int i = 0; i < array.length(); i++) places.add(array.optJSONObject(i));
        server = Servers.start(port, Collections.singletonMap("/maps/api/", this::api));
    }

    public String url() {
        return Servers.address(server) + "/maps/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws Exception {
        String service = exchange.getRequestURI().getPath().substring("/maps/api/".length());
        Map<String, String> params = Servers.query(exchange);
        JSONObject answer;
        switch (service) {
            case "place/autocomplete/json":
                answer = autocomplete(params.get("input"));
                break;
            case "place/details/json":
                answer = details(params.get("placeid"));
                break;
            case "geocode/json":
                answer = geocode(point(params.get("latlng")));
                break;
            case "directions/json":
                answer = directions(params);
                break;
            default:
                Servers.send(exchange, 404, Servers.json("status", "NOT_FOUND"));
                return;
        }
        Servers.send(exchange, 200, answer);
    }

    private JSONObject autocomplete(String input) throws JSONException {
        if (input == null || input.trim().isEmpty()) return status("INVALID_REQUEST");
        JSONArray predictions = new JSONArray();
        for (JSONObject place : places) {
            String address = place.getString("formatted_address");
            if (fold(place.getString("name")).contains(fold(input.trim())) || fold(address).contains(fold(input.trim()))) {
                String description = address.startsWith(place.getString("name")) ? address : place.getString("name") + ", " + address;
                predictions.put(Servers.json("description", description,
                        "place_id", place.getString("place_id")));
            }
        }
        return predictions.length() == 0 ? status("ZERO_RESULTS") : status("OK").put("predictions", predictions);
    }

    private JSONObject details(String placeId) throws JSONException {
        if (placeId == null || placeId.isEmpty()) return status("INVALID_REQUEST");
        for (JSONObject place : places) {
            if (!place.getString("place_id").equals(placeId)) continue;
            // Unlike the real details service, which breaks the address into street, district and
            // city parts, this one gives only the country and, when the place has one, its postal
            // code.
            JSONArray components = new JSONArray().put(Servers.json("long_name", "Việt Nam", "short_name", "VN",
                    "types", new JSONArray().put("country").put("political")));
            if (place.has("postal_code")) {
                components.put(Servers.json("long_name", place.getString("postal_code"), "short_name",
                        place.getString("postal_code"), "types", new JSONArray().put("postal_code")));
            }
            JSONObject result = Servers.json("place_id", placeId, "name", place.getString("name"),
                    "formatted_address", place.getString("formatted_address"), "types", place.getJSONArray("types"),
                    "address_components", components, "geometry", Servers.json("location", location(point(place))));
            return status("OK").put("result", result);
        }
        return status("NOT_FOUND");
    }

    private JSONObject geocode(double[] point) throws JSONException {
        if (point == null) return status("INVALID_REQUEST");
        JSONObject nearest = nearest(point);
        if (nearest == null) return status("ZERO_RESULTS");
        // Only the single nearest place is returned, where the real geocoder lists several
        // results.
        JSONObject result = Servers.json("formatted_address", nearest.getString("formatted_address"),
                "place_id", nearest.getString("place_id"), "types", nearest.getJSONArray("types"),
                "geometry", Servers.json("location", location(point(nearest))));
        return status("OK").put("results", new JSONArray().put(result));
    }

    private JSONObject directions(Map<String, String> params) throws JSONException {
        List<double[]> stops = new ArrayList<>();
        stops.add(point(params.get("origin")));
        String waypoints = params.get("waypoints");
        if (waypoints != null) {
            for (String waypoint : waypoints.split("\\|")) {
                if (!waypoint.startsWith("optimize:")) stops.add(point(waypoint));
            }
        }
        stops.add(point(params.get("destination")));
        String mode = params.containsKey("mode") ? params.get("mode") : "driving";
        // The real service routes along roads; here each leg is the straight great-circle distance
        // at these fixed speeds, so 3 km driving gives 3000 / (30 / 3.6) = 360 seconds.
        double speed = "driving".equals(mode) ? 30 : "transit".equals(mode) ? 20
                : "bicycling".equals(mode) ? 12 : "walking".equals(mode) ? 5 : 0;
        if (stops.contains(null) || speed == 0) return status("INVALID_REQUEST");
        for (double[] stop : stops) {
            if (nearest(stop) == null) return status("ZERO_RESULTS");
        }
        boolean traffic = params.containsKey("departure_time");
        JSONArray legs = new JSONArray();
        for (int i = 1; i < stops.size(); i++) {
            legs.put(leg(stops.get(i - 1), stops.get(i), metres(stops.get(i - 1), stops.get(i)), speed, traffic));
        }
        JSONArray routes = new JSONArray().put(route(stops, legs));
        if ("true".equals(params.get("alternatives")) && stops.size() == 2) {
            double[] from = stops.get(0), to = stops.get(1);
            double k = Math.cos(Math.toRadians((from[0] + to[0]) / 2));
            double east = (to[1] - from[1]) * k, north = to[0] - from[0];
            // Turning the way's offset (east, north) a quarter turn left gives (-north, east); a
            // quarter of that is added to the midpoint, with the east part divided by k to get
            // longitude degrees back.
            double[] detour = {(from[0] + to[0]) / 2 + east / 4, (from[1] + to[1]) / 2 - north / 4 / k};
            List<double[]> path = new ArrayList<>();
            Collections.addAll(path, from, detour, to);
            double metres = metres(from, detour) + metres(detour, to);
            routes.put(route(path, new JSONArray().put(leg(from, to, metres, speed, traffic))));
        }
        return status("OK").put("routes", routes);
    }

    private JSONObject route(List<double[]> path, JSONArray legs) throws JSONException {
        return Servers.json("legs", legs, "overview_polyline", Servers.json("points", encode(path)));
    }

    private JSONObject leg(double[] from, double[] to, double metres, double kmPerHour, boolean traffic) throws JSONException {
        long distance = Math.round(metres);
        long seconds = Math.round(metres / (kmPerHour / 3.6));
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        String durationText = (minutes < 60 ? "" : (minutes / 60) + (minutes < 120 ? " hour " : " hours ")) + (minutes % 60) + " mins";
        String distanceText = distance < 1000 ? distance + " m" : String.format(Locale.US, "%.1f km", distance / 1000.0);
        JSONObject duration = Servers.json("value", seconds, "text", durationText);
        JSONObject leg = Servers.json("distance", Servers.json("value", distance, "text", distanceText),
                "duration", duration, "start_location", location(from), "end_location", location(to));
        // duration_in_traffic is a copy of duration, where the real service estimates it from the
        // departure time.
        if (traffic) leg.put("duration_in_traffic", new JSONObject(duration.toString()));
        return leg;
    }

    /** The standard encoded polyline: 1e-5 degree steps, deltas, 5-bit chunks plus 63. */
    static String encode(List<double[]> path) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : path) {
            long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
            encode(lat - lastLat, out);
            encode(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encode(long delta, StringBuilder out) {
        long value = delta < 0 ? ~(delta << 1) : delta << 1;
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }

    /** The nearest place within the covered area, or null. */
    private JSONObject nearest(double[] point) throws JSONException {
        JSONObject nearest = null;
        double best = COVERED_METRES;
        for (JSONObject place : places) {
            double metres = metres(point, point(place));
            if (metres <= best) {
                best = metres;
                nearest = place;
            }
        }
        return nearest;
    }

    /** Great-circle distance in metres. */
    static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** "lat,lng" as {lat, lng}, or null. */
    private static double[] point(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double[] point(JSONObject place) throws JSONException {
        return new double[]{place.getDouble("lat"), place.getDouble("lng")};
    }

    private static JSONObject location(double[] point) {
        return Servers.json("lat", point[0], "lng", point[1]);
    }

    private static JSONObject status(String status) {
        return Servers.json("status", status);
    }

    /** Lower case without accents, so "ben thanh" finds "Bến Thành". */
    private static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .replace('đ', 'd').replace('Đ', 'D').toLowerCase(Locale.ROOT);
    }
}
