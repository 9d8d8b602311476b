/*
 * Data of ApiService.wxUserInfo; errcode stays 0 when the reply omits it.
 */
package com.dorvovel.accelerator.net.entity.response;

/**
 * 微信用户信息；errcode 非 0 时为错误
 */
public class WXUserInfoResponse {
    public String openid;
    public String nickname;
    public String headimgurl;
    public int errcode;
    public String errmsg;
}
