package com.belvilor.acs.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/** 接受所有主机名 **/
public final class IgnoredHostnameVerifier implements HostnameVerifier {

    private static final IgnoredHostnameVerifier INSTANCE = new IgnoredHostnameVerifier();

    private IgnoredHostnameVerifier() {
    }

    public static IgnoredHostnameVerifier instance() {
        return INSTANCE;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
