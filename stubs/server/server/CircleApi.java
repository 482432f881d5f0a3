// Stand-in for the backend's village posts: the villages to post in and the posting itself.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Villages from circles.json (table "postCircles" {mId, cunId, title, coverImg}). /recommendPostCircle: all
 * of them. /recentPostCircle (uuid): those the user posted in, latest first. /postSquare (uuid, summary,
 * sImages "a,b" or videoUrl+cover, fromCunId, secondCategoryMId, fun): a signed-in user's post, a row
 * of the "diaries" shape (see HomeApi) plus cunMId in table "squares", answered as the post.
 */
public class CircleApi {
    public static void register(AppServer server, Store store) {
        try (Reader in = new InputStreamReader(CircleApi.class.getResourceAsStream("/circles.json"), StandardCharsets.UTF_8)) {
            for (JsonElement row : AppServer.GSON.fromJson(in, JsonObject.class).getAsJsonArray("postCircles")) {
                store.table("postCircles").add(row.getAsJsonObject());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        server.handle("/recommendPostCircle", req -> AppServer.Reply.ok(store.table("postCircles")));
        server.handle("/recentPostCircle", req -> {
            List<JsonObject> recent = new ArrayList<>();
            List<JsonObject> posts = new ArrayList<>(store.table("squares"));
            for (int i = posts.size() - 1; i >= 0; i--) {
                if (!posts.get(i).get("uid").getAsString().equals(req.get("uuid"))) continue;
                JsonObject circle = HomeApi.find(store.table("postCircles"), "cunId", HomeApi.str(posts.get(i), "cunMId"));
                if (circle != null && !recent.contains(circle)) recent.add(circle);
            }
            return AppServer.Reply.ok(recent);
        });
        server.handle("/postSquare", req -> {
            String uuid = req.get("uuid");
            if (HomeApi.isEmpty(uuid)) return AppServer.Reply.fail(0, "请先登录");
            JsonArray images = new JsonArray();
            for (String key : req.params.getOrDefault("sImages", "").split(",")) if (!key.isEmpty()) images.add(key);
            boolean video = !HomeApi.isEmpty(req.get("videoUrl"));
            if (HomeApi.isEmpty(req.get("summary")) && images.size() == 0 && !video) return AppServer.Reply.fail(0, "请输入内容");
            JsonObject post = new JsonObject();
            int id = store.nextId();
            post.addProperty("id", id);
            post.addProperty("mId", "s" + id);
            post.addProperty("uid", uuid);
            JsonObject user = HomeApi.find(store.table("users"), "uuid", uuid);
            post.addProperty("nickname", user == null ? null : HomeApi.str(user, "nickname"));
            post.addProperty("avatar", user == null ? null : HomeApi.str(user, "avatar"));
            post.addProperty("summary", req.get("summary"));
            post.addProperty("createTime", System.currentTimeMillis());
            post.addProperty("stype", video ? 1 : images.size() > 0 ? 3 : 0);
            for (String key : new String[]{"videoUrl", "cover", "secondCategoryMId"}) post.addProperty(key, req.get(key));
            post.addProperty("cunMId", req.get("fromCunId"));
            post.add("sImages", images);
            post.addProperty("likes_total", 0);
            post.addProperty("discuss_total", 0);
            store.table("squares").add(post);
            return AppServer.Reply.ok(HomeApi.view(post, uuid));
        });
    }
}
