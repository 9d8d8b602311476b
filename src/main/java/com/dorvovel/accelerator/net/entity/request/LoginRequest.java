/*
 * Body for ApiService.login, filled with whichever account identifiers apply. toString prints all
 * five fields, with nulls shown as "null".
 */
package com.dorvovel.accelerator.net.entity.request;

/**
 * 登录：手机号，或微信/QQ 的 openid；绑定时两者都有
 */
public class LoginRequest {
    public String phoneNumber;
    public String wechatOpenId;
    public String qqOpenId;
    public String nickName;
    public String avatarUrl;

    @Override
    public String toString() {
        return "LoginRequest{phoneNumber='" + phoneNumber + "', wechatOpenId='" + wechatOpenId
                + "', qqOpenId='" + qqOpenId + "', nickName='" + nickName + "', avatarUrl='" + avatarUrl + "'}";
    }
}
