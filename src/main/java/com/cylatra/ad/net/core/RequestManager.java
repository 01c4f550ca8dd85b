/*
 * Runs each ad server request on a cached pool of daemon threads named tornado-request and reports
 * the result through the request's StringCallback on that thread. post sends the params as a UTF-8
 * JSON body with the request's method and treats any status but HttpStatus.SUCCESS_OK as failure.
 * It reads the whole body as UTF-8. Errors are logged with the URL and passed to onFailure; a body
 * goes to onSuccess.
 */
package com.cylatra.ad.net.core;

import com.cylatra.ad.net.callback.StringCallback;
import com.cylatra.ad.net.request.HttpStatus;
import com.cylatra.ad.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests off the main thread. The callback runs on that worker thread; callers that touch
 * views move to the UI thread themselves.
 */
public class RequestManager {
    private static final RequestManager instance = new RequestManager();
    /**
     * 15,000 ms, used for both the connect and the read timeout, so a silent server fails a
     * request after about 15 seconds in either phase.
     */
    private static final int TIMEOUT = 15000;

    /**
     * A cached pool starts a new thread when all are busy and reuses idle ones; daemon threads
     * don't keep the JVM alive, so pending requests stop when the program ends.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "tornado-request");
        t.setDaemon(true);
        return t;
    });

    public static RequestManager getInstance() {
        return instance;
    }

    public void executeRequest(Request request) {
        executor.execute(() -> {
            String body;
            try {
                body = post(request);
            } catch (Exception e) {
                LogUtils.e(request.getUrl() + ": " + e);
                StringCallback callback = request.getCallback();
                // Any exception from post, including the status check, lands here; onFailure
                // receives it, and onSuccess is not called.
                if (callback != null) callback.onFailure(e);
                return;
            }
            // Outside the try, so an exception thrown by onSuccess does not become an onFailure
            // call.
            if (request.getCallback() != null) request.getCallback().onSuccess(body);
        });
    }

    private String post(Request request) throws IOException {
        // The URL must be absolute; a malformed one throws MalformedURLException, an IOException,
        // and reaches onFailure.
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(request.getRequestType().name());
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setDoOutput(true);
            // Null params become an empty body, which is still written, since doOutput is set.
            byte[] out = (request.getParams() == null ? "" : request.getParams()).getBytes(StandardCharsets.UTF_8);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(out);
            }
            int code = conn.getResponseCode();
            // A 404, for example, becomes IOException("HTTP 404") without the error body being
            // read.
            if (code != HttpStatus.SUCCESS_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                // transferTo reads until the end of the stream, so the whole body is returned in
                // one string.
                in.transferTo(buf);
                return buf.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // Runs on success and failure alike, after the body has been read.
            conn.disconnect();
        }
    }
}
