// Stand-in for the backend's collections: category grids and what the user collected.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * /getFunCategory (fun): the tiles of table "funCategory:&lt;fun&gt;" (seeded from collect.json), or of
 * "funCategory" (the diary tab's, seed.json) without fun; a
 * tile's bundleExtra object goes out as the encoded envelope the app parses.
 * Table "collect" holds what users collected, each row with its uuid: /unCollect (collectId) drops one of the caller's rows;
 * /collectList (page, fun) pages the caller's,
 * newest first, 20 a page, only collectType fun when fun is given (fun 1, video, also takes 1001).
 */
public class CollectApi {
    static final int PAGE = 20;

    public static void register(AppServer server, Store store) {
        server.handle("/getFunCategory", req -> {
            List<JsonObject> tiles = new ArrayList<>();
            for (JsonObject row : store.table(req.get("fun") == null ? "funCategory" : "funCategory:" + req.get("fun"))) {
                JsonObject tile = row.deepCopy();
                if (tile.has("bundleExtra") && tile.get("bundleExtra").isJsonObject()) {
                    tile.addProperty("bundleExtra", AppServer.Reply.ok(tile.get("bundleExtra")).body);
                }
                tiles.add(tile);
            }
            return AppServer.Reply.ok(tiles);
        });
        server.handle("/unCollect", req -> {
            List<JsonObject> collects = store.table("collect");
            synchronized (collects) {
                if (!collects.removeIf(row -> row.get("collectId").getAsString().equals(req.get("collectId")) && isCaller(row, req))) {
                    return AppServer.Reply.fail(0, "没有这个收藏");
                }
            }
            return AppServer.Reply.ok(null);
        });
        server.handle("/collectList", req -> {
            List<JsonObject> matching = new ArrayList<>();
            List<JsonObject> collects = store.table("collect");
            synchronized (collects) {
                for (int i = collects.size() - 1; i >= 0; i--) {
                    JsonObject row = collects.get(i);
                    String type = row.get("collectType").getAsString();
                    if (!isCaller(row, req)) continue;
                    if (req.get("fun") == null || req.get("fun").equals(type) || "1".equals(req.get("fun")) && "1001".equals(type)) matching.add(row);
                }
            }
            return AppServer.Reply.ok(BookApi.page(matching, req.get("page"), PAGE));
        });
    }

    private static boolean isCaller(JsonObject row, AppServer.Request req) {
        return req.get("uuid") != null && req.get("uuid").equals(HomeApi.str(row, "uuid"));
    }
}
