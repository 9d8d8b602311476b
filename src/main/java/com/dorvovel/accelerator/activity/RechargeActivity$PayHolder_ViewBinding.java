/*
 * Fills a RechargeActivity.PayHolder's four view fields from one list-item view by id, and clears
 * them on unbind. findRequiredViewAsType fails at bind time if the item layout lacks an id or the
 * view has another type, so the layout and the fields must change together.
 */
package com.dorvovel.accelerator.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvovel.accelerator.R;

public class RechargeActivity$PayHolder_ViewBinding implements Unbinder {
    private RechargeActivity.PayHolder target;

    public RechargeActivity$PayHolder_ViewBinding(RechargeActivity.PayHolder target, View source) {
        this.target = target;

        target.rechargeIcon = Utils.findRequiredViewAsType(source, R.id.recharge_icon, "field 'rechargeIcon'", ImageView.class);
        target.rechargeMoney = Utils.findRequiredViewAsType(source, R.id.recharge_money, "field 'rechargeMoney'", TextView.class);
        target.rechargeProduct = Utils.findRequiredViewAsType(source, R.id.recharge_product, "field 'rechargeProduct'", TextView.class);
        target.buy = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buy'", TextView.class);
    }

    @Override
    public void unbind() {
        RechargeActivity.PayHolder target = this.target;
        // Clearing target first makes any later unbind throw instead of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rechargeIcon = null;
        target.rechargeMoney = null;
        target.rechargeProduct = null;
        target.buy = null;
    }
}
