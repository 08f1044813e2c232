/*
 * Drives OkNetworkService against the same echoing JsonTestServer used for LoopJNetworkService.
 * EchoService fills in the abstract members with the JSON content type and a parser that turns
 * each answer object into a successful ServiceResult carrying that object as data, and it gives
 * the request overloads empty bodies. Each test starts a request through call, which pumps the
 * main looper until the handler has stored a result. The test then checks either the echoed POST
 * or the error from a 500 answer.
 */
package com.bb.corelib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bb.corelib.handler.IServiceResultHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;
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

/** A caller's OkNetworkService posts JSON through OkHttp and gets ServiceResults. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OkNetworkServiceTest {

    /**
     * Mirrors the LoopJ test's subclass: parseServiceResult(JSONObject) marks every parsed answer
     * with a ServiceError of code 1, which containsNoError accepts as success.
     */
    static class EchoService extends OkNetworkService {
        EchoService(Context context) {
            super(context);
        }

        @Override
        protected String getRequestContentType() {
            return "application/json";
        }

        @Override
        protected ServiceResult parseServiceResult(JSONObject result) {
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

        @Override
        protected void sendJSONRequest(int method, String url, Map<String, String> header, List<JSONObject> params, boolean clearCookies, JsonHttpResponseHandler responseHandler) {
        }

        @Override
        protected void sendJSONRequest(int method, String url, Map<String, String> header, List<JSONObject> params, boolean clearCookies, IServiceResultHandler serviceResultHandler) {
        }
    }

    private JsonTestServer server;
    /**
     * One service per test instance, built on the Robolectric application Context.
     */
    private final EchoService service = new EchoService(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        server = new JsonTestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Same blocking helper as in the LoopJ test. The result lands in a one-slot array, and
     * JsonTestServer.await idles the main looper until the slot is set, failing after 10 s.
     */
    private static ServiceResult call(Consumer<IServiceResultHandler> request) throws Exception {
        final ServiceResult[] result = new ServiceResult[1];
        request.accept(received -> result[0] = received);
        return JsonTestServer.await(() -> result[0]);
    }

    @Test
    public void postsJsonAndReturnsTheParsedAnswer() throws Exception {
        JSONObject card = new JSONObject("{\"number\":\"4111\"}");
        // A null header map is accepted; the echo shows that the method is POST and that the card
        // object arrived unchanged as the body.
        ServiceResult result = call(h -> service.sendPost(server.url("/cards"), null, card, h));
        assertTrue(result.containsNoError());
        assertEquals("{\"method\":\"POST\",\"body\":{\"number\":\"4111\"}}", result.getData().toString());
    }

    @Test
    public void anHttpErrorGivesItsStatusMessage() throws Exception {
        // Even with an empty object as the body, the /fail path answers 500.
        ServiceResult result = call(h -> service.sendPost(server.url("/fail"), null, new JSONObject(), h));
        assertTrue(result.containsError());
        // Unlike LoopJNetworkService, whose error text includes the status code, this service's
        // error result shows only the reason phrase.
        assertEquals("Internal Server Error", result.toString());
    }
}
