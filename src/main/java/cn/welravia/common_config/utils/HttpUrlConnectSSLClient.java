/*
 * Installs a socket factory and hostname verifier obtained from SSLSocketClient as process-wide
 * defaults for HttpsURLConnection, either the plain ones or a factory built from a Context and a
 * Base64 certificate string. connectionSSLSocketFactory only returns the plain factory.
 * Connections created after either setter runs use the new defaults.
 */
package cn.welravia.common_config.utils;

import android.content.Context;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpUrlConnectSSLClient {

    public static void setUnSafeHttpUrlConnect() {
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLSocketClient.getSslSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(SSLSocketClient.getHostnameVerifier());
    }

    public static void setHttpsUrlConnect(Context context, String certificateBase64Str) {
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLSocketClient.getHttpsSocketFactory(context, certificateBase64Str));
        HttpsURLConnection.setDefaultHostnameVerifier(SSLSocketClient.getHostnameVerifier());
    }

    public static SSLSocketFactory connectionSSLSocketFactory(){
        return SSLSocketClient.getSslSocketFactory();
    }
}
