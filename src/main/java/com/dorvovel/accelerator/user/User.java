/*
 * Holds the logged-in user's account, profile, WeChat and QQ identifiers, and flags; UserManager
 * stores it as Gson JSON.
 */
package com.dorvovel.accelerator.user;

import java.io.Serializable;

/**
 * 登录用户，由 UserManager 保存与恢复
 */
public class User implements Serializable {
    public String account;
    public String phoneNumber;
    public String nickName;
    public String iconUrl;
    public String wxOpenId;
    public String wxAccessToken;
    public String wxRefreshToken;
    public String wxScope;
    public String qqOpenId;
    public int vip;
    public int noAd;
    /** 加速到期时间（毫秒） */
    public long expiredTime;

    /**
     * 剩余加速秒数，已过期为 0
     */
    public static int remainingSeconds(long expiredTime) {
        // Integer division truncates: 90 500 ms left gives 90. An expiry 500 ms in the past gives
        // 0, and max keeps any larger negative at 0.
        return (int) Math.max(0, (expiredTime - System.currentTimeMillis()) / 1000);
    }

    @Override
    public String toString() {
        return "User{account=" + account + ", phoneNumber=" + phoneNumber + ", nickName=" + nickName
                + ", iconUrl=" + iconUrl + ", wxOpenId=" + wxOpenId + ", qqOpenId=" + qqOpenId
                + ", vip=" + vip + ", noAd=" + noAd + ", expiredTime=" + expiredTime + "}";
    }
}
