/*
 * Stand-in for the ad SDK's entry class: nothing to set up, so init reports itself done at once.
 */
package com.ernzo.yxvaz.arb;

import android.content.Context;

public class M {
    public static void c(Context context, Cfg cfg) {
    }

    public static void ism(Context context, String appId, String appKey) {
    }

    /**
     * 初始化：先报预初始化完成，再报初始化完成。
     */
    public static void itd(Context context, String appId, String appKey, IStdListener listener) {
        listener.notifyPreInitDone();
        listener.notifyInitDone();
    }
}
