/*
 * Switches the status bar to dark icons for light backgrounds, and does nothing below Android M.
 */
package com.dorvovel.accelerator.view.image;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtils {
    /** 状态栏浅色模式（深色图标），M 及以上 */
    public static void setStatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // OR-ing keeps whatever system UI flags the decor view already had.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
