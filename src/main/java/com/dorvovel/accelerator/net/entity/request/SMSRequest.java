/*
 * Body for ApiService.sendSms; toString shows the phone number as it is.
 */
package com.dorvovel.accelerator.net.entity.request;

/**
 * 短信验证码请求
 */
public class SMSRequest {
    public String phoneNumber;

    @Override
    public String toString() {
        return "SMSRequest{phoneNumber='" + phoneNumber + "'}";
    }
}
