/*
 * Selects the icon that DrawableFactory.createIcon draws; CLOSE takes its default branch.
 */
package com.dorvovel.accelerator.ThirdPay.view;

/**
 * 支付界面的图标
 */
public enum PayIcon {
    CLOSE, ALIPAY, WECHAT
}
