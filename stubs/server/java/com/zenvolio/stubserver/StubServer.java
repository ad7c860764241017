// Stand-in for the app's backend: a small HTTP server on this machine that answers exactly the
// calls the app makes, keeps what it is sent, and serves uploaded files (object store).
// Standalone: java ... com.zenvolio.stubserver.StubServer [port] [data.json]; tests start it in-process.
package com.zenvolio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** One API call: the posted form parameters in, an answer object (written as JSON) out. */
    public interface Handler {
        Object handle(Map<String, String> params) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store = new Store();
    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        MapApi.register(this);
        FeedApi.register(this);
        LiveApi.register(this);
        CommentApi.register(this);
        OrderApi.register(this);
        LivePublishApi.register(this);
        ShopApi.register(this);
    }

    public static StubServer start(int port, String dataFile) throws IOException {
        StubServer server = new StubServer(port);
        if (dataFile != null) {
            server.store.load(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        }
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The API base address the app's server_url setting points at. */
    public String baseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    /** The object store's endpoint (the OSS endpoint setting). */
    public String ossEndpoint() {
        return "http://localhost:" + getPort();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The bytes of an uploaded object, or null. */
    public byte[] object(String key) {
        return objects.get(key);
    }

    /** A success answer: {"code":0, key: value, ...}. */
    public static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            answer.put((String) keyValues[i], keyValues[i + 1]);
        }
        return answer;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 1);
        answer.put("msg", msg);
        return answer;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            java.net.URI uri = exchange.getRequestURI();
            // The OSS SDK puts "//key" for an endpoint it takes for an IP; that parses as authority + path.
            String path = ((uri.getScheme() == null && uri.getAuthority() != null ? "/" + uri.getAuthority() : "")
                    + uri.getPath()).replaceAll("^/+", "");
            byte[] body = readAll(exchange.getRequestBody());
            String method = exchange.getRequestMethod();
            if ("PUT".equals(method)) {
                objects.put(path, body);
                // The ETag here is the hex of Arrays.hashCode over the body. A real object store
                // answers a simple upload with an ETag made from the content's MD5, so a client
                // that checks the ETag against its own MD5 would not match it.
                exchange.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
                send(exchange, 200, new byte[0], null);
            } else if ("GET".equals(method)) {
                byte[] data = objects.get(path);
                if (data == null) {
                    send(exchange, 404, new byte[0], null);
                } else {
                    // Every object comes back as application/octet-stream, because the PUT branch
                    // keeps only the body and drops the request headers. A real object store
                    // answers with the Content-Type that was given at upload.
                    send(exchange, 200, data, "application/octet-stream");
                }
            } else {
                Handler handler = routes.get(path);
                if (handler == null) {
                    send(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
                    return;
                }
                Object answer;
                try {
                    answer = handler.handle(parseForm(new String(body, StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    answer = fail(String.valueOf(e.getMessage()));
                }
                send(exchange, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, new byte[0], null);
        }
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] data, String type) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().add("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port, args.length > 1 ? args[1] : null);
        System.out.println("stub server listening on " + server.baseUrl());
    }
}
