/*
 * Builds the payment screen's backgrounds and icons in code. The dialog background comes from a
 * raw nine-patch bitmap, and the row and icon shapes come from one GradientDrawable helper. Sizes
 * are converted from dp for the current screen before they reach that helper.
 */
package com.dorvovel.accelerator.ThirdPay.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.view.image.DensityUtils;

/**
 * 支付界面用到的背景和图标
 */
public class DrawableFactory {

    /** 对话框背景：res/raw 中的 .9 图经 NinePatchHelper 转成可拉伸的 drawable */
    public static NinePatchDrawable createBackground(Context context) {
        Resources res = context.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 不按密度缩放，保留边上标记拉伸区的黑色像素
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.raw.pay_dialog_bg, options);
        return NinePatchHelper.createDrawable(res, bitmap);
    }

    /** 支付方式按钮背景：按下、不可用、正常三种颜色 */
    public static Drawable createRowBackground(Context context) {
        int radius = DensityUtils.dp2px(context, 4);
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match. The disabled entry therefore
        // comes first, so a disabled row keeps its own colour even while pressed.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, shape(GradientDrawable.RECTANGLE, 0xFFCCCCCC, radius, -1));
        drawable.addState(new int[]{android.R.attr.state_pressed}, shape(GradientDrawable.RECTANGLE, 0xFFE3E3E3, radius, -1));
        // An empty state set matches every state, so this fallback must stay last or it would hide
        // any entry added after it.
        drawable.addState(new int[]{}, shape(GradientDrawable.RECTANGLE, 0xFFF7F7F7, radius, -1));
        return drawable;
    }

    /** 关闭为灰色圆，支付宝蓝色、微信绿色圆角方块 */
    public static Drawable createIcon(Context context, PayIcon icon) {
        int size = DensityUtils.dp2px(context, 24);
        switch (icon) {
            case ALIPAY:
                // The corner radius is a quarter of the side: a 24 dp icon that is 72 px wide gets
                // 18 px corners.
                return shape(GradientDrawable.RECTANGLE, 0xFF1677FF, size / 4, size);
            case WECHAT:
                return shape(GradientDrawable.RECTANGLE, 0xFF07C160, size / 4, size);
            default:
                // CLOSE takes this branch, as would any later constant; the corner radius is
                // ignored for an oval. A null icon throws NullPointerException at the switch.
                return shape(GradientDrawable.OVAL, Color.GRAY, 0, size);
        }
    }

    /**
     * A size of -1, as the row background passes, leaves the drawable with no intrinsic size, so
     * it takes the bounds of the view it is set on.
     */
    private static GradientDrawable shape(int shape, int color, int radius, int size) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        drawable.setSize(size, size);
        return drawable;
    }
}
