/*
 * Connects BindActivity's view fields to the views under a given root, and clears them again. The
 * constructor looks up each id and casts it to the field's type, and ButterKnife's required lookup
 * throws when a view is missing. unbind nulls every field and may run only once.
 */
package com.dorvovel.accelerator.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dorvovel.accelerator.R;

public class BindActivity_ViewBinding implements Unbinder {
  private BindActivity target;

  /**
   * The target is kept so that unbind can reach the same fields later; each string names the field
   * in the lookup's error message.
   */
  public BindActivity_ViewBinding(BindActivity target, View source) {
    this.target = target;

    target.headImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.headImg, "field 'headImg'", ImageView.class);
    target.nickname = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.phoneImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.phoneImg, "field 'phoneImg'", ImageView.class);
    target.phoneNum = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.phoneNum, "field 'phoneNum'", EditText.class);
    target.editphone = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.editphone, "field 'editphone'", RelativeLayout.class);
    target.verificationCode = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'verificationCode'", EditText.class);
    target.verificationButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.verification_button, "field 'verificationButton'", TextView.class);
    target.code = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", RelativeLayout.class);
    target.bind = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bind, "field 'bind'", Button.class);
  }

  @Override
  public void unbind() {
    BindActivity target = this.target;
    // A second call throws because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImg = null;
    target.nickname = null;
    target.phoneImg = null;
    target.phoneNum = null;
    target.editphone = null;
    target.verificationCode = null;
    target.verificationButton = null;
    target.code = null;
    target.bind = null;
  }
}
