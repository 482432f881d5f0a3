// Stand-in for the backend's diary posting and letters.
package server;

import com.google.gson.JsonObject;

/**
 * /postDiary (uuid, summary, sImages keys "a,b" or videoUrl+cover, quanziStype, secondCategoryMId,
 * fromCunId): a signed-in user's new row in "diaries" (see HomeApi), newest, answered as the
 * diary. /insertMail (JSON body {content}; send_time, email, toName, toTel, toAddress, open, paper):
 * a row in "mails"; content and email are required.
 */
public class DiaryApi {
    public static void register(AppServer server, Store store) {
        server.handle("/postDiary", req -> {
            String uuid = req.get("uuid");
            if (HomeApi.isEmpty(uuid)) return AppServer.Reply.fail(0, "请先登录");
            JsonObject diary = HomeApi.newPost(store, req, "d");
            diary.addProperty("stype", Integer.parseInt(req.params.getOrDefault("quanziStype", "0")));
            diary.addProperty("fromCunId", req.get("fromCunId"));
            store.table("diaries").add(diary);
            return AppServer.Reply.ok(HomeApi.view(diary, uuid));
        });
        server.handle("/insertMail", req -> {
            JsonObject body = req.json();
            String content = body.has("content") && !body.get("content").isJsonNull() ? body.get("content").getAsString() : "";
            if (content.trim().isEmpty()) return AppServer.Reply.fail(0, "信件内容为空");
            if (HomeApi.isEmpty(req.get("email"))) return AppServer.Reply.fail(0, "请填写邮箱地址");
            JsonObject mail = new JsonObject();
            mail.addProperty("id", store.nextId());
            mail.addProperty("content", content);
            for (String key : new String[]{"send_time", "email", "toName", "toTel", "toAddress", "open", "paper"}) mail.addProperty(key, req.get(key));
            store.table("mails").add(mail);
            return AppServer.Reply.ok(mail);
        });
    }
}
