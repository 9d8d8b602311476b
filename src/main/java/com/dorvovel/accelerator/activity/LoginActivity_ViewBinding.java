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

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.logo = butterknife.a.a_2.a(source, R.id.logo, "field 'logo'", ImageView.class);
    target.phoneImg = butterknife.a.a_2.a(source, R.id.phoneImg, "field 'phoneImg'", ImageView.class);
    target.phone86 = butterknife.a.a_2.a(source, R.id.phone86, "field 'phone86'", TextView.class);
    target.phoneNum = butterknife.a.a_2.a(source, R.id.phoneNum, "field 'phoneNum'", EditText.class);
    target.editphone = butterknife.a.a_2.a(source, R.id.editphone, "field 'editphone'", RelativeLayout.class);
    target.phonecode = butterknife.a.a_2.a(source, R.id.phonecode, "field 'phonecode'", ImageView.class);
    target.verificationCode = butterknife.a.a_2.a(source, R.id.verification_code, "field 'verificationCode'", EditText.class);
    target.verificationButton = butterknife.a.a_2.a(source, R.id.verification_button, "field 'verificationButton'", TextView.class);
    target.code = butterknife.a.a_2.a(source, R.id.code, "field 'code'", RelativeLayout.class);
    target.login = butterknife.a.a_2.a(source, R.id.login, "field 'login'", Button.class);
    target.chennel = butterknife.a.a_2.a(source, R.id.chennel, "field 'chennel'", TextView.class);
    target.wxchat = butterknife.a.a_2.a(source, R.id.wxchat, "field 'wxchat'", ImageButton.class);
    target.qq = butterknife.a.a_2.a(source, R.id.qq, "field 'qq'", ImageButton.class);
  }
}
