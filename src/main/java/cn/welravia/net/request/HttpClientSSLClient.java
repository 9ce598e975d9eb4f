/*
 * Builds an Apache DefaultHttpClient whose scheme registry sends http through the plain socket
 * factory on port 80 and https through a nested SSLSocketFactory subclass on port 443. One
 * thread-safe connection manager handles both schemes. The subclass creates its sockets from its
 * own TLS SSLContext, so both createSocket overrides use that context rather than the parent's. If
 * any setup step throws, newInstance falls back to a default client built from the same params.
 */
package cn.welravia.net.request;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 信任所有证书的 HttpClient（https 不校验证书与域名）
 */
public class HttpClientSSLClient {

    public static DefaultHttpClient newInstance(HttpParams params) {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A KeyStore must be loaded before use; a null stream and password give an empty store
            // for the super constructor.
            trustStore.load(null, null);
            SSLSocketFactory sf = new TrustAllSSLSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            // A thread-safe manager, so one client can serve requests from several threads.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // A setup failure, such as TLS being unavailable, still yields a client, but with the
            // default scheme handling.
            e.printStackTrace();
            return new DefaultHttpClient(params);
        }
    }

    private static class TrustAllSSLSocketFactory extends SSLSocketFactory {
        /**
         * This field initializer runs before the constructor body, so init below can use the
         * context; a missing TLS provider surfaces as an exception from the constructor.
         */
        private SSLContext sslContext = SSLContext.getInstance("TLS");

        TrustAllSSLSocketFactory(KeyStore truststore) throws Exception {
            super(truststore);
            TrustManager tm = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            sslContext.init(null, new TrustManager[]{tm}, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            // Wraps an already connected socket in TLS from sslContext, as the connection
            // manager's layered-socket call expects.
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the same context; the connection manager connects
            // it afterwards.
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
