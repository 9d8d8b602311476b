/*
 * Stand-in for the ad SDK's configuration: only the channel id the app sets.
 */
package com.ernzo.yxvaz.arb;

public class Cfg {
    public String mChannelID;
}
