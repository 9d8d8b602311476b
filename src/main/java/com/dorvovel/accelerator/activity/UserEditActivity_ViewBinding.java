/*
 * ButterKnife binding for UserEditActivity. The constructor looks up each @BindView id in the
 * source view and assigns it to the matching field, and unbind clears those fields.
 * findRequiredViewAsType throws if an id is missing or has another view type, naming the field in
 * its message.
 */
package com.dorvovel.accelerator.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvovel.accelerator.R;

public class UserEditActivity_ViewBinding implements Unbinder {
  private UserEditActivity target;

  public UserEditActivity_ViewBinding(UserEditActivity target, View source) {
    this.target = target;

    target.avatarEditLayout = Utils.findRequiredViewAsType(source, R.id.avatar_edit_layout, "field 'avatarEditLayout'", RelativeLayout.class);
    target.userNameEditLayout = Utils.findRequiredViewAsType(source, R.id.user_name_edit_layout, "field 'userNameEditLayout'", RelativeLayout.class);
    target.phoneEditLayout = Utils.findRequiredViewAsType(source, R.id.phone_edit_layout, "field 'phoneEditLayout'", RelativeLayout.class);
    target.nickNameTextView = Utils.findRequiredViewAsType(source, R.id.nick_name_text_view, "field 'nickNameTextView'", TextView.class);
    target.phoneNumberTextView = Utils.findRequiredViewAsType(source, R.id.phone_number_text_view, "field 'phoneNumberTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    UserEditActivity target = this.target;
    // A second unbind finds target null and throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarEditLayout = null;
    target.userNameEditLayout = null;
    target.phoneEditLayout = null;
    target.nickNameTextView = null;
    target.phoneNumberTextView = null;
  }
}
