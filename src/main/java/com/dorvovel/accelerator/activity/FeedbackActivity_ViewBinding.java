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

    target.messageText = butterknife.a.a_2.a(source, R.id.message_text, "field 'messageText'", EditText.class);
    target.editUserPhone = butterknife.a.a_2.a(source, R.id.edit_user_phone, "field 'editUserPhone'", EditText.class);
    target.feedBack = butterknife.a.a_2.a(source, R.id.feed_back, "field 'feedBack'", Button.class);
  }
}
