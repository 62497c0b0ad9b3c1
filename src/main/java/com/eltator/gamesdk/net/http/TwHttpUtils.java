/*
 * Sends form POSTs through one shared pool. getInstance returns the single instance, and post or
 * postBASE_URL start a Request. addParams collects fields in order, and build() encodes them into
 * the body. execute then sends on a pool thread and posts the reply or failure to
 * Callback.onResponse on the main thread. build() must come after the last addParams and before
 * execute, or the body is stale or still empty.
 */
package com.eltator.gamesdk.net.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.eltator.gamesdk.net.service.BaseService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form POSTs to the SDK server, sent off the main thread; a callback gets the reply on the main
 * thread.
 */
public class TwHttpUtils {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TwHttpUtils instance;
    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones, so requests
     * do not queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TwHttpUtils getInstance() {
        if (instance == null) {
            synchronized (TwHttpUtils.class) {
                if (instance == null) {
                    instance = new TwHttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * BaseService.BASE_URL is fixed when BaseService is first loaded, so the host property must be
     * set before this is first called.
     */
    public Request postBASE_URL() {
        return post().url(BaseService.BASE_URL);
    }

    public Request post() {
        return new Request();
    }

    public class Request {
        /**
         * LinkedHashMap keeps insertion order; adding a key again replaces its value but keeps its
         * first position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private String url;
        private String body = "";

        public Request url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Sets the "do" parameter, the action the server runs.
         */
        public Request addDo(String doParam) {
            return addParams("do", doParam);
        }

        /**
         * A null value is sent as the text "null".
         */
        public Request addParams(String key, String value) {
            // For example, addParams("uid", null) sends uid=null.
            params.put(key, String.valueOf(value));
            return this;
        }

        public Request build() {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                // Uri.encode escapes each key and value, so params do=init and name="a b" build
                // "do=init&name=a%20b".
                sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
            }
            body = sb.toString();
            return this;
        }

        public void execute() {
            // With no callback, the reply and any failure are dropped.
            execute(null);
        }

        public void execute(final Callback<?> callback) {
            executor.execute(() -> {
                String json = null;
                Exception failure = null;
                try {
                    json = send();
                } catch (IOException | RuntimeException e) {
                    failure = e;
                }
                if (callback != null) {
                    // Copies into finals so the lambda can capture them; json and failure are
                    // reassigned and cannot be captured.
                    final String reply = json;
                    final Exception error = failure;
                    // The url and body go along with the reply so onErrorData can report which
                    // request failed.
                    new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(url, body, reply, error));
                }
            });
        }

        private String send() throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Connecting and each read give up after 15 seconds and throw, which ends up as
                // the failure.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // getInputStream throws for HTTP status 400 and above, so error statuses become
                // failures rather than replies.
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        reply.write(buf, 0, n);
                    }
                    // The reply is decoded as UTF-8, the charset the request declares.
                    return reply.toString(StandardCharsets.UTF_8.name());
                }
            } finally {
                // Runs whether sending succeeded or threw.
                conn.disconnect();
            }
        }
    }
}
