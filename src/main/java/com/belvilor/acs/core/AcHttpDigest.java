/*
 * Builds the value of an HTTP Digest Authorization header from a server's WWW-Authenticate
 * challenge, hashing with MD5. authorization parses the challenge into name/value pairs, hashes
 * the credentials and the request line, and uses the qop=auth form when the server offers it,
 * otherwise the form without qop. The name of the user field is passed in as un, so the same code
 * can write username= or appId=.
 */
package com.belvilor.acs.core;

import com.belvilor.acs.http.HttpDigest;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** acs的http摘要认证，RFC 2617，MD5 **/
public class AcHttpDigest implements HttpDigest {

    /**
     * A quoted value (name="x") lands in group 2; a bare value, running up to whitespace or a
     * comma, lands in group 3.
     */
    private static final Pattern PARAM = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^\\s,]*))");

    /**
     * The nonce count never changes, so every header claims to be the first use of its nonce.
     */
    private static final String NC = "00000001";

    private final SecureRandom random = new SecureRandom();

    @Override
    public String authorization(String challenge, String method, String uri, String un, String userName,
            String password) {
        Map<String, String> params = new HashMap<>();
        Matcher matcher = PARAM.matcher(challenge);
        // A repeated name overwrites the earlier value; a missing realm or nonce stays null and is
        // written into the header as the text null.
        while (matcher.find()) {
            params.put(matcher.group(1), null == matcher.group(2) ? matcher.group(3) : matcher.group(2));
        }

        String realm = params.get("realm");
        String nonce = params.get("nonce");
        String qop = params.get("qop");
        String ha1 = md5(userName + ":" + realm + ":" + password);
        String ha2 = md5(method + ":" + uri);

        String header = "Digest " + un + "=\"" + userName + "\", realm=\"" + realm + "\", nonce=\"" + nonce
                + "\", uri=\"" + uri + "\"";
        // qop may list options, e.g. "auth,auth-int" matches through the trailing comma group
        // while "auth-int" alone does not, so only plain auth turns on this branch.
        if (null != qop && qop.matches("(.*,\\s*)?auth(\\s*,.*)?")) {
            // %016x always gives 16 hex digits, since a negative long prints in two's complement.
            String cnonce = String.format("%016x", random.nextLong());
            header += ", qop=auth, nc=" + NC + ", cnonce=\"" + cnonce + "\", response=\""
                    + md5(ha1 + ":" + nonce + ":" + NC + ":" + cnonce + ":auth:" + ha2) + "\"";
        }
        else {
            header += ", response=\"" + md5(ha1 + ":" + nonce + ":" + ha2) + "\"";
        }
        if (params.containsKey("opaque")) {
            header += ", opaque=\"" + params.get("opaque") + "\"";
        }
        return header;
    }

    private static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Signum 1 reads the digest as a positive number, and %032x puts back the leading
            // zeros that BigInteger would drop.
            return String.format("%032x", new BigInteger(1, md.digest(str.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
