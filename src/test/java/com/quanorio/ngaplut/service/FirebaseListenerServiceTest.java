/*
 * Drives FirebaseListenerService directly. onNewToken must store the token through BundleService.
 * onMessageReceived must store the tab index for the message type and the notice id, then post
 * notification 1000 with the message body as its text. The second test sends a message without a
 * notification body from a worker thread and checks the same effects.
 */
package com.quanorio.ngaplut.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new push token is saved; a push message stores its tab and notice and is notified. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseListenerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BundleService bundle = new BundleService(app);

    @Test
    public void tokenIsSavedAndMessagesAreStoredAndNotified() {
        FirebaseListenerService service = Robolectric.buildService(FirebaseListenerService.class).create().get();
        service.onNewToken("token-1");
        assertEquals("token-1", bundle.loadDeviceToken());

        // The extras form the message: type and id as data, and gcm.notification.body as the
        // notification text.
        Bundle push = new Bundle();
        push.putString("type", "1");
        push.putString("id", "2");
        push.putString("gcm.notification.body", "Nước ngập 35 cm");
        service.onMessageReceived(new RemoteMessage(push));
        // Type "1" maps to tab index 3, and id "2" becomes notice 2.
        assertEquals(3, bundle.loadSelectedTabIndex());
        assertEquals(2, bundle.loadNotifiedNoticeId());
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1000);
        assertEquals("Nước ngập 35 cm", notification.extras.getString(Notification.EXTRA_TEXT));

        push.putString("type", "4"); // any other type: tab 1
        service.onMessageReceived(new RemoteMessage(push));
        assertEquals(1, bundle.loadSelectedTabIndex());
    }

    @Test
    public void aDataOnlyMessageOnAWorkerThreadIsStoredAndNotified() throws Exception {
        final FirebaseListenerService service = Robolectric.buildService(FirebaseListenerService.class).create().get();
        Bundle push = new Bundle();
        push.putString("type", "1");
        push.putString("id", "5");
        // An exception thrown on the worker thread would not fail the test, so it is kept here and
        // asserted null after join.
        final Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                service.onMessageReceived(new RemoteMessage(push));
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        worker.start();
        // join waits for onMessageReceived to finish before the stored values are read.
        worker.join();
        assertNull(failure[0]);
        assertEquals(5, bundle.loadNotifiedNoticeId());
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1000));
    }
}
