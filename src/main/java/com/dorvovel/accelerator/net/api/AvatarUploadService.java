/*
 * Uploads an avatar as a multipart body. The reply is read directly as AvatarResponse, without the
 * Response envelope.
 */
package com.dorvovel.accelerator.net.api;

import com.dorvovel.accelerator.net.entity.response.AvatarResponse;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 头像上传：表单提交，应答为未加密的 JSON
 */
public interface AvatarUploadService {

    @POST("api/avatar")
    Observable<AvatarResponse> uploadAvatar(@Body MultipartBody body);
}
