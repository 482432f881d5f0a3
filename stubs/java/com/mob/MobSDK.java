// Stand-in for MobSDK (com.mob): records the privacy grant and the init, which the SMS stand-in may check.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static volatile boolean policyGranted;
    private static volatile Context context;

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
