package com.dorvovel.accelerator.net.entity.request;

/**
 * 分享二维码地址请求，无字段
 */
public class QRCodeRequest {
}
