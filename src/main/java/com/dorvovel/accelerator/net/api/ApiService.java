/*
 * Declares the backend calls for Retrofit. Each method POSTs its request object as the body and
 * yields an Observable of the Response envelope. Paths have no leading slash, so Retrofit appends
 * them to the base URL's own path, which is why ServerConfig's URL ends with "/". Nothing is sent
 * until the Observable is subscribed. Requests with no fields still send an object body, and the
 * user is identified by the headers that HeaderInterceptor adds.
 */
package com.dorvovel.accelerator.net.api;

import com.dorvovel.accelerator.net.entity.request.AccessTokenRequest;
import com.dorvovel.accelerator.net.entity.request.AdSwitchRequest;
import com.dorvovel.accelerator.net.entity.request.FeedbackRequest;
import com.dorvovel.accelerator.net.entity.request.InitRequest;
import com.dorvovel.accelerator.net.entity.request.LoginRequest;
import com.dorvovel.accelerator.net.entity.request.OrderQueryRequest;
import com.dorvovel.accelerator.net.entity.request.PayInfosRequest;
import com.dorvovel.accelerator.net.entity.request.QRCodeRequest;
import com.dorvovel.accelerator.net.entity.request.SMSRequest;
import com.dorvovel.accelerator.net.entity.request.UpdateProfileRequest;
import com.dorvovel.accelerator.net.entity.request.UpdateRequest;
import com.dorvovel.accelerator.net.entity.request.UserBehaviorLogRequest;
import com.dorvovel.accelerator.net.entity.request.UserInfoRequest;
import com.dorvovel.accelerator.net.entity.request.WXUserInfoRequest;
import com.dorvovel.accelerator.net.entity.response.AccessTokenResponse;
import com.dorvovel.accelerator.net.entity.response.AdSwitchResponse;
import com.dorvovel.accelerator.net.entity.response.BaseResponse;
import com.dorvovel.accelerator.net.entity.response.InitResponse;
import com.dorvovel.accelerator.net.entity.response.LoginResponse;
import com.dorvovel.accelerator.net.entity.response.OrderQueryResponse;
import com.dorvovel.accelerator.net.entity.response.PayInfosResponse;
import com.dorvovel.accelerator.net.entity.response.QRCodeResponse;
import com.dorvovel.accelerator.net.entity.response.Response;
import com.dorvovel.accelerator.net.entity.response.SMSResponse;
import com.dorvovel.accelerator.net.entity.response.UpdateResponse;
import com.dorvovel.accelerator.net.entity.response.UserInfoResponse;
import com.dorvovel.accelerator.net.entity.response.WXUserInfoResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 后端接口：每个请求以 JSON 为 body 提交，应答为 Response 包装的数据
 */
public interface ApiService {

    @POST("api/init")
    Observable<Response<InitResponse>> initialize(@Body InitRequest request);

    /**
     * Exchanges a WeChat authorisation code. The caller must check errcode inside the data as well
     * as the envelope's code.
     */
    @POST("api/accessToken")
    Observable<Response<AccessTokenResponse>> accessToken(@Body AccessTokenRequest request);

    /**
     * Here and in userBehaviorLog and updateProfile the data is a BaseResponse, which has no
     * fields, so only code and message tell the outcome.
     */
    @POST("api/feedback")
    Observable<Response<BaseResponse>> feedback(@Body FeedbackRequest request);

    @POST("api/login")
    Observable<Response<LoginResponse>> login(@Body LoginRequest request);

    /**
     * Returns only a success flag for the given order number and account.
     */
    @POST("api/orderQuery")
    Observable<Response<OrderQueryResponse>> orderQuery(@Body OrderQueryRequest request);

    @POST("api/sendSms")
    Observable<Response<SMSResponse>> sendSms(@Body SMSRequest request);

    @POST("api/userBehaviorLog")
    Observable<Response<BaseResponse>> userBehaviorLog(@Body UserBehaviorLogRequest request);

    /**
     * Takes the access_token and openid from the accessToken result.
     */
    @POST("api/wxUserInfo")
    Observable<Response<WXUserInfoResponse>> wxUserInfo(@Body WXUserInfoRequest request);

    @POST("api/updateProfile")
    Observable<Response<BaseResponse>> updateProfile(@Body UpdateProfileRequest request);

    @POST("api/payInfos")
    Observable<Response<PayInfosResponse>> payInfos(@Body PayInfosRequest request);

    @POST("api/upgrade")
    Observable<Response<UpdateResponse>> upgrade(@Body UpdateRequest request);

    @POST("api/adSwitch")
    Observable<Response<AdSwitchResponse>> adSwitch(@Body AdSwitchRequest request);

    /**
     * The request has no fields. The user is identified by the account header, which is empty when
     * nobody is logged in.
     */
    @POST("api/userInfo")
    Observable<Response<UserInfoResponse>> userInfo(@Body UserInfoRequest request);

    @POST("api/qrCode")
    Observable<Response<QRCodeResponse>> qrCode(@Body QRCodeRequest request);
}
