/*
 * Looks up RechargeActivity's seven bound views by id in source and stores them in its fields;
 * unbind nulls the same seven fields. Each lookup fails straight away if the layout lacks the id
 * or the view is of another type, so a renamed id breaks binding at this point rather than at
 * first use.
 */
package com.dorvovel.accelerator.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvovel.accelerator.R;

public class RechargeActivity_ViewBinding implements Unbinder {
    private RechargeActivity target;

    public RechargeActivity_ViewBinding(RechargeActivity target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
        target.vipLevel = Utils.findRequiredViewAsType(source, R.id.vip_level, "field 'vipLevel'", ImageView.class);
        target.rechargeListLayout = Utils.findRequiredViewAsType(source, R.id.recharge_list_layout, "field 'rechargeListLayout'", RecyclerView.class);
        target.noGoods = Utils.findRequiredViewAsType(source, R.id.no_goods, "field 'noGoods'", TextView.class);
        target.remainTime = Utils.findRequiredViewAsType(source, R.id.remain_time, "field 'remainTime'", TextView.class);
        // showAdvert is bound here and is also looked up again in RechargeActivity.initData.
        target.showAdvert = Utils.findRequiredViewAsType(source, R.id.show_advert, "field 'showAdvert'", TextView.class);
    }

    @Override
    public void unbind() {
        RechargeActivity target = this.target;
        // Once the bindings are cleared, any further unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.userName = null;
        target.vipLevel = null;
        target.rechargeListLayout = null;
        target.noGoods = null;
        target.remainTime = null;
        target.showAdvert = null;
    }
}
