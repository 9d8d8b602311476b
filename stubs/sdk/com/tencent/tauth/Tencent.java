/*
 * Stand-in for the QQ SDK's entry class. Login and share hand off to the QQ app
 * (package com.tencent.mobileqq) with startActivityForResult: action ACTION_LOGIN, ACTION_SHARE or
 * ACTION_QZONE, extra EXTRA_APP_ID, login also EXTRA_SCOPE, share the caller's Bundle as extras.
 * The result coming back is read by onActivityResultData: RESULT_OK gives onComplete with a
 * JSONObject of the returned extras; an int extra EXTRA_ERROR_CODE (with strings EXTRA_ERROR_MSG,
 * EXTRA_ERROR_DETAIL) gives onError; anything else onCancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.tauth.LOGIN";
    public static final String ACTION_SHARE = "com.tencent.tauth.SHARE";
    public static final String ACTION_QZONE = "com.tencent.tauth.QZONE";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MSG = "error_msg";
    public static final String EXTRA_ERROR_DETAIL = "error_detail";

    /** 最近一次发起登录的 token，登录结果里的资料记在它上面 */
    private static QQToken loginToken;
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        loginToken = token;
        // The listener is ignored here, unlike the real SDK, and the QQ app must be installed or
        // startActivityForResult throws ActivityNotFoundException.
        activity.startActivityForResult(qqIntent(ACTION_LOGIN).putExtra(EXTRA_SCOPE, scope),
                Constants.REQUEST_LOGIN);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        activity.startActivityForResult(qqIntent(ACTION_SHARE).putExtras(params), Constants.REQUEST_QQ_SHARE);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        activity.startActivityForResult(qqIntent(ACTION_QZONE).putExtras(params), Constants.REQUEST_QZONE_SHARE);
    }

    private Intent qqIntent(String action) {
        return new Intent(action).setPackage(QQ_PACKAGE).putExtra(EXTRA_APP_ID, token.appId);
    }

    /**
     * 把 QQ 返回的结果交给监听器；不是本 SDK 的请求码时返回 false。
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_LOGIN && requestCode != Constants.REQUEST_QQ_SHARE
                && requestCode != Constants.REQUEST_QZONE_SHARE) {
            return false;
        }
        if (data != null && data.hasExtra(EXTRA_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(EXTRA_ERROR_CODE, 0),
                    data.getStringExtra(EXTRA_ERROR_MSG), data.getStringExtra(EXTRA_ERROR_DETAIL)));
        } else if (resultCode == Activity.RESULT_OK) {
            Map<String, Object> extras = new HashMap<>();
            Bundle bundle = data == null ? null : data.getExtras();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    extras.put(key, bundle.get(key));
                }
            }
            JSONObject result = new JSONObject(extras);
            // Only a login result is kept: its extras become the profile on the token of the
            // latest login call, which UserInfo then reads.
            if (requestCode == Constants.REQUEST_LOGIN && loginToken != null) {
                loginToken.profile = result;
            }
            listener.onComplete(result);
        } else {
            listener.onCancel();
        }
        return true;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        token.expiresIn = expiresIn;
    }

    public QQToken getQQToken() {
        return token;
    }
}
