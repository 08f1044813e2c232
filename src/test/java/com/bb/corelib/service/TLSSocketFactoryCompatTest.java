/*
 * Builds TLSSocketFactoryCompat from a BKS keystore in the app's raw resources and checks that a
 * socket it creates enables just the protocol passed in.
 */
package com.bb.corelib.service;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import com.bb.corelib.R;

import javax.net.ssl.SSLSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The TLS socket factory that OkNetworkService's https client uses, with the bundled keystore. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TLSSocketFactoryCompatTest {

    @Test
    public void loadsTheKeystoreAndEnablesOnlyTheGivenProtocol() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Arguments in order: protocol name, keystore type, the raw resource holding the keystore,
        // and its password.
        TLSSocketFactoryCompat factory = new TLSSocketFactoryCompat(context, "TLSv1.2", "BKS", R.raw.paypal_sandbox, "123456");
        SSLSocket socket = (SSLSocket) factory.createSocket();
        // An unconnected socket still reports its enabled protocols, so no handshake is needed to
        // check that TLSv1.2 is the only one.
        assertArrayEquals(new String[]{"TLSv1.2"}, socket.getEnabledProtocols());
    }
}
