/*
 * Installs an SSL context as the process-wide default socket factory for HttpsURLConnection. Its
 * trust manager forwards every client and server chain check, and the accepted-issuer list, to the
 * platform's default X509 trust manager. Any exception during setup is swallowed. Because the
 * factory is installed as the last step, a failure leaves the previous default in place.
 */
package com.bb.corelib.util;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Handle SSL Certificate while accessing https servers: every chain is checked as the platform checks it.
 */

public class SSLCertificateHandler {

	protected static final String TAG = "NukeSSLCerts";

    public static void trustAll() {
        try {
            // Create a trust manager that validates certificate chains with the platform's trusted certificates
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default set of trusted
            // certificates.
            factory.init((KeyStore) null);
            final X509TrustManager platform = (X509TrustManager) factory.getTrustManagers()[0];
            // Each method delegates unchanged, so a chain the platform rejects still throws
            // CertificateException.
            TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
                public X509Certificate[] getAcceptedIssuers() {
                    return platform.getAcceptedIssuers();
                }
                public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    platform.checkClientTrusted(certs, authType);
                }
                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    platform.checkServerTrusted(certs, authType);
                }
            }
            };
            // Install the trust manager
            SSLContext sc = SSLContext.getInstance("SSL");
 
            sc.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
        }

    }

}
