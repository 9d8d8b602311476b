/*
 * Runs the login screen, which offers three routes: phone number with an SMS code, QQ
 * authorization, and WeChat authorization. Each route fills pendingUser and then calls login(),
 * which posts a LoginRequest to ApiClient. If the server reply has no phone number, the user is
 * sent to BindActivity. Otherwise the reply is stored through UserManager and the screen closes.
 * QQ callbacks and the WeChat flow report back through handler: what 2 carries a ready User, and
 * what 3 means authorization failed. pendingUser must be set before login() runs, because its
 * onNext writes into it.
 */
package com.dorvovel.accelerator.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.ThirdPay.ui.PayActivity;
import com.dorvovel.accelerator.user.User;
import com.dorvovel.accelerator.user.UserManager;
import com.dorvovel.accelerator.application.AcceleratorApplication;
import com.dorvovel.accelerator.share.QqShareHelper;
import com.dorvovel.accelerator.share.WeChatShare;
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
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are injected by ButterKnife in onCreate, so every view field is null until
 * ButterKnife.bind has run.
 */
public class LoginActivity extends SdkActivity {

    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.phoneImg)
    ImageView phoneImg;
    @BindView(R.id.phone86)
    TextView phone86;
    @BindView(R.id.phoneNum)
    EditText phoneNum;
    @BindView(R.id.editphone)
    RelativeLayout editphone;
    @BindView(R.id.phonecode)
    ImageView phonecode;
    @BindView(R.id.verification_code)
    EditText verificationCode;
    @BindView(R.id.verification_button)
    TextView verificationButton;
    @BindView(R.id.code)
    RelativeLayout code;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.chennel)
    TextView chennel;
    @BindView(R.id.wxchat)
    ImageButton wxchat;
    @BindView(R.id.qq)
    ImageButton qq;
    /**
     * Code returned by the last successful sendSms. It stays null until then, so a phone login
     * cannot pass the equality check in onClick before a code has been received.
     */
    public String verifyCode;
    public Tencent tencent;
    /**
     * User being assembled for the login in flight. It is set by the phone branch of onClick or by
     * handler case 2, then completed or passed to BindActivity in login().onNext.
     */
    private User pendingUser;
    /**
     * Kept in a field so the QQ profile request object stays referenced while its callback is
     * pending.
     */
    private UserInfo qqUserInfo;
    /**
     * Overlay created in onCreate and toggled between VISIBLE and INVISIBLE around each network or
     * authorization step.
     */
    private LoadingDialog loadingDialog;

    /**
     * Resend lockout of 30 s with a 1 s tick, started only after an SMS code arrives. The label
     * uses integer seconds, so 29,400 ms left shows "29s".
     */
    CountDownTimer countDownTimer = new CountDownTimer(30000, 1000) {
        public void onTick(long millisUntilFinished) {
            verificationButton.setText((millisUntilFinished / 1000) + "s");
        }

        // Re-enables the button that sendSms disabled, so a new code can be requested.
        public void onFinish() {
            verificationButton.setEnabled(true);
            verificationButton.setText("重新获取");
        }
    };

    /**
     * Starts the screen from the application context rather than an Activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is needed.
     */
    public static void launch() {
        Context context = AcceleratorApplication.instance;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Accepts exactly 11 digits: a three-digit prefix from the listed ranges, then 8 more digits.
     * For example, 13812345678 matches, 15412345678 fails because 154 is excluded, and 14612345678
     * fails because only 147 is allowed in the 14x range.
     */
    public Boolean isValidPhone(String value) {
        Pattern p = Pattern.compile("^((13[0-9])|(15[0-35-9])|(18[0-9])|(17[0-8])|(147)|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(value);
        return m.find();
    }

    /**
     * Shows the overlay and sends the request. The reply decides between binding a phone number
     * and finishing the login.
     */
    public void login(LoginRequest loginRequest) {
        loadingDialog.setVisibility(View.VISIBLE);
        ApiClient.getInstance().login(loginRequest, new Observer<LoginResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(LoginResponse loginResponse) {
                loadingDialog.setVisibility(View.INVISIBLE);
                Logger.info(loginResponse.toString());
                // An account with no phone number is sent to BindActivity with the partial user.
                // Request code 1001 makes onActivityResult close this screen whatever result comes
                // back.
                if (TextUtils.isEmpty(loginResponse.phoneNumber)) {
                    Intent intent = new Intent(LoginActivity.this, BindActivity.class);
                    intent.putExtra("user_info", pendingUser);
                    startActivityForResult(intent, 1001);
                } else {
                    // Overwrites pendingUser with the server's values. These replace anything
                    // collected locally, such as the QQ nickname or avatar.
                    pendingUser.phoneNumber = loginResponse.phoneNumber;
                    pendingUser.account = loginResponse.account;
                    pendingUser.iconUrl = loginResponse.avatarUrl;
                    pendingUser.nickName = loginResponse.nickName;
                    pendingUser.noAd = loginResponse.noAd;
                    pendingUser.vip = loginResponse.vip;
                    pendingUser.expiredTime = loginResponse.expiredTime;
                    Logger.info("最终结果 user ："+pendingUser.toString());
                    // The account is saved encrypted before UserManager.login and finish(), so it
                    // is already stored by the time this screen closes.
                    Prefs.putEncryptedString(getApplicationContext(), "account", pendingUser.account);
                    UserManager.getInstance().login(pendingUser);
                    Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                    MobclickAgent.onProfileSignIn(loginResponse.account);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Every failure, network or server, ends here with the same toast; the dialog is
                // hidden so the user can retry.
                loadingDialog.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "注册失败，请检查信息，重新注册", Toast.LENGTH_SHORT).show();
                Logger.logException(e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Asks the server to send an SMS code. The code returned in the reply is what the login button
     * later compares against.
     */
    public void sendSms(SMSRequest smsRequest) {
        ApiClient.getInstance().sendSms(smsRequest, new Observer<SMSResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SMSResponse smsResponse) {
                Logger.info(smsResponse.toString());
                // An empty code in the reply counts as failure. The button stays enabled with
                // retry text, and the timer is not started.
                if (!TextUtils.isEmpty(smsResponse.code)) {
                    verifyCode = smsResponse.code;
                    Toast.makeText(getApplicationContext(), "验证码已发送，请查收", Toast.LENGTH_SHORT).show();
                    // The button is disabled and the countdown started only on success.
                    // countDownTimer.onFinish re-enables it after 30 s.
                    verificationButton.setEnabled(false);
                    countDownTimer.start();
                } else {
                    Toast.makeText(getApplicationContext(), "验证码发送失败，请重新获取", Toast.LENGTH_SHORT).show();
                    verificationButton.setText("请重新获取");
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.logException(e);
                // Only RuntimeException messages are shown to the user; other errors are logged
                // silently.
                if (e instanceof RuntimeException) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Creates the Tencent instance lazily on first use. Results arrive in qqListener, directly or
     * through onActivityResult when the QQ app returns.
     */
    public void startQqLogin() {
        if (tencent == null) {
            tencent = QqShareHelper.getTencent(this);
        }
        tencent.login(this, "", qqListener);
    }

    /**
     * Handles the QQ authorization result. It reads openid, access_token and expires_in, sets them
     * on tencent, then requests the profile. Every failure path sends what 3 to handler, so the
     * overlay is always hidden.
     */
    public IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            JSONObject jsonObject = (JSONObject) o;
            try {
                final User user = new User();
                user.qqOpenId = jsonObject.getString("openid");
                String openId = jsonObject.getString("openid");
                String accessToken = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                // The token must be set on tencent before getQQToken, because the UserInfo request
                // uses that token.
                tencent.setOpenId(openId);
                tencent.setAccessToken(accessToken, expires);
                QQToken qqToken = tencent.getQQToken();
                qqUserInfo = new UserInfo(getApplicationContext(), qqToken);
                qqUserInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        Logger.info("登录成功" + o.toString());
                        JSONObject jsonObject = (JSONObject) o;
                        try {
                            // If either profile key is missing, getString throws. Control then
                            // goes to the catch below, which sends what 3 instead of logging in.
                            user.nickName = jsonObject.getString("nickname");
                            user.iconUrl = jsonObject.getString("figureurl_qq_2"); // 头像
                            Message msg = new Message();
                            msg.what = 2;
                            // The user travels to handler through msg.obj; case 2 casts it back to
                            // User.
                            msg.obj = user;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            Message msg = new Message();
                            msg.what = 3;
                            handler.sendMessage(msg);
                            Logger.logException(e);
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                        Logger.logErrorMessage("登录失败" + uiError.toString());
                    }

                    @Override
                    public void onCancel() {
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                        Logger.info("登录取消");
                    }
                });
            } catch (JSONException e) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
            Logger.logErrorMessage("onError : code:" + uiError.errorCode + ", msg:"
                    + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
            Logger.debug("取消登陆");
        }
    };

    /**
     * Created in a field initializer, so it belongs to the looper of the thread that constructs
     * the activity, which is the main thread. Both the QQ listener and WeChatShare.login deliver
     * results here, and handling them here keeps the UI work on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginRequest loginRequest;
            switch (msg.what) {
                case 2:
                    // wx微信 qq
                    pendingUser = (User) msg.obj;
                    // Only social identity fields are sent. Which openId is set depends on which
                    // flow built the User; the other stays at whatever User holds by default.
                    loginRequest = new LoginRequest();
                    loginRequest.wechatOpenId = pendingUser.wxOpenId;
                    loginRequest.qqOpenId = pendingUser.qqOpenId;
                    loginRequest.nickName = pendingUser.nickName;
                    loginRequest.avatarUrl = pendingUser.iconUrl;
                    Logger.info("qq or wx loginRequest : " + loginRequest);
                    login(loginRequest);
                    break;
                default:
                    break;
                // Any failed or cancelled authorization ends here. The overlay is hidden and the
                // user is told to use the SMS route instead.
                case 3:
                    Logger.info("取消登录走handler");
                    loadingDialog.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "授权失败，请使用验证码注册登录", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Must run after ButterKnife.bind; otherwise these view fields are still null.
     */
    public void bindClickListeners() {
        verificationButton.setOnClickListener(this);
        login.setOnClickListener(this);
        wxchat.setOnClickListener(this);
        qq.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QQ SDK delivers its login result through this activity result, so it is forwarded to
        // the SDK together with qqListener.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_LOGIN) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        // The bind screen's result is ignored: whether binding succeeded or was cancelled, this
        // screen closes.
        if(requestCode == 1001) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        SMSRequest smsRequest = null;
        String phoneNumStr = phoneNum.getText().toString();
        switch (view.getId()) {
            case R.id.login:
                // Phone login checks in this order: phone number present, code present, then code
                // equal to verifyCode. Each failed check shows its own toast.
                if (TextUtils.isEmpty(phoneNumStr)) {
                    Toast.makeText(getApplicationContext(), "请填写手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(verificationCode.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请填写验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // Behavior log type 7 is uploaded before the code is compared, so it is sent
                    // even when the code turns out wrong.
                    UserBehaviorLogRequest request = new UserBehaviorLogRequest();
                    request.type = 7;
                    request.phoneNumber = phoneNumStr;
                    UserBehaviorLogger.uploadBehaviorLog(request);
                    if (verificationCode.getText().toString().equals(verifyCode)) {
                        LoginRequest loginRequest = new LoginRequest();
                        loginRequest.phoneNumber = phoneNumStr;
                        // A fresh User is created per attempt, so no fields are left over from an
                        // earlier QQ or WeChat attempt.
                        pendingUser = new User();
                        pendingUser.phoneNumber = phoneNumStr;
                        login(loginRequest);
                    } else {
                        Toast.makeText(getApplicationContext(), "验证码错误，请确认后重新填写", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.verification_button:
                // Validation is only applied when requesting a code; the login button checks just
                // that the phone field is not empty.
                if (!phoneNumStr.isEmpty() && isValidPhone(phoneNumStr)) {
                    smsRequest = new SMSRequest();
                    smsRequest.phoneNumber = phoneNumStr;
                    sendSms(smsRequest);
                } else {
                    Toast.makeText(getApplicationContext(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.wxchat:
                // WeChat login is refused unless the WeChat app package is installed; in that case
                // the overlay is never shown.
                if (!PayActivity.isPackageInstalled(this, "com.tencent.mm")) {
                    Toast.makeText(getApplicationContext(), "请安装微信", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The overlay stays up until handler receives what 2 or what 3.
                loadingDialog.setVisibility(View.VISIBLE);
                WeChatShare.getInstance().login(this, handler);
                break;
            case R.id.qq:
                loadingDialog.setVisibility(View.VISIBLE);
                startQqLogin();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before ButterKnife.bind looks up views, and the
        // views must be bound before listeners are attached.
        this.setContentView(R.layout.layout_login);
        ButterKnife.bind(this);
        bindClickListeners();
        loadingDialog = OverlayUtils.addLoadingDialog(this);
        // Hidden at once so the overlay appears only while a request or authorization is in
        // progress.
        loadingDialog.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Cancelled so that no pending tick touches verificationButton after the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
