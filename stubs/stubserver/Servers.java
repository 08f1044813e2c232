package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the three stand-in servers of stubs/ on 127.0.0.1 and keeps them running until the
 * process is stopped: FloodServer (the flood API) on 8181, GoogleServer (Google's web services)
 * on 8182 and PayPalServer (PayPal's REST API) on 8183. From the project folder:
 *
 *     mvn -q compile exec:java@servers
 *
 * It prints the system properties that point the app at them. It also holds the few HTTP and
 * JSON helpers the three servers share. Data files are read from stubs/data, relative to the
 * project folder, which is the working directory of Maven runs and tests.
 */
public class Servers {

    public static void main(String[] args) throws Exception {
        FloodServer flood = FloodServer.start(FloodServer.PORT);
        GoogleServer google = GoogleServer.start(GoogleServer.PORT);
        PayPalServer payPal = PayPalServer.start(PayPalServer.PORT);
        System.out.println("Stand-in servers running; point the app at them with:");
        System.out.println("  -Dflood.api.url=" + flood.url());
        System.out.println("  -Dgoogle.maps.api.url=" + google.url());
        System.out.println("  -Dpaypal.sandbox.url=" + payPal.url() + " -Dpaypal.live.url=" + payPal.url());
        Thread.currentThread().join();
    }

    interface Route {
        void handle(HttpExchange exchange) throws Exception;
    }

    /** A server on 127.0.0.1:port (0 picks a free port) with one route per path prefix, started. */
    static HttpServer start(int port, Map<String, Route> routes) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            Route route = entry.getValue();
            server.createContext(entry.getKey(), exchange -> {
                try {
                    route.handle(exchange);
                } catch (Exception e) {
                    send(exchange, 500, json("error", "server_error", "error_description", String.valueOf(e)));
                } finally {
                    exchange.close();
                }
            });
        }
        server.start();
        return server;
    }

    /** http://127.0.0.1:port, the address a server is reached at. */
    static String address(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static JSONObject readFile(String path) throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(path + ": " + e.getMessage(), e);
        }
    }

    static String readText(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
    }

    /** The request body as a JSONObject or JSONArray; null when it is empty or not JSON. */
    static Object readJSON(HttpExchange exchange) throws IOException {
        String text = readText(exchange);
        try {
            if (text.startsWith("{")) return new JSONObject(text);
            if (text.startsWith("[")) return new JSONArray(text);
        } catch (JSONException e) {
            // not JSON: treated as no body
        }
        return null;
    }

    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                        URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, Object json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** {key: value, ...} from alternating keys and values. */
    static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
