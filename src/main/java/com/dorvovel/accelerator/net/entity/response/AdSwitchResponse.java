/*
 * Gson sets the private field by reflection, and callers read it through getAdSwitch.
 */
package com.dorvovel.accelerator.net.entity.response;

/**
 * 广告开关：0 不展示广告
 */
public class AdSwitchResponse {
    private int adSwitch;

    public int getAdSwitch() {
        return adSwitch;
    }
}
