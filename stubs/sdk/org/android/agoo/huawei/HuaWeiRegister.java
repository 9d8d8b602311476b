/*
 * Stand-in for the Huawei push channel: absent on this device, so registering does nothing.
 */
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
