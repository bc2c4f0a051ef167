/*
 * Runs one HTTP call per request() on a shared pool of daemon threads: the subclass fills the
 * params and names the URL, method and Gson response type, send builds a URL-encoded form and
 * reads the body, and deliver posts the result or error to the main looper. A static inFlight
 * count under LOCK rises before each task is queued and falls in its finally, which lets awaitIdle
 * block until every started request has posted its listener call.
 */
package com.jalbero.base.web.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.web.response.LYBaseResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A request to the task server: subclasses give the URL, params and response type; request() sends it
 * off the main thread and calls the listener on the main thread (onPretreatment then onResponse, or onError).
 */
public abstract class LYBaseRequest<T extends LYBaseResponse> {
    // getMethod(): 2 sends a POST form; any other code sends a GET with the params in the query.
    private static final int METHOD_POST = 2;

    private static final Gson GSON = new Gson();
    /**
     * A cached pool gives each concurrent request its own thread and reuses idle ones, so requests
     * never wait behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ly-request");
        t.setDaemon(true);
        return t;
    });
    private static final Object LOCK = new Object();
    private static int inFlight;

    public String TAG = "LYBaseRequest";

    public abstract String getUrl();

    public abstract int getMethod();

    public abstract Class<T> getResponseType();

    public String getSignKey() {
        return "";
    }

    public void fillParams(HashMap<String, String> params) {
    }

    public interface RequestListener {
        void onPretreatment(LYBaseResponse response);

        void onResponse(LYBaseResponse response);

        void onError(Exception e);
    }

    /** Sends the request; listener may be null. */
    public void request(final RequestListener listener) {
        final HashMap<String, String> params = new HashMap<>();
        final String url;
        // Failures in fillParams or in reading the server setting reach the listener like network
        // errors, but are never counted as in flight.
        try {
            fillParams(params);
            url = serverUrl(getUrl());
        } catch (Exception e) {
            LYLog.e(TAG, "request: " + e);
            deliver(listener, null, e);
            return;
        }
        synchronized (LOCK) {
            // Counted before execute, so awaitIdle cannot see zero between queuing and running.
            inFlight++;
        }
        EXECUTOR.execute(() -> {
            try {
                String body = send(url, params);
                LYLog.d(TAG, url + " -> " + body);
                // Gson returns null for an empty body, which is turned into an error so onResponse
                // never receives null.
                T response = GSON.fromJson(body, getResponseType());
                if (response == null) {
                    throw new IOException("empty response from " + url);
                }
                deliver(listener, response, null);
            } catch (Exception e) {
                LYLog.e(TAG, url + " failed: " + e);
                deliver(listener, null, e);
            } finally {
                synchronized (LOCK) {
                    inFlight--;
                    // Wakes awaitIdle so it checks the count again.
                    LOCK.notifyAll();
                }
            }
        });
    }

    /** Waits until no request is being sent (their listener calls are then queued on the main looper); false on timeout. */
    public static boolean awaitIdle(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (LOCK) {
            try {
                while (inFlight > 0) {
                    // The deadline is fixed once and each wait uses only the time left, so early
                    // wake-ups never extend the total: with timeoutMs 500 and 200 ms already gone,
                    // the next wait is 300.
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) return false;
                    LOCK.wait(left);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
                return false;
            }
            return true;
        }
    }

    // Server setting: system property ly.server (e.g. -Dly.server=http://127.0.0.1:18080), else env LY_SERVER, replaces scheme://host:port of every request URL; unset = URLs go as given.
    private static String serverUrl(String url) throws IOException {
        String server = System.getProperty("ly.server");
        if (TextUtils.isEmpty(server)) server = System.getenv("LY_SERVER");
        if (TextUtils.isEmpty(server)) return url;
        // getFile keeps path and query, so a request whose URL ends in /api/x?y=1 goes to the
        // server value, with its trailing slashes removed, followed by /api/x?y=1.
        return server.replaceAll("/+$", "") + new URL(url).getFile();
    }

    private String send(String url, HashMap<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A param whose value is null is left out entirely rather than sent empty.
            if (e.getValue() == null) continue;
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        boolean post = getMethod() == METHOD_POST;
        // A GET carries the form as the query, joined with & when the URL already has one.
        if (!post && form.length() > 0) url = url + (url.contains("?") ? "&" : "?") + form;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                byte[] bytes = form.toString().getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Fixed-length mode sends a Content-Length header and streams the body without
                // buffering it.
                conn.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = conn.getResponseCode();
            // Any status other than 200, other 2xx codes included, is an error, and the body of
            // such a response is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) body.write(buf, 0, n);
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static void deliver(final RequestListener listener, final LYBaseResponse response, final Exception error) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            // onPretreatment runs just before onResponse in the same main-thread step, so it
            // handles each response before the listener's main handler does.
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onPretreatment(response);
                listener.onResponse(response);
            }
        });
    }
}
