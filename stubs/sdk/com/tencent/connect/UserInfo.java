/*
 * Stand-in for the QQ SDK's user info request: answers from the profile the login result carried
 * (nickname, figureurl_qq_2) instead of asking a server.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject profile = token.profile;
        // No server request is made: a missing profile, nickname or figure gives onError with -1.
        String nickname = profile == null ? "" : profile.optString("nickname");
        String figure = profile == null ? "" : profile.optString("figureurl_qq_2");
        if (nickname.isEmpty() || figure.isEmpty()) {
            listener.onError(new UiError(-1, "没有用户资料", null));
            return;
        }
        Map<String, String> info = new HashMap<>();
        info.put("nickname", nickname);
        info.put("figureurl_qq_2", figure);
        listener.onComplete(new JSONObject(info));
    }
}
