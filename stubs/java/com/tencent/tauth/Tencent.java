// Stand-in for the Tencent QQ SDK (com.tencent.tauth.Tencent): takes the permission grant; nothing else is called.
package com.tencent.tauth;

public class Tencent {
    /**
     * This method is empty here, while the real SDK stores the grant.
     */
    public static void setIsPermissionGranted(boolean granted) {
    }
}
