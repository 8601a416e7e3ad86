/*
 * Stand-in for the SDK's servers (account, pay, agreement, publisher events), which can't be had here:
 * one small HTTP server on loopback. It keeps its state in memory and answers from its input. Requests
 * carry a JSON object (HttpUtil posts its parameter map as JSON; a query string is read too) and each
 * endpoint answers a JSON object. HttpUtil sends every request to the address in the system property
 * zk.server, keeping the path, and start() sets that property to this server.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

    /** One endpoint: takes the request's parameters and answers the response body. */
    public interface Endpoint {
        JSONObject handle(JSONObject request) throws Exception;
    }

    private static HttpServer httpServer;
    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> LAST_REQUESTS = new ConcurrentHashMap<>();

    private StubServer() {
    }

    /** Starts the server once, on a free loopback port, and points zk.server at it. */
    public static synchronized String start() throws IOException {
        if (httpServer == null) {
            httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            httpServer.createContext("/", StubServer::serve);
            httpServer.start();
            AccountEndpoints.register();
            PayEndpoints.register();
            ChannelEndpoints.register();
            NineGameEndpoints.register();
        }
        String address = "http://127.0.0.1:" + httpServer.getAddress().getPort();
        System.setProperty("zk.server", address);
        return address;
    }

    public static void register(String path, Endpoint endpoint) {
        ENDPOINTS.put(path, endpoint);
    }

    /** For tests: the parameters of the last request that reached path over HTTP, or null. */
    public static JSONObject lastRequest(String path) {
        return LAST_REQUESTS.get(path);
    }

    /** Answers a request in-process, as one stood-in server asking another. */
    static JSONObject call(String path, JSONObject request) throws Exception {
        return ENDPOINTS.get(path).handle(request);
    }

    public static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 200).put("msg", "success").put("data", data == null ? new JSONObject() : data);
    }

    public static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        Endpoint endpoint = ENDPOINTS.get(exchange.getRequestURI().getPath());
        try {
            if (endpoint == null) {
                status = 404;
                body = fail(404, "no such endpoint").toString();
            } else {
                JSONObject request = readRequest(exchange);
                LAST_REQUESTS.put(exchange.getRequestURI().getPath(), request);
                body = endpoint.handle(request).toString();
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"code\":500,\"msg\":\"" + e + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject readRequest(HttpExchange exchange) throws Exception {
        JSONObject request = new JSONObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                request.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(buffer);
        }
        String text = buffer.toString(StandardCharsets.UTF_8.name()).trim();
        if (text.startsWith("{")) {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                request.put(key, json.get(key));
            }
        }
        return request;
    }
}
