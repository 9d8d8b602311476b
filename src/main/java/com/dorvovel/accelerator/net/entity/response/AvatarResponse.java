/*
 * Reply of AvatarUploadService.uploadAvatar, carrying a status code and the avatar URL.
 */
package com.dorvovel.accelerator.net.entity.response;

/**
 * 头像上传应答（未经 Response 包装），url 为头像地址
 */
public class AvatarResponse {
    public int code;
    public String url;
}
