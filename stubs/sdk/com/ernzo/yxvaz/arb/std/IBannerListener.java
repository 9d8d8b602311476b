/*
 * Stand-in for the ad SDK's banner listener.
 */
package com.ernzo.yxvaz.arb.std;

public interface IBannerListener {
    void onLoadSucc();

    void onLoadFail(int code);

    void onShow();

    void onShowFail(int code);

    void onClick();
}
