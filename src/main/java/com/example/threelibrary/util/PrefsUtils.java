package com.example.threelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.example.threelibrary.AppConfig;

public abstract class PrefsUtils {
    /**
     * Reads JSON from the "user" preferences through the application context, not the one passed
     * in. An absent key or a stored "-1" returns null.
     */
    public static Object getObject(Context paramContext, String Key, Class cls)
    {
        SharedPreferences setting = AppConfig.app.getSharedPreferences("user", 0);
        SharedPreferences.Editor localEditor = setting.edit();
        String JsonString = setting.getString(Key, "-1");
        if("-1".equals(JsonString)){
            return null;
        }
        Object object = JSON.parseObject(JsonString, cls);
        return object;
    }

    public static void putObject(Context paramContext, String Key, Object Object)
    {
        SharedPreferences setting = paramContext.getSharedPreferences("user", 0);
        SharedPreferences.Editor localEditor = setting.edit();
        String JsonString = JSON.toJSONString(Object);
        localEditor.putString(Key, JsonString);
        // commit writes synchronously and blocks until the value is stored.
        localEditor.commit();
    }
}
