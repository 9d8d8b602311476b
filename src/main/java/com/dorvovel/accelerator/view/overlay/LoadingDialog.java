/*
 * Loading overlay built as a plain FrameLayout, not a Dialog; its size is set by whoever adds it.
 */
package com.dorvovel.accelerator.view.overlay;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 全屏加载遮罩：半透明背景加居中的进度圈，可见时拦住点击
 */
public class LoadingDialog extends FrameLayout {
    public LoadingDialog(Context context) {
        super(context);
        // Alpha 0x66 is 102 of 255, about 40% black.
        setBackgroundColor(0x66000000);
        // Being clickable makes the overlay consume touches, so views beneath it get none.
        setClickable(true);
        addView(new ProgressBar(context), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
