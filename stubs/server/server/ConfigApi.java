// Stand-in for the backend's app-config endpoint.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * /getNewConfig (channel, a_l): the config of the app's channel, else the default one. The ad
 * type is "无" for a client that reports no ad SDK in a_l.
 */
public class ConfigApi {
    public static void register(AppServer server, Store store) {
        server.handle("/getNewConfig", req -> {
            JsonObject configs = store.seed("config").getAsJsonObject();
            JsonElement config = configs.has(String.valueOf(req.get("channel"))) ? configs.get(req.get("channel")) : configs.get("default");
            JsonObject answer = config.getAsJsonObject().deepCopy();
            if (req.get("a_l") == null || req.get("a_l").isEmpty()) answer.addProperty("adType", "无");
            return AppServer.Reply.ok(answer);
        });
    }
}
