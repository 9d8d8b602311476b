/*
 * Stand-in for the ad SDK's banner size.
 */
package com.ernzo.yxvaz.arb.std;

public enum Size {
    FIT_SCREEN
}
