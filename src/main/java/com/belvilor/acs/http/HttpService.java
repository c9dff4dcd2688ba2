/*
 * Wraps one OkHttp client, built once from an HttpConfig, for JSON posts, plain GETs and multipart
 * file uploads with progress reporting. The constructor adopts the config, then builds the client
 * with its timeouts, an authenticator over the same config object, and any configured SSL factory
 * and hostname verifier. post is the common path for postHttp, restHttp and postHttps and returns
 * an open Response; get and upload instead turn failures into an empty string or an error code.
 */
package com.belvilor.acs.http;

import com.belvilor.acs.json.JsonErrorCode;
import com.belvilor.acs.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpService {

    private static final Logger LOG = LoggerFactory.getLogger(HttpService.class);

    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=UTF-8");

    private static final int TIMEOUT_CONNECT = 10;
    private static final int TIMEOUT_READ_WRITE = 10;

    private OkHttpClient client;
    private HttpConfig httpConfig;

    public HttpService(HttpConfig config) {
        updateConfig(config);

        // Connect and write use the configured seconds and read gets twice that, so a timeout of
        // 10 allows 20 seconds for reading.
        OkHttpClient.Builder builder =
                new OkHttpClient.Builder().connectTimeout(config.timeout, TimeUnit.SECONDS)
                        .writeTimeout(config.timeout, TimeUnit.SECONDS)
                        .readTimeout(config.timeout * 2, TimeUnit.SECONDS)
                        .authenticator(new HttpAuthenticator(httpConfig))
                        .retryOnConnectionFailure(true);

        if (null != httpConfig.sslSocketFactory) {
            // OkHttp takes an X509 trust manager alongside a custom socket factory; the first one
            // returned by the factory class is used.
            builder.sslSocketFactory(httpConfig.sslSocketFactory,
                    IgnoredSSLSocketFactory.getX509TrustManager()[0]);
        }

        if (null != httpConfig.hostnameVerifier) {
            builder.hostnameVerifier(httpConfig.hostnameVerifier);
        }
        client = builder.build();
    }

    public void updateConfig(HttpConfig config) {
        if (null == httpConfig) {
            httpConfig = config;
        }
        else {
            // Later updates merge into the existing object instead of replacing it, so the
            // instance given to HttpAuthenticator keeps current values; timeouts already built
            // into the client do not change.
            httpConfig.updateFrom(config);
        }
    }

    public boolean isAuthorized() {
        return null != httpConfig && !StringUtil.isEmpty(httpConfig.userName)
                && !StringUtil.isEmpty(httpConfig.password);
    }

    public String get(String url) {
        LOG.error("url is: {}", url);
        if (StringUtil.isEmpty(url)) {
            throw new IllegalArgumentException("url is empty.");
        }

        Request request = new Request.Builder().url(url).addHeader("User-Agent", "belvilor").get().build();

        // A non-2xx status, a missing body and an IOException all yield an empty string, so
        // callers cannot tell an empty reply from an error; only an empty url throws.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return "";
            }

            ResponseBody body = response.body();

            return null == body ? "" : body.string();
        } catch (IOException e) {
            LOG.error("", e);
        }

        return "";
    }

    public Response postHttp(String jsonStr) throws IOException {
        return post(httpConfig.httpUrl, jsonStr);
    }

    public Response restHttp(String path, String jsonStr) throws IOException {
        // The path is appended with no separator, relying on httpUrl ending in a slash as it does
        // when derived from host and port.
        return post(httpConfig.httpUrl + path, jsonStr);
    }

    public Response postHttps(String jsonStr) throws IOException {
        // With no https URL configured the body goes to the plain httpUrl instead.
        if (StringUtil.isEmpty(httpConfig.httpsUrl)) {
            return postHttp(jsonStr);
        }

        return post(httpConfig.httpsUrl, jsonStr);
    }

    /**
     * Checks run client, body, then url, each throwing; the returned Response is open and the
     * caller must close it, as HttpJsonHandler does with try-with-resources.
     */
    public Response post(String url, String jsonStr) throws IOException {
        if (null == client) {
            LOG.error("http service not init.");
            throw new IllegalStateException("http service not init.");
        }

        if (null == jsonStr) {
            LOG.error("body is null");
            throw new IllegalArgumentException("http post body is null");
        }

        if (StringUtil.isEmpty(url)) {
            LOG.error("url is empty.");
            throw new IllegalArgumentException("url is empty.");
        }

        RequestBody requestBody = RequestBody.create(JSON_TYPE, jsonStr);
        Request request = new Request.Builder().url(url).post(requestBody).build();

        LOG.info("post url[{}] \n and body[{}]", url, jsonStr);
        return client.newCall(request).execute();
    }
    
    public String upload(String url
            , String path
            , MediaType mediaType
            , HttpProgressCallback callback) {
        if (null == client) {
            LOG.error("http service not init.");
            return JsonErrorCode.FAILED;
        }
        
        if (StringUtil.isEmpty(url)) {
            LOG.error("context or url is null");
            return JsonErrorCode.FAILED;
        }

        if (StringUtil.isEmpty(path)) {
            LOG.error("path is empty");
            return JsonErrorCode.FAILED;
        }
        
        File upFile = new File(path);
        RequestBody fileBody = new ProgressRequestBody(upFile, mediaType, callback);
        RequestBody reqBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", upFile.getName(), fileBody)
                .build();

        Request request = new Request.Builder().url(url).post(reqBody).build();
        
        LOG.info("url is: {}", url);
        LOG.info("path is: {}", path);
        LOG.info("mediaType is: {}", mediaType);
        
        try {
            // SUCCESS here means only that the call was queued; the same callback receives upload
            // progress and then the asynchronous response or failure.
            client.newCall(request).enqueue(callback);
            return JsonErrorCode.SUCCESS;
        } catch (Exception e) {
            LOG.error("upload fail: ", e);
            return JsonErrorCode.FAILED;
        }
    }
    
    /**
     * Streams a file and reports cumulative bytes written; the length is captured from
     * file.length() at construction, so a missing file gives 0 and nothing is written.
     */
    private class ProgressRequestBody extends RequestBody {

        private static final int SEGMENT_SIZE = 2 * 1024;
        
        private File file;
        
        private MediaType mediaType;
                
        private long contentLength;
        
        private ProgressCallback callback;
        
        ProgressRequestBody(File file, MediaType mediaType, ProgressCallback callback) {
            this.file = file;
            this.mediaType = mediaType;
            this.contentLength = file.length();
            this.callback = callback;
        }
        
        @Override
        public MediaType contentType() {
            return mediaType;
        }
        
        @Override
        public long contentLength() throws IOException {
            return contentLength;
        }
        
        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            Source source = Okio.source(file);
            
            long total = 0;
            long remain = 0;
            long read;
            
            while (total < contentLength) {
                remain = contentLength - total;
                // Each step moves at most 2 KiB into the sink's buffer and flushes it, so a
                // 5000-byte file reports 2048, 4096, then 5000; a -1 ends the loop early if the
                // file shrank.
                read = source.read(sink.buffer(), Math.min(remain, SEGMENT_SIZE));
                if (read == -1) {
                    break;
                }
                total += read;
                sink.flush();
                
                if (null != callback) {
                    callback.onProgress(total, contentLength);
                }
            }
            
            source.close();
            
            // Clearing the callback means any later writeTo on this body reports no progress.
            callback = null;
        }
    }
}
