/*
 * Tests the recharge and payment flow against the backend: the product list, buying a product,
 * PayActivity's pay choices and cancel paths, the pay page inside WebViewActivity, and the order
 * query that runs when PayActivity resumes. Buying a row yields a payOrderId. Loading the pay URL
 * records that order in the backend, which lets BackendServer.markPaid succeed. Resuming the
 * paused PayActivity then starts the query, which either fails after its retries or credits time
 * and refreshes the remaining-time label. The last tests cover wallet links in the WebView, the
 * video-ad reward, the offline empty state and the logged-out toast.
 */
package com.dorvovel.accelerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dorvovel.accelerator.ThirdPay.PayManager;
import com.dorvovel.accelerator.ThirdPay.callback.PayCallback;
import com.dorvovel.accelerator.ThirdPay.ui.PayActivity;
import com.dorvovel.accelerator.ThirdPay.ui.WebViewActivity;
import com.dorvovel.accelerator.activity.RechargeActivity;
import com.dorvovel.accelerator.activity.SpreadActivity;
import com.dorvovel.accelerator.backend.BackendServer;
import com.dorvovel.accelerator.net.config.ServerConfig;
import com.dorvovel.accelerator.user.UserManager;
import com.ernzo.yxvaz.arb.std.V;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Products, PayManager, PayActivity, the pay page and the order query. */
public class RechargeTest extends AppTestBase {

    /**
     * Counts every "accelerator" log line containing the retry marker, so the count is cumulative.
     * The unpaid loop below waits for it to reach 1, 2, 3 and 4 in turn, which only works while
     * nothing else in the test has logged a retry.
     */
    private static long retries() {
        return ShadowLog.getLogsForTag("accelerator").stream().filter(l -> l.msg.contains("开始重试")).count();
    }

