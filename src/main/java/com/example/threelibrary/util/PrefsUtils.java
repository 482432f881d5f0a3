/*
 * Saves objects as JSON strings in the "user" SharedPreferences file using fastjson, and reads
 * them back as an instance of a given class.
 */
package com.example.threelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.example.threelibrary.AppConfig;

public abstract class PrefsUtils {
    public static Object getObject(Context context, String key, Class cls)
    {
        SharedPreferences setting = AppConfig.app.getSharedPreferences("user", 0);
        // "-1" marks a missing key, so getObject returns null when the key is absent; a stored
        // value that is exactly "-1" also reads as absent.
        String json = setting.getString(key, "-1");
        if("-1".equals(json)){
            return null;
        }
        return JSON.parseObject(json, cls);
    }

    public static void putObject(Context context, String key, Object value)
    {
        SharedPreferences setting = context.getSharedPreferences("user", 0);
        SharedPreferences.Editor localEditor = setting.edit();
        String json = JSON.toJSONString(value);
        localEditor.putString(key, json);
        // commit writes synchronously and blocks the calling thread until the preferences file is
        // saved.
        localEditor.commit();
    }
}
