// Stand-in for the backend's endpoints of the photo album, albums and folders.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tables: "albums" rows {mId, uid, name, summary, coverImg, createTime} (HomeApi answers
 * /alubumMIdDetail from it); "albumPhotos" rows {mId, albumMId, uid, imgUrl, createTime};
 * "folders" rows as posted. A diary photo is an entry of a diary's sImages; its mId is
 * diaryMId + "#" + url. The caller is the request's uuid.
 */
public class PhotoApi {
    static final int PAGE_SIZE = 30;

    public static void register(AppServer server, Store store) {
        server.handle("/getDiaryPhotosByDay", req -> AppServer.Reply.ok(photoDays(store, req)));
        server.handle("/delPhoto", req -> delPhoto(store, req));
        server.handle("/createAlbum", req -> {
            String uuid = req.get("uuid");
            if (HomeApi.isEmpty(uuid)) return AppServer.Reply.fail(0, "请先登录");
            String albumMId = req.get("albumMId");
            JsonObject album;
            if (HomeApi.isEmpty(albumMId)) {
                album = new JsonObject();
                album.addProperty("mId", "album" + store.nextId());
                album.addProperty("uid", uuid);
                album.addProperty("createTime", System.currentTimeMillis());
                store.table("albums").add(album);
            } else {
                album = HomeApi.find(store.table("albums"), "mId", albumMId);
                if (album == null) return AppServer.Reply.fail(0, "没有这个相册");
                if (album.has("uid") && !uuid.equals(HomeApi.str(album, "uid"))) return AppServer.Reply.fail(0, "只能修改自己的相册");
            }
            if (!HomeApi.isEmpty(req.get("name"))) album.addProperty("name", req.get("name"));
            if (!HomeApi.isEmpty(req.get("summary"))) album.addProperty("summary", req.get("summary"));
            JsonObject post = new JsonObject();
            post.addProperty("mId", HomeApi.str(album, "mId"));
            post.addProperty("albumMId", HomeApi.str(album, "mId"));
            post.addProperty("uid", uuid);
            post.addProperty("summary", HomeApi.str(album, "summary"));
            post.addProperty("createTime", System.currentTimeMillis());
            JsonArray photos = new JsonArray();
            for (String url : split(req.get("sImages"))) {
                JsonObject photo = new JsonObject();
                photo.addProperty("mId", "photo" + store.nextId());
                photo.addProperty("albumMId", HomeApi.str(album, "mId"));
                photo.addProperty("uid", uuid);
                photo.addProperty("imgUrl", url);
                photo.addProperty("createTime", System.currentTimeMillis());
                photo.addProperty("canDel", true);
                store.table("albumPhotos").add(photo);
                photos.add(photo);
                album.addProperty("coverImg", url);
            }
            post.add("photos", photos);
            return AppServer.Reply.ok(post);
        });
        server.handle("/createFolder", req -> {
            if (HomeApi.isEmpty(req.get("uuid"))) return AppServer.Reply.fail(0, "请先登录");
            JsonObject folder = new JsonObject();
            folder.addProperty("mId", "folder" + store.nextId());
            folder.addProperty("uid", req.get("uuid"));
            for (String key : new String[]{"name", "summary", "albumMId", "fun", "cunId", "secondCategoryMId", "cover", "videoUrl"}) {
                if (req.get(key) != null) folder.addProperty(key, req.get(key));
            }
            JsonArray images = new JsonArray();
            for (String url : split(req.get("sImages"))) images.add(url);
            folder.add("sImages", images);
            folder.addProperty("createTime", System.currentTimeMillis());
            store.table("folders").add(folder);
            return AppServer.Reply.ok(folder);
        });
        server.handle("/getAlbumLists", req -> {
            List<JsonObject> albums = new ArrayList<>();
            synchronized (store.table("albums")) {
                for (JsonObject album : store.table("albums")) {
                    if (req.get("uuid") != null && req.get("uuid").equals(HomeApi.str(album, "uid"))) albums.add(album);
                }
            }
            albums.sort(HomeApi.NEWEST_FIRST);
            return AppServer.Reply.ok(albums);
        });
    }

