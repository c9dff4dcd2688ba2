/*
 * Singleton HostnameVerifier that hands every check to OkHttp's built-in verifier, so a host
 * passes only when it matches a name or address in the server certificate.
 */
package com.belvilor.acs.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

/** 校验主机名与服务端证书相符 **/
public final class IgnoredHostnameVerifier implements HostnameVerifier {

    private static final IgnoredHostnameVerifier INSTANCE = new IgnoredHostnameVerifier();

    private IgnoredHostnameVerifier() {
    }

    public static IgnoredHostnameVerifier instance() {
        return INSTANCE;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return OkHostnameVerifier.INSTANCE.verify(hostname, session);
    }
}
