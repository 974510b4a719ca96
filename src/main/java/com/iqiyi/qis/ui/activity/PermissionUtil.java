/*
 * Reports whether this app's own package holds android.permission.CAMERA, by asking PackageManager
 * with the package name from the given context.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限判断
 */
public class PermissionUtil {

    public static boolean hasAlbumPerm(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int checkResult = packageManager.checkPermission("android.permission.CAMERA", context.getPackageName());
        if (PackageManager.PERMISSION_GRANTED == checkResult) {
            return true;
        } else {
            return false;
        }
    }
}
