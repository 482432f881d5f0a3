// Stand-in for the backend's endpoints of the main screen: the diary list and its rows, fun categories, user centre.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Tables: "diaries" rows {id, mId, uid, nickname, avatar, summary, createTime (ms), sImages, photos,
 * stype, albumMId, likes_total, discuss_total, likers (uuids)}; "users" rows {uuid, nickname, avatar,
 * tel, admin}; "albums" rows {mId, name, summary}; seeds "funCategory" and "avatars". The caller is
 * the request's uuid. /squarePostLike also likes the posts of SquareApi's "squares".
 */
public class HomeApi {
    static final int PAGE_SIZE = 10;
    static final Comparator<JsonObject> NEWEST_FIRST = Comparator.comparingLong((JsonObject row) -> row.get("createTime").getAsLong()).reversed();

    public static void register(AppServer server, Store store) {
        server.handle("/diaryListGroupByDay", req -> AppServer.Reply.ok(diaryDays(store, req)));
        server.handle("/squarePostLike", req -> {
            String uuid = req.get("uuid");
            JsonObject diary = find(store.table("diaries"), "mId", req.get("mId"));
            if (diary == null) diary = find(store.table("squares"), "mId", req.get("mId"));
            if (isEmpty(uuid)) return AppServer.Reply.fail(0, "请先登录");
            if (diary == null) return AppServer.Reply.fail(0, "日记不存在");
            synchronized (diary) {
                JsonArray likers = diary.has("likers") ? diary.getAsJsonArray("likers") : new JsonArray();
                boolean wasLiked = likers.remove(new JsonPrimitive(uuid));
                boolean like = "1".equals(req.get("setlike"));
                if (like) likers.add(uuid);
                int total = diary.has("likes_total") ? diary.get("likes_total").getAsInt() : 0;
                if (like != wasLiked) total = Math.max(0, total + (like ? 1 : -1));
                diary.add("likers", likers);
                diary.addProperty("likes_total", total);
            }
            return AppServer.Reply.ok(view(diary, uuid));
        });
        server.handle("/delDiary", req -> delete(store, req, "diaries", false, "日记"));
        server.handle("/delDiaryBySuperAdmin", req -> delete(store, req, "diaries", true, "日记"));
        server.handle("/randomAvatar", req -> {
            if (!isAdmin(store, req)) return AppServer.Reply.fail(0, "没有权限");
            List<JsonObject> avatars = new ArrayList<>(store.table("avatars"));
            Collections.shuffle(avatars);
            return AppServer.Reply.ok(avatars.subList(0, Math.min(6, avatars.size())));
        });
        server.handle("/changeAvatar", req -> {
            if (!isAdmin(store, req)) return AppServer.Reply.fail(0, "没有权限");
            JsonObject avatar = find(store.table("avatars"), "id", req.get("tdId"));
            if (avatar == null) return AppServer.Reply.fail(0, "头像不存在");
            String uuid = req.get("queryUuid");
            JsonObject user = find(store.table("users"), "uuid", uuid);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("uuid", uuid);
                store.table("users").add(user);
            }
            user.addProperty("nickname", str(avatar, "name"));
            user.addProperty("avatar", str(avatar, "avatar"));
            for (String table : new String[]{"diaries", "squares"}) {
                for (JsonObject post : store.table(table)) {
                    if (uuid.equals(str(post, "uid"))) {
                        post.addProperty("nickname", str(avatar, "name"));
                        post.addProperty("avatar", str(avatar, "avatar"));
                    }
                }
            }
            return AppServer.Reply.ok(userView(user));
        });
        server.handle("/alubumMIdDetail", req -> AppServer.Reply.ok(find(store.table("albums"), "mId", req.get("albumMId"))));
        server.handle("/userCenter", req -> {
            String uuid = req.get("queryUuid");
            JsonObject user = find(store.table("users"), "uuid", uuid);
            if (user != null) return AppServer.Reply.ok(userView(user));
            for (JsonObject diary : store.table("diaries")) {
                if (uuid != null && uuid.equals(str(diary, "uid"))) {
                    JsonObject poster = new JsonObject();
                    poster.addProperty("uuid", uuid);
                    poster.addProperty("nickname", str(diary, "nickname"));
                    poster.addProperty("avatar", str(diary, "avatar"));
                    return AppServer.Reply.ok(poster);
                }
            }
            return AppServer.Reply.ok(null);
        });
        server.handle("/report", req -> {
            JsonObject report = new JsonObject();
            for (String key : new String[]{"mId", "fun", "discussType", "queryUuid", "reason", "uuid"}) report.addProperty(key, req.get(key));
            store.table("reports").add(report);
            return AppServer.Reply.ok(null);
        });
        // The H5 web app: the route is the part after '#', which only the page itself sees.
        server.handle("/h5/", req -> AppServer.Reply.page(
                "<html><body><p>宝宝日记</p><script>document.write(location.hash)</script></body></html>"));
        // The article and opera pages of the web app: a plain page naming the route.
        for (String route : new String[]{"/article/", "/xiquDetail/"}) {
            server.handle(route, req -> AppServer.Reply.page("<html><body><p>" + req.path + "</p></body></html>"));
        }
    }

    /** The diaries before lastCreateTime, newest first, one page, grouped by day. */
    static List<JsonObject> diaryDays(Store store, AppServer.Request req) {
        long before = req.get("lastCreateTime") == null ? Long.MAX_VALUE : Long.parseLong(req.get("lastCreateTime"));
        String byUser = req.get("listByuuid");
        String album = req.get("albumMId");
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store.table("diaries")) {
            for (JsonObject diary : store.table("diaries")) {
                if (diary.get("createTime").getAsLong() >= before) continue;
                if (!isEmpty(byUser) && !byUser.equals(str(diary, "uid"))) continue;
                if (!isEmpty(album) && !"null".equals(album) && !album.equals(str(diary, "albumMId"))) continue;
                rows.add(diary);
            }
        }
        rows.sort(NEWEST_FIRST);
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject diary : rows.subList(0, Math.min(PAGE_SIZE, rows.size()))) page.add(view(diary, req.get("uuid")));
        return byDay(page, "diaryList");
    }

    /** Rows, newest first, grouped by the day of their createTime: [{title "yyyy-MM-dd", listKey: [rows]}]. */
    static List<JsonObject> byDay(List<JsonObject> rows, String listKey) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        List<JsonObject> days = new ArrayList<>();
        for (JsonObject row : rows) {
            String title = day.format(new Date(row.get("createTime").getAsLong()));
            JsonObject group = days.isEmpty() ? null : days.get(days.size() - 1);
            if (group == null || !title.equals(str(group, "title"))) {
                group = new JsonObject();
                group.addProperty("title", title);
                group.add(listKey, new JsonArray());
                days.add(group);
            }
            group.getAsJsonArray(listKey).add(row);
        }
        return days;
    }

    /** Deletes the row mId of table: the caller's own, or any for an admin (byAdmin); what names the row in refusals. */
    static AppServer.Reply delete(Store store, AppServer.Request req, String table, boolean byAdmin, String what) {
        JsonObject row = find(store.table(table), "mId", req.get("mId"));
        if (byAdmin && !isAdmin(store, req)) return AppServer.Reply.fail(0, "没有权限");
        if (row == null) return AppServer.Reply.fail(0, what + "不存在");
        if (!byAdmin && (isEmpty(req.get("uuid")) || !req.get("uuid").equals(str(row, "uid")))) return AppServer.Reply.fail(0, "只能删除自己的" + what);
        store.table(table).remove(row);
        return AppServer.Reply.ok(null);
    }

    /** A diary as the app reads it: the caller's like, no liker list. */
    static JsonObject view(JsonObject diary, String uuid) {
        JsonObject out = diary.deepCopy();
        JsonArray likers = out.has("likers") ? out.getAsJsonArray("likers") : new JsonArray();
        out.remove("likers");
        out.addProperty("islike", uuid != null && likers.contains(new JsonPrimitive(uuid)) ? 1 : 0);
        if (!out.has("sImages")) out.add("sImages", new JsonArray());
        return out;
    }

    /** A new post of the caller (uuid) in the "diaries" shape: id, mId (prefix + id), author, summary, time, sImages keys, videoUrl, cover, secondCategoryMId, no likes. */
    static JsonObject newPost(Store store, AppServer.Request req, String prefix) {
        JsonObject post = new JsonObject();
        int id = store.nextId();
        post.addProperty("id", id);
        post.addProperty("mId", prefix + id);
        post.addProperty("uid", req.get("uuid"));
        JsonObject user = find(store.table("users"), "uuid", req.get("uuid"));
        post.addProperty("nickname", user == null ? null : str(user, "nickname"));
        post.addProperty("avatar", user == null ? null : str(user, "avatar"));
        post.addProperty("summary", req.get("summary"));
        post.addProperty("createTime", System.currentTimeMillis());
        for (String key : new String[]{"videoUrl", "cover", "secondCategoryMId"}) post.addProperty(key, req.get(key));
        JsonArray images = new JsonArray();
        for (String key : req.params.getOrDefault("sImages", "").split(",")) if (!key.isEmpty()) images.add(key);
        post.add("sImages", images);
        post.addProperty("likes_total", 0);
        post.addProperty("discuss_total", 0);
        return post;
    }

    static JsonObject userView(JsonObject user) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"uuid", "nickname", "avatar"}) out.add(key, user.get(key));
        return out;
    }

    static boolean isAdmin(Store store, AppServer.Request req) {
        JsonObject user = find(store.table("users"), "uuid", req.get("uuid"));
        return user != null && user.has("admin") && user.get("admin").getAsInt() == 1;
    }

    static JsonObject find(List<JsonObject> table, String key, String value) {
        if (value == null) return null;
        synchronized (table) {
            for (JsonObject row : table) if (value.equals(str(row, key))) return row;
        }
        return null;
    }

    static String str(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
