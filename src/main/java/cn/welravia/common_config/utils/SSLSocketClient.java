/*
 * Builds SSL settings for HTTP clients. getTrustAllCerts supplies an X509TrustManager whose check
 * methods have empty bodies, getSslSocketFactory wraps it in an "SSL" context, and
 * getHostnameVerifier returns true for every host name. getHttpsSocketFactory instead takes its
 * trust from a KeyStore that getHttpsKeyStore builds from one X.509 certificate file in the app's
 * assets. Checked exceptions are printed rather than thrown, so a failed early step leaves a null
 * object that a later call on it turns into a NullPointerException.
 */
package cn.welravia.common_config.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLSocketClient {
    //获取TrustManager
    public static TrustManager[] getTrustAllCerts() {
        TrustManager[] trustAllCerts = new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                    }

                    @Override
                    public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                    }

                    @Override
                    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                        return new java.security.cert.X509Certificate[]{};
                    }

                    public void checkServerTrusted(X509Certificate[] chain,
                                                   String authType, String host) {
                    }
                }
        };
        return trustAllCerts;
    }

    //获取这个SSLSocketFactory
    public static SSLSocketFactory getSslSocketFactory() {
        // init gets no key managers, so the context offers no client certificate.
        TrustManager[] trustAllCerts = getTrustAllCerts();
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            sslContext.init(null, trustAllCerts, new SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext.getSocketFactory();
    }

    /**
     * @desc 获取 HttpsSocketFactory 对象
     * @params [context, 证书Assets中文件路径]
     */
    public static SSLSocketFactory getHttpsSocketFactory(Context context, String crtName) {
        // The platform's default trust manager algorithm is initialized with the asset KeyStore,
        // so server chains are judged against the single certificate stored there.
        KeyStore keyStore = getHttpsKeyStore(context, crtName);                                // 获取KeyStore
        String alg = TrustManagerFactory.getDefaultAlgorithm();                                 // 获取算法
        TrustManagerFactory trustManagerFactory = null;
        try {
            trustManagerFactory = TrustManagerFactory.getInstance(alg);                         // 获取 TrustManagerFactory
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            trustManagerFactory.init(keyStore);                                                 // 加载KeyStore to trust manager factory
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");                                         // 获取SSLContext，使用TLS
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // A null SecureRandom lets the provider pick its default source of randomness.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);     // 加载TrustManager
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext.getSocketFactory();                                                   // 返回 SSLSocketFactory
    }

    /**
     * @desc 获取HostnameVerifier
     */
    public static HostnameVerifier getHostnameVerifier() {
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return true;
            }
        };
        return hostnameVerifier;
    }


    /**
     * @desc 获取 HttpsKeyStore
     * @param context
     * @param ResCrt
     */
    public static KeyStore getHttpsKeyStore(Context context, String ResCrt) {
        // Reads one certificate from the asset path ResCrt and stores it in a new KeyStore of the
        // platform default type. The store must be initialized with load(null, null) before
        // setCertificateEntry can add anything, so this order is required.
        CertificateFactory certificateFactory = null;
        try {
            certificateFactory = CertificateFactory.getInstance("X.509");               // 获取 Certificate Factory
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        InputStream certificateStream = null;
        try {
            certificateStream = context.getAssets().open(ResCrt);                                  // 获得证书的输入流
        } catch (IOException e) {
            e.printStackTrace();
        }
        Certificate certificate = null;
        try {
            certificate = certificateFactory.generateCertificate(certificateStream);     // 获取Certificate
        } catch (CertificateException e) {
            e.printStackTrace();
        } finally {
            // The asset stream is closed in finally, even when certificate parsing throws.
            try {
                if (null != certificateStream) {
                    certificateStream.close();                                                  // 释放流
                }
            } catch (IOException e) {
                // 关闭异常
                e.printStackTrace();
            }
        }
        String keyStoreType = KeyStore.getDefaultType();                                // 获取 KeyStore Type
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(keyStoreType);                                  // 获取KeyStore
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        try {
            keyStore.load(null, null);                                   // 加载Key Store
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // Only the alias "ca" is written, so the store holds this single certificate.
            keyStore.setCertificateEntry("ca", certificate);                        // 为KeyStore设置 entry
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        return keyStore;                                                                        // 返回Key Store
    }
}
