/*
 * Lets a user who arrives with a "user_info" User extra attach a phone number to that account. The
 * screen shows the user's avatar and nickname and asks the server for an SMS code for the typed
 * number. When the typed code equals the one the server returned, it logs a behaviour event and
 * sends a login request that carries the phone number, the user's WeChat and QQ open ids, the
 * nickname and the avatar. onCreate binds the views and then calls loadUserInfo, which wires both
 * buttons to onClick. onClick checks the number, then routes to requestSmsCode or login; login
 * saves the merged user through UserManager and closes the screen.
 */
package com.dorvovel.accelerator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.user.User;
import com.dorvovel.accelerator.user.UserManager;
import com.dorvovel.accelerator.net.ApiClient;
import com.dorvovel.accelerator.net.entity.request.LoginRequest;
import com.dorvovel.accelerator.net.entity.request.SMSRequest;
import com.dorvovel.accelerator.net.entity.request.UserBehaviorLogRequest;
import com.dorvovel.accelerator.net.entity.response.LoginResponse;
import com.dorvovel.accelerator.net.entity.response.SMSResponse;
import com.dorvovel.accelerator.util.Logger;
import com.dorvovel.accelerator.util.Prefs;
import com.dorvovel.accelerator.util.UserBehaviorLogger;
import com.dorvovel.accelerator.view.overlay.LoadingDialog;
import com.dorvovel.accelerator.view.overlay.OverlayUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Login/Register Interface
 * */
public class BindActivity extends SdkActivity {

    /**
     * Created only by the bind branch of onClick once a code is filled in; the login callbacks
     * hide it, so login relies on onClick having assigned it first.
     */
    private LoadingDialog loadingDialog;

