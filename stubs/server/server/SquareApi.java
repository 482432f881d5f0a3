// Stand-in for the backend's community endpoints: square feeds, category headers, follows, post details, comments.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.HomeApi.NEWEST_FIRST;
import static server.HomeApi.delete;
import static server.HomeApi.find;
import static server.HomeApi.isEmpty;
import static server.HomeApi.str;
import static server.HomeApi.view;

/**
 * Tables (seeded from squares.json): "squares" rows as the app's SquareBean {id, mId, uid, nickname,
 * avatar, summary, createTime, sImages, photos, stype, cover, videoUrl, secondCategoryMId, typeId,
 * detailType, cunMId, likes_total, discuss_total, likers}; "squareCategories" {mId, imgUrl, name,
 * discription} (categories and 周边 types); "kanxiDetails" {mId, coverImg, name, summary}; "comments"
 * {id, squareId, fun, uid, nickname, avatar, content, createTime}; "guanzhu" {uuid, mId}. Feeds are
 * newest first, 10 a page; page 1 is the newest page, later pages start below lastCreateTime; the
 * answer's createTime is the last row's (the next cursor) and typeCode -1 ends the feed.
 */
public class SquareApi {
    static final int PAGE = 10, COMMENT_PAGE = 20;

    public static void register(AppServer server, Store store) {
        server.handle("/squareList", req -> feed(store, req, "secondCategoryMId", "secondCategoryMId", "uid", "listByuuid", "uid", "queryUuid", "cunMId", "queryCunMId"));
        server.handle("/zhoubianSquareList", req -> feed(store, req, "typeId", "typeId", "detailType", "detailType"));
        server.handle("/kanxiSquareList", req -> feed(store, req, "secondCategoryMId", "secondCategoryMId", "detailType", "detailType"));
        server.handle("/getCategoryDetail", req -> header(store, req, "squareCategories", req.get("mId")));
        server.handle("/zhoubianSquareDetail", req -> header(store, req, "squareCategories", req.get("typeId")));
        server.handle("/getKanxiDetail", req -> header(store, req, "kanxiDetails", req.get("mId")));
        server.handle("/guanzhuCategory", req -> {
            if (isEmpty(req.get("uuid"))) return AppServer.Reply.fail(0, "请先登录");
            if (!followed(store, req.get("uuid"), req.get("friendUuid"))) {
                JsonObject row = new JsonObject();
                row.addProperty("uuid", req.get("uuid"));
                row.addProperty("mId", req.get("friendUuid"));
                store.table("guanzhu").add(row);
            }
            return AppServer.Reply.ok(null);
        });
        server.handle("/delGuanzhuCategory", req -> {
            if (isEmpty(req.get("uuid"))) return AppServer.Reply.fail(0, "请先登录");
            store.table("guanzhu").removeIf(row -> req.get("uuid").equals(str(row, "uuid")) && String.valueOf(req.get("friendUuid")).equals(str(row, "mId")));
            return AppServer.Reply.ok(null);
        });
        server.handle("/squareDetail", req -> {
            JsonObject post = post(store, req);
            List<JsonObject> data = new ArrayList<>();
            if (post != null) data.add(view(post, req.get("uuid")));
            return AppServer.Reply.ok(data);
        });
        server.handle("/getPhotoDetail", req -> {
            JsonObject post = post(store, req);
            return post == null ? AppServer.Reply.fail(0, "内容不存在") : AppServer.Reply.ok(view(post, req.get("uuid")));
        });
        server.handle("/discussDetail", req -> {
            JsonObject comment = find(store.table("comments"), "id", req.get("id"));
            return comment == null ? AppServer.Reply.fail(0, "评论不存在") : AppServer.Reply.ok(comment);
        });
        server.handle("/commentList", req -> {
            List<JsonObject> rows = BookApi.where(store.table("comments"), "squareId", req.get("id"));
            rows.sort(NEWEST_FIRST);
            return AppServer.Reply.ok(BookApi.page(rows, req.get("page"), COMMENT_PAGE));
        });
        server.handle("/delSquare", req -> delete(store, req, "squares", false, "圈子"));
        server.handle("/delSquareBySuperAdmin", req -> delete(store, req, "squares", true, "圈子"));
    }

    /** One page of posts; filters are pairs (row key, request key), a request value empty or "null" takes all. */
    static AppServer.Reply feed(Store store, AppServer.Request req, String... filters) {
        int page = req.get("page") == null ? 1 : Integer.parseInt(req.get("page"));
        long before = page == 1 || req.get("lastCreateTime") == null ? Long.MAX_VALUE : Long.parseLong(req.get("lastCreateTime"));
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store.table("squares")) {
            next:
            for (JsonObject post : store.table("squares")) {
                if (post.get("createTime").getAsLong() >= before) continue;
                for (int i = 0; i < filters.length; i += 2) {
                    String want = req.get(filters[i + 1]);
                    if (!isEmpty(want) && !"null".equals(want) && !want.equals(str(post, filters[i]))) continue next;
                }
                rows.add(post);
            }
        }
        rows.sort(NEWEST_FIRST);
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject post : rows.subList(0, Math.min(PAGE, rows.size()))) data.add(view(post, req.get("uuid")));
        long cursor = data.isEmpty() ? before : data.get(data.size() - 1).get("createTime").getAsLong();
        return AppServer.Reply.envelope(data.isEmpty() ? -1 : 1, "成功", data, "createTime", cursor);
    }

    /** A category's (or 看戏 item's) header row, with the caller's follow. */
    static AppServer.Reply header(Store store, AppServer.Request req, String table, String mId) {
        JsonObject row = find(store.table(table), "mId", mId);
        if (row == null) return AppServer.Reply.fail(0, "不存在");
        JsonObject out = row.deepCopy();
        out.addProperty("hasGuanzhu", followed(store, req.get("uuid"), mId) ? 1 : 0);
        return AppServer.Reply.ok(out);
    }

    static boolean followed(Store store, String uuid, String mId) {
        if (isEmpty(uuid)) return false;
        synchronized (store.table("guanzhu")) {
            for (JsonObject row : store.table("guanzhu")) if (uuid.equals(str(row, "uuid")) && String.valueOf(mId).equals(str(row, "mId"))) return true;
        }
        return false;
    }

    /** The post by mId, else by id. */
    static JsonObject post(Store store, AppServer.Request req) {
        JsonObject post = find(store.table("squares"), "mId", req.get("mId"));
        return post != null ? post : find(store.table("squares"), "id", req.get("id"));
    }
}
