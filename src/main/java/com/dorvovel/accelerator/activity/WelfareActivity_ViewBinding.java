/*
 * ButterKnife binding for WelfareActivity. The constructor assigns each of the ten @BindView
 * fields from the source view by id, and unbind nulls the same ten fields and drops the target.
 * Every lookup goes through findRequiredViewAsType, which throws when an id is absent or its view
 * is not the declared class, naming the field in its message.
 */
package com.dorvovel.accelerator.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvovel.accelerator.R;

public class WelfareActivity_ViewBinding implements Unbinder {
  private WelfareActivity target;

  public WelfareActivity_ViewBinding(WelfareActivity target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.vipLevel = Utils.findRequiredViewAsType(source, R.id.vip_level, "field 'vipLevel'", ImageView.class);
    target.remainTime = Utils.findRequiredViewAsType(source, R.id.remain_time, "field 'remainTime'", TextView.class);
    target.dialogAdCount = Utils.findRequiredViewAsType(source, R.id.dialog_ad_count, "field 'dialogAdCount'", TextView.class);
    target.fullScreenAdCount = Utils.findRequiredViewAsType(source, R.id.full_screen_ad_count, "field 'fullScreenAdCount'", TextView.class);
    target.dialogAdvertTask = Utils.findRequiredViewAsType(source, R.id.dialog_advert_task, "field 'dialogAdvertTask'", RelativeLayout.class);
    target.fullScreenAdvertTask = Utils.findRequiredViewAsType(source, R.id.full_screen_advert_task, "field 'fullScreenAdvertTask'", RelativeLayout.class);
    target.videoAdvertTask = Utils.findRequiredViewAsType(source, R.id.video_advert_task, "field 'videoAdvertTask'", RelativeLayout.class);
    target.showWelAdvert = Utils.findRequiredViewAsType(source, R.id.show_wel_advert, "field 'showWelAdvert'", Button.class);
  }

  @Override
  public void unbind() {
    WelfareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind throws at the check above instead
    // of running again.
    this.target = null;

    // Nulling the fields drops the activity's references to the views of the unbound layout.
    target.avatar = null;
    target.userName = null;
    target.vipLevel = null;
    target.remainTime = null;
    target.dialogAdCount = null;
    target.fullScreenAdCount = null;
    target.dialogAdvertTask = null;
    target.fullScreenAdvertTask = null;
    target.videoAdvertTask = null;
    target.showWelAdvert = null;
  }
}
