/*
 * Checks for, and asks for, the permission to draw over other apps.
 */
package com.dorvovel.accelerator.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限
 */
public class PermissionHelper {
    public static boolean hasFloatWindowPermission(Context context) {
        // Below Android M this permission is granted at install, so only M and later ask
        // Settings.canDrawOverlays.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** 打开本应用的悬浮窗权限设置 */
    public static void openPermissionSettings(Activity activity) {
        // The "package:" URI opens the setting for this app rather than the list of all apps.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
