/*
 * Stand-in for the ad SDK's video listener.
 */
package com.ernzo.yxvaz.arb.std;

public interface IVideoListener {
    void onReady(boolean ready);

    void onPlayStart();

    void onPlayFail(int code);

    void onClick();

    void onPlayInterrupted();

    void onPlayCompleted();

    void onClose();
}
