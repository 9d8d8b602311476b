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

  public BindActivity_ViewBinding(BindActivity target, View source) {
    this.target = target;

    target.headImg = butterknife.a.a_2.a(source, R.id.headImg, "field 'headImg'", ImageView.class);
    target.nickname = butterknife.a.a_2.a(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.phoneImg = butterknife.a.a_2.a(source, R.id.phoneImg, "field 'phoneImg'", ImageView.class);
    target.phoneNum = butterknife.a.a_2.a(source, R.id.phoneNum, "field 'phoneNum'", EditText.class);
    target.editphone = butterknife.a.a_2.a(source, R.id.editphone, "field 'editphone'", RelativeLayout.class);
    target.verificationCode = butterknife.a.a_2.a(source, R.id.verification_code, "field 'verificationCode'", EditText.class);
    target.verificationButton = butterknife.a.a_2.a(source, R.id.verification_button, "field 'verificationButton'", TextView.class);
    target.code = butterknife.a.a_2.a(source, R.id.code, "field 'code'", RelativeLayout.class);
    target.bind = butterknife.a.a_2.a(source, R.id.bind, "field 'bind'", Button.class);
  }
}
