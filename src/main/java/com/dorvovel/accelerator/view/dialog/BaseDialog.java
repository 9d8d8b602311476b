/*
 * Base for the dialogs here: the constructor builds a transparent, untitled window, calls
 * setupLayout, binds fields, sizes the window, then calls setupListeners.
 */
package com.dorvovel.accelerator.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.dorvovel.accelerator.view.image.DensityUtils;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    public BaseDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Requested before setupLayout, since a window feature cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setupLayout();
        // Binding follows setupLayout so the views exist, and setupListeners runs last so bound
        // fields are non-null; both hooks run before any subclass constructor body.
        ButterKnife.bind(this);
        // 全局初始化大小方法,所有弹出框宽度为屏幕8/10
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For a 1080-pixel-wide screen this gives 1080 * 0.8 = 864 pixels.
        lp.width = (int) (screenWidth * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置y轴偏移
        lp.y = -DensityUtils.dp2px(context, 50.0);

        dialogWindow.setAttributes(lp);
        setupListeners();
    }

    public abstract void setupListeners();

    public abstract void setupLayout();



}
