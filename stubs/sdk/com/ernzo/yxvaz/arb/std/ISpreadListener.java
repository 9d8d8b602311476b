/*
 * Stand-in for the ad SDK's splash listener.
 */
package com.ernzo.yxvaz.arb.std;

public interface ISpreadListener {
    void onLoadSucc();

    void onLoadFail(int code);

    void onShow();

    void onShowFail(int code);

    void onClose();

    void onClick();

    void onShowFinish();
}
