/*
 * Gives the channel name, always "official", and a random per-install UUID that is made on first
 * request and kept through Prefs, so later calls and later launches get the same one.
 */
package com.dorvovel.accelerator.util;

import android.text.TextUtils;

import com.dorvovel.accelerator.application.AcceleratorApplication;

import java.util.UUID;

/**
 * 渠道与设备标识
 */
public class DeviceInfo {
    public static String getChannel() {
        return "official";
    }

    /** 每次安装一个，保存在 SharedPreferences 中 */
    public static String getUuid() {
        String uuid = Prefs.getString(AcceleratorApplication.instance, "uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            Prefs.putString(AcceleratorApplication.instance, "uuid", uuid);
        }
        return uuid;
    }
}
