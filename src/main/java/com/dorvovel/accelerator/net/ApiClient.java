package com.dorvovel.accelerator.net;

import android.os.Looper;
import android.widget.Toast;

import b.a.d.e;
import b.a.j;

import com.dorvovel.accelerator.manager.UserManager;
import com.dorvovel.accelerator.activity.LoginActivity;
import com.dorvovel.accelerator.application.AcceleratorApplication;
import com.dorvovel.accelerator.net.converter.GsonConverterFactory;
import com.dorvovel.accelerator.net.converter.StreamingGsonConverterFactory;
import com.dorvovel.accelerator.net.api.ApiService;
import com.dorvovel.accelerator.net.api.AvatarUploadService;
import com.dorvovel.accelerator.net.config.ServerConfig;
import com.dorvovel.accelerator.net.interceptor.GzipRequestInterceptor;
import com.dorvovel.accelerator.net.interceptor.HeaderInterceptor;
import com.dorvovel.accelerator.net.interceptor.ResponseDecryptInterceptor;
import com.dorvovel.accelerator.net.interceptor.RetryInterceptor;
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
import com.dorvovel.accelerator.net.entity.response.AvatarResponse;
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
import com.dorvovel.accelerator.util.DeviceInfo;
import com.dorvovel.accelerator.util.Logger;

