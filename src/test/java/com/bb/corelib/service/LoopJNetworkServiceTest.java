/*
 * Drives LoopJNetworkService against JsonTestServer, a local HTTP server that echoes the request
 * method and JSON body back. A subclass supplies the JSON content type and a parser that wraps
 * each answer object as a successful ServiceResult. Each request is started with a handler that
 * stores its result, and the helper call then pumps the main looper until that result arrives. One
 * test covers POST with an object and with a list, then PUT, GET and DELETE; the other covers an
 * empty body and a 500 answer.
 */
package com.bb.corelib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bb.corelib.handler.IServiceResultHandler;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A caller's LoopJNetworkService sends JSON with each HTTP method and gets ServiceResults. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoopJNetworkServiceTest {

    /** Parses as the app's service does: the body is the data, and success is ServiceError code 1. */
    static class EchoService extends LoopJNetworkService {
        EchoService(Context context) {
            super(context);
        }

        @Override
        protected String getRequestContentType() {
            return "application/json";
        }

        @Override
        protected ServiceResult parseServiceResult(JSONObject result) {
            // The whole answer object becomes the data, so the tests can read back the echoed
            // method and body from getData().
            ServiceResult serviceResult = new ServiceResult().addServiceError(new ServiceError(1, "ok"));
            serviceResult.setData(result);
            return serviceResult;
        }

        @Override
        protected ServiceResult parseServiceResult(JSONArray result) {
            return null;
        }

        @Override
        protected ServiceResult parseServiceResult(JSONObject result, int serviceId) {
            return null;
        }

        @Override
        protected ServiceResult parseServiceResult(JSONArray result, int serviceId) {
            return null;
        }

        @Override
        protected ServiceResult handleServiceResult(ServiceResult serviceResult) {
            return serviceResult;
        }

        @Override
        protected void sendJSONRequest(String url, Map<String, String> header, Map<String, String> params, boolean clearCookies, IServiceResultHandler resultHandler) {
        }
    }

    private JsonTestServer server;
    /**
     * Built once per test instance, since JUnit creates a fresh instance for each test method,
     * with the Robolectric application as its Context.
     */
    private final EchoService service = new EchoService(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        // A new server per test gets its own free port, because JsonTestServer binds port 0.
        server = new JsonTestServer();
    }

    @After
    public void tearDown() {
        // Stopping releases the listening socket so that servers do not pile up across tests.
        server.stop();
    }

    /**
     * Runs one request and blocks until its result arrives. The handler writes into a one-slot
     * array because a lambda cannot assign a local, and await keeps idling the main looper so
     * posted callbacks can run, until the slot is non-null or 10 s pass.
     */
    private static ServiceResult call(Consumer<IServiceResultHandler> request) throws Exception {
        final ServiceResult[] result = new ServiceResult[1];
        request.accept(received -> result[0] = received);
        return JsonTestServer.await(() -> result[0]);
    }

    @Test
    public void sendsEachMethodWithItsJsonBody() throws Exception {
        JSONObject item = new JSONObject("{\"name\":\"a\"}");
        ServiceResult posted = call(h -> service.sendPost(server.url("/items"), null, item, h));
        assertTrue(posted.containsNoError());
        assertEquals("{\"method\":\"POST\",\"body\":{\"name\":\"a\"}}", posted.getData().toString());

        // A list of objects is sent as a JSON array, so the echoed body is an array of two
        // entries.
        JSONObject list = (JSONObject) call(h -> service.sendPost(server.url("/items"), null, Arrays.asList(item, item), h)).getData();
        assertEquals(2, list.getJSONArray("body").length());

        JSONObject put = (JSONObject) call(h -> service.sendPut(server.url("/items/1"), null, item, h)).getData();
        assertEquals("PUT", put.getString("method"));
        assertEquals("a", put.getJSONObject("body").getString("name"));

        // GET takes no body argument, so the server sees an empty request body and echoes null.
        JSONObject got = (JSONObject) call(h -> service.sendGet(server.url("/items"), h)).getData();
        assertEquals("GET", got.getString("method"));
        assertTrue(got.isNull("body"));

        JSONObject deleted = (JSONObject) call(h -> service.sendDelete(server.url("/items/1"), null, h)).getData();
        assertEquals("DELETE", deleted.getString("method"));
    }

    @Test
    public void anEmptyObjectSendsNoBodyAndAFailedRequestGivesAnError() throws Exception {
        // An empty JSONObject is not sent as {}: the request goes out with no body, and the echo
        // shows null.
        JSONObject empty = (JSONObject) call(h -> service.sendPost(server.url("/items"), null, new JSONObject(), h)).getData();
        assertTrue(empty.isNull("body"));

        // The /fail path makes the server answer 500 with a plain-text body.
        ServiceResult failed = call(h -> service.sendGet(server.url("/fail"), h));
        assertTrue(failed.containsError());
        // The error result's text is built from the HTTP status line, code 500 together with its
        // reason phrase.
        assertEquals("status code: 500, reason phrase: Internal Server Error", failed.toString());
    }
}
