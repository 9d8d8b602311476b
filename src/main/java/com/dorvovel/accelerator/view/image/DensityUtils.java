package com.dorvovel.accelerator.view.image;

import android.content.Context;

public class DensityUtils {
    /** dp 转 px（四舍五入） */
    public static int dp2px(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