import d.a.a.h;
import d.n;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class ApiClient {

	private ApiService apiService;
	/**
	 * Upload uses its own client with only the retry interceptor: no shared headers, no response
	 * decryption, no request gzip. It also uses a streaming converter. Changes to buildClient do
	 * not reach it.
	 */
	private final AvatarUploadService uploadService;

	/**
	 * The instance is built on the first call through the holder class. Class initialisation makes
	 * this happen once, even across threads.
	 */
	public static ApiClient getInstance(){
		return SingletonHolder.instance;
	}
	/**
	 * Both services use the same base URL, read once here. Changing ServerConfig later does not
	 * affect an instance that already exists.
	 */
	private ApiClient(){
        apiService = new n.a_2()
				.a(buildClient())
				.a(GsonConverterFactory.create())
				.a(h.a())
				.a(ServerConfig.getBaseUrl())
				.a()
				.a(ApiService.class);
		uploadService = new n.a_2()
				.a(new OkHttpClient.Builder()
						.connectTimeout(5, TimeUnit.SECONDS)
						.writeTimeout(5, TimeUnit.SECONDS)
						.readTimeout(5, TimeUnit.SECONDS)
						.addInterceptor(new RetryInterceptor(2))
						.build())
				.a(h.a())
				.a(StreamingGsonConverterFactory.create())
				.a(ServerConfig.getBaseUrl())
				.a()
				.a(AvatarUploadService.class);
	}

	/**
	 * Interceptors run in the order added: headers are set first, then decrypt, gzip and retry
	 * wrap the call. Responses come back in reverse, so decrypt sees what retry and gzip return.
	 * Each timeout is 5 seconds.
	 */
	private OkHttpClient buildClient() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(5, TimeUnit.SECONDS)
				.writeTimeout(5, TimeUnit.SECONDS)
				.readTimeout(5, TimeUnit.SECONDS)
				.addInterceptor(new HeaderInterceptor())
				.addInterceptor(new ResponseDecryptInterceptor())
				.addInterceptor(new GzipRequestInterceptor())
				.addInterceptor(new RetryInterceptor(2));
		return builder.build();
	}

	public void init(j<InitResponse> callback){
        InitRequest initRequest = new InitRequest();
        // Every call follows this order: unwrap first, then hand off to the callback. The callback
        // therefore gets only data for code 0, or an error for any other code.
        apiService.initialize(initRequest)
				.a(new ResponseUnwrapper<InitResponse>())
				.b(b.a.g.a_2.b())
				.c(b.a.g.a_2.b())
				.a(b.a.a.b.a_2.a())
				.a(callback);
    }

	public void accessToken(AccessTokenRequest accessTokenRequest, j<AccessTokenResponse> callback){
		apiService.accessToken(accessTokenRequest)
				.a(new ResponseUnwrapper<AccessTokenResponse>())
				.b(b.a.g.a_2.b())
				.c(b.a.g.a_2.b())
				.a(b.a.a.b.a_2.a())
				.a(callback);
	}

	public void feedback(FeedbackRequest request, j<BaseResponse> callback){
		apiService.feedback(request)
				.a(new ResponseUnwrapper<BaseResponse>())
				.b(b.a.g.a_2.b())
				.c(b.a.g.a_2.b())
				.a(b.a.a.b.a_2.a())
				.a(callback);
	}

    public void login(LoginRequest loginRequest, j<LoginResponse> callback){
        apiService.login(loginRequest)
				.a(new ResponseUnwrapper<LoginResponse>())
				.b(b.a.g.a_2.b())
				.c(b.a.g.a_2.b())
				.a(b.a.a.b.a_2.a())
				.a(callback);
    }

    public void queryOrder(OrderQueryRequest request, j<OrderQueryResponse> callback){
		apiService.orderQuery(request)
				.a(new ResponseUnwrapper<OrderQueryResponse>())
				.b(b.a.g.a_2.b())
				.c(b.a.g.a_2.b())
				.a(b.a.a.b.a_2.a())
				.a(callback);
	}

	public void sendSms(SMSRequest smsRequest, j<SMSResponse> callback){
		Logger.info(smsRequest.toString());
		apiService.sendSms(smsRequest)
				.a(new ResponseUnwrapper<SMSResponse>())
				.b(b.a.g.a_2.b())
				.c(b.a.g.a_2.b())
				.a(b.a.a.b.a_2.a())
				.a(callback);
	}

	public void logUserBehavior(UserBehaviorLogRequest logRequest, j<BaseResponse> callback){
        apiService.userBehaviorLog(logRequest)
				.a(new ResponseUnwrapper<BaseResponse>())
				.b(b.a.g.a_2.b())
				.c(b.a.g.a_2.b())
				.a(b.a.a.b.a_2.a())
				.a(callback);
    }

	public void getWxUserInfo(WXUserInfoRequest wxUserInfoRequest, j<WXUserInfoResponse> callback){
        apiService.wxUserInfo(wxUserInfoRequest)
				.a(new ResponseUnwrapper<WXUserInfoResponse>())
				.b(b.a.g.a_2.b())
				.c(b.a.g.a_2.b())
				.a(b.a.a.b.a_2.a())
				.a(callback);
    }

	/**
	 * Only nickName is set. Other profile fields go out at their defaults.
	 */
	public void updateProfile(String nickName, j<BaseResponse> callback){
		UpdateProfileRequest updateProfileRequest = new UpdateProfileRequest();
		updateProfileRequest.nickName = nickName;
		apiService.updateProfile(updateProfileRequest)
				.a(new ResponseUnwrapper<BaseResponse>())
				.b(b.a.g.a_2.b())
				.c(b.a.g.a_2.b())
				.a(b.a.a.b.a_2.a())
				.a(callback);
	}

	/**
	 * The reply is not passed through ResponseUnwrapper. The callback gets the whole
	 * AvatarResponse even when its code is non-zero, so the caller must check the code itself.
	 */
	public void uploadAvatar(String account, File file, j<AvatarResponse> callback){
		MultipartBody multipartBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("uuid", DeviceInfo.getUuid())
				.addFormDataPart("account", account)
				.addFormDataPart("headfile", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
				.build();
		uploadService.uploadAvatar(multipartBody)
				.b(b.a.g.a_2.b())
				.c(b.a.g.a_2.b())
				.a(b.a.a.b.a_2.a())
				.a(callback);
	}

	public void getPayInfos(j<PayInfosResponse> callback){
		PayInfosRequest payInfosRequest = new PayInfosRequest();
		apiService.payInfos(payInfosRequest)
				.a(new ResponseUnwrapper<PayInfosResponse>())
				.b(b.a.g.a_2.b())
				.c(b.a.g.a_2.b())
				.a(b.a.a.b.a_2.a())
				.a(callback);
	}

	public void checkUpdate(j<UpdateResponse> callback) {
		UpdateRequest updateRequest = new UpdateRequest();
		apiService.upgrade(updateRequest)
				.a(new ResponseUnwrapper<UpdateResponse>())
				.b(b.a.g.a_2.b())
				.c(b.a.g.a_2.b())
				.a(b.a.a.b.a_2.a())
				.a(callback);
	}

	public void getAdSwitch(j<AdSwitchResponse> callback) {
		AdSwitchRequest adSwitchRequest = new AdSwitchRequest();
		apiService.adSwitch(adSwitchRequest)
				.a(new ResponseUnwrapper<AdSwitchResponse>())
				.b(b.a.g.a_2.b())
				.c(b.a.g.a_2.b())
				.a(b.a.a.b.a_2.a())
				.a(callback);
	}

	public void getUserInfo(j<UserInfoResponse> callback) {
		UserInfoRequest userInfoRequest = new UserInfoRequest();
		apiService.userInfo(userInfoRequest)
				.a(new ResponseUnwrapper<UserInfoResponse>())
				.b(b.a.g.a_2.b())
				.c(b.a.g.a_2.b())
				.a(b.a.a.b.a_2.a())
				.a(callback);
	}

	public void getQrCode(j<QRCodeResponse> callback) {
		QRCodeRequest qrCodeRequest = new QRCodeRequest();
		apiService.qrCode(qrCodeRequest)
				.a(new ResponseUnwrapper<QRCodeResponse>())
				.b(b.a.g.a_2.b())
				.c(b.a.g.a_2.b())
				.a(b.a.a.b.a_2.a())
				.a(callback);
	}

	/**
	 * Loaded only when getInstance first runs, so both services are built lazily.
	 */
	private static class SingletonHolder {
		private static final ApiClient instance = new ApiClient();
	}

	//解包响应数据，code 非 0 时抛出异常
	public static class ResponseUnwrapper<T> implements e<Response<T>, T>{

        /**
         * Code 0 is the only success; its data is returned as is. Code 4 clears the login and
         * opens the login screen before failing; any other code fails with the server's message.
         */
        @Override
        public T a(Response<T> tResponse) throws Exception {
            int code = tResponse.code;
			Logger.debug("tResponse = " + tResponse);
            if (code == 4) {
                //登录状态异常、需登出并重新登录
                UserManager.getInstance().logout();
                LoginActivity.launch();
				// Toast needs a Looper on the thread that shows it. Looper.prepare throws if this
				// thread already has one.
				Looper.prepare();
                Toast.makeText(AcceleratorApplication.instance, "账号在别的终端登录，请重新登录", Toast.LENGTH_SHORT).show();
				Looper.loop();
                throw new RuntimeException("登录状态异常，需重新登录");
            }else if(code != 0){
                throw new RuntimeException(tResponse.message);
			}
            return tResponse.data;
        }
    }
}