    @BindView(R.id.headImg)
    ImageView headImg;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.phoneImg)
    ImageView phoneImg;
    @BindView(R.id.phoneNum)
    EditText phoneNum;
    @BindView(R.id.editphone)
    RelativeLayout editphone;
    @BindView(R.id.verification_code)
    EditText verificationCode;
    @BindView(R.id.verification_button)
    TextView verificationButton;
    @BindView(R.id.code)
    RelativeLayout code;
    @BindView(R.id.bind)
    Button bind;
    /**
     * Holds the last non-empty code from the sendSms response and stays null until one arrives, so
     * the bind branch rejects every entry until a code has been requested.
     */
    public String smsCode;
    /**
     * Read from the Intent in loadUserInfo; when it is missing the buttons get no listeners, so
     * onClick and login, which both use it, are not reached from this screen.
     */
    private User userInfo;

    //发送验证码倒计时
    CountDownTimer countDownTimer = new CountDownTimer(30000, 1000) {
        // Ticks every 1000 ms for 30000 ms, and integer division shows whole seconds left: 12400
        // ms remaining shows "12s".
        @Override
        public void onTick(long millisUntilFinished) {

            verificationButton.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Re-enables the button that requestSmsCode disabled, so each button press can ask for
            // a code at most once every 30 seconds.
            verificationButton.setEnabled(true);

            verificationButton.setText("重新获取");

        }
    };


    /**
     * 验证手机号码是否有效
     * */
    public Boolean isPhoneNumberValid(String phoneNumber) {
        // The prefix must be one of the listed groups, followed by exactly eight digits, and the ^
        // and $ anchors make find() match only the whole string. An 11-digit string starting "147"
        // passes; one starting "154" fails because [0-35-9] leaves out 4; a 12-digit string fails
        // at $.
        String regex = "^((13[0-9])|(15[0-35-9])|(18[0-9])|(17[0-8])|(147)|(19[0-9]))\\d{8}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phoneNumber);
        // onClick rejects empty text before calling this, and EditText.getText().toString() gives
        // a non-null string, so the matcher always gets real input.
        return matcher.find() ? true : false;
    }


    public void login(LoginRequest request) {
        // On success, onNext copies six response fields into userInfo; phoneNumber is already set
        // by onClick. It stores the account in encrypted prefs, hands userInfo to UserManager, and
        // then closes the screen.
        ApiClient.getInstance().login(request, new Observer<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                // Hidden first so the overlay does not stay on screen whatever happens next.
                loadingDialog.setVisibility(View.INVISIBLE);
                Logger.info(response.toString());
                userInfo.account = response.account;
                userInfo.iconUrl = response.avatarUrl;
                userInfo.nickName = response.nickName;
                userInfo.noAd = response.noAd;
                userInfo.vip = response.vip;
                userInfo.expiredTime = response.expiredTime;

                Logger.info("最终结果 user ：" + userInfo.toString());
                Prefs.putEncryptedString(getApplicationContext(), "account", userInfo.account);

                UserManager.getInstance().login(userInfo);
                // Reading the user back is only for logging; a null result is tolerated and the
                // screen still finishes.
                User user = UserManager.getInstance().getSavedUser();
                if (null != user) {
                    Logger.info("查询保存的user：" + user.toString());
                }

                // Closes without setting a result, so the caller sees only that the screen went
                // away.
                finish();

            }

            @Override
            public void onError(Throwable throwable) {
                // On failure the user stays on the screen with the number and code still filled in
                // and can press bind again.
                loadingDialog.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "绑定失败，请重新绑定", Toast.LENGTH_SHORT).show();
                Logger.logException(throwable);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            }

            @Override
            public void onComplete() {

            }
        });


    }

    /**
     * 请求短信验证码
     * */
    public void requestSmsCode(SMSRequest request) {
        // A non-empty code in the response counts as success; an empty or missing one counts as
        // failure even when the call itself succeeded.
        ApiClient.getInstance().sendSms(request, new Observer<SMSResponse>() {
            @Override
            public void onNext(SMSResponse response) {
                Logger.info(response.toString());
                String code = response.code;
                Logger.info("code = " + code);
                if (!TextUtils.isEmpty(code)) {
                    smsCode = code;

                    Toast.makeText(getApplicationContext(), "验证码已发送，请查收", Toast.LENGTH_SHORT).show();
                    // Disabled before the timer starts; only onFinish enables it again.
                    verificationButton.setEnabled(false);
                    countDownTimer.start();
                } else {
                    // On failure the timer is not started and the button stays enabled; only its
                    // label changes to a retry prompt.
                    Toast.makeText(getApplicationContext(), "短信验证码发送失败，请重新获取", Toast.LENGTH_SHORT).show();
                    verificationButton.setText("请重新获取");

                }


            }

            @Override
            public void onError(Throwable throwable) {
                // Network errors are only logged: no toast is shown and the button stays enabled.
                Logger.logException(throwable);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }
        });


    }

    public void loadUserInfo() {
        Intent i = getIntent();
        // Returning early leaves both buttons without listeners, so a missing extra leaves the
        // screen inert.
        userInfo = (User) i.getSerializableExtra("user_info");
        if (null == userInfo) {
            Logger.logErrorMessage("bind get user is null");
            return;
        }
        Logger.info("绑定时User :" + userInfo.toString());

        Picasso.with(this).load(userInfo.iconUrl).into(headImg);
        nickname.setText(userInfo.nickName);

        //短信验证按钮
        verificationButton.setOnClickListener(this);
        //绑定按钮
        bind.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The number check runs before the branch on view id, so neither an SMS request nor a bind
        // goes ahead without a valid number.
        String phone = phoneNum.getText().toString();
        if (TextUtils.isEmpty(phone) || !isPhoneNumberValid(phone)) {
            Toast.makeText(getApplicationContext(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        String tvCode = verificationCode.getText().toString();

        switch (view.getId()) {
            case R.id.bind:
                if (TextUtils.isEmpty(tvCode)) {
                    Toast.makeText(getApplicationContext(), "验证码未填写", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The overlay is shown before the code comparison, and the mismatch branch hides
                // it again.
                loadingDialog = OverlayUtils.addLoadingDialog(this);
                //比较验证码是否正确
                if (TextUtils.isEmpty(smsCode) || !smsCode.equals(tvCode)) {
                    // Reached when no code has been received yet or the typed code differs. Only
                    // the most recent code is compared, so a code from an earlier request fails
                    // after a new one has arrived.
                    loadingDialog.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "验证码错误，请重新填写", Toast.LENGTH_SHORT).show();

                    return;
                }

                // The behaviour log is uploaded before the login request, whatever the login
                // result turns out to be.
                UserBehaviorLogRequest behaviorLogRequest = new UserBehaviorLogRequest();
                behaviorLogRequest.type = 8;
                behaviorLogRequest.phoneNumber = phone;
                UserBehaviorLogger.uploadBehaviorLog(behaviorLogRequest);

                LoginRequest loginRequest = new LoginRequest();
                loginRequest.phoneNumber = phone;
                loginRequest.wechatOpenId = userInfo.wxOpenId;
                loginRequest.qqOpenId = userInfo.qqOpenId;
                loginRequest.nickName = userInfo.nickName;
                loginRequest.avatarUrl = userInfo.iconUrl;

                // Set here because login's onNext does not copy a phone number from the response,
                // so the saved user keeps the number that was typed.
                userInfo.phoneNumber = phone;

                Logger.info("请求User Request:" + loginRequest.toString());

                login(loginRequest);

                break;
            case R.id.verification_button:
                //向验证管发送短信验证码
                SMSRequest smsRequest = new SMSRequest();
                // The code that comes back is kept in smsCode for the later bind comparison.
                smsRequest.phoneNumber = phone;
                requestSmsCode(smsRequest);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        // Views must be bound after setContentView and before loadUserInfo, which loads the avatar
        // into headImg and sets listeners on the bound buttons.
        ButterKnife.bind(this);
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        // Cancelled so that pending ticks do not update the button after the activity is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }


}
