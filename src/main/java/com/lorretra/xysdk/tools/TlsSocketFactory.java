package com.lorretra.xysdk.tools;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * The socket factory of the SDK's https posts: TLS that trusts a server only through
 * {@link PinnedTrustManager}, i.e. when it shows the SDK's pinned RSA key.
 */
final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Every socket comes from this delegate, so each connection goes through PinnedTrustManager.
     */
    private final SSLSocketFactory delegate;

    TlsSocketFactory(KeyStore keyStore) throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // No key managers means no client certificate is offered; a null random uses the default
        // source.
        context.init(null, new TrustManager[] { new PinnedTrustManager() }, null);
        delegate = context.getSocketFactory();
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
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket, for example one that went through a proxy.
        return delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
