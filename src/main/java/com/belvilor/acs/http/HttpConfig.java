/*
 * Carries URLs, timeout, credentials, the digest and TLS hooks for the http package, whose classes
 * read the package-private fields directly. Builder fills a single instance and build returns that
 * same object, so Builder calls made after build still change it. updateFrom overwrites every
 * field in place, so anything holding the reference sees the new values.
 */
package com.belvilor.acs.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/** http服务配置 **/
public class HttpConfig {

    String httpUrl;

    /**
     * HttpServiceTest shows postHttps sending to this URL.
     */
    String httpsUrl;

    /** 超时时间，单位秒 **/
    int timeout;

    /** 用户字段名：username或appId **/
    String un = "username";

    String userName;

    String password;

    /**
     * When null, HttpAuthenticator answers no 401 challenge.
     */
    HttpDigest httpDigest;

    HostnameVerifier hostnameVerifier;

    SSLSocketFactory sslSocketFactory;

    /** 复制另一配置的全部字段 **/
    void updateFrom(HttpConfig config) {
        // Fields are assigned, not copied, so the digest and TLS objects become shared between
        // both configs.
        httpUrl = config.httpUrl;
        httpsUrl = config.httpsUrl;
        timeout = config.timeout;
        un = config.un;
        userName = config.userName;
        password = config.password;
        httpDigest = config.httpDigest;
        hostnameVerifier = config.hostnameVerifier;
        sslSocketFactory = config.sslSocketFactory;
    }

    public static class Builder {

        /**
         * build hands out this object itself, so one Builder used twice yields the same config
         * both times.
         */
        private final HttpConfig config = new HttpConfig();

        public Builder httpUrl(String httpUrl) {
            config.httpUrl = httpUrl;
            return this;
        }

        public Builder httpsUrl(String httpsUrl) {
            config.httpsUrl = httpsUrl;
            return this;
        }

        public Builder timeout(int timeout) {
            config.timeout = timeout;
            return this;
        }

        public Builder un(String un) {
            config.un = un;
            return this;
        }

        public Builder userName(String userName) {
            config.userName = userName;
            return this;
        }

        public Builder password(String password) {
            config.password = password;
            return this;
        }

        public Builder httpDigest(HttpDigest httpDigest) {
            config.httpDigest = httpDigest;
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            config.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
            config.sslSocketFactory = sslSocketFactory;
            return this;
        }

        public HttpConfig build() {
            return config;
        }
    }
}
