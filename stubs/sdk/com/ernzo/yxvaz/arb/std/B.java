/*
 * Stand-in for the ad SDK's banner: shows no real ad, only a plain view saying "广告", and reports
 * it loaded and shown at once.
 */
package com.ernzo.yxvaz.arb.std;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class B extends Lifecycle {
    public static TextView b(Activity activity, String placementId, Size size, IBannerListener listener) {
        TextView view = new TextView(activity);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        listener.onLoadSucc();
        listener.onShow();
        return view;
    }
}
