/*
 * Body for ApiService.wxUserInfo; the field names follow WeChat's lowercase JSON keys.
 */
package com.dorvovel.accelerator.net.entity.request;

/**
 * 微信用户信息请求
 */
public class WXUserInfoRequest {
    public String access_token;
    public String openid;
}
