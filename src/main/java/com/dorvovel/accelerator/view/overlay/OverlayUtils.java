/*
 * Puts a full-screen LoadingDialog over the activity's content and returns it, so the caller can
 * hide or remove it.
 */
package com.dorvovel.accelerator.view.overlay;

import android.app.Activity;
import android.view.ViewGroup;

public class OverlayUtils {
    /** 在界面上加一个全屏的 LoadingDialog 并显示 */
    public static LoadingDialog addLoadingDialog(Activity activity) {
        LoadingDialog dialog = new LoadingDialog(activity);
        // addContentView places it after the existing content, so it draws on top.
        activity.addContentView(dialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }
}
