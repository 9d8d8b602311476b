/*
 * Connects FeedbackActivity's message field, contact field and send button to the views under a
 * root. The required lookup throws if an id is missing.
 */
package com.dorvovel.accelerator.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;

import com.dorvovel.accelerator.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    target.messageText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.message_text, "field 'messageText'", EditText.class);
    target.editUserPhone = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edit_user_phone, "field 'editUserPhone'", EditText.class);
    target.feedBack = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.feed_back, "field 'feedBack'", Button.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // unbind may run once: it sets target to null, so a second call throws, and then it clears all
    // three fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageText = null;
    target.editUserPhone = null;
    target.feedBack = null;
  }
}
