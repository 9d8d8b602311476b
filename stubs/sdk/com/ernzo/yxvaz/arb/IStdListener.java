/*
 * Stand-in for the ad SDK's init listener.
 */
package com.ernzo.yxvaz.arb;

public interface IStdListener {
    void notifyFirstInit();

    void notifyPreInitDone();

    void notifyInitDone();

    void notifyInitFail();
}
