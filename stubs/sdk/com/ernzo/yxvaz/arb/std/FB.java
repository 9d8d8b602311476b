/*
 * Stand-in for the ad SDK's FB placement: the app only forwards lifecycle calls to it, which do nothing.
 */
package com.ernzo.yxvaz.arb.std;

public class FB extends Lifecycle {
}
