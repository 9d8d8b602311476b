/*
 * Stand-in for the ad SDK's rewarded video: plays no real video. Loading keeps the listener and
 * reports it ready; playing reports start, completion and close to that listener at once.
 */
package com.ernzo.yxvaz.arb.std;

import android.app.Activity;
import android.content.Context;

public class V extends Lifecycle {
    private static IVideoListener listener;

    public static void l(Activity activity, String placementId, IVideoListener videoListener) {
        listener = videoListener;
        listener.onReady(true);
    }

    /**
     * 是否已就绪：l 给过监听器即为就绪。
     */
    public static boolean iR(Context context, String placementId) {
        return listener != null;
    }

    public static void sL(Activity activity, String placementId) {
        listener.onPlayStart();
        listener.onPlayCompleted();
        listener.onClose();
    }
}
