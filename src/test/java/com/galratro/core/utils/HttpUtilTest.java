/*
 * Checks HttpUtil.post against a StubServer route that echoes the request back inside "data". The
 * map arrives as JSON with its number and string types intact, and the URL's query string reaches
 * the server as field q. The reply is handed from the callback through an AtomicReference, which
 * Async.await polls until one of the two callbacks has set it.
 */
package com.galratro.core.utils;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import testsupport.Async;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Test
    public void postsTheMapAsJsonToTheZkServerKeepingPathAndQuery() throws Exception {
        StubServer.start();
        StubServer.register("/core/echo", request -> StubServer.ok(request));
        Map<String, Object> params = new HashMap<>();
        params.put("n", 7);
        params.put("s", "text");
        final AtomicReference<String> body = new AtomicReference<>();
        // Only /core/echo is registered on the stub, so a reply carrying data shows that the path
        // survived the post.
        HttpUtil.getInstance().post("https://userapi.sdkhost.example/core/echo?q=1", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is stored as well, so the wait ends and the JSON parse below fails
                // instead of the wait running out.
                body.set("failure " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body.set(response.body().string());
            }
        });
        Async.await("echo", () -> body.get() != null);
        JSONObject data = new JSONObject(body.get()).getJSONObject("data");
        assertEquals(7, data.getInt("n"));
        assertEquals("text", data.getString("s"));
        assertEquals("1", data.getString("q"));
    }
}
