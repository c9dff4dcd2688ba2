/*
 * Runs AcsService against a MockWebServer: typed requests, failures reported as result codes, the
 * Digest retry, raw JSON and TLS trust. Each test calls init first, because the service object
 * comes from getInstance rather than being built per test. Every queued MockResponse answers
 * exactly one HTTP request, so the number queued must match the attempts a call makes.
 */
package com.belvilor.acs.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvilor.common.base.BaseRequest;
import com.belvilor.common.base.BaseResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.MessageDigest;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Test;

public class AcsServiceTest {

    /**
     * The constructor argument shows up in the body as msgMark and the private name field is sent
     * too, giving {"name":"gate","msgMark":"door"}.
     */
    public static class DoorRequest extends BaseRequest {
        private String name = "gate";

        DoorRequest() {
            super("door");
        }
    }

    public static class DoorResponse extends BaseResponse {
        private String name;
    }

    private final MockWebServer server = new MockWebServer();

    private final AcsService service = AcsService.getInstance();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void init(String host, String appId, int timeout) {
        AcsConfig config = new AcsConfig();
        config.setHost(host);
        config.setPort(server.getPort());
        config.setHttpTimeout(timeout);
        config.setAppId(appId);
        config.setAppSecret("secret");
        service.init(config);
    }

    /**
     * Queues one answer and returns only the result code, so failures are read from resultCode
     * rather than caught.
     */
    private int door(MockResponse answer) {
        server.enqueue(answer);
        return service.<DoorResponse>request(new DoorRequest()).getResultCode();
    }

    @Test
    public void typedRequest() throws Exception {
        init(server.getHostName(), null, 5);
        server.enqueue(new MockResponse().setBody("{\"name\":\"gate 1\"}"));
        DoorResponse response = service.request(new DoorRequest());
        assertEquals("gate 1", response.name);
        RecordedRequest recorded = server.takeRequest();
        assertEquals("/door/query", recorded.getPath());
        assertEquals("{\"name\":\"gate\",\"msgMark\":\"door\"}", recorded.getBody().readUtf8());
    }

    /**
     * Only the last call may throw: a request class with no mapping gives
     * IllegalArgumentException, while the three calls before it report failures as codes.
     */
    @Test(expected = IllegalArgumentException.class)
    public void typedRequestErrors() {
        init(server.getHostName(), null, 1);
        // An HTTP error status becomes the result code itself, here 500.
        assertEquals(500, door(new MockResponse().setResponseCode(500)));
        assertEquals(2, door(new MockResponse()));
        // With a 1-second timeout and no answer, the code is 10; an empty 200 body above gives 2.
        assertEquals(10, door(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)));
        service.request(new BaseRequest("unmapped"));
    }

    @Test
    public void digest() throws Exception {
        init(server.getHostName(), "app1", 5);
        // The first answer asks for Digest with qop auth and an opaque value; the retry then gets
        // the second queued answer, {} with code 0.
        MockResponse challenge = new MockResponse().setResponseCode(401)
                .addHeader("WWW-Authenticate", "Digest realm=\"acs\", nonce=\"n1\", qop=\"auth\", opaque=\"op\"");
        server.enqueue(challenge);
        assertEquals(0, door(new MockResponse().setBody("{}")));
        // Drops the first attempt, which had no Authorization header.
        server.takeRequest();
        String header = server.takeRequest().getHeader("Authorization");
        assertTrue(header, header.startsWith("Digest appId=\"app1\", realm=\"acs\", nonce=\"n1\""));
        assertTrue(header, header.endsWith("opaque=\"op\""));
        // The client's random cnonce is pulled from the header so the expected hash can be
        // rebuilt: MD5 of HA1, nonce n1, nc 00000001, cnonce, auth and HA2 of POST:/door/query.
        String cnonce = header.replaceAll(".*cnonce=\"(\\w+)\".*", "$1");
        assertTrue(header, header.contains(md5(md5("app1:acs:secret") + ":n1:00000001:" + cnonce + ":auth:"
                + md5("POST:/door/query"))));

        // The challenge is queued twice: the retry already carries Authorization, so the
        // authenticator gives up and 401 becomes the code; two calls make 4 requests.
        server.enqueue(challenge);
        assertEquals(401, door(challenge));
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void rawJsonRequest() throws Exception {
        init(server.getHostName(), null, 5);
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        assertEquals("{\"ok\":1}", service.request("door/raw", "{\"a\":1}"));
        assertEquals("{\"a\":1}", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void httpsToSelfSignedServer() throws Exception {
        // A self-signed certificate naming only localhost.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(),
                false);
        MockResponse ok = new MockResponse().setBody("{}");
        init("https://localhost:" + server.getPort() + "/", null, 5);
        // Before the certificate is trusted the handshake is refused and door reports 2.
        assertEquals(2, door(ok));

        KeyStore store = KeyStore.getInstance("JKS");
        store.load(null, null);
        store.setCertificateEntry("acs", certificate.certificate());
        File file = File.createTempFile("trust", ".jks");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "secret".toCharArray());
        }
        // The property stays set for the rest of this JVM run.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        init("https://localhost:" + server.getPort() + "/", null, 5);
        // Now the certificate is found in the trust store, so the call returns 0.
        assertEquals(0, door(ok));
        // Same server by IP address: the certificate names only localhost, so the host check fails
        // and the code is 2 again.
        init("https://127.0.0.1:" + server.getPort() + "/", null, 5);
        assertEquals(2, door(ok));
    }

    /**
     * Computes the expected hash on its own, without AcHttpDigest.
     */
    private static String md5(String str) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
