// Stand-in for the backend's village posts: the villages to post in and the posting itself.
package server;

import com.google.gson.JsonObject;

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
            JsonObject post = HomeApi.newPost(store, req, "s");
            boolean video = !HomeApi.isEmpty(req.get("videoUrl"));
            int images = post.getAsJsonArray("sImages").size();
            if (HomeApi.isEmpty(req.get("summary")) && images == 0 && !video) return AppServer.Reply.fail(0, "请输入内容");
            post.addProperty("stype", video ? 1 : images > 0 ? 3 : 0);
            post.addProperty("cunMId", req.get("fromCunId"));
            store.table("squares").add(post);
            return AppServer.Reply.ok(HomeApi.view(post, uuid));
        });
    }
}
