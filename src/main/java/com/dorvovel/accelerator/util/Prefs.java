/*
 * Reads and writes strings in the private preferences file "accelerator"; the encrypted pair runs
 * values through CipherUtils.encrypt on write and CipherUtils.decrypt on read.
 */
package com.dorvovel.accelerator.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 应用的 SharedPreferences；加密的值用与响应相同的 CipherUtils
 */
public class Prefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("accelerator", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as "" rather than null, so callers test with isEmpty.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk later, so an immediate
        // getString already sees the value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putEncryptedString(Context context, String key, String value) {
        putString(context, key, CipherUtils.encrypt(value));
    }

    /** 未保存时为 "" */
    public static String getEncryptedString(Context context, String key) {
        String value = getString(context, key);
        // An unset key returns "" without calling decrypt.
        return TextUtils.isEmpty(value) ? "" : CipherUtils.decrypt(value);
    }
}
