// Stand-in for the app's backend: one HTTP server on the JDK's com.sun.net.httpserver, its data in a Store.
package server;

import com.example.threelibrary.util.AesUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import config.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each area registers its endpoints in its own class (register(server, store)); main and start
 * list those classes, one line each. Answers are the envelope {typeCode, msg, data} that
 * ResultParser reads, AES-encoded as the app decodes them.
 */
public class AppServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    /** Every request served, oldest first. */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();

    public interface Endpoint {
        Reply handle(Request req) throws Exception;
    }

    private AppServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::serve);
    }

    /** Starts the server with every area's endpoints on the port (0: a free one). */
    public static AppServer start(int port) throws IOException {
        AppServer server = new AppServer(port, Store.seeded());
        ConfigApi.register(server, server.store);
        BookApi.register(server, server.store);
        CollectApi.register(server, server.store);
        UploadApi.register(server, server.store);
        DiaryApi.register(server, server.store);
        HomeApi.register(server, server.store);
        CircleApi.register(server, server.store);
        AccountApi.register(server, server.store);
        MediaApi.register(server, server.store);
        PhotoApi.register(server, server.store);
        SquareApi.register(server, server.store);
        SearchApi.register(server, server.store);
        server.http.start();
        return server;
    }

    public void handle(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The port of the address in the system property app.server. */
    public static int configuredPort() {
        URI uri = URI.create(Constants.APP_SERVER);
        return uri.getPort() > 0 ? uri.getPort() : 80;
    }

    public static void main(String[] args) throws IOException {
        AppServer server = start(configuredPort());
        System.out.println("server stand-in on http://localhost:" + server.port());
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    ex.getRequestURI().getRawQuery(), read(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"));
            requests.add(req);
            // A path "/a/b/c" falls back to the endpoint registered as "/a/" (path parameters).
            Endpoint endpoint = endpoints.getOrDefault(req.path, endpoints.get(req.path.replaceFirst("^(/[^/]*/).*", "$1")));
            reply = endpoint == null ? Reply.notFound(req.path) : endpoint.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(500, String.valueOf(e));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** One request: its query and form parameters together, and its raw body. */
    public static class Request {
        public final String method, path, body;
        public final Map<String, String> params = new LinkedHashMap<>();

        Request(String method, String path, String query, String body, String contentType) {
            this.method = method;
            this.path = path;
            this.body = body;
            parse(query);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) parse(body);
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        public String get(String key) {
            return params.get(key);
        }

        /** The JSON body (setBodyContent), or an empty object. */
        public JsonObject json() {
            return body == null || body.isEmpty() ? new JsonObject() : GSON.fromJson(body, JsonObject.class);
        }
    }

    public static class Reply {
        public final int status;
        public final String contentType, body;

        public Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** typeCode 1 with data, encoded. */
        public static Reply ok(Object data) {
            return envelope(1, "成功", data, true);
        }

        /** A refusal the app shows: typeCode != 1 and its msg, encoded. */
        public static Reply fail(int typeCode, String msg) {
            return envelope(typeCode, msg, null, true);
        }

        /** The envelope as plain JSON, for what the app parses raw. */
        public static Reply plain(Object data) {
            return envelope(1, "成功", data, false);
        }

        public static Reply envelope(int typeCode, String msg, Object data, boolean encode) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("typeCode", typeCode);
            map.put("msg", msg);
            map.put("data", data);
            String json = GSON.toJson(map);
            return new Reply(200, "text/plain; charset=utf-8", encode ? AesUtil.encrypt(Constants.AES_KEY, Constants.AES_IV, json) : json);
        }

        /** A plain web page. */
        public static Reply page(String html) {
            return new Reply(200, "text/html; charset=utf-8", html);
        }

        static Reply notFound(String path) {
            return new Reply(404, "text/plain; charset=utf-8", "no endpoint " + path);
        }
    }
}
