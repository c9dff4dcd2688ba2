package com.belvilor.acs.http;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/** 信任所有证书（含自签名证书）的SSL **/
public final class IgnoredSSLSocketFactory {

    private static final X509TrustManager[] TRUST_MANAGERS = {new X509TrustManager() {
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
    }};

    private IgnoredSSLSocketFactory() {
    }

    public static X509TrustManager[] getX509TrustManager() {
        return TRUST_MANAGERS;
    }

    public static SSLSocketFactory getSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, TRUST_MANAGERS, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("init ssl context fail.", e);
        }
    }
}
