/*
 * Parses a JSON push body and resolves its activity field to a class by name. That class is
 * started with every bundle value put as a String extra; any failure, such as bad JSON or an
 * unknown class, opens nothing.
 */
package push;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Opens the screen a push message names. The payload is {"activity": class name, "bundle": {key: value}}.
 */
public class PushHelper {
    public static void openPushExtra(Activity activity, String body) {
        try {
            JSONObject msg = JSON.parseObject(body);
            Intent intent = new Intent(activity, Class.forName(msg.getString("activity")));
            JSONObject extras = msg.getJSONObject("bundle");
            if (extras != null) {
                for (String key : extras.keySet()) {
                    // getString turns non-string values into text, so {"id":5} arrives as the
                    // extra "5".
                    intent.putExtra(key, extras.getString(key));
                }
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            // A payload that names no screen of this app opens nothing.
        }
    }
}
