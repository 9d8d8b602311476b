/*
 * Body for ApiService.updateProfile; only the nickname can be changed.
 */
package com.dorvovel.accelerator.net.entity.request;

/**
 * 修改资料
 */
public class UpdateProfileRequest {
    public String nickName;
}
