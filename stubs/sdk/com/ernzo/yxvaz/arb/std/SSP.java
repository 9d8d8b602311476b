/*
 * Stand-in for the ad SDK's splash ad: shows no real ad, reports it loaded, shown and closed at once.
 */
package com.ernzo.yxvaz.arb.std;

import android.app.Activity;

public class SSP extends Lifecycle {
    public static void s(Activity activity, String placementId, ISpreadListener listener) {
        listener.onLoadSucc();
        listener.onShow();
        listener.onClose();
    }
}
