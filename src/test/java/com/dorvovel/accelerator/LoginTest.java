package com.dorvovel.accelerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvovel.accelerator.activity.BindActivity;
import com.dorvovel.accelerator.activity.LoginActivity;
import com.dorvovel.accelerator.backend.BackendServer;
import com.dorvovel.accelerator.net.ApiClient;
import com.dorvovel.accelerator.net.entity.request.LoginRequest;
import com.dorvovel.accelerator.net.entity.response.LoginResponse;
import com.dorvovel.accelerator.net.entity.response.UserInfoResponse;
import com.dorvovel.accelerator.share.WeChatShare;
import com.dorvovel.accelerator.user.User;
import com.dorvovel.accelerator.user.UserManager;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Phone, QQ and WeChat login, binding a phone, a session used elsewhere. */
public class LoginTest extends AppTestBase {
    private static final String PHONE = "13800138000";

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idling for a span advances the main looper's clock and runs every timer that falls due
     * within it, which is how the countdown ticks.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The result always differs from the real code: a code of 000000 gives 111111, and any other
     * code gives 000000.
     */
    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    /** The QQ app's answer to the login request the qq button sent. */
    private static void answerQq(LoginActivity login, int resultCode, Intent data) {
        // The qq button must have started the QQ app for REQUEST_LOGIN, and taking the request
        // consumes it, so a second tap's request comes next.
        IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", request.intent.getPackage());
        assertEquals(Constants.REQUEST_LOGIN, request.requestCode);
        shadowOf(login).receiveResult(request.intent, resultCode, data);
    }

    /** Taps wxchat and sends back what WeChat would: an authorisation with this code, through the SDK's channel. */
    private void authoriseWeChat(LoginActivity login, String code) {
        // Without a WeChat package installed, a tap on wxchat only toasts 请安装微信. A package with a
        // one-byte signature is enough to get past that check.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(new byte[]{1})};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        click(login, R.id.wxchat);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        weChatReplies(resp);
    }

    @Test
    public void phoneLoginCountsDownChecksTheCodeAndSurvivesARestart() {
        LoginActivity login = launch(LoginActivity.class);
        TextView button = login.findViewById(R.id.verification_button);
        type(login, R.id.phoneNum, PHONE);
        click(login, R.id.verification_button);
        // verifyCode is set once the backend answers, and it must match the code the backend sent
        // for this phone.
        waitFor(() -> login.verifyCode != null);
        String code = BackendServer.smsCode(PHONE);
        assertEquals(code, login.verifyCode);
        idleFor(1);
        // One second after the send the button reads 29s and stays disabled. Thirty more seconds
        // bring it back enabled with 重新获取.
        assertEquals("29s", button.getText().toString());
        assertFalse(button.isEnabled());
        idleFor(30);
        assertEquals("重新获取", button.getText().toString());
        assertTrue(button.isEnabled());

        // A wrong code is refused with a toast, and nobody is logged in.
        type(login, R.id.verification_code, wrong(code));
        click(login, R.id.login);
        assertEquals("验证码错误，请确认后重新填写", lastToast());
        assertNull(UserManager.getInstance().currentUser);

        type(login, R.id.verification_code, code);
        click(login, R.id.login);
        waitFor(login::isFinishing);
        // The current user must hold the account the backend created for this phone.
        String account = BackendServer.accountOfPhone(PHONE);
        assertEquals(account, UserManager.getInstance().currentUser.account);
        // Dropping the user in memory and calling restoreUser proves the login was saved with both
        // account and phone.
        UserManager.getInstance().currentUser = null;
        UserManager.getInstance().restoreUser();
        assertEquals(account, UserManager.getInstance().currentUser.account);
        assertEquals(PHONE, UserManager.getInstance().currentUser.phoneNumber);
    }