    /** The photos before lastCreateTime, newest first, one page (never splitting one diary), grouped by day. */
    static List<JsonObject> photoDays(Store store, AppServer.Request req) {
        long before = req.get("lastCreateTime") == null ? Long.MAX_VALUE : Long.parseLong(req.get("lastCreateTime"));
        String album = req.get("albumMId");
        String owner = HomeApi.isEmpty(req.get("listByuuid")) ? req.get("uuid") : req.get("listByuuid");
        List<JsonObject> photos = new ArrayList<>();
        if (!HomeApi.isEmpty(album) && !"null".equals(album)) {
            synchronized (store.table("albumPhotos")) {
                for (JsonObject photo : store.table("albumPhotos")) {
                    if (album.equals(HomeApi.str(photo, "albumMId"))) photos.add(photo.deepCopy());
                }
            }
        } else if (owner != null) {
            synchronized (store.table("diaries")) {
                for (JsonObject diary : store.table("diaries")) {
                    if (!owner.equals(HomeApi.str(diary, "uid")) || !diary.has("sImages")) continue;
                    for (JsonElement url : diary.getAsJsonArray("sImages")) {
                        JsonObject photo = new JsonObject();
                        photo.addProperty("mId", HomeApi.str(diary, "mId") + "#" + url.getAsString());
                        photo.addProperty("uid", owner);
                        photo.addProperty("imgUrl", url.getAsString());
                        photo.add("createTime", diary.get("createTime"));
                        photos.add(photo);
                    }
                }
            }
        }
        photos.removeIf(photo -> photo.get("createTime").getAsLong() >= before);
        photos.sort(HomeApi.NEWEST_FIRST);
        int end = Math.min(PAGE_SIZE, photos.size());
        while (end > 0 && end < photos.size() && photos.get(end).get("createTime").equals(photos.get(end - 1).get("createTime"))) end++;
        for (JsonObject photo : photos.subList(0, end)) {
            photo.addProperty("canDel", req.get("uuid") != null && req.get("uuid").equals(HomeApi.str(photo, "uid")));
        }
        return HomeApi.byDay(photos.subList(0, end), "photoList");
    }

    /** Deletes one of the caller's photos: an album photo, or a picture of a diary. */
    static AppServer.Reply delPhoto(Store store, AppServer.Request req) {
        String uuid = req.get("uuid"), mId = req.get("mId");
        if (HomeApi.isEmpty(uuid)) return AppServer.Reply.fail(0, "请先登录");
        if (mId == null) return AppServer.Reply.fail(0, "没有这张照片");
        JsonObject photo = HomeApi.find(store.table("albumPhotos"), "mId", mId);
        if (photo != null) {
            if (!uuid.equals(HomeApi.str(photo, "uid"))) return AppServer.Reply.fail(0, "只能删除自己的照片");
            store.table("albumPhotos").remove(photo);
            return AppServer.Reply.ok(mId);
        }
        int cut = mId.indexOf('#');
        JsonObject diary = cut < 0 ? null : HomeApi.find(store.table("diaries"), "mId", mId.substring(0, cut));
        if (diary == null || !diary.has("sImages")) return AppServer.Reply.fail(0, "没有这张照片");
        if (!uuid.equals(HomeApi.str(diary, "uid"))) return AppServer.Reply.fail(0, "只能删除自己的照片");
        JsonArray images = diary.getAsJsonArray("sImages");
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getAsString().equals(mId.substring(cut + 1))) {
                images.remove(i);
                if (diary.has("photos")) {
                    JsonArray shown = diary.getAsJsonArray("photos");
                    for (int j = shown.size() - 1; j >= 0; j--) {
                        JsonElement url = shown.get(j).getAsJsonObject().get("imgUrl");
                        if (url != null && url.getAsString().equals(mId.substring(cut + 1))) shown.remove(j);
                    }
                }
                return AppServer.Reply.ok(mId);
            }
        }
        return AppServer.Reply.fail(0, "没有这张照片");
    }

    static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        if (list == null) return out;
        for (String item : list.split(",")) if (!item.isEmpty()) out.add(item);
        return out;
    }
}
