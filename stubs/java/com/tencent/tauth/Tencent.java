// Stand-in for the Tencent QQ SDK (com.tencent.tauth.Tencent): keeps the permission grant.
package com.tencent.tauth;

public class Tencent {
    private static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
