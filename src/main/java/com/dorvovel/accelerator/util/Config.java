package com.dorvovel.accelerator.util;

/**
 * 第三方 SDK 的 key 与应答加密的密钥
 */
public class Config {
    // 友盟 app key
    public static final String umengAppKey = "YOUR_UMENG_APP_KEY";
    // 友盟 message secret
    public static final String umengMessageSecret = "YOUR_UMENG_MESSAGE_SECRET";
    // QQ app id
    public static final String qqAppId = "YOUR_QQ_APP_ID";
    // 微信 app id
    public static final String wechatAppId = "YOUR_WECHAT_APP_ID";
    // 应答加密的 AES 密钥，16 个字符
    public static final String responseKey = "dorvovel-acc-key";
}
