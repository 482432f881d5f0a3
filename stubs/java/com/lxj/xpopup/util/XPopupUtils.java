// Stand-in for XPopup 2.x (com.lxj.xpopup.util.XPopupUtils).
package com.lxj.xpopup.util;

import android.content.Context;

public class XPopupUtils {
    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
