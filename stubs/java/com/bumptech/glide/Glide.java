// Stand-in for Glide 4 (com.bumptech.glide.Glide): one RequestManager a context.
package com.bumptech.glide;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class Glide {
    private static final Map<Context, RequestManager> managers = new WeakHashMap<>();

    /**
     * One manager per Context object, with no lifecycle binding as in Glide.
     */
    public static synchronized RequestManager with(Context context) {
        RequestManager manager = managers.get(context);
        if (manager == null) managers.put(context, manager = new RequestManager(context));
        return manager;
    }
}
