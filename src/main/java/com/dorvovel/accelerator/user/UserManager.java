/*
 * Keeps the current User in memory and mirrors it as JSON under one preference key. login and each
 * setter rewrite the whole JSON, logout blanks it, and restoreUser reads it back. The setters
 * assume a user is logged in, and every call needs AcceleratorApplication.instance to be set.
 */
package com.dorvovel.accelerator.user;

import android.content.Context;
import android.text.TextUtils;

import com.dorvovel.accelerator.application.AcceleratorApplication;
import com.dorvovel.accelerator.util.Prefs;
import com.google.gson.Gson;

/**
 * 当前登录用户，以 JSON 保存在应用的 SharedPreferences 中，重启后由 restoreUser 恢复
 */
public class UserManager {
    private static final String KEY_USER = "user";
    private static final UserManager instance = new UserManager();
    private final Gson gson = new Gson();

    public User currentUser;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    private Context context() {
        return AcceleratorApplication.instance;
    }

    /** 恢复已保存的登录 */
    public void restoreUser() {
        // Until this runs after a restart, getAccount returns "" even if a user was saved.
        currentUser = getSavedUser();
    }

    public void login(User user) {
        currentUser = user;
        save();
    }

    /** 清除当前与已保存的用户 */
    public void logout() {
        currentUser = null;
        Prefs.putString(context(), KEY_USER, "");
    }

    /** 已保存的用户，未登录时为 null */
    public User getSavedUser() {
        String json = Prefs.getString(context(), KEY_USER);
        // logout stores an empty string, which is treated the same as a missing key.
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, User.class);
    }

    private void save() {
        Prefs.putString(context(), KEY_USER, gson.toJson(currentUser));
    }

    public void setIconUrl(String iconUrl) {
        // currentUser must be non-null here and in the other setters, or a NullPointerException is
        // thrown before anything is saved.
        currentUser.iconUrl = iconUrl;
        save();
    }

    public void setExpiredTime(long expiredTime) {
        currentUser.expiredTime = expiredTime;
        save();
    }

    public void setVip(int vip) {
        currentUser.vip = vip;
        save();
    }

    public void setNoAd(int noAd) {
        currentUser.noAd = noAd;
        save();
    }

    public void setNickName(String nickName) {
        currentUser.nickName = nickName;
        save();
    }

    /**
     * Shares the store with the saved user, so writing the key "user" here would replace it.
     */
    public String getPreferenceValue(String key) {
        return Prefs.getString(context(), key);
    }

    public void putPreference(String key, String value) {
        Prefs.putString(context(), key, value);
    }

    /** 当前用户的账号，未登录时为 "" */
    public String getAccount() {
        // Never returns null, so HeaderInterceptor can send this as a header value whether or not
        // anyone is logged in.
        return currentUser == null || currentUser.account == null ? "" : currentUser.account;
    }
}
