/*
 * Data of ApiService.qrCode, holding one URL that toString prints.
 */
package com.dorvovel.accelerator.net.entity.response;

/**
 * 分享二维码的下载地址
 */
public class QRCodeResponse {
    public String url;

    @Override
    public String toString() {
        return "QRCodeResponse{url='" + url + "'}";
    }
}
