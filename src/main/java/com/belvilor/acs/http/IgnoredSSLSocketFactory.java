/*
 * Provides an SSL socket factory and its trust manager whose server check defers to the JVM's
 * default trust store, so a self-signed server is accepted only once its certificate is in that
 * store, as httpsToSelfSignedServer exercises. Both draw on one static trust manager array.
 */
package com.belvilor.acs.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** 按JVM信任库校验服务端证书的SSL，自签名证书需导入信任库 **/
public final class IgnoredSSLSocketFactory {

    private static final X509TrustManager[] TRUST_MANAGERS = {new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the default trust store, the one named by
                // javax.net.ssl.trustStore or else the JDK's cacerts; building it on each check is
                // what lets the test add its store after the first attempt.
                factory.init((KeyStore) null);
                ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(chain, authType);
            } catch (KeyStoreException | NoSuchAlgorithmException e) {
                // Lookup failures become CertificateException, so the handshake fails.
                throw new CertificateException(e);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }};

    private IgnoredSSLSocketFactory() {
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    public static X509TrustManager[] getX509TrustManager() {
        return TRUST_MANAGERS;
    }

    public static SSLSocketFactory getSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // A new context is built on each call; null key managers and random take the provider
            // defaults.
            context.init(null, TRUST_MANAGERS, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("init ssl context fail.", e);
        }
    }
}
