/*
 * Wraps an SSLContext's socket factory and limits every socket it creates to the one protocol name
 * it was built with. Each constructor stores the protocol, builds an SSLContext for it and keeps
 * that context's socket factory as the delegate. Every createSocket overload forwards to the
 * delegate and passes the result through enableProtocol, while the cipher suite queries go
 * straight to the delegate. The protocol is stored before anything else, since enableProtocol
 * reads it on every socket.
 */
package com.bb.corelib.service;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSLSocketFactory whose sockets have the given protocol (e.g. TLSv1.2) enabled, which older
 * Android versions support but leave off. With a keystore it trusts the certificates in it
 * instead of the system's.
 */
public class TLSSocketFactoryCompat extends SSLSocketFactory {

    // Named delegate so that OkHttp can find the trust manager behind this factory.
    private final SSLSocketFactory delegate;
    /**
     * Set as the only enabled protocol on each SSLSocket, so a server that lacks this protocol
     * gets no other version offered.
     */
    private final String protocol;

    public TLSSocketFactoryCompat(Context context, String protocol) throws KeyManagementException, NoSuchAlgorithmException {
        this.protocol = protocol;
        SSLContext sslContext = SSLContext.getInstance(protocol);
        // Null key managers, trust managers and random let the SSLContext use the platform
        // defaults, so the system's trusted certificates apply.
        sslContext.init(null, null, null);
        delegate = sslContext.getSocketFactory();
    }

    /**
     * Trusts the certificates of the keystore in the raw resource rawResId.
     */
    public TLSSocketFactoryCompat(Context context, String protocol, String keyStoreType, int rawResId, String password)
            throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, KeyManagementException {
        this.protocol = protocol;
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // The stream is closed in finally, so a failed load, such as a wrong password or keystore
        // type, still releases the raw resource before the exception leaves the constructor.
        InputStream in = context.getResources().openRawResource(rawResId);
        try {
            keyStore.load(in, password.toCharArray());
        } finally {
            in.close();
        }
        // A factory initialised with keyStore yields trust managers whose trust anchors are the
        // keystore's certificates, in place of the system's.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance(protocol);
        // Only the trust managers are customised here; key managers and the random source stay at
        // the defaults.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        delegate = sslContext.getSocketFactory();
    }

    /**
     * Returns the same socket so each createSocket can wrap its delegate call in one expression; a
     * socket that is not an SSLSocket passes unchanged.
     */
    private Socket enableProtocol(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{protocol});
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // The unconnected socket gets its protocol now, before any connect and handshake.
        return enableProtocol(delegate.createSocket());
    }

    /**
     * Layers TLS over the existing socket s; with autoClose, closing the returned socket also
     * closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableProtocol(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableProtocol(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableProtocol(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableProtocol(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableProtocol(delegate.createSocket(address, port, localAddress, localPort));
    }
}
