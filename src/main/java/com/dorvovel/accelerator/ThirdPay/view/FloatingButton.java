/*
 * A single shared helper that places a 45dp FloatingView in the centre of an activity's decor view
 * and removes it again. It holds the decor view and the view between show and hide, so each show
 * should be matched by one hide, as PayActivity does in unlockPayment and onDestroy.
 */
package com.dorvovel.accelerator.ThirdPay.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class FloatingButton {
    private FrameLayout decorView;
    private FloatingView view;

    private FloatingButton() {
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 45dp at density 2.75 gives
     * 123.75 + 0.5, which is 124px.
     */
    public static int dp2px(Context context, double dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }

    public void show(Activity activity) {
        view = new FloatingView(activity);
        int size = dp2px(activity, 45);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        decorView = (FrameLayout) activity.getWindow().getDecorView();
        // Centres the view using the decor view's size at the time of the call.
        layoutParams.leftMargin = (decorView.getWidth() - size) / 2;
        layoutParams.topMargin = (decorView.getHeight() - size) / 2;
        decorView.addView(view, layoutParams);
    }

    /**
     * Does nothing unless show has run; it clears both references so the singleton no longer holds
     * the activity's views.
     */
    public void hide() {
        if (decorView != null && view != null) {
            view.setVisibility(View.GONE);
            decorView.removeView(view);
            view = null;
            decorView = null;
        }
    }

    public static FloatingButton getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class creates the instance only when getInstance first touches it.
     */
    private static class SingletonHolder {
        private static FloatingButton instance = new FloatingButton();
    }

}
