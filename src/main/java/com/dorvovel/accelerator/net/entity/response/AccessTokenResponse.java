/*
 * Data of ApiService.accessToken. The field names equal the JSON keys, so Gson fills them by name.
 * errcode stays 0 when the key is absent.
 */
package com.dorvovel.accelerator.net.entity.response;

/**
 * 微信 access_token；errcode 非 0 时为错误
 */
public class AccessTokenResponse {
    public String access_token;
    public String refresh_token;
    public String openid;
    public String scope;
    public int errcode;
    public String errmsg;

    @Override
    public String toString() {
        return "AccessTokenResponse{access_token='" + access_token + "', refresh_token='" + refresh_token + "', openid='" + openid + "', scope='" + scope
                + "', errcode=" + errcode + ", errmsg='" + errmsg + "'}";
    }
}
