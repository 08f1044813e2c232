package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the flood API that NetworkService calls (https://flood.example/api/ in the code;
 * the setting -Dflood.api.url=http://127.0.0.1:8181/api/ points the app here). It serves the
 * data of stubs/data/flood.json in the envelope {code: 1, message, data}, code 0 on a bad
 * request:
 * getVersion [{version_code}]; getCategory the categories; getLocation {category_id} that
 * category's locations ("0": all); getAllLocation every location; getData [{location_id,
 * data: [{data_id}]}] the values asked for; getLegend {rain_colors, flood_colors};
 * isHasNewData {thoi_gian: "yyyy-MM-dd HH:mm:ss"} {has_new_data: 1 when the data changed in a
 * later second, else 0}; getNotifications the notifications; registerDevice and sendMessage keep
 * their bodies. Paths "images/..." in the data become URLs of this server, which draws each
 * image named under "images" as one plain shape (PNG at /images/name).
 *
 * For tests: FloodServer server = FloodServer.start(port) (0 picks a free port);
 * server.url() is the API base URL; server.devices and server.messages are the JSON bodies
 * registerDevice and sendMessage received; server.data is the served data, open to changes;
 * server.setValue(locationId, dataId, value) records a new reading and marks the data changed
 * now; server.stop() stops it.
 */
public class FloodServer {
    public static final int PORT = 8181;

    public final JSONObject data;
    public final List<JSONObject> devices = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> messages = Collections.synchronizedList(new ArrayList<JSONObject>());

    private final HttpServer server;
    private long changedAt = System.currentTimeMillis();

    public static FloodServer start(int port) throws IOException {
        return new FloodServer(port);
    }

    private FloodServer(int port) throws IOException {
        data = Servers.readFile("stubs/data/flood.json");
        Map<String, Servers.Route> routes = new LinkedHashMap<>();
        routes.put("/api/", this::api);
        routes.put("/images/", this::image);
        server = Servers.start(port, routes);
    }

    public String url() {
        return Servers.address(server) + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setValue(int locationId, int dataId, Object value) throws JSONException {
        JSONObject values = data.getJSONObject("values");
        if (!values.has(String.valueOf(locationId))) values.put(String.valueOf(locationId), new JSONObject());
        values.getJSONObject(String.valueOf(locationId)).put(String.valueOf(dataId), value);
        changedAt = System.currentTimeMillis();
    }

    private synchronized void api(HttpExchange exchange) throws Exception {
        String endpoint = exchange.getRequestURI().getPath().substring("/api/".length());
        Object body = Servers.readJSON(exchange);
        JSONObject params = body instanceof JSONObject ? (JSONObject) body : new JSONObject();
        Object result;
        switch (endpoint) {
            case "getVersion":
                result = new JSONArray().put(Servers.json("version_code", data.getInt("version_code")));
                break;
            case "getCategory":
                result = data.getJSONArray("categories");
                break;
            case "getLocation":
                if (!params.has("category_id")) {
                    result = null;
                    break;
                }
                result = locations(params.getInt("category_id"));
                break;
            case "getAllLocation":
                result = locations(0);
                break;
            case "getData":
                result = body instanceof JSONArray ? values((JSONArray) body) : null;
                break;
            case "getLegend":
                result = data.getJSONObject("legend");
                break;
            case "isHasNewData":
                result = Servers.json("has_new_data", isNewer(params.optString("thoi_gian")) ? 1 : 0);
                break;
            case "getNotifications":
                result = data.getJSONArray("notifications");
                break;
            case "registerDevice":
                result = keep(devices, params);
                break;
            case "sendMessage":
                result = keep(messages, params);
                break;
            default:
                Servers.send(exchange, 404, Servers.json("code", 0, "message", "Unknown endpoint " + endpoint));
                return;
        }
        Servers.send(exchange, 200, result == null
                ? Servers.json("code", 0, "message", "Invalid request")
                : Servers.json("code", 1, "message", "OK", "data", result));
    }

    /** The locations of a category (0: all), with image paths made URLs. */
    private JSONArray locations(int categoryId) throws JSONException {
        JSONArray all = data.getJSONArray("locations");
        JSONArray result = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject location = new JSONObject(all.getJSONObject(i).toString());
            if (categoryId != 0 && location.getInt("category_id") != categoryId) continue;
            location.put("icon", link(location.optString("icon")));
            JSONArray extras = location.getJSONArray("extra");
            for (int k = 0; k < extras.length(); k++) {
                JSONObject extra = extras.getJSONObject(k);
                extra.put("icon", link(extra.optString("icon")));
            }
            result.put(location);
        }
        return result;
    }

    /** One entry per known location asked for, with the values of the data ids asked for. */
    private JSONArray values(JSONArray requests) throws JSONException {
        JSONObject values = data.getJSONObject("values");
        JSONArray result = new JSONArray();
        for (int i = 0; i < requests.length(); i++) {
            JSONObject request = requests.getJSONObject(i);
            JSONObject locationValues = values.optJSONObject(request.optString("location_id"));
            if (locationValues == null) continue;
            JSONArray asked = request.optJSONArray("data");
            JSONArray found = new JSONArray();
            for (int k = 0; asked != null && k < asked.length(); k++) {
                String dataId = asked.getJSONObject(k).optString("data_id");
                if (locationValues.has(dataId)) {
                    found.put(Servers.json("data_id", Integer.parseInt(dataId), "data_value", link(locationValues.get(dataId))));
                }
            }
            result.put(Servers.json("location_id", request.getInt("location_id"), "data", found));
        }
        return result;
    }

    /** True when the data changed in a later second than thoi_gian, or thoi_gian is not a time. */
    private boolean isNewer(String time) {
        try {
            long sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
            return changedAt / 1000 > sent / 1000;
        } catch (ParseException e) {
            return true;
        }
    }

    private JSONObject keep(List<JSONObject> list, JSONObject body) {
        list.add(body);
        return new JSONObject();
    }

    private Object link(Object value) {
        if (value instanceof String && ((String) value).startsWith("images/")) {
            return Servers.address(server) + "/" + value;
        }
        return value;
    }

    /** The image named in "images": a PNG of one shape ("oval" or "rect") in its colour. */
    private void image(HttpExchange exchange) throws Exception {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        JSONObject spec = data.getJSONObject("images").optJSONObject(name);
        if (spec == null) {
            Servers.send(exchange, 404, "text/plain", ("No image " + name).getBytes());
            return;
        }
        int width = spec.getInt("width");
        int height = spec.getInt("height");
        int color = 0xFF000000 | Integer.parseInt(spec.getString("color").substring(1), 16);
        boolean oval = "oval".equals(spec.optString("shape"));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double dx = (x + 0.5) / width - 0.5;
                double dy = (y + 0.5) / height - 0.5;
                if (!oval || dx * dx + dy * dy <= 0.25) image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Servers.send(exchange, 200, "image/png", png.toByteArray());
    }
}
