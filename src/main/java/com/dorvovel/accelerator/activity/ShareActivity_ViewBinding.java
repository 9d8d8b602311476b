/*
 * Connects ShareActivity's @BindView fields to views found under the given root view and clears
 * them again on unbind. ButterKnife.bind creates it, so the ids and field names here must follow
 * the annotations in ShareActivity.
 */
package com.dorvovel.accelerator.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.dorvovel.accelerator.R;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  public ShareActivity_ViewBinding(ShareActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has a different type, and
    // it names the field in the message. The fields are package-private so this same-package class
    // can assign them.
    target.shareBack = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.share_back, "field 'shareBack'", ImageButton.class);
    target.shareBaseImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.share_base_img, "field 'shareBaseImg'", ImageView.class);
    target.editName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    target.wxShare = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.wx_share, "field 'wxShare'", ImageButton.class);
    target.wxFriends = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.wx_friends, "field 'wxFriends'", ImageButton.class);
    target.qqFriends = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.qq_friends, "field 'qqFriends'", ImageButton.class);
    target.qqQz = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.qq_qz, "field 'qqQz'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ShareActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views.
    target.shareBack = null;
    target.shareBaseImg = null;
    target.editName = null;
    target.wxShare = null;
    target.wxFriends = null;
    target.qqFriends = null;
    target.qqQz = null;
  }
}