    @Test
    public void missingInputAndBadNumbersAreRefused() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.login);
        assertEquals("请填写手机号", lastToast());
        type(login, R.id.phoneNum, PHONE);
        click(login, R.id.login);
        assertEquals("请填写验证码", lastToast());
        // A 154 prefix, a 12 prefix and a ten-digit number are each refused when the code is
        // requested. The toast is reset each time so that every number must produce its own toast.
        for (String bad : new String[]{"15401234567", "12345678901", "1380013800"}) {
            ShadowToast.reset();
            type(login, R.id.phoneNum, bad);
            click(login, R.id.verification_button);
            assertEquals(bad, "请输入正确手机号", lastToast());
        }
        // These prefixes must pass isValidPhone, which is called directly.
        for (String good : new String[]{"15912345678", "14712345678", "17812345678", "18012345678", "18112345678",
                "18412345678", "19912345678"}) {
            assertTrue(good, login.isValidPhone(good));
        }
    }

    @Test
    public void aSessionUsedElsewhereLogsOutAndOpensTheLogin() {
        User user = new User();
        // The account is registered to another device, so the backend answers getUserInfo from
        // this device with an error.
        user.account = BackendServer.addAccount(PHONE, "another-device");
        user.phoneNumber = PHONE;
        UserManager.getInstance().login(user);
        TestObserver<UserInfoResponse> reply = new TestObserver<>();
        ApiClient.getInstance().getUserInfo(reply);
        // The error must reach the observer, and the app must log out and clear the saved login.
        waitFor(() -> reply.errorCount() == 1);
        assertNull(UserManager.getInstance().currentUser);
        assertNull(UserManager.getInstance().getSavedUser());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is started with FLAG_ACTIVITY_NEW_TASK, which Android requires when an
        // activity is started from outside an activity.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The toast is posted later than the logout, so the test waits for it.
        waitFor(() -> "账号在别的终端登录，请重新登录".equals(lastToast()));
    }

    @Test
    public void qqLoginOfANewAccountBindsAPhone() {
        // The phone already has an account, so binding it to the new QQ openid must attach that
        // openid to the same account.
        String phoneAccount = BackendServer.addAccount(PHONE, "old-device");
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.qq);
        // The extras stand for the fields the QQ SDK returns after a login is allowed.
        answerQq(login, Activity.RESULT_OK, new Intent().putExtra("openid", "qq-1").putExtra("access_token", "t1")
                .putExtra("expires_in", "7776000").putExtra("nickname", "小Q")
                .putExtra("figureurl_qq_2", BackendServer.baseUrl() + "files/q.jpg"));
        // The bind screen is started only after the backend answers the QQ login, so the test
        // waits for it.
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        IntentForResult toBind = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1001, toBind.requestCode);
        // The pending user goes to BindActivity in the user_info extra with its QQ openid.
        assertEquals("qq-1", ((User) toBind.intent.getSerializableExtra("user_info")).qqOpenId);
        BindActivity bind = launch(BindActivity.class, toBind.intent);
        type(bind, R.id.phoneNum, PHONE);
        click(bind, R.id.verification_button);
        waitFor(() -> bind.smsCode != null);
        type(bind, R.id.verification_code, bind.smsCode);
        click(bind, R.id.bind);
        waitFor(bind::isFinishing);
        User user = UserManager.getInstance().currentUser;
        assertEquals(phoneAccount, user.account);
        assertEquals(PHONE, user.phoneNumber);
        assertEquals("qq-1", user.qqOpenId);
        // After the bind, the login screen finishes even though it receives RESULT_CANCELED.
        shadowOf(login).receiveResult(toBind.intent, Activity.RESULT_CANCELED, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void bindRefusesABadPhoneAndAMissingOrWrongCode() {
        User pending = new User();
        pending.qqOpenId = "qq-2";
        BindActivity bind = launch(BindActivity.class, new Intent(app, BindActivity.class).putExtra("user_info", pending));
        // A ten-digit number is refused before any code is sent.
        type(bind, R.id.phoneNum, "1380013800");
        click(bind, R.id.verification_button);
        assertEquals("请输入正确手机号", lastToast());
        type(bind, R.id.phoneNum, PHONE);
        // Binding without a code is refused on the spot.
        click(bind, R.id.bind);
        assertEquals("验证码未填写", lastToast());
        click(bind, R.id.verification_button);
        waitFor(() -> bind.smsCode != null);
        // A wrong code is refused, nobody is logged in, and the bind screen stays open.
        type(bind, R.id.verification_code, wrong(bind.smsCode));
        click(bind, R.id.bind);
        assertEquals("验证码错误，请重新填写", lastToast());
        assertNull(UserManager.getInstance().currentUser);
        assertFalse(bind.isFinishing());
    }

    @Test
    public void weChatLoginOfABoundOpenIdLogsInDirectly() {
        // A phone login with wechatOpenId set binds wx-1 to the phone's account on the backend.
        // addWeChatUser then maps the code code-1 to that openid.
        TestObserver<LoginResponse> seeded = new TestObserver<>();
        LoginRequest bound = new LoginRequest();
        bound.phoneNumber = PHONE;
        bound.wechatOpenId = "wx-1";
        ApiClient.getInstance().login(bound, seeded);
        waitFor(() -> seeded.valueCount() == 1);
        BackendServer.addWeChatUser("code-1", "wx-1", "小微", BackendServer.baseUrl() + "files/w.jpg");
        LoginActivity login = launch(LoginActivity.class);
        // The first tap comes before WeChat is installed, so it only toasts.
        click(login, R.id.wxchat);
        assertEquals("请安装微信", lastToast());
        authoriseWeChat(login, "code-1");
        waitFor(login::isFinishing);
        User user = UserManager.getInstance().currentUser;
        // A bound openid logs straight into the phone's account with no bind step.
        assertEquals(BackendServer.accountOfPhone(PHONE), user.account);
        assertEquals("wx-1", user.wxOpenId);
    }

    @Test
    public void refusedQqOrWeChatAuthorisationSaysSo() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // The toast count adds up: one toast for a cancelled QQ login, one for a QQ error, one for
        // an unknown WeChat code, one for a known code with the backend down, and one for
        // fetchUserInfo with the backend down. Each wait therefore expects exactly one more.
        click(login, R.id.qq);
        answerQq(login, Activity.RESULT_CANCELED, null);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        click(login, R.id.qq);
        answerQq(login, Activity.RESULT_OK, new Intent().putExtra("error_code", -6).putExtra("error_msg", "denied"));
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        authoriseWeChat(login, "unknown-code");
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        withoutBackend(() -> {
            authoriseWeChat(login, "code-1");
            waitFor(() -> ShadowToast.shownToastCount() == 4);
            WeChatShare.getInstance().fetchUserInfo(new User());
            waitFor(() -> ShadowToast.shownToastCount() == 5);
        });
        // The last toast, with the backend down, is the general authorisation failure, and the
        // login screen stays open.
        assertEquals("授权失败，请使用验证码注册登录", lastToast());
        assertNull(UserManager.getInstance().currentUser);
        assertFalse(login.isFinishing());
    }
}
