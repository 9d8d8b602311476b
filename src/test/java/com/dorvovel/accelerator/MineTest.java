/*
 * Robolectric tests of MineActivity and the screens it opens: profile, nickname, welfare and
 * settings. Each test sets AcceleratorApplication.counter first. With 1 the rows that need a login
 * and the logout button are shown, and with 0 they are gone. seedLogin gives a logged-in account
 * known to the test backend. Server-side changes made through BackendServer reach the screens only
 * after a MineActivity refresh or a pause and resume, which resume replays.
 */
package com.dorvovel.accelerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvovel.accelerator.activity.AboutUsActivity;
import com.dorvovel.accelerator.activity.AccelerateActivity;
import com.dorvovel.accelerator.activity.FeedbackActivity;
import com.dorvovel.accelerator.activity.LoginActivity;
import com.dorvovel.accelerator.activity.MineActivity;
import com.dorvovel.accelerator.activity.NickNameEditActivity;
import com.dorvovel.accelerator.activity.RechargeActivity;
import com.dorvovel.accelerator.activity.SettingActivity;
import com.dorvovel.accelerator.activity.SpreadActivity;
import com.dorvovel.accelerator.activity.UserEditActivity;
import com.dorvovel.accelerator.activity.WelfareActivity;
import com.dorvovel.accelerator.application.AcceleratorApplication;
import com.dorvovel.accelerator.backend.BackendServer;
import com.dorvovel.accelerator.user.UserManager;
import com.dorvovel.accelerator.util.DeviceInfo;
import com.ernzo.yxvaz.arb.std.V;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Mine, profile editing, welfare and settings. */
public class MineTest extends AppTestBase {
    /**
     * The order matches the screens each row opens once logged in: profile edit, recharge and
     * welfare.
     */
    private static final int[] LOGIN_ROWS = {R.id.user_layout, R.id.recharge_layout, R.id.welfare_layout};

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** Types into an EditText and clicks a view. */
    private static void submit(Activity a, int field, String value, int button) {
        ((EditText) a.findViewById(field)).setText(value);
        click(a, button);
    }

    /** The activity comes back to the front, as after a screen above it closes. */
    private static void resume(Activity a) {
        // The activity is paused first so that a real pause and resume pair runs its onResume
        // code, as when a screen above it closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    @Test
    public void mineShowsTheServersUserAndItsRowsNeedLogin() {
        AcceleratorApplication.counter = 1;
        AccelerateActivity main = launch(AccelerateActivity.class);
        click(main, R.id.avatar);
        MineActivity mine = follow(MineActivity.class);
        for (int row : LOGIN_ROWS) {
            // With nobody logged in, each row toasts the same message and opens the login screen
            // instead of its own.
            click(mine, row);
            assertEquals("尚未登录，请先登录", lastToast());
            assertEquals(LoginActivity.class.getName(), startedActivity());
        }
        click(mine, R.id.setting_layout);
        assertEquals(SettingActivity.class.getName(), startedActivity());

        // After a seeded login, a new Mine screen shows the server's user with the default
        // nickname and no vip badge.
        String acc = seedLogin();
        mine = launch(MineActivity.class);
        waitFor(() -> UserManager.getInstance().currentUser.nickName != null);
        assertEquals("零杀吃鸡用户", text(mine, R.id.user_name));
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.vip_level).getVisibility());
        Class<?>[] opened = {UserEditActivity.class, RechargeActivity.class, WelfareActivity.class};
        for (int i = 0; i < opened.length; i++) {
            // Logged in, each row opens its own screen.
            click(mine, LOGIN_ROWS[i]);
            assertEquals(opened[i].getName(), startedActivity());
        }

        // vip 2 and the new nickname are set only on the server, so the new Mine screen can show
        // them only through its refresh. The badge drawable must be vip2 and the user type 会员用户.
        BackendServer.setVip(acc, 2);
        BackendServer.setNickName(acc, "吃鸡高手");
        MineActivity refreshed = launch(MineActivity.class);
        waitFor(() -> "吃鸡高手".equals(text(refreshed, R.id.user_name)));
        ImageView vip = refreshed.findViewById(R.id.vip_level);
        assertEquals(View.VISIBLE, vip.getVisibility());
        assertEquals(R.mipmap.vip2, shadowOf(vip.getDrawable()).getCreatedFromResId());
        assertEquals("会员用户", text(refreshed, R.id.user_type));

