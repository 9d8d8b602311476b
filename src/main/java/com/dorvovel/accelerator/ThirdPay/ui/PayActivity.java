/*
 * Shows a dialog-sized payment panel with the product price and name, an Alipay row and a WeChat
 * row, and then reports the outcome to the PayManager callback. Tapping a row locks both rows,
 * shows the FloatingButton overlay and opens WebViewActivity with a pay URL built from the order
 * extras. When the activity resumes after at least one attempt, queryOrder polls the order status
 * through ApiClient. On a failed query the Handler retries it after one second, up to four queries
 * in all, and then the activity reports success or failure and finishes. The close button, or two
 * quick back presses while idle, report a cancellation instead.
 */
package com.dorvovel.accelerator.ThirdPay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.dorvovel.accelerator.ThirdPay.PayManager;
import com.dorvovel.accelerator.ThirdPay.view.DrawableFactory;
import com.dorvovel.accelerator.ThirdPay.view.FloatingButton;
import com.dorvovel.accelerator.ThirdPay.view.PayIcon;
import com.dorvovel.accelerator.user.UserManager;
import com.dorvovel.accelerator.net.ApiClient;
import com.dorvovel.accelerator.net.config.ServerConfig;
import com.dorvovel.accelerator.net.entity.request.OrderQueryRequest;
import com.dorvovel.accelerator.net.entity.response.OrderQueryResponse;
import com.dorvovel.accelerator.util.Logger;

import java.util.List;

/**
 * 支付页面，使用WebView跳转
 */

public class PayActivity extends Activity implements View.OnClickListener {

    /**
     * The two rows act as the payment buttons; onClick tells them apart only by the ids 8 and 6
     * that buildLayout gives them.
     */
    private RelativeLayout wechatButton;
    private RelativeLayout alipayButton;
    private ImageView closeButton;
    private TextView priceText;
    private TextView nameText;

    /**
     * Set from getIntent in onCreate; readIntentExtras returns early when it is null, leaving the
     * default texts in place.
     */
    private Intent intent;
    /**
     * Start of the two-second window for a second back press; it begins at 0, so the first press
     * always just arms the window.
     */
    private long lastBackPressTime;
    /**
     * Counts started payment pages; onResume polls only when it is above 0, so the resume right
     * after onCreate does not query.
     */
    public int payAttempts = 0;
    /**
     * Failed order queries over the activity's life; it is only ever incremented, so after the
     * fourth failure retryQuery ends the flow.
     */
    private int retryCount;

    /**
     * Pay endpoint prefix ending in '?'; onClick appends the query parameters directly after it.
     */
    private String baseUrl = ServerConfig.getBaseUrl() + "spay/pay?";
    private String orderId, pointNum, account;
    /**
     * False from lockPayment until unlockPayment; while false, row taps and the close button do
     * nothing.
     */
    private Boolean payEnabled = true;

    /**
     * Every message, whatever its what value, re-runs queryOrder; retryQuery posts these with a
     * one-second delay so polling is spaced out.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            queryOrder();
        }
    };

    /**
     * Scans every installed package for an exact name match; a null or empty name returns false
     * without asking the PackageManager.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfo.size(); i++) {
            if (packageInfo.get(i).packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the whole panel in code, because the views are positioned by RelativeLayout rules
     * that point at hand-picked integer ids; the window itself is resized here as well.
     */
    private RelativeLayout buildLayout() {

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        Configuration configuration = res.getConfiguration();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int buttonLeftMargin = 0;
        int padding = FloatingButton.dp2px(this, 10);

        int layoutWidth;
        // Portrait uses 80% of the screen width and landscape 50%; the icon margin roughly centres
        // icon plus label in a row, e.g. 1080px at density 3 gives 864px and (864 - 60) / 2 - 90 =
        // 312px.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutWidth = (int) (screenWidth * 0.8);
            buttonLeftMargin = (layoutWidth - FloatingButton.dp2px(this, 20)) / 2 - FloatingButton.dp2px(this, 30);
        } else {
            layoutWidth = (int) (screenWidth * 0.5);
            buttonLeftMargin = (layoutWidth - FloatingButton.dp2px(this, 20)) / 2 - FloatingButton.dp2px(this, 50);
        }
        // Writing the width into the window attributes is what makes the activity appear as a
        // fixed-width panel rather than full screen.
        params.width = layoutWidth;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        relativeLayout.setBackgroundDrawable(DrawableFactory.createBackground(this));

