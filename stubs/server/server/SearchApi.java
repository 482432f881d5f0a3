// Stand-in for the backend's search: the searchable categories, results by content type, joining a village.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * /searchCategorys (categoryTypes): the rows of table "searchCategory:&lt;categoryTypes&gt;".
 * /searchContent/&lt;cType&gt;/&lt;cSecondType&gt;/&lt;text&gt; (page): the rows of table "search:&lt;cType&gt;" with a text
 * field containing text ("null": all), 20 a page. /inCun (uuid, cunId, relationType): the signed-in
 * user joins the village of id cunId (table "cunMembers"). Tables are seeded from search.json.
 */
public class SearchApi {
    static final int PAGE = 20;

    public static void register(AppServer server, Store store) {
        server.handle("/searchCategorys", req -> AppServer.Reply.ok(store.table("searchCategory:" + req.get("categoryTypes"))));
        server.handle("/searchContent/", req -> {
            String[] parts = req.path.split("/", 5);
            if (parts.length < 5) return AppServer.Reply.fail(0, "缺少搜索内容");
            String text = parts[4];
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject row : store.table("search:" + parts[2])) {
                for (Map.Entry<String, JsonElement> field : row.entrySet()) {
                    if (text.equals("null") || field.getValue().isJsonPrimitive() && field.getValue().getAsJsonPrimitive().isString() && field.getValue().getAsString().contains(text)) {
                        found.add(row);
                        break;
                    }
                }
            }
            return AppServer.Reply.ok(BookApi.page(found, req.get("page"), PAGE));
        });
        server.handle("/inCun", req -> {
            String uuid = req.get("uuid");
            if (HomeApi.isEmpty(uuid)) return AppServer.Reply.fail(0, "请先登录");
            JsonObject village = HomeApi.find(store.table("search:20008"), "id", req.get("cunId"));
            if (village == null) return AppServer.Reply.fail(0, "没有这个村");
            JsonObject member = new JsonObject();
            member.addProperty("uuid", uuid);
            member.addProperty("cunId", req.get("cunId"));
            member.addProperty("relationType", req.get("relationType"));
            store.table("cunMembers").add(member);
            return AppServer.Reply.ok(village);
        });
    }
}
