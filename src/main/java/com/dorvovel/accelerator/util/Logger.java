/*
 * Sends every message to android.util.Log under one tag, with one method per level; exceptions are
 * logged at error level with their stack trace.
 */
package com.dorvovel.accelerator.util;

import android.util.Log;

/**
 * 统一 tag 的日志
 */
public class Logger {
    private static final String TAG = "accelerator";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void logErrorMessage(String msg) {
        Log.e(TAG, msg);
    }

    public static void logException(Throwable e) {
        // String.valueOf turns a missing exception message into the text "null".
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
