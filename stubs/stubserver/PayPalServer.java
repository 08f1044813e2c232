package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for PayPal's REST API that the library's payment services call (PaymentConfig's
 * https://api.sandbox.paypal.com and https://api.paypal.com; the settings
 * -Dpaypal.sandbox.url=http://127.0.0.1:8183 and -Dpaypal.live.url=... point them here). Billing
 * is not rebuilt: it issues tokens, keeps cards and refuses every payment.
 * - POST /v1/oauth2/token with "Authorization: Basic base64(id:secret)" (standard Base64):
 *   {access_token, token_type, expires_in} for any non-empty id and secret, else
 *   {error: "invalid_client", error_description}.
 * - POST /v1/vault/credit-card, "Authorization: Bearer token", body {number, expire_month,
 *   expire_year, type, payer_id}, at the top level or under "body": the stored card {id, state,
 *   number (masked), type, expire_month, expire_year, payer_id, valid_until}, or
 *   {name: "VALIDATION_ERROR", details: [{field, issue}]} for a bad number (Luhn), month, year
 *   or type, or an expired card.
 * - DELETE (or POST) /v1/vault/credit-cards/{id}: {} once deleted; 404 INVALID_RESOURCE_ID for
 *   an unknown card.
 * - POST /v1/payments/payment: always refused, status 402 with {name: "INSTRUMENT_DECLINED",
 *   message, details}.
 * Bodies the parsers read (token, card and their errors) come with status 200, since both
 * transports hand only 2xx bodies to the parsers; a missing or unknown Bearer token gets 401
 * {error: "invalid_token"}; the refused payment's 402 makes every transport report an error.
 *
 * For tests: PayPalServer server = PayPalServer.start(port) (0 picks a free port); server.url()
 * is the base URL (no trailing slash, as PaymentConfig's); server.stop() stops it.
 */
public class PayPalServer {
    public static final int PORT = 8183;
    static final int TOKEN_SECONDS = 32400;

    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> cards = new ConcurrentHashMap<>();
    private final HttpServer server;

    public static PayPalServer start(int port) throws IOException {
        return new PayPalServer(port);
    }

    private PayPalServer(int port) throws IOException {
        server = Servers.start(port, Collections.singletonMap("/v1/", this::api));
    }

    public String url() {
        return Servers.address(server);
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        String method = exchange.getRequestMethod();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (path.equals("/v1/oauth2/token") && "POST".equals(method)) {
            Servers.readText(exchange);
            Servers.send(exchange, 200, token(authorization));
            return;
        }
        if (!validToken(authorization)) {
            Servers.send(exchange, 401, Servers.json("error", "invalid_token",
                    "error_description", "The access token is missing, unknown or expired"));
            return;
        }
        Object body = Servers.readJSON(exchange);
        JSONObject params = body instanceof JSONObject ? (JSONObject) body : new JSONObject();
        if (params.optJSONObject("body") != null) params = params.getJSONObject("body");
        if (path.equals("/v1/vault/credit-card") && "POST".equals(method)) {
            Servers.send(exchange, 200, storeCard(params));
        } else if (path.startsWith("/v1/vault/credit-cards/") && ("DELETE".equals(method) || "POST".equals(method))) {
            String id = path.substring("/v1/vault/credit-cards/".length());
            if (cards.remove(id) != null) {
                Servers.send(exchange, 200, new JSONObject());
            } else {
                Servers.send(exchange, 404, Servers.json("name", "INVALID_RESOURCE_ID", "message", "No stored card " + id));
            }
        } else if (path.equals("/v1/payments/payment") && "POST".equals(method)) {
            Servers.send(exchange, 402, Servers.json("name", "INSTRUMENT_DECLINED", "message", "The payment was refused",
                    "details", new JSONArray().put(Servers.json("issue", "This stand-in accepts no payment"))));
        } else {
            Servers.send(exchange, 404, Servers.json("name", "NOT_FOUND", "message", method + " " + path));
        }
    }

    private JSONObject token(String authorization) {
        String credentials = "";
        if (authorization != null && authorization.startsWith("Basic ")) {
            try {
                String encoded = authorization.substring(6).trim();
                credentials = new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // not Base64: no credentials
            }
        }
        int colon = credentials.indexOf(':');
        if (colon <= 0 || colon == credentials.length() - 1) {
            return Servers.json("error", "invalid_client", "error_description", "Client Authentication failed");
        }
        String token = "A21AA" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, System.currentTimeMillis() + TOKEN_SECONDS * 1000L);
        return Servers.json("access_token", token, "token_type", "Bearer", "expires_in", TOKEN_SECONDS);
    }

    private boolean validToken(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return false;
        Long expiry = tokens.get(authorization.substring(7).trim());
        return expiry != null && expiry > System.currentTimeMillis();
    }

    private JSONObject storeCard(JSONObject card) throws JSONException {
        String number = card.optString("number").replace(" ", "");
        String type = card.optString("type");
        int month = parse(card.optString("expire_month"));
        int year = card.optString("expire_year").length() == 4 ? parse(card.optString("expire_year")) : 0;
        String field = null;
        String issue = "Value is invalid";
        if (!number.matches("\\d{12,19}") || !luhn(number)) {
            field = "number";
        } else if (month < 1 || month > 12) {
            field = "expire_month";
        } else if (year == 0) {
            field = "expire_year";
        } else if (!type.matches("visa|mastercard|amex|discover")) {
            field = "type";
        } else if (YearMonth.of(year, month).isBefore(YearMonth.now())) {
            field = "expire_year";
            issue = "The card has expired";
        }
        if (field != null) {
            return Servers.json("name", "VALIDATION_ERROR", "message", "Invalid request - see details",
                    "details", new JSONArray().put(Servers.json("field", field, "issue", issue)));
        }
        String id = "CARD-" + UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase();
        JSONObject stored = Servers.json("id", id, "state", "ok", "type", type,
                "number", "xxxxxxxxxxxx" + number.substring(number.length() - 4),
                "expire_month", card.optString("expire_month"), "expire_year", card.optString("expire_year"),
                "valid_until", YearMonth.of(year, month).plusMonths(1).atDay(1) + "T00:00:00.0000000Z");
        if (card.has("payer_id")) stored.put("payer_id", card.optString("payer_id"));
        cards.put(id, stored);
        return stored;
    }

    private static int parse(String digits) {
        return digits.matches("\\d{1,4}") ? Integer.parseInt(digits) : 0;
    }

    /** The Luhn check digit test that card numbers pass. */
    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
