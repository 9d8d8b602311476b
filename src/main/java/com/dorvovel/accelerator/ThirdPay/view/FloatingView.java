/*
 * Draws a filled, anti-aliased circle centred in the view, whose diameter is the view's shorter
 * side.
 */
package com.dorvovel.accelerator.ThirdPay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 支付进行中显示的标记：一个实心圆
 */
public class FloatingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FloatingView(Context context) {
        super(context);
        paint.setColor(0xCCF77D00);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 100 × 60 view the radius is 30 and the centre is (50, 30), so the circle never
        // crosses the edges.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
