/*
 * Data of ApiService.login: the account, profile, vip and noAd flags and the expiry. expiredTime
 * can be passed to User.remainingSeconds, and toString prints every field.
 */
package com.dorvovel.accelerator.net.entity.response;

/**
 * 登录应答；phoneNumber 为空表示第三方账号尚未绑定手机
 */
public class LoginResponse {
    public String account;
    public String phoneNumber;
    public String nickName;
    public String avatarUrl;
    public int vip;
    public int noAd;
    // 加速到期时间，毫秒时间戳
    public long expiredTime;

    @Override
    public String toString() {
        return "LoginResponse{account='" + account + "', phoneNumber='" + phoneNumber + "', nickName='" + nickName
                + "', avatarUrl='" + avatarUrl + "', vip=" + vip + ", noAd=" + noAd + ", expiredTime=" + expiredTime + "}";
    }
}
