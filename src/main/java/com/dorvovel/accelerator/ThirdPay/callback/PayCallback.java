/*
 * Receives the result of a payment started by PayManager.pay.
 */
package com.dorvovel.accelerator.ThirdPay.callback;

/**
 * 支付结果
 */
public interface PayCallback {
    void onPaySuccess();

    /** code 2 支付失败，3 支付取消 */
    void onPayFailed(int code, String message);
}
