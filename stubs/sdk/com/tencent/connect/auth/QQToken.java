/*
 * Stand-in for the QQ SDK's token: keeps the app id, openid, access token and the profile that the
 * login result carried.
 */
package com.tencent.connect.auth;

import org.json.JSONObject;

public class QQToken {
    public final String appId;
    public String openId;
    public String accessToken;
    public String expiresIn;
    /**
     * Only this stub's token carries a profile.
     */
    public JSONObject profile;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
