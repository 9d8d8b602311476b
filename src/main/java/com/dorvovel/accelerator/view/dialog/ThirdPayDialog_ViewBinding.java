/*
 * Binds ThirdPayDialog's four views for ButterKnife: productName as a TextView, the two option
 * rows as LinearLayouts and rechargeClose as an ImageView, each looked up by id in the source
 * view.
 */
package com.dorvovel.accelerator.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvovel.accelerator.R;

public class ThirdPayDialog_ViewBinding implements Unbinder {
    private ThirdPayDialog target;

    public ThirdPayDialog_ViewBinding(ThirdPayDialog target, View source) {
        this.target = target;

        target.productName = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TextView
                .class);
        // The requested class must match the view's type in the layout; the option rows are
        // LinearLayouts, so changing a field's type means changing the class passed here too.
        target.wechatBtn = Utils.findRequiredViewAsType(source, R.id.wechat_btn, "field 'wechatBtn'", LinearLayout
                .class);
        target.alipayBtn = Utils.findRequiredViewAsType(source, R.id.alipay_btn, "field 'alipayBtn'", LinearLayout
                .class);
        target.rechargeClose = Utils.findRequiredViewAsType(source, R.id.recharge_close, "field 'rechargeClose'",
                ImageView.class);
    }

    @Override
    public void unbind() {
        // Only one unbind is allowed; afterwards all four fields are null.
        ThirdPayDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.productName = null;
        target.wechatBtn = null;
        target.alipayBtn = null;
        target.rechargeClose = null;
    }

}
