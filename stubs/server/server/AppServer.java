// Stand-in for the app's backend: one HTTP server on the JDK's com.sun.net.httpserver, its data in a Store.
package server;

import com.example.threelibrary.util.AesUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import config.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each area registers its endpoints in its own class (register(server, store)); start lists
 * those classes, one line each. Answers are the envelope {typeCode, msg, data} that
 * ResultParser reads, AES-encoded as the app decodes them. filePort() answers the same endpoints
 * as a file host does (byte ranges, "Content-Length"), for the downloaders (see serveFile).
 * A stored file's key in an answer goes out as its URL here (see linkFiles).
 */
public class AppServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    /** Every request served, oldest first. */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;
    private final ServerSocket files = new ServerSocket();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    /** The server answering on this thread, for Reply.envelope. */
    private static final ThreadLocal<AppServer> SERVING = new ThreadLocal<>();

    public interface Endpoint {
        Reply handle(Request req) throws Exception;
    }

    private AppServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::serve);
        files.bind(new InetSocketAddress("localhost", 0));
        Thread accept = new Thread(() -> {
            while (!files.isClosed()) {
                try {
                    Socket socket = files.accept();
                    new Thread(() -> serveFile(socket)).start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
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

    public int filePort() {
        return files.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        try {
            files.close();
        } catch (IOException ignored) {
        }
    }

    /** The port of the address in the system property app.server. */
    public static int configuredPort() {
        URI uri = URI.create(Constants.APP_SERVER);
        return uri.getPort() > 0 ? uri.getPort() : 80;
    }

    public static void main(String[] args) throws IOException {
        AppServer server = start(configuredPort());
        System.out.println("server stand-in on http://localhost:" + server.port() + ", files also on port " + server.filePort());
    }

    /** Whether value names a file this server holds: an upload's key, or a seeded picture "/img/..." or "/avatar/...". */
    boolean isFile(String value) {
        return store.files.containsKey(value) || value.matches("/(img|avatar)/[^/]+");
    }

    /** The tree with each string that names a file replaced by the file's URL on /files/. */
    JsonElement linkFiles(JsonElement element) {
        if (element.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) out.add(linkFiles(item));
            return out;
        }
        if (element.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) out.add(field.getKey(), linkFiles(field.getValue()));
            return out;
        }
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString() || !isFile(element.getAsString())) return element;
        return new JsonPrimitive("http://localhost:" + port() + "/files/" + element.getAsString().replaceFirst("^/", ""));
    }

    private Reply answer(Request req) {
        requests.add(req);
        SERVING.set(this);
        try {
            // A path "/a/b/c" falls back to the endpoint registered as "/a/" (path parameters).
            Endpoint endpoint = endpoints.getOrDefault(req.path, endpoints.get(req.path.replaceFirst("^(/[^/]*/).*", "$1")));
            return endpoint == null ? Reply.notFound(req.path) : endpoint.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            return Reply.fail(500, String.valueOf(e));
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply = answer(new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), exchange.getRequestBody().readAllBytes(), exchange.getRequestHeaders().getFirst("Content-Type")));
        byte[] bytes = reply.bytes;
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * One GET/HEAD on the file port, answered as a file host does: "Range: bytes=a-[b]" gets 206 and
     * Content-Range. The JDK server above always writes the header "Content-length"; Android's HTTP
     * client reads header names in any case, but under the JDK's client Aria looks up "Content-Length"
     * exactly and would learn no length.
     */
    private void serveFile(Socket socket) {
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] requestLine = in.readLine().split(" ");
            String range = null;
            for (String header; (header = in.readLine()) != null && !header.isEmpty(); ) {
                if (header.regionMatches(true, 0, "Range: bytes=", 0, 13)) range = header.substring(13).trim();
            }
            URI uri = URI.create(requestLine[1]);
            Reply reply = answer(new Request(requestLine[0], uri.getPath(), uri.getRawQuery(), new byte[0], null));
            byte[] body = reply.bytes;
            int from = 0, to = body.length - 1;
            String status = reply.status + (reply.status == 200 ? " OK" : " Error"), extra = "";
            if (range != null && reply.status == 200) {
                String[] bounds = range.split("-", -1);
                from = Integer.parseInt(bounds[0]);
                if (!bounds[1].isEmpty()) to = Math.min(to, Integer.parseInt(bounds[1]));
                status = "206 Partial Content";
                extra = "Content-Range: bytes " + from + "-" + to + "/" + body.length + "\r\n";
            }
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + reply.contentType + "\r\nAccept-Ranges: bytes\r\n" + extra
                    + "Content-Length: " + (to + 1 - from) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(requestLine[0])) out.write(body, from, to + 1 - from);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** One request: its query and form parameters together, and its body as text and as bytes. */
    public static class Request {
        public final String method, path, body;
        public final byte[] raw;
        public final Map<String, String> params = new LinkedHashMap<>();

        Request(String method, String path, String query, byte[] raw, String contentType) {
            this.method = method;
            this.path = path;
            this.raw = raw;
            this.body = new String(raw, StandardCharsets.UTF_8);
            parse(query);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) parse(body);
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) return;
            for (String pair : encoded.split("&")) {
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
        final byte[] bytes;

        public Reply(int status, String contentType, String body) {
            this(status, contentType, body, body.getBytes(StandardCharsets.UTF_8));
        }

        private Reply(int status, String contentType, String body, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.bytes = bytes;
        }

        /** A stored file's bytes, typed by its name. */
        static Reply file(String name, byte[] bytes) {
            String type = URLConnection.guessContentTypeFromName(name);
            return new Reply(200, type == null ? "application/octet-stream" : type, null, bytes);
        }

        /** typeCode 1 with data, encoded. */
        public static Reply ok(Object data) {
            return envelope(1, "成功", data);
        }

        /** A refusal the app shows: typeCode != 1 and its msg, encoded. */
        public static Reply fail(int typeCode, String msg) {
            return envelope(typeCode, msg, null);
        }

        /** The envelope and more fields given as name, value pairs, encoded. */
        public static Reply envelope(int typeCode, String msg, Object data, Object... more) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("typeCode", typeCode);
            map.put("msg", msg);
            map.put("data", SERVING.get() == null ? data : SERVING.get().linkFiles(GSON.toJsonTree(data)));
            for (int i = 0; i < more.length; i += 2) map.put((String) more[i], more[i + 1]);
            return new Reply(200, "text/plain; charset=utf-8", AesUtil.encrypt(Constants.AES_KEY, Constants.AES_IV, GSON.toJson(map)));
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
