// Stand-in for the backend's media endpoints: files to download and play, the music lists, the 好看 video list.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * /media?name= gives a stored file (404 when the server has none); /getMusicList (category) the
 * songs of a category with their play URL; /getHaokanList (page) 20 videos a page; /uploadFileSize
 * (mId, fun, fileSize) keeps the size a client downloaded. Seeded from media.json; files() holds the
 * bytes, which tests may add to or remove.
 */
public class MediaApi {
    private static final Map<String, String> files = new ConcurrentHashMap<>();

    public static Map<String, String> files() {
        return files;
    }

    public static void register(AppServer server, Store store) {
        for (JsonElement name : store.seed("files").getAsJsonArray()) files.putIfAbsent(name.getAsString(), content(name.getAsString()));
        String base = "http://localhost:" + server.filePort();
        server.handle("/media", req -> {
            String body = files.get(String.valueOf(req.get("name")));
            if (body == null) return new AppServer.Reply(404, "text/plain", "no file " + req.get("name"));
            return new AppServer.Reply(200, req.get("name").endsWith(".xml") ? "text/xml; charset=utf-8" : "application/octet-stream", body);
        });
        server.handle("/uploadFileSize", req -> {
            JsonObject size = new JsonObject();
            for (String key : new String[]{"mId", "fun", "fileSize"}) size.addProperty(key, req.get(key));
            store.table("fileSizes").add(size);
            return AppServer.Reply.ok(null);
        });
        server.handle("/getMusicList", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject song : store.table("music")) {
                if (!song.get("category").getAsString().equals(req.get("category"))) continue;
                JsonObject mp3 = new JsonObject();
                mp3.add("mId", song.get("mId"));
                mp3.add("title", song.get("title"));
                mp3.add("duration", song.get("duration"));
                mp3.addProperty("playUrl64", base + "/media?name=" + song.get("file").getAsString());
                mp3.addProperty("fromWhere", req.get("source"));
                list.add(mp3);
            }
            return AppServer.Reply.ok(list);
        });
        server.handle("/getHaokanList", req -> {
            JsonObject haokan = store.seed("haokan").getAsJsonObject();
            int count = haokan.get("count").getAsInt();
            int page = req.get("page") == null ? 1 : Integer.parseInt(req.get("page"));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * 20 + 1; i <= Math.min(count, page * 20); i++) {
                JsonObject video = new JsonObject();
                video.addProperty("id", i);
                video.addProperty("mId", "hk" + i);
                video.addProperty("parentMId", "hk" + i);
                video.addProperty("title", haokan.get("title").getAsString() + i);
                video.addProperty("videoUrl", base + "/media?name=video1.mp4");
                video.addProperty("from", "优酷");
                video.addProperty("status", "在线");
                video.addProperty("detailType", "haokan");
                list.add(video);
            }
            return AppServer.Reply.ok(list);
        });
    }

    /** A file's stored bytes: 64 KiB of text naming it (a comment list for .xml files). */
    public static String content(String name) {
        if (name.endsWith(".xml")) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><i><d p=\"1.5,1,25,16777215\">宝宝好可爱</d>"
                    + "<d p=\"3.0,1,25,16711680\">加油</d></i>";
        }
        StringBuilder text = new StringBuilder();
        while (text.length() < 64 * 1024) text.append(name).append('\n');
        return text.toString();
    }
}
