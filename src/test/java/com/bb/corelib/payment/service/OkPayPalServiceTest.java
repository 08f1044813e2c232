/*
 * Runs OkPayPalService and a LoopJPayPalService subclass against a local PayPal server. The server
 * starts before each test on the port of the paypal.sandbox.url property and stops after it. Each
 * request hands a ServiceResult to one shared handler that stores it in the result field. await
 * polls that field while pumping the main looper, then clears it. A token from getAccessToken
 * feeds storeCard, pay and deleteCard, and refused or invalid input comes back as a result with an
 * error whose toString carries the expected message.
 */
package com.bb.corelib.payment.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bb.corelib.handler.IServiceResultHandler;
import com.bb.corelib.payment.util.AccessToken;
import com.bb.corelib.payment.util.PaymentConfig;
import com.bb.corelib.payment.util.StoredCard;
import com.bb.corelib.service.ServiceResult;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.PayPalServer;

/** A caller's PayPal calls through OkPayPalService, against the stand-in PayPalServer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OkPayPalServiceTest {
    private PayPalServer server;
    private OkPayPalService service;
    private ServiceResult result;
    /**
     * Every request in a test reports here, and await reads and clears the field, so requests must
     * be awaited one at a time.
     */
    private final IServiceResultHandler handler = received -> result = received;

    @Before
    public void setUp() throws Exception {
        server = PayPalServer.start(java.net.URI.create(System.getProperty("paypal.sandbox.url")).getPort());
        // Selects PayPal in the shared PaymentConfig singleton before the service is built.
        PaymentConfig.getInstance().setService(PaymentConfig.PAYPAL);
        service = new OkPayPalService(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The result handed to the handler on the main looper, or null after 10 s. */
    private ServiceResult await() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        ServiceResult received = result;
        // Clearing the field keeps a later await from returning a stale result.
        result = null;
        return received;
    }

    /**
     * Builds a card that expires in month 3 of year 30. The stored card's validity date asserted
     * below is the first day of the following month.
     */
    private StoredCard card(String number) {
        StoredCard card = new StoredCard();
        card.setNumber(number);
        card.setExpMonth("3");
        card.setExpYear("30");
        return card;
    }

    /** A caller's LoopJPayPalService, parsing as OkPayPalService does. */
    static class LoopJService extends LoopJPayPalService {
        /**
         * An OkPayPalService used only to parse JSON, so both services turn object responses into
         * the same results.
         */
        private final OkPayPalService parser = new OkPayPalService(RuntimeEnvironment.getApplication());

        LoopJService() {
            super(RuntimeEnvironment.getApplication());
        }

        /**
         * Given empty bodies, because the test relies only on getAccessToken with credentials and
         * on storeCard.
         */
        @Override public void getAccessToken(IServiceResultHandler handler) { }
        @Override protected String getRequestContentType() { return "application/json"; }
        @Override protected ServiceResult parseServiceResult(JSONObject json) { return parser.parseServiceResult(json); }
        /**
         * Array responses yield null results in this subclass.
         */
        @Override protected ServiceResult parseServiceResult(JSONArray json) { return null; }
        @Override protected ServiceResult parseServiceResult(JSONArray json, int serviceId) { return null; }
        @Override protected void sendJSONRequest(String url, Map<String, String> headers, Map<String, String> params, boolean clear, IServiceResultHandler handler) { }
    }

    /** The secret's Base64 holds a '/', which the server reads in the standard alphabet only. */
    private String token() throws InterruptedException {
        service.getAccessToken("client", "s?cret", handler);
        // The result's data is cast to AccessToken, which must not have expired yet.
        AccessToken token = (AccessToken) await().getData();
        assertFalse(token.isExpired());
        return token.getValue();
    }

    @Test
    public void tokenStoreCardRefusedPaymentAndDeleteCard() throws Exception {
        String token = token();
        service.storeCard(card("4111111111111111"), token, handler);
        StoredCard stored = (StoredCard) await().getData();
        assertEquals("visa", stored.getType());
        // The stored number comes back masked down to its last four digits.
        assertEquals("xxxxxxxxxxxx1111", stored.getNumber());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2030-04-01"), stored.getValidUntil());

        // The server refuses the payment, and the refusal arrives as an error whose text is
        // Payment Required.
        service.pay("10.00", "USD", "Test", stored.getToken(), token, handler);
        ServiceResult refused = await();
        assertTrue(refused.containsError());
        assertEquals("Payment Required", refused.toString());

        service.deleteCard(stored.getToken(), token, handler);
        // Deleting the card by its token gives a result without an error.
        assertFalse(await().containsError());
    }

    @Test
    public void theLoopJServiceGetsATokenAndStoresACardToo() throws Exception {
        LoopJService loopJ = new LoopJService();
        loopJ.getAccessToken("client", "s?cret", handler);
        AccessToken token = (AccessToken) await().getData();
        assertFalse(token.isExpired());
        loopJ.storeCard(card("4111111111111111"), token.getValue(), handler);
        assertEquals("visa", ((StoredCard) await().getData()).getType());
    }

    @Test
    public void refusedCredentialsAndInvalidCardReachTheHandlerAsErrors() throws Exception {
        // An empty secret is refused at authentication.
        service.getAccessToken("client", "", handler);
        ServiceResult refused = await();
        assertTrue(refused.containsError());
        assertEquals("Client Authentication failed", refused.toString());

        // token() runs, and awaits its own result, before storeCard is sent. The card number
        // differs from the accepted one only in its last digit, and the server rejects it.
        service.storeCard(card("4111111111111112"), token(), handler);
        ServiceResult invalid = await();
        assertTrue(invalid.containsError());
        assertEquals("Value is invalid", invalid.toString());
    }
}
