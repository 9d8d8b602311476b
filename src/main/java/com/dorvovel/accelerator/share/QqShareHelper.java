/*
 * Lazily creates one Tencent SDK instance for QQ, kept in a static field, and provides a single
 * listener that only logs cancel, complete and error results. Callers should use getTencent,
 * because the tencent field stays null until it is first called.
 */
package com.dorvovel.accelerator.share;

import android.content.Context;

import com.dorvovel.accelerator.util.Config;
import com.dorvovel.accelerator.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QqShareHelper {
    public static Tencent tencent;

    public static Tencent getTencent(Context context) {
        if (tencent == null) {
            // Passing the application context means the cached instance holds no Activity.
            tencent = Tencent.createInstance(Config.qqAppId, context.getApplicationContext());
        }
        return tencent;
    }

    /**
     * Shared by every share request and keeps no state; each outcome is only written to the log.
     */
    public static IUiListener shareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Logger.debug("取消分享");
        }

        @Override
        public void onComplete(Object response) {
            Logger.info("qq分享反馈：" + response);
        }

        @Override
        public void onError(UiError uiError) {
            Logger.logErrorMessage("onError : code:" + uiError.errorCode + ", msg:"
                    + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        }
    };
}
