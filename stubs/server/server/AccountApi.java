// Stand-in for the backend's account endpoints: register, log in, profile and bindings, cancellation, agreement pages.
package server;

import com.google.gson.JsonObject;

import config.Constants;

import java.util.UUID;

/**
 * Accounts are rows of the "users" table (shared with HomeApi): {uuid, tel, password (as the app
 * encodes it), nickname, avatar, sex, unionID (QQ), openid and we_* (WeChat)}. The caller is the
 * request's uuid; the password never leaves the server.
 */
public class AccountApi {
    static final String[] PROFILE = {"nickname", "avatar", "sex", "tel", "unionID", "openid", "we_unionid", "we_province", "we_country", "we_city"};

    public static void register(AppServer server, Store store) {
        server.handle("/new_userinfo", req -> {
            String tel = req.get("tel");
            if (HomeApi.isEmpty(tel) || HomeApi.isEmpty(req.get("password"))) return AppServer.Reply.fail(0, "请输入手机号和密码");
            synchronized (store.table("users")) {
                if (HomeApi.find(store.table("users"), "tel", tel) != null) return AppServer.Reply.fail(0, "该手机号已注册，请直接登录");
                JsonObject user = new JsonObject();
                user.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
                user.addProperty("tel", tel);
                user.addProperty("password", req.get("password"));
                user.addProperty("nickname", "");
                user.addProperty("yaoqingcode", req.get("yaoqingcode"));
                store.table("users").add(user);
                return AppServer.Reply.ok(view(user));
            }
        });
        server.handle("/login", req -> {
            JsonObject user = HomeApi.find(store.table("users"), "tel", req.get("tel"));
            if (user == null || !req.get("password").equals(HomeApi.str(user, "password"))) return AppServer.Reply.fail(0, "手机号或密码错误");
            return AppServer.Reply.ok(view(user));
        });
        server.handle("/userinfo", req -> {
            JsonObject user = HomeApi.find(store.table("users"), "uuid", req.get("uuid"));
            if (user == null) return AppServer.Reply.fail(0, "请先登录");
            String tel = req.get("tel");
            JsonObject holder = HomeApi.find(store.table("users"), "tel", tel);
            if (!HomeApi.isEmpty(tel) && holder != null && holder != user) return AppServer.Reply.fail(0, "该手机号已绑定其他账号");
            for (String key : PROFILE) if (req.get(key) != null) user.addProperty(key, req.get(key));
            return AppServer.Reply.ok(view(user));
        });
        server.handle("/unUserInfo", req -> {
            JsonObject user = HomeApi.find(store.table("users"), "uuid", req.get("uuid"));
            if (user == null) return AppServer.Reply.fail(0, "请先登录");
            if ("qq".equals(req.get("type"))) user.remove("unionID");
            else if ("weixin".equals(req.get("type"))) user.remove("openid");
            else return AppServer.Reply.fail(0, "未知的绑定类型");
            return AppServer.Reply.ok(view(user));
        });
        server.handle("/cancellation", req -> {
            JsonObject user = HomeApi.find(store.table("users"), "uuid", req.get("uuid"));
            if (user == null) return AppServer.Reply.fail(0, "账号不存在");
            if (!String.valueOf(req.get("tel")).equals(HomeApi.str(user, "tel"))) return AppServer.Reply.fail(0, "手机号与账号绑定的不一致");
            store.table("users").remove(user);
            return AppServer.Reply.ok(null);
        });
        for (String suffix : new String[]{"", "/jgqq"}) {
            server.handle("/per/" + Constants.APP_NAME + suffix, req -> AppServer.Reply.page("<html><body><h1>用户协议</h1><p>" + Constants.APP_NAME + "</p></body></html>"));
            server.handle("/pri/" + Constants.APP_NAME + suffix, req -> AppServer.Reply.page("<html><body><h1>隐私政策</h1><p>" + Constants.APP_NAME + "</p></body></html>"));
        }
    }

    /** The account as the app stores it: every field but the password. */
    static JsonObject view(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        return out;
    }
}
