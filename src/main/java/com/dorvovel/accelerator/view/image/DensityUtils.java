/*
 * Passes the context and dp value to FloatingButton.dp2px and returns its pixel value unchanged.
 */
package com.dorvovel.accelerator.view.image;

import android.content.Context;

import com.dorvovel.accelerator.ThirdPay.view.FloatingButton;

public class DensityUtils {
    /** dp 转 px（四舍五入），与 FloatingButton.dp2px 相同 */
    public static int dp2px(Context context, double dp) {
        return FloatingButton.dp2px(context, dp);
    }
}
