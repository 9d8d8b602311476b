/*
 * Tests ShareActivity: opening it from the main screen with the last game's name, waiting for its
 * asynchronously built QR code, and sharing through WeChat and QQ. A WeChat share is answered by
 * handing an OpenSDK response with a chosen error code. A QQ share is answered by returning a
 * result for the activity started in QQ's package. A successful share shows up as one type 9
 * behaviour log worth 7200 seconds, and a failure as the shared failure toast with no new log. The
 * second test checks the state before login and the share picture of every listed game.
 */
package com.dorvovel.accelerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvovel.accelerator.activity.AccelerateActivity;
import com.dorvovel.accelerator.activity.ShareActivity;
import com.dorvovel.accelerator.backend.BackendServer;
import com.dorvovel.accelerator.util.Prefs;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** QR code, share picture, WeChat (real OpenSDK) and QQ (stand-in) share, reward log. */
public class ShareTest extends AppTestBase {
    private static final String FAIL = "分享失败，无法获得免费加速时间";

    /**
     * Counts only type 9 logs worth 7200 seconds, so the count moves 0 → 1 → 2 on the two
     * successes and stays at 2 after the cancel and the QQ error.
     */
    private long rewards() {
        return BackendServer.behaviorLogs().stream().filter(l -> l.get("type").getAsInt() == 9
                && l.get("increaseTime").getAsLong() == 7200).count();
    }

    /**
     * Only errCode is set, so the share result depends on nothing else in the response.
     */
    private static SendMessageToWX.Resp shareResult(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void shareFromTheMainScreenLogsTheReward() {
        seedLogin();
        installGame("荒野行动", "com.example.hyxd");
        // With this package saved as the last game, the share button passes the installed game's
        // label as appInfo.
        Prefs.putString(app, "lastGamePackage", "com.example.hyxd");
        click(launch(AccelerateActivity.class), R.id.share);
        ShareActivity share = follow(ShareActivity.class);
        assertEquals("荒野行动", share.getIntent().getStringExtra("appInfo"));
        waitFor(() -> share.qrCodeBitmap != null);

        // Without a role name the share is refused with a toast before anything is sent.
        click(share, R.id.wx_friends);
        assertTrue(ShadowToast.showedToast("角色名不正确，请重新填写"));
        ((EditText) share.findViewById(R.id.edit_name)).setText("玩家一号");

        click(share, R.id.wx_friends);
        weChatReplies(shareResult(BaseResp.ErrCode.ERR_OK));
        waitFor(() -> rewards() == 1);
        assertTrue(lastToast().startsWith("分享成功"));
        click(share, R.id.wx_share);
        weChatReplies(shareResult(BaseResp.ErrCode.ERR_USER_CANCEL));
        waitFor(() -> FAIL.equals(lastToast()));

        // QQ friends: QQ answers OK; Qzone: QQ answers an error.
        ShadowActivity shadow = shadowOf(share);
        click(share, R.id.qq_friends);
        ShadowActivity.IntentForResult qq = shadow.getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", qq.intent.getPackage());
        // An OK result without error_code counts as a successful share.
        shadow.receiveResult(qq.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> rewards() == 2);
        click(share, R.id.qq_qz);
        qq = shadow.getNextStartedActivityForResult();
        // The result code is still RESULT_OK, yet error_code -6 makes the share fail, so the extra
        // decides the outcome.
        shadow.receiveResult(qq.intent, Activity.RESULT_OK, new Intent().putExtra("error_code", -6));
        waitFor(() -> FAIL.equals(lastToast()));
        assertEquals(2, rewards());
    }

    @Test
    public void sharePicturePerGameAndNoQrCodeYet() {
        ShareActivity anonymous = launch(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("appInfo", "荒野行动"));
        ((EditText) anonymous.findViewById(R.id.edit_name)).setText("玩家");
        // Before any login the QQ share stops at the no-network toast.
        click(anonymous, R.id.qq_friends);
        assertEquals("未检测到网络", lastToast());

        seedLogin();
        // Every listed game name must have its own base picture, and each must combine with the QR
        // code into a share bitmap.
        for (String name : new String[]{"荒野行动", "穿越火线：枪战王者", "光荣使命：使命行动", "终结者2：审判日", "小米枪战"}) {
            ShareActivity share = launch(ShareActivity.class, new Intent(app, ShareActivity.class).putExtra("appInfo", name));
            assertNotNull(name, ((ImageView) share.findViewById(R.id.share_base_img)).getDrawable());
            waitFor(() -> share.qrCodeBitmap != null);
            ((EditText) share.findViewById(R.id.edit_name)).setText("玩家");
            assertNotNull(name, share.buildShareBitmap());
        }
    }
}
