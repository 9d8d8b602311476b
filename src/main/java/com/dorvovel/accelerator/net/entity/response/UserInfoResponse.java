/*
 * Data of ApiService.userInfo. The flag here is spelt noad, unlike noAd in LoginResponse and User,
 * because each field is filled from the JSON key of the same name.
 */
package com.dorvovel.accelerator.net.entity.response;

/**
 * 用户信息
 */
public class UserInfoResponse {
    public String avatarUrl;
    public String nickName;
    public int vip;
    public int noad;
    // 加速到期时间，毫秒时间戳
    public long expiredTime;

    @Override
    public String toString() {
        return "UserInfoResponse{avatarUrl='" + avatarUrl + "', nickName='" + nickName + "', vip=" + vip
                + ", noad=" + noad + ", expiredTime=" + expiredTime + "}";
    }
}
