/*
 * Lets OkHttp retry a request that got 401 by adding a Digest Authorization header built from the
 * challenge. Credentials, the user field name and the HttpDigest are read from the given
 * HttpConfig at each call.
 */
package com.belvilor.acs.http;

import okhttp3.Authenticator;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/** 收到401时按Digest质询重发请求，已带认证头时放弃 **/
public class HttpAuthenticator implements Authenticator {

    private HttpConfig httpConfig;

    public HttpAuthenticator(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        Request request = response.request();
        // A request that already has Authorization was the retry, so returning null makes OkHttp
        // stop and hand the 401 to the caller; the digest test sees 4 requests for two calls.
        if (null != request.header("Authorization") || null == httpConfig.httpDigest) {
            return null;
        }

        for (String challenge : response.headers("WWW-Authenticate")) {
            // Only a challenge beginning with Digest, in any letter case, is answered; others are
            // skipped.
            if (challenge.regionMatches(true, 0, "Digest ", 0, 7)) {
                HttpUrl url = request.url();
                // The digest uri is the encoded path plus query as sent, e.g. /door/query, and
                // must match what the server hashes.
                String uri = null == url.encodedQuery() ? url.encodedPath()
                        : url.encodedPath() + "?" + url.encodedQuery();
                return request.newBuilder().header("Authorization", httpConfig.httpDigest.authorization(challenge,
                        request.method(), uri, httpConfig.un, httpConfig.userName, httpConfig.password)).build();
            }
        }
        return null;
    }
}
