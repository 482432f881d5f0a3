// Stand-in for the backend's books, recommended apps and kanxi news endpoints.
package server;

import com.google.gson.JsonObject;

import config.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Seeded from books.json: chapters of books, the recommended apps, the kanxi news. /book/getChapters
 * (mId), /appsRecommend (page, 20 a page), /appInfo (newId), /kanxiNewsList (mId, page, 10 a
 * page), /apk/<appId>.apk (the app's package file), /updateUnit (loading, url: counts a download).
 */
public class BookApi {
    static final int APPS_PAGE = 20, NEWS_PAGE = 10;

    public static void register(AppServer server, Store store) {
        server.handle("/book/getChapters", req -> AppServer.Reply.ok(where(store.table("chapters"), "bookMId", req.get("mId"))));
        server.handle("/appsRecommend", req -> {
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject app : page(store.table("apps"), req.get("page"), APPS_PAGE)) page.add(listed(app));
            return AppServer.Reply.ok(page);
        });
        server.handle("/appInfo", req -> {
            JsonObject app = HomeApi.find(store.table("apps"), "appId", req.get("newId"));
            return app == null ? AppServer.Reply.fail(0, "没有这个应用") : AppServer.Reply.ok(withUrls(app));
        });
        server.handle("/kanxiNewsList", req -> AppServer.Reply.ok(page(where(store.table("kanxiNews"), "category", req.get("mId")), req.get("page"), NEWS_PAGE)));
        server.handle("/updateUnit", req -> {
            JsonObject row = new JsonObject();
            row.addProperty("url", req.get("url"));
            row.addProperty("loading", req.get("loading"));
            store.table("downloads").add(row);
            return AppServer.Reply.ok(store.table("downloads").size());
        });
        for (JsonObject app : store.table("apps")) {
            String path = app.get("downUrl").getAsString();
            if (path.startsWith("/apk/")) {
                server.handle(path, req -> new AppServer.Reply(200, "application/vnd.android.package-archive",
                        "APK " + app.get("appId").getAsString() + " " + app.get("name").getAsString()));
            }
        }
    }

    static List<JsonObject> where(List<JsonObject> rows, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (rows) {
            for (JsonObject row : rows) if (row.has(field) && row.get(field).getAsString().equals(value)) found.add(row);
        }
        return found;
    }

    /** Page n (from 1; a missing or bad page is 1) of size rows. */
    static List<JsonObject> page(List<JsonObject> rows, String page, int size) {
        int n;
        try {
            n = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            n = 1;
        }
        List<JsonObject> all = new ArrayList<>(rows);
        int from = Math.min(all.size(), (n - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static JsonObject listed(JsonObject app) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"appId", "name", "coverImg"}) row.add(key, app.get(key));
        return row;
    }

    /** The app with its download address on this server. */
    private static JsonObject withUrls(JsonObject app) {
        JsonObject copy = app.deepCopy();
        String path = copy.get("downUrl").getAsString();
        if (path.startsWith("/")) copy.addProperty("downUrl", Constants.APP_SERVER + path);
        return copy;
    }
}
