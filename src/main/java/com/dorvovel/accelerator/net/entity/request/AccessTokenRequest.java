/*
 * Body for ApiService.accessToken, carrying the authorisation code obtained from WeChat.
 */
package com.dorvovel.accelerator.net.entity.request;

/**
 * 微信授权 code 换取 access_token
 */
public class AccessTokenRequest {
    public String code;
}
