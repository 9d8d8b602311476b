package com.dorvovel.accelerator.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dorvovel.accelerator.R;

public class MineActivity_ViewBinding implements Unbinder {
  private MineActivity target;

  public MineActivity_ViewBinding(MineActivity target, View source) {
    this.target = target;

    target.avatar = butterknife.a.a_2.a(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.userName = butterknife.a.a_2.a(source, R.id.user_name, "field 'userName'", TextView.class);
    target.vipLevel = butterknife.a.a_2.a(source, R.id.vip_level, "field 'vipLevel'", ImageView.class);
    target.userType = butterknife.a.a_2.a(source, R.id.user_type, "field 'userType'", TextView.class);
    target.userLayout = butterknife.a.a_2.a(source, R.id.user_layout, "field 'userLayout'", RelativeLayout.class);
    target.rechargeLayout = butterknife.a.a_2.a(source, R.id.recharge_layout, "field 'rechargeLayout'", RelativeLayout.class);
    target.welfareLayout = butterknife.a.a_2.a(source, R.id.welfare_layout, "field 'welfareLayout'", RelativeLayout.class);
    target.settingLayout = butterknife.a.a_2.a(source, R.id.setting_layout, "field 'settingLayout'", RelativeLayout.class);
  }
}
