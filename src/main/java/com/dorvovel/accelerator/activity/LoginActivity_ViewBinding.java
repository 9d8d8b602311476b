/*
 * Connects LoginActivity's @BindView fields to the views in its inflated layout. The constructor
 * looks up each id in the source view and assigns the typed result to the target. unbind nulls the
 * same fields so the activity no longer holds its views. The two methods are meant to be called
 * once each, in that order.
 */
package com.dorvovel.accelerator.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dorvovel.accelerator.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * ButterKnife's findRequiredViewAsType throws if an id is missing from the layout or the view
   * has the wrong class. The quoted field name appears in that error message.
   */
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.logo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.phoneImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.phoneImg, "field 'phoneImg'", ImageView.class);
    target.phone86 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.phone86, "field 'phone86'", TextView.class);
    target.phoneNum = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.phoneNum, "field 'phoneNum'", EditText.class);
    target.editphone = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.editphone, "field 'editphone'", RelativeLayout.class);
    target.phonecode = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.phonecode, "field 'phonecode'", ImageView.class);
    target.verificationCode = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'verificationCode'", EditText.class);
    target.verificationButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.verification_button, "field 'verificationButton'", TextView.class);
    target.code = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", RelativeLayout.class);
    target.login = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", Button.class);
    target.chennel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.chennel, "field 'chennel'", TextView.class);
    target.wxchat = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.wxchat, "field 'wxchat'", ImageButton.class);
    target.qq = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.qq, "field 'qq'", ImageButton.class);
  }

  /**
   * Clears this.target first, so a second call fails with IllegalStateException instead of
   * silently succeeding.
   */
  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These must be the same fields assigned in the constructor, or some views stay referenced
    // after unbinding.
    target.logo = null;
    target.phoneImg = null;
    target.phone86 = null;
    target.phoneNum = null;
    target.editphone = null;
    target.phonecode = null;
    target.verificationCode = null;
    target.verificationButton = null;
    target.code = null;
    target.login = null;
    target.chennel = null;
    target.wxchat = null;
    target.qq = null;
  }
}