        // Ids start at 1 and grow by one, so the close button ends up with id 2, which onClick
        // matches to cancel.
        int titleId = 1;
        TextView title = new TextView(this);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParam.topMargin = padding;
        titleParam.bottomMargin = padding;
        title.setText("商品信息");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#777777"));
        title.setId(titleId);
        relativeLayout.addView(title, titleParam);

        closeButton = new ImageView(this);
        int closeId = titleId + 1;
        RelativeLayout.LayoutParams closeButtonParam = new RelativeLayout.LayoutParams(FloatingButton.dp2px(this, 25), FloatingButton.dp2px(this, 15));
        closeButtonParam.topMargin = padding;
        closeButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, titleId);
        relativeLayout.addView(closeButton, closeButtonParam);

        closeButton.setPadding(0, 0, padding, 0);
        // The close icon is drawn by DrawableFactory rather than loaded from resources, like every
        // other image in this panel.
        Drawable drawable = DrawableFactory.createIcon(this, PayIcon.CLOSE);
        closeButton.setImageDrawable(drawable);
        closeButton.setId(closeId);

        View divider = new View(this);
        divider.setBackgroundColor(Color.parseColor("#bbbbbb"));
        int dividerId = closeId + 1;
        RelativeLayout.LayoutParams dividerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FloatingButton.dp2px(this, 1));
        dividerParam.addRule(RelativeLayout.BELOW, titleId);
        divider.setId(dividerId);
        relativeLayout.addView(divider, dividerParam);

        int priceTextId = dividerId + 1;
        priceText = new TextView(this);
        RelativeLayout.LayoutParams priceTextParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        priceTextParam.addRule(RelativeLayout.BELOW, dividerId);
        priceTextParam.topMargin = padding;
        priceTextParam.leftMargin = padding;
        priceText.setText("商品价格：2元");
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        priceText.setTextColor(Color.parseColor("#333333"));
        priceText.setId(priceTextId);
        relativeLayout.addView(priceText, priceTextParam);

        int nameTextId = priceTextId + 1;
        nameText = new TextView(this);
        RelativeLayout.LayoutParams nameTextParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameTextParam.addRule(RelativeLayout.BELOW, priceTextId);
        nameTextParam.topMargin = FloatingButton.dp2px(this, 5);
        nameTextParam.leftMargin = padding;
        nameText.setText("商品名称:");
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nameText.setTextColor(Color.parseColor("#777777"));
        nameText.setId(nameTextId);
        relativeLayout.addView(nameText, nameTextParam);

        alipayButton = new RelativeLayout(this);
        // 8 is the id onClick matches for the Alipay row; the WeChat row is placed below it by
        // this id.
        int aliButton = 8;
        alipayButton.setId(aliButton);
        RelativeLayout.LayoutParams alipayParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FloatingButton.dp2px(this, 40));
        alipayParam.addRule(RelativeLayout.BELOW, nameTextId);
        alipayParam.leftMargin = padding;
        alipayParam.topMargin = padding;
        alipayParam.rightMargin = padding;
        alipayButton.setBackgroundDrawable(DrawableFactory.createRowBackground(this));

        int aliIconId = 9;
        ImageView alipayIcon = new ImageView(this);
        RelativeLayout.LayoutParams alipayIconParam = new RelativeLayout.LayoutParams(FloatingButton.dp2px(this, 20), FloatingButton.dp2px(this, 20));
        alipayIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
        alipayIconParam.leftMargin = buttonLeftMargin;
        alipayButton.addView(alipayIcon, alipayIconParam);
        alipayIcon.setImageDrawable(DrawableFactory.createIcon(this, PayIcon.ALIPAY));
        alipayIcon.setId(aliIconId);
        relativeLayout.addView(alipayButton, alipayParam);

        int aliTextId = 7;
        TextView alipayText = new TextView(this);
        alipayText.setId(aliTextId);
        RelativeLayout.LayoutParams alipayTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        alipayTextParam.addRule(RelativeLayout.CENTER_VERTICAL);
        alipayTextParam.addRule(RelativeLayout.RIGHT_OF, aliIconId);
        alipayTextParam.leftMargin = padding;
        alipayButton.addView(alipayText, alipayTextParam);
        alipayText.setTextColor(Color.parseColor("#333333"));
        alipayText.setText("支付宝支付");
        alipayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        wechatButton = new RelativeLayout(this);
        // 6 is the id onClick matches for the WeChat row, and the service line is placed below it.
        int wechatButtonId = 6;
        wechatButton.setId(wechatButtonId);
        RelativeLayout.LayoutParams wechatParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FloatingButton.dp2px(this, 40));
        wechatParam.addRule(RelativeLayout.BELOW, aliButton);
        wechatParam.leftMargin = padding;
        wechatParam.topMargin = padding;
        wechatParam.rightMargin = padding;
        wechatButton.setBackgroundDrawable(DrawableFactory.createRowBackground(this));

        int wechatIconId = 7;
        ImageView wechatIcon = new ImageView(this);
        RelativeLayout.LayoutParams wechatIconParam = new RelativeLayout.LayoutParams(FloatingButton.dp2px(this, 20), FloatingButton.dp2px(this, 20));
        wechatIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
        wechatIconParam.leftMargin = buttonLeftMargin;
        wechatButton.addView(wechatIcon, wechatIconParam);
        wechatIcon.setImageDrawable(DrawableFactory.createIcon(this, PayIcon.WECHAT));
        wechatIcon.setId(wechatIconId);

        TextView wechatText = new TextView(this);
        RelativeLayout.LayoutParams wechatTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        wechatTextParam.leftMargin = padding;
        wechatTextParam.addRule(RelativeLayout.RIGHT_OF, wechatIconId);
        wechatTextParam.addRule(RelativeLayout.CENTER_VERTICAL);
        wechatButton.addView(wechatText, wechatTextParam);
        wechatText.setTextColor(Color.parseColor("#333333"));
        wechatText.setText("微信支付");
        wechatText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        relativeLayout.addView(wechatButton, wechatParam);


        // Both rows are made clickable before bindClickListeners attaches this activity as their
        // listener in onCreate.
        wechatButton.setClickable(true);
        alipayButton.setClickable(true);

        TextView customServicePhone = new TextView(this);
        customServicePhone.setText("客服电话：4000-000-000");
        customServicePhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        customServicePhone.setTextColor(Color.parseColor("#777777"));
        customServicePhone.setPadding(0, 0, padding, padding);

        RelativeLayout.LayoutParams customTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The service line sits below the WeChat row and against the right edge, and its bottom
        // padding closes the panel.
        customTextParam.addRule(RelativeLayout.BELOW, wechatButtonId);
        customTextParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        customTextParam.topMargin = FloatingButton.dp2px(this, 5);
        relativeLayout.addView(customServicePhone, customTextParam);

        return relativeLayout;
    }

    /**
     * Shows the overlay on this activity and disables both rows while a pay page is open; onClick
     * calls it only while payEnabled is true, so show runs once per unlock.
     */
    private void lockPayment() {
        payEnabled = false;
        FloatingButton.getInstance().show(PayActivity.this);
        alipayButton.setEnabled(false);
        wechatButton.setEnabled(false);
    }

    /**
     * Undoes lockPayment; it runs just before the final success or failure report, so the overlay
     * is gone before finish.
     */
    private void unlockPayment() {
        payEnabled = true;
        FloatingButton.getInstance().hide();
        alipayButton.setEnabled(true);
        wechatButton.setEnabled(true);
    }

    private void bindClickListeners() {
        wechatButton.setOnClickListener(this);
        alipayButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Reports code 3 with a cancel message and closes; the callback is used directly, so it has to
     * be set before this activity starts.
     */
    private void cancelPayment() {
        PayManager.getInstance().callback.onPayFailed(3, "支付取消");
        finish();
    }

    /**
     * Sends orderId and account to the order-status API; success unlocks, reports and finishes,
     * while a failed response or a network error both go to retryQuery.
     */
    private void queryOrder() {
        Logger.info("查询支付结果");
        OrderQueryRequest orderQueryRequest = new OrderQueryRequest();
        orderQueryRequest.orderNo = orderId;
        orderQueryRequest.account = account;
        ApiClient.getInstance().queryOrder(orderQueryRequest, new Observer() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            public void onQueryResponse(OrderQueryResponse response) {
                if (response.success) {
                    unlockPayment();
                    PayManager.getInstance().callback.onPaySuccess();
                    finish();
                } else {
                    Logger.info("查询无此支付");
                    retryQuery();
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.logException(e);
                retryQuery();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object value) {
                // The Observer is a raw type, so each emitted value arrives as Object and is cast
                // to the response type here.
                onQueryResponse((OrderQueryResponse) value);
            }

            private void retryQuery() {
                // The count is incremented before the test: failures 1 to 3 schedule another query
                // one second later, and the fourth reports code 2 and finishes.
                Logger.logErrorMessage("支付失败，开始重试,重试次数：" + (++retryCount));
                if (retryCount > 3) {
                    unlockPayment();
                    PayManager.getInstance().callback.onPayFailed(2, "支付失败");
                    finish();
                } else {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
    }

    /**
     * Fills the order fields and labels from the launch extras; the account comes from
     * UserManager, not from the intent. The price extra is unboxed to int, so a missing payPrice
     * throws.
     */
    public void readIntentExtras() {
        if (intent == null) {
            Logger.logErrorMessage("intent is null");
            return;
        }
        pointNum = (String) intent.getSerializableExtra("payPointNum");
        orderId = (String) intent.getSerializableExtra("payOrderId");
        account = UserManager.getInstance().getAccount();
        int price = (Integer) intent.getSerializableExtra("payPrice");
        String productName = (String) intent.getSerializableExtra("payName");
        // The price is divided by 100.0 before display, e.g. 200 becomes "2.0元", shown in orange
        // through Html.fromHtml.
        priceText.setText(Html.fromHtml("商品价格：<font color='#F77D00'>" + price / 100.0 + "元</font>"));
        nameText.setText("商品名称：" + productName);
    }

    /**
     * Dispatches on the view id assigned in buildLayout, not on view references.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent payIntent;
        switch (id) {
            case 8: // 支付宝
                if (payEnabled) {
                    lockPayment();
                    // Counting the attempt arms the status poll that onResume runs when the user
                    // comes back from the pay page.
                    payAttempts++;
                    payIntent = new Intent(PayActivity.this, WebViewActivity.class);
                    // The Alipay row sends channel ha; the WeChat branch below is the same except
                    // for channel hw.
                    payIntent.putExtra("webUrl", baseUrl + "account=" + account + "&orderNo=" + orderId + "&payChannel=ha&pointNumber=" + pointNum);
                    startActivity(payIntent);
                }
                break;
            case 6: // 微信
                // When the WeChat package is not installed, only a toast is shown and the rows
                // stay enabled.
                if (!isPackageInstalled(PayActivity.this, "com.tencent.mm")) {
                    Toast.makeText(getApplicationContext(), "请安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    if (payEnabled) {
                        lockPayment();
                        payAttempts++;
                        payIntent = new Intent(PayActivity.this, WebViewActivity.class);
                        payIntent.putExtra("webUrl", baseUrl + "account=" + account + "&orderNo=" + orderId + "&payChannel=hw&pointNumber=" + pointNum);
                        startActivity(payIntent);
                    }
                }
                break;
            // Close is ignored while a payment is in progress, so the user cannot cancel an order
            // that may still complete.
            case 2: // 关闭
                if (payEnabled) {
                    cancelPayment();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The layout has to be built before readIntentExtras and bindClickListeners, because both use
     * views that buildLayout creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The title feature is requested before setContentView, which the window needs for the
        // request to take effect.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout relativeLayout = buildLayout();
        setContentView(relativeLayout);
        // Outside taps must not dismiss the panel silently, which would skip the callback; the
        // method exists only from API 11 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
        intent = getIntent();
        readIntentExtras();
        bindClickListeners();
        Logger.info("展示支付页面");
    }


    /**
     * Removes the overlay from this activity's decor view and drops the singleton's references to
     * it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FloatingButton.getInstance().hide();
    }

    /**
     * The first back press arms a two-second window and a second one inside it cancels, e.g.
     * presses at 10000 and 11500 ms cancel, while one at 13000 starts a new window; returning true
     * stops the default finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
            } else {
                cancelPayment();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs again when the user returns from WebViewActivity or an external pay app, which is when
     * the order status is polled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("onResume before pay");
        if (payAttempts > 0) {
            Logger.debug("onResume after pay");
            queryOrder();
        }
    }
}
