/*
 * Each send starts its own daemon thread and returns nothing, whereas xUtils 2's HttpUtils runs
 * requests on a shared thread pool and its send returns an HttpHandler that can cancel the
 * request.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for xUtils 2's HttpUtils: sends one request with HttpURLConnection on a background
 * thread (the form fields as a UTF-8 urlencoded body; the app only posts) and calls the callback
 * back on the main thread.
 */
public class HttpUtils {

    private final int timeoutMs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param connTimeoutMs connect timeout, also used as the read timeout
     */
    public HttpUtils(int connTimeoutMs) {
        this.timeoutMs = connTimeoutMs;
    }

    public void send(final HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpException error;
                String msg;
                try {
                    byte[] body = encode(params).getBytes(StandardCharsets.UTF_8);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeoutMs);
                    conn.setReadTimeout(timeoutMs);
                    conn.setRequestMethod(method.name());
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                    int code = conn.getResponseCode();
                    if (code >= 200 && code < 300) {
                        final String text = read(conn.getInputStream());
                        conn.disconnect();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<String>(text));
                            }
                        });
                        return;
                    }
                    msg = read(conn.getErrorStream());
                    if (msg.isEmpty()) {
                        msg = code + " " + conn.getResponseMessage();
                    }
                    conn.disconnect();
                    error = new HttpException(code, msg);
                } catch (IOException | RuntimeException e) {
                    error = new HttpException(e);
                    msg = String.valueOf(e.getMessage());
                }
                final HttpException failure = error;
                final String failureMsg = msg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(failure, failureMsg);
                    }
                });
            }
        }, "HttpUtils " + url);
        thread.setDaemon(true);
        thread.start();
    }

    private static String encode(RequestParams params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (String[] field : params.getBodyParams()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(field[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(field[1] == null ? "" : field[1], "UTF-8"));
            }
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
