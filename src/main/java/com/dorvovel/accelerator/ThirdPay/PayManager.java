/*
 * Starts a payment. pay records the caller's PayCallback on a process-wide singleton, builds an
 * order number, and opens PayActivity with the product code, order number, price and description
 * as Intent extras. The callback stays on the singleton after pay returns, and each new pay call
 * replaces the previous one.
 */
package com.dorvovel.accelerator.ThirdPay;

import android.app.Activity;
import android.content.Intent;

import com.dorvovel.accelerator.ThirdPay.callback.PayCallback;
import com.dorvovel.accelerator.ThirdPay.ui.PayActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 发起支付：保存回调，生成订单号，打开 PayActivity
 */
public class PayManager {
    public PayCallback callback;

    private PayManager() {
    }

    public static PayManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * @param money 金额（分）
     */
    public void pay(Activity activity, String pointNumber, String description, int money, PayCallback callback) {
        this.callback = callback;
        // 订单号：时间 + 4 位随机数
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", new Random().nextInt(10000));
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("payPointNum", pointNumber);
        // The order number is the time to the second in the default time zone (14 digits) plus a
        // zero-padded random number below 10000. A draw of 42 adds "0042", giving 18 digits in
        // all. Two calls in the same second differ only by that suffix.
        intent.putExtra("payOrderId", orderId);
        intent.putExtra("payPrice", Integer.valueOf(money));
        intent.putExtra("payName", description);
        activity.startActivity(intent);
    }

    private static class SingletonHolder {
        /**
         * The instance is created when getInstance first loads the holder class. Class
         * initialisation runs once, so every caller shares this instance.
         */
        private static final PayManager instance = new PayManager();
    }
}
