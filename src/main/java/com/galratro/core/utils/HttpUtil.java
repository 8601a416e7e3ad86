/*
 * Sends JSON POST requests through one lazily created OkHttp client, with 15-second connect and
 * read timeouts. post serialises the map with Gson, logs it, resolves the address through target
 * and queues the call, and the outcome reaches the caller's okhttp3 Callback.
 */
package com.galratro.core.utils;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts parameter maps as JSON. When the system property zk.server is set (scheme://host:port),
 * every request goes there instead, keeping its path and query.
 */
public class HttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile HttpUtil instance;

    private final OkHttpClient client;
    private final Gson gson = new Gson();

    private HttpUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static HttpUtil getInstance() {
        if (instance == null) {
            synchronized (HttpUtil.class) {
                // Checked again inside the lock so that two threads racing past the first check
                // still build only one client.
                if (instance == null) {
                    instance = new HttpUtil();
                }
            }
        }
        return instance;
    }

    /** Asynchronous POST of params as a JSON object; callback runs on OkHttp's thread. */
    public void post(String url, Map<String, Object> params, Callback callback) {
        String json = gson.toJson(params);
        LogUtil.d("HttpUtil", "post " + url + " " + json);
        Request request = new Request.Builder()
                .url(target(url))
                .post(RequestBody.create(JSON, json))
                .build();
        client.newCall(request).enqueue(callback);
    }

    static HttpUrl target(String url) {
        // HttpUrl.get throws IllegalArgumentException for an address that isn't a valid http or
        // https URL.
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty("zk.server");
        if (server == null || server.isEmpty()) {
            return httpUrl;
        }
        HttpUrl base = HttpUrl.get(server);
        // Only the scheme, host and port are copied; any path on zk.server is ignored. For
        // example, a server of http with port 8080 turns an https request into http on 8080, with
        // the path and query unchanged.
        return httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }
}
