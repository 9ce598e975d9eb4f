/*
 * Acts as an Apache HttpClient SSLSocketFactory with its own TLS SSLContext, whose trust managers
 * come from the truststore passed in. The layered createSocket wraps an existing socket with that
 * context and then runs the inherited hostname verifier for host before returning it. The
 * no-argument createSocket returns an unconnected socket from the same context.
 */
package cn.welravia.net.request;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLSocketFactoryCer extends SSLSocketFactory {
    /**
     * Set in the constructor and used by both createSocket methods.
     */
    SSLContext sslContext;

    /**
     * Each getInstance and init failure is printed and swallowed, so construction goes on. A
     * failed step leaves tmf or sslContext null, and the next use of it throws
     * NullPointerException.
     */
    public SSLSocketFactoryCer(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = null;
        try {
            tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        try {
            tmf.init(truststore);
        } catch (KeyStoreException e1) {
            e1.printStackTrace();
        }
        try {
            sslContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        try {
            // No key managers means no client certificate is offered, and a null SecureRandom lets
            // JSSE use its default.
            sslContext.init(null, tmf.getTrustManagers(), null);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
                .createSocket(socket, host, port, autoClose);
        // If verify throws, the exception propagates and the socket is not returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory()
                .createSocket();
    }

}
