/*
 * Stand-in for the lifecycle hooks the ad SDK's placement classes (B, FB, SP, SSP, V, WV) share:
 * no real ad runs, so they do nothing.
 */
package com.ernzo.yxvaz.arb.std;

import android.app.Activity;

class Lifecycle {
    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}
