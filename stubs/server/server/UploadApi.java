// Stand-in for the backend's upload side: the upload token and the file store the app uploads to.
package server;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.UUID;

/**
 * /getQiniuToken (uuid): a new token, kept in table "uploadToken". /upload?key&token (the file as the
 * body): with a token handed out, keeps {key} in table "upload" and the bytes in the store's files, and answers plain {key};
 * otherwise status 401 with {error}. /files/&lt;key&gt; serves an upload's bytes, or a seeded picture from stubs/server (img/, avatar/).
 */
public class UploadApi {
    public static void register(AppServer server, Store store) {
        server.handle("/getQiniuToken", req -> {
            // Unlike a real Qiniu upload token, which is a signed put policy with a deadline, this
            // is a random UUID with no expiry or scope.
            String token = UUID.randomUUID().toString();
            JsonObject row = new JsonObject();
            row.addProperty("token", token);
            row.addProperty("uuid", req.get("uuid"));
            store.table("uploadToken").add(row);
            return AppServer.Reply.ok(token);
        });
        server.handle("/upload", req -> {
            String token = req.get("token"), key = req.get("key");
            boolean known;
            synchronized (store.table("uploadToken")) {
                known = token != null && store.table("uploadToken").stream().anyMatch(row -> token.equals(row.get("token").getAsString()));
            }
            JsonObject answer = new JsonObject();
            if (!known || key == null || key.isEmpty()) {
                answer.addProperty("error", known ? "no key" : "bad token");
                return new AppServer.Reply(401, "application/json", answer.toString());
            }
            // Qiniu's default answer also carries the file's hash; this one has only the key.
            answer.addProperty("key", key);
            store.table("upload").add(answer.deepCopy());
            store.files.put(key, req.raw);
            return new AppServer.Reply(200, "application/json", answer.toString());
        });
        server.handle("/files/", req -> {
            String key = req.path.substring("/files/".length());
            byte[] bytes = store.files.get(key);
            if (bytes == null && server.isFile("/" + key)) {
                try (InputStream in = UploadApi.class.getResourceAsStream("/" + key)) {
                    if (in != null) bytes = in.readAllBytes();
                }
            }
            return bytes == null ? new AppServer.Reply(404, "text/plain", "no file " + key) : AppServer.Reply.file(key, bytes);
        });
    }
}