        // With counter 0 the login rows are removed from the layout.
        AcceleratorApplication.counter = 0;
        mine = launch(MineActivity.class);
        for (int row : LOGIN_ROWS) {
            assertEquals(View.GONE, mine.findViewById(row).getVisibility());
        }
    }

    @Test
    public void avatarIsPickedCroppedSavedUploadedAndShownOnMineEachTime() {
        AcceleratorApplication.counter = 1;
        seedLogin();
        click(launch(MineActivity.class), R.id.user_layout);
        UserEditActivity edit = follow(UserEditActivity.class);
        // Robolectric's default graphics draw no pixels through CircleTransformation: the crops differ in size
        for (int size : new int[]{300, 200}) {
            ShadowToast.reset();
            click(edit, R.id.avatar_edit_layout);
            // The pick and the crop are each answered by hand, and the crop must open on the
            // picked image.
            Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            Uri picked = Uri.parse("content://media/external/images/media/7");
            shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            assertEquals(picked, crop.getData());
            // The crop app's answer carries the bitmap in the data extra.
            Bitmap cropped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
            // The upload is asynchronous. Once it succeeds, the local file path is stored under
            // localIcon and the icon URL lies under the backend's avatar files.
            waitFor(() -> "头像上传成功".equals(lastToast()));
            File local = new File(UserManager.getInstance().getPreferenceValue("localIcon"));
            assertTrue(local.isFile());
            assertTrue(UserManager.getInstance().currentUser.iconUrl.startsWith(BackendServer.baseUrl() + "files/avatar/"));

            // this crop, not the one before nor the 96 px default
            assertEquals(size, picture(launch(MineActivity.class).findViewById(R.id.avatar)).getWidth());
        }
        click(edit, R.id.avatar_edit_layout); // a crop app that returns no bitmap
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Without a data extra nothing can be saved, so only a failure toast follows.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("other", 1));
        assertEquals("图像保存失败，请重新上传", lastToast());
    }

    @Test
    public void nicknameNeeds3To12CharsAndTheServersConsent() throws Exception {
        String acc = seedLogin();
        // The nickname is set only locally, as the value that must survive a failed change.
        UserManager.getInstance().setNickName("老名字");
        UserEditActivity edit = launch(UserEditActivity.class);
        // The phone number is shown but cannot be edited.
        assertEquals("13800138000", text(edit, R.id.phone_number_text_view));
        click(edit, R.id.phone_edit_layout);
        assertEquals("手机号不可修改", lastToast());
        click(edit, R.id.user_name_edit_layout);
        NickNameEditActivity nick = follow(NickNameEditActivity.class);
        // An empty name, a name of 2 characters and one of 13 are each refused on the spot with
        // their own toast.
        String[][] refused = {{"", "昵称不能为空"}, {"ab", "昵称过短"}, {"abcdefghijklm", "昵称过长"}};
        for (String[] r : refused) {
            submit(nick, R.id.nickname_edit_text, r[0], R.id.submit_edit);
            assertEquals(r[1], lastToast());
        }
        // With the backend down, the change fails with a toast and the local nickname stays 老名字.
        withoutBackend(() -> {
            submit(nick, R.id.nickname_edit_text, "新名字", R.id.submit_edit);
            waitFor(() -> "昵称修改失败".equals(lastToast()));
            assertEquals("老名字", UserManager.getInstance().currentUser.nickName);
        });
        assertEquals(acc, BackendServer.addAccount("13800138000", DeviceInfo.getUuid())); // the restart forgot it
        // The twelve Chinese characters count as 12, which is within the limit, and the change
        // reaches both the server and the local user.
        submit(nick, R.id.nickname_edit_text, "十二个字的名字十二个字的", R.id.submit_edit);
        waitFor(nick::isFinishing);
        assertEquals("十二个字的名字十二个字的", BackendServer.getNickName(acc));
        assertEquals("十二个字的名字十二个字的", UserManager.getInstance().currentUser.nickName);
        // The edit screen shows the new nickname only after it resumes.
        resume(edit);
        assertEquals("十二个字的名字十二个字的", text(edit, R.id.nick_name_text_view));
    }

    @Test
    public void welfareVideoTaskCreditsAnHour() throws Exception {
        noVideoLoaded();
        AcceleratorApplication.counter = 1;
        String acc = seedLogin();
        // 2 days, 3 hours and 60 seconds is 183660 s. The display shows days and hours, so this
        // reads 2天3小时, and the spare minute keeps the hours at 3 while the test runs.
        long expired = System.currentTimeMillis() + (2 * 86400 + 3 * 3600 + 60) * 1000L;
        BackendServer.setExpiredTime(acc, expired);
        UserManager.getInstance().setExpiredTime(expired);
        click(launch(MineActivity.class), R.id.welfare_layout);
        WelfareActivity welfare = follow(WelfareActivity.class);
        assertEquals("剩余加速时长：2天3小时", text(welfare, R.id.remain_time));
        // Before a video is ready, the button only toasts.
        click(welfare, R.id.show_wel_advert);
        assertEquals("广告未准备就绪，请稍后观看", lastToast());

        launch(SpreadActivity.class);
        waitFor(() -> V.iR(app, ""));
        // With the video ready, the tap credits 3600 s. The server expiry grows by 3600000 ms, and
        // a type 4 log records increaseTime 3600.
        click(welfare, R.id.show_wel_advert);
        waitFor(() -> BackendServer.getExpiredTime(acc) == expired + 3600_000);
        assertTrue(BackendServer.behaviorLogs().stream().anyMatch(
                l -> l.get("type").getAsInt() == 4 && l.get("increaseTime").getAsLong() == 3600));
        launch(MineActivity.class); // its refresh brings the credited time
        waitFor(() -> UserManager.getInstance().currentUser.expiredTime == expired + 3600_000);
        // Back in front, welfare reads the credited time: 3 hours plus the added hour gives 2天4小时.
        resume(welfare);
        assertEquals("剩余加速时长：2天4小时", text(welfare, R.id.remain_time));
    }

    @Test
    public void settingsSendFeedbackShowAboutAndLogOut() {
        AcceleratorApplication.counter = 1;
        String acc = seedLogin();
        click(launch(MineActivity.class), R.id.setting_layout);
        SettingActivity setting = follow(SettingActivity.class);
        click(setting, R.id.feedback_layout);
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        // Feedback checks the message first and the contact second, each with its own toast.
        click(feedback, R.id.feed_back);
        assertEquals("请填写对我们的意见", lastToast());
        submit(feedback, R.id.message_text, "加速后还是卡", R.id.feed_back);
        assertEquals("请填写您的联系方式", lastToast());
        submit(feedback, R.id.edit_user_phone, "13800138000", R.id.feed_back);
        waitFor(() -> "已发送，感谢您的支持！".equals(lastToast()));
        // The field names are those the backend receives.
        JsonObject sent = BackendServer.feedbacks().get(0);
        assertEquals("加速后还是卡", sent.get("suggestMsg").getAsString());
        assertEquals("13800138000", sent.get("contactInfomation").getAsString());
        // The two texts joined are empty only if both fields were cleared after sending.
        assertEquals("", text(feedback, R.id.message_text) + text(feedback, R.id.edit_user_phone));

        click(setting, R.id.about_us_layout);
        assertEquals("零杀加速器 1.0", text(follow(AboutUsActivity.class), R.id.about_us_text));

        // Logout opens the login screen, clears the user in memory and the saved user, and sends a
        // type 5 log naming the account.
        click(setting, R.id.logout);
        assertEquals(LoginActivity.class.getName(), startedActivity());
        assertNull(UserManager.getInstance().currentUser);
        assertNull(UserManager.getInstance().getSavedUser());
        waitFor(() -> !BackendServer.behaviorLogs().isEmpty());
        JsonObject log = BackendServer.behaviorLogs().get(0);
        assertEquals(5, log.get("type").getAsInt());
        assertEquals(acc, log.get("account").getAsString());
        click(setting, R.id.logout); // nobody is logged in now
        assertEquals(LoginActivity.class.getName(), startedActivity());

        AcceleratorApplication.counter = 0;
        // With counter 0 the logout button is hidden.
        assertEquals(View.GONE, launch(SettingActivity.class).findViewById(R.id.logout).getVisibility());
    }
}
