/*
 * Data of ApiService.sendSms, holding the code the server sent.
 */
package com.dorvovel.accelerator.net.entity.response;

/**
 * 短信验证码应答，code 为验证码
 */
public class SMSResponse {
    public String code;

    @Override
    public String toString() {
        return "SMSResponse{code='" + code + "'}";
    }
}