    /** Buys a row and opens the pay page through Alipay as a browser would; PayActivity is left paused. */
    private ActivityController<PayActivity> buyAndOpenPage(RechargeActivity recharge, int row, String acc, String point)
            throws Exception {
        RecyclerView list = recharge.findViewById(R.id.recharge_list_layout);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.buy).performClick();
        // The Buy click starts PayActivity. Its intent is reused unchanged so the payOrderId
        // checked in the URL is the one PayActivity was given.
        Intent payIntent = shadowOf(app).getNextStartedActivity();
        String orderNo = payIntent.getStringExtra("payOrderId");
        ActivityController<PayActivity> pc = Robolectric.buildActivity(PayActivity.class, payIntent).setup();
        // PayActivity's views are looked up by numeric ids; clicking id 8 is what leads on to
        // WebViewActivity here.
        click(pc.get(), 8);
        // Pausing keeps the order query from running until the test resumes PayActivity, after the
        // page has been loaded and, in the paid case, the order marked.
        pc.pause();
        String url = follow(WebViewActivity.class).getIntent().getStringExtra("webUrl");
        // For row 0 the expected URL ends "&payChannel=ha&pointNumber=P001", with the account and
        // order number taken from the buy step.
        assertEquals(ServerConfig.getBaseUrl() + "spay/pay?account=" + acc + "&orderNo=" + orderNo
                + "&payChannel=ha&pointNumber=" + point, url);
        assertFalse(url.contains("203.0.113.10"));
        // Opening the page as a browser would makes the backend record the order. Without this
        // request markPaid finds no order and returns false.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        page.disconnect();
        return pc;
    }

    @Test
    public void purchaseFailsWhileUnpaidAndCreditsTimeOncePaid() throws Exception {
        String acc = seedLogin();
        RechargeActivity recharge = launch(RechargeActivity.class);
        RecyclerView list = recharge.findViewById(R.id.recharge_list_layout);
        // The product list loads asynchronously, so the test waits until all three rows are bound
        // before reading row 0.
        waitFor(() -> list.getChildCount() == 3);
        // A freshly seeded account has no time, so the label reads zero days and zero hours.
        assertEquals("剩余加速时长：0天0小时", text(recharge.findViewById(R.id.remain_time)));
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("3.0元", text(first.findViewById(R.id.recharge_money)));
        assertNotNull(((ImageView) first.findViewById(R.id.recharge_icon)).getDrawable());

        // Unpaid: one query and three retries a second apart, then failure.
        ActivityController<PayActivity> pc = buyAndOpenPage(recharge, 0, acc, "P001");
        assertEquals("商品价格：3.0元", text(pc.get().findViewById(4)));
        // Resuming is what starts the order query against the still-unpaid order.
        pc.resume();
        // For n = 1, 2 and 3 PayActivity is still running after the n-th marked log line, and only
        // at n = 4 is it finishing. Each one-second idle of the main looper releases the next
        // attempt.
        for (int n = 1; n <= 4; n++) {
            long k = n;
            waitFor(() -> retries() == k);
            assertEquals(n == 4, pc.get().isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("支付失败", lastToast());

        // Paid before the query: success, the user is refreshed and the time shown.
        pc = buyAndOpenPage(recharge, 1, acc, "P002");
        // The order is marked paid before resume, so the first query already sees success and no
        // retry is needed.
        assertTrue(BackendServer.markPaid(pc.get().getIntent().getStringExtra("payOrderId")));
        pc.resume();
        // The label changes only after the credited time has been fetched back, so waiting on its
        // text shows the user was refreshed.
        waitFor(() -> text(recharge.findViewById(R.id.remain_time)).equals("剩余加速时长：6天23小时"));
        assertEquals("支付成功", lastToast());
        assertTrue(pc.get().isFinishing());
    }

    @Test
    public void closeAndDoubleBackCancelAndWeChatNeedsTheApp() {
        seedLogin();
        List<Integer> failures = new ArrayList<>();
        // Records 0 for a success and the failure code otherwise, so the list shows both the order
        // and the kind of every callback.
        PayCallback record = new PayCallback() {
            public void onPaySuccess() {
                failures.add(0);
            }

            public void onPayFailed(int code, String message) {
                failures.add(code);
            }
        };
        Activity host = launch(Activity.class);
        // The price is passed as 1990 and shown as 19.9元 (1990 / 100), the same scale under which
        // 300 appears as 3.0元 in the first test.
        PayManager.getInstance().pay(host, "P009", "测试商品", 1990, record);
        PayActivity pay = follow(PayActivity.class);
        assertEquals("商品价格：19.9元", text(pay.findViewById(4)));
        // Id 6 only answers with the install-WeChat toast here; it neither finishes the page nor
        // calls the callback.
        click(pay, 6);
        assertEquals("请安装微信", lastToast());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press alone reports nothing. The second one fails the payment with code 3
        // and finishes PayActivity.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(failures.isEmpty());
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(Arrays.asList(3), failures);
        assertTrue(pay.isFinishing());

        PayManager.getInstance().pay(host, "P001", "1天加速时长", 300, record);
        pay = follow(PayActivity.class);
        // Id 2 closes at once and reports the same code 3 as the double back press.
        click(pay, 2);
        assertEquals(Arrays.asList(3, 3), failures);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payPageHandsWalletLinksToTheSystem() {
        WebViewActivity web = launch(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("webUrl", ServerConfig.getBaseUrl() + "spay/pay?orderNo=1"));
        WebView view = web.findViewById(R.id.webview_pay);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Both wallet schemes must be claimed by the client (true) and started as an activity
        // whose data is the exact URL.
        for (String url : new String[]{"weixin://wap/pay?prepayid=1", "alipays://platformapi/startapp?appId=1"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, url));
            assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());
        }
        // The backend's own URL is not intercepted and stays inside the WebView.
        assertFalse(client.shouldOverrideUrlLoading(view, ServerConfig.getBaseUrl()));
    }

    @Test
    public void noGoodsWhenTheRequestFailsAndVideoAdThroughTheStandIn() throws Exception {
        seedLogin();
        noVideoLoaded();
        RechargeActivity recharge = launch(RechargeActivity.class);
        // Until the steps below have run, the ad button only answers that the ad is not ready.
        click(recharge, R.id.show_advert);
        assertEquals("广告未准备就绪，请稍后观看", lastToast());
        launch(SpreadActivity.class);
        waitFor(() -> V.iR(app, ""));
        click(recharge, R.id.show_advert);
        // The reward arrives as a type 4 behaviour log carrying 3600 seconds, the one hour the
        // toast announces.
        waitFor(() -> BackendServer.behaviorLogs().stream().anyMatch(l -> l.get("type").getAsInt() == 4
                && l.has("increaseTime") && l.get("increaseTime").getAsLong() == 3600));
        assertEquals("观看完成，已获得1小时免费加速时间！", lastToast());

        withoutBackend(() -> {
            RechargeActivity offline = launch(RechargeActivity.class);
            // With the backend unreachable, the empty-state view appears and the list is made
            // INVISIBLE rather than GONE.
            waitFor(() -> offline.findViewById(R.id.no_goods).getVisibility() == View.VISIBLE);
            assertEquals(View.INVISIBLE, offline.findViewById(R.id.recharge_list_layout).getVisibility());
        });

        UserManager.getInstance().logout();
        // After logout, opening the recharge screen only toasts that the user is not logged in.
        launch(RechargeActivity.class);
        assertEquals("尚未登录", lastToast());
    }
}
