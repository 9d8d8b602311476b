/*
 * Connects MineActivity's @BindView fields to the views in its layout. The constructor resolves
 * each id from the source view into a typed field, and unbind clears them again. Each instance
 * binds one target and can be unbound only once.
 */
package com.dorvovel.accelerator.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dorvovel.accelerator.R;

public class MineActivity_ViewBinding implements Unbinder {
  private MineActivity target;

  /**
   * Every lookup is required: a missing id or a mismatched view class throws during construction,
   * before any field after it is assigned.
   */
  public MineActivity_ViewBinding(MineActivity target, View source) {
    this.target = target;

    target.avatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.userName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.vipLevel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vip_level, "field 'vipLevel'", ImageView.class);
    target.userType = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_type, "field 'userType'", TextView.class);
    target.userLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_layout, "field 'userLayout'", RelativeLayout.class);
    target.rechargeLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recharge_layout, "field 'rechargeLayout'", RelativeLayout.class);
    target.welfareLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.welfare_layout, "field 'welfareLayout'", RelativeLayout.class);
    target.settingLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.setting_layout, "field 'settingLayout'", RelativeLayout.class);
  }

  /**
   * this.target is nulled before the fields, so a repeated unbind throws IllegalStateException
   * rather than clearing anything twice.
   */
  @Override
  public void unbind() {
    MineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.userName = null;
    target.vipLevel = null;
    target.userType = null;
    target.userLayout = null;
    target.rechargeLayout = null;
    target.welfareLayout = null;
    target.settingLayout = null;
  }
}
