/*
 * Settings screen with three clickable rows. Feedback and about-us each open their own activity.
 * Logout reports a behavior log, logs the user out through UserManager and opens the login screen.
 * initData hides the logout row when AcceleratorApplication.counter is 0, so logout can be clicked
 * only when counter is not 0.
 */
package com.dorvovel.accelerator.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.application.AcceleratorApplication;
import com.dorvovel.accelerator.net.entity.request.UserBehaviorLogRequest;
import com.dorvovel.accelerator.user.User;
import com.dorvovel.accelerator.user.UserManager;
import com.dorvovel.accelerator.util.UserBehaviorLogger;

public class SettingActivity extends TitleBarActivity {
    @BindView(R.id.feedback_layout)
    RelativeLayout feedbackLayout;
    @BindView(R.id.about_us_layout)
    RelativeLayout aboutUsLayout;

    @BindView(R.id.logout)
    View logout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected View getTitleView() {
        return findViewById(R.id.setting_title);
    }

    @Override
    protected String getTitleText() {
        return "设置";
    }

    @Override
    protected void initData() {
        // GONE also frees the row's space in the layout, unlike INVISIBLE.
        if (AcceleratorApplication.counter == 0) {
            logout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        feedbackLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click comes from one of the three rows registered in initListeners, and the view id
        // picks the action.
        Intent intent;
        switch (v.getId()) {
            case R.id.feedback_layout:
                intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.about_us_layout:
                intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.logout:
                //上报用户行为
                UserBehaviorLogRequest userBehaviorLogRequest = new UserBehaviorLogRequest();
                userBehaviorLogRequest.type = 5;

                // The saved user's phone number and account go with the request; nobody may be
                // logged in.
                User savedUser = UserManager.getInstance().getSavedUser();
                // account is copied only together with a non-empty phone number, so a saved user
                // without a phone number sends neither value.
                if (savedUser != null && !TextUtils.isEmpty(savedUser.phoneNumber)) {
                    userBehaviorLogRequest.phoneNumber = savedUser.phoneNumber;
                    userBehaviorLogRequest.account = savedUser.account;
                }
                // The log is built from the saved user and sent before logout() runs, and the
                // login screen opens last.
                UserBehaviorLogger.uploadBehaviorLog(userBehaviorLogRequest);
                //退出登录
                UserManager.getInstance().logout();
                LoginActivity.launch();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPostInit() {

    }
}
