/*
 * Checks HttpService against a MockWebServer: GET, posting to the HTTPS URL, and multipart upload
 * with progress. The test class is itself the HttpProgressCallback, so upload reports land in its
 * progress and answer fields, and the latch lets the test wait for the reply that comes back on
 * another thread.
 */
package com.belvilor.acs.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;

public class HttpServiceTest implements HttpProgressCallback {

    private final MockWebServer server = new MockWebServer();

    private final CountDownLatch done = new CountDownLatch(1);

    private long progress;

    private String answer;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * A new HttpService per call; httpUrl is the mock server's root and httpsUrl may be null.
     */
    private HttpService service(String httpsUrl) {
        return new HttpService(
                new HttpConfig.Builder().httpUrl(server.url("/").toString()).httpsUrl(httpsUrl).timeout(5).build());
    }

    @Test
    public void getAndPosts() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        assertEquals("hello", service(null).get(server.url("/a").toString()));
        // A 404 answer gives an empty string, not its body and not an exception.
        assertEquals("", service(null).get(server.url("/b").toString()));

        server.enqueue(new MockResponse());
        // The result is closed at once; the two GETs are taken off the server first so the third
        // recorded request is this post, sent to httpsUrl.
        service(server.url("/secure").toString()).postHttps("{}").close();
        server.takeRequest();
        server.takeRequest();
        assertEquals("/secure", server.takeRequest().getPath());
    }

    @Test
    public void uploadReportsProgressAndAnswer() throws Exception {
        File file = File.createTempFile("upload", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[5000]);
        server.enqueue(new MockResponse().setBody("stored"));

        // upload returns the string 00000000 and the answer arrives later through onResponse,
        // hence the latch wait.
        assertEquals("00000000", service(null).upload(server.url("/up").toString(), file.getPath(), null, this));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("stored", answer);
        assertEquals(5000, progress);
        // The multipart part is named after the file.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("filename=\"" + file.getName() + "\""));
    }

    @Override
    public void onProgress(long current, long total) {
        // A report with any total other than 5000 sets -1, so the last report decides what the
        // test checks.
        progress = total == 5000 ? current : -1;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Failure also releases the latch; answer stays null and the assertion fails instead of
        // hanging.
        done.countDown();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        answer = response.body().string();
        done.countDown();
    }
}
