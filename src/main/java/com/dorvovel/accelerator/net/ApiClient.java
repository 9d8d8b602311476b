/*
 * Builds two Retrofit service proxies over OkHttp and gives one method per server call; each
 * starts the request on an io thread and delivers the result to the caller's Observer on the
 * Android main thread. Every call except the avatar upload maps the server envelope through
 * ResponseUnwrapper. The unwrapper returns the data payload for code 0, logs out and opens the
 * login screen for code 4, and fails with the server message for any other code. The avatar upload
 * goes through a separate client that lacks the header, decrypt and gzip interceptors and skips
 * unwrapping. The client is a lazily created singleton reached through getInstance.
 */
package com.dorvovel.accelerator.net;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import io.reactivex.functions.Function;
import io.reactivex.Observer;

import com.dorvovel.accelerator.user.UserManager;
import com.dorvovel.accelerator.activity.LoginActivity;
import com.dorvovel.accelerator.application.AcceleratorApplication;
import retrofit2.converter.gson.GsonConverterFactory;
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

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class ApiClient {

	/**
	 * Proxy for every enveloped call; it is only assigned in the constructor, although it is not
	 * final.
	 */
	private ApiService apiService;
	private final AvatarUploadService uploadService;

	/**
	 * The holder class is first initialised here, so the constructor runs once, on the first call
	 * from any thread, with the JVM's class-init locking guarding it. The base URL is read from
	 * ServerConfig only at that moment, so later changes to it do not reach these services.
	 */
	public static ApiClient getInstance(){
		return SingletonHolder.instance;
	}
	private ApiClient(){
        apiService = new Retrofit.Builder()
				.client(buildClient())
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.baseUrl(ServerConfig.getBaseUrl())
				.build()
				.create(ApiService.class);
		// Second client with the same 5 s timeouts and RetryInterceptor(2) but no
		// HeaderInterceptor, ResponseDecryptInterceptor or GzipRequestInterceptor. Its
		// AvatarUploadService responses are parsed as plain AvatarResponse rather than Response<T>
		// envelopes.
		uploadService = new Retrofit.Builder()
				.client(new OkHttpClient.Builder()
						.connectTimeout(5, TimeUnit.SECONDS)
						.writeTimeout(5, TimeUnit.SECONDS)
						.readTimeout(5, TimeUnit.SECONDS)
						.addInterceptor(new RetryInterceptor(2))
						.build())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.baseUrl(ServerConfig.getBaseUrl())
				.build()
				.create(AvatarUploadService.class);
	}

	/**
	 * OkHttp runs application interceptors in the order added, so HeaderInterceptor is outermost
	 * and RetryInterceptor sits nearest the network. The first three therefore see each request
	 * once, before any retries, and see the response only after retrying ends. Reordering them
	 * changes what each one sees.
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

	/**
	 * Sends a freshly built InitRequest; nothing on it is set here.
	 */
	public void init(Observer<InitResponse> callback){
        InitRequest initRequest = new InitRequest();
        // Because map comes before observeOn, ResponseUnwrapper runs on the io thread, and any
        // exception it throws reaches callback.onError on the main thread. unsubscribeOn moves
        // disposal, which cancels the HTTP call, off the caller's thread.
        apiService.initialize(initRequest)
				.map(new ResponseUnwrapper<InitResponse>())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
    }

	/**
	 * Same chain as init, with the caller-built request passed through unchanged.
	 */
	public void accessToken(AccessTokenRequest accessTokenRequest, Observer<AccessTokenResponse> callback){
		apiService.accessToken(accessTokenRequest)
				.map(new ResponseUnwrapper<AccessTokenResponse>())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * The Observer receives the unwrapped data field, typed as BaseResponse, not the envelope.
	 */
	public void feedback(FeedbackRequest request, Observer<BaseResponse> callback){
		apiService.feedback(request)
				.map(new ResponseUnwrapper<BaseResponse>())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

    public void login(LoginRequest loginRequest, Observer<LoginResponse> callback){
        apiService.login(loginRequest)
				.map(new ResponseUnwrapper<LoginResponse>())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
    }

    /**
     * Client method name and ApiService method name differ (queryOrder versus orderQuery).
     */
    public void queryOrder(OrderQueryRequest request, Observer<OrderQueryResponse> callback){
		apiService.orderQuery(request)
				.map(new ResponseUnwrapper<OrderQueryResponse>())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	public void sendSms(SMSRequest smsRequest, Observer<SMSResponse> callback){
		// Logs the whole request through its toString before sending.
		Logger.info(smsRequest.toString());
		apiService.sendSms(smsRequest)
				.map(new ResponseUnwrapper<SMSResponse>())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * Same chain; onNext receives the data field of the envelope.
	 */
	public void logUserBehavior(UserBehaviorLogRequest logRequest, Observer<BaseResponse> callback){
        apiService.userBehaviorLog(logRequest)
				.map(new ResponseUnwrapper<BaseResponse>())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
    }

	public void getWxUserInfo(WXUserInfoRequest wxUserInfoRequest, Observer<WXUserInfoResponse> callback){
        apiService.wxUserInfo(wxUserInfoRequest)
				.map(new ResponseUnwrapper<WXUserInfoResponse>())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
    }

	/**
	 * Only nickName is filled in; every other field of the request keeps its default.
	 */
	public void updateProfile(String nickName, Observer<BaseResponse> callback){
		UpdateProfileRequest updateProfileRequest = new UpdateProfileRequest();
		updateProfileRequest.nickName = nickName;
		apiService.updateProfile(updateProfileRequest)
				.map(new ResponseUnwrapper<BaseResponse>())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	public void uploadAvatar(String account, File file, Observer<AvatarResponse> callback){
		MultipartBody multipartBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("uuid", DeviceInfo.getUuid())
				.addFormDataPart("account", account)
				.addFormDataPart("headfile", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
				.build();
		// No ResponseUnwrapper here, so onNext fires with the raw AvatarResponse whatever status
		// it carries; the caller must check it. Only transport errors reach onError.
		uploadService.uploadAvatar(multipartBody)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * Takes no arguments; the request object is created empty here.
	 */
	public void getPayInfos(Observer<PayInfosResponse> callback){
		PayInfosRequest payInfosRequest = new PayInfosRequest();
		apiService.payInfos(payInfosRequest)
				.map(new ResponseUnwrapper<PayInfosResponse>())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * Same pattern with a freshly built UpdateRequest sent to the upgrade endpoint.
	 */
	public void checkUpdate(Observer<UpdateResponse> callback) {
		UpdateRequest updateRequest = new UpdateRequest();
		apiService.upgrade(updateRequest)
				.map(new ResponseUnwrapper<UpdateResponse>())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * Same pattern, fetching the ad switch through a new AdSwitchRequest.
	 */
	public void getAdSwitch(Observer<AdSwitchResponse> callback) {
		AdSwitchRequest adSwitchRequest = new AdSwitchRequest();
		apiService.adSwitch(adSwitchRequest)
				.map(new ResponseUnwrapper<AdSwitchResponse>())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * Same pattern; any user identity must come from the interceptors, since the request is
	 * created blank.
	 */
	public void getUserInfo(Observer<UserInfoResponse> callback) {
		UserInfoRequest userInfoRequest = new UserInfoRequest();
		apiService.userInfo(userInfoRequest)
				.map(new ResponseUnwrapper<UserInfoResponse>())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * Same pattern, with the unwrapped QRCodeResponse delivered on the main thread.
	 */
	public void getQrCode(Observer<QRCodeResponse> callback) {
		QRCodeRequest qrCodeRequest = new QRCodeRequest();
		apiService.qrCode(qrCodeRequest)
				.map(new ResponseUnwrapper<QRCodeResponse>())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * Holder idiom: instance is created when this class is first touched, which only getInstance
	 * does.
	 */
	private static class SingletonHolder {
		private static final ApiClient instance = new ApiClient();
	}

	//解包响应数据，code 非 0 时抛出异常
	public static class ResponseUnwrapper<T> implements Function<Response<T>, T>{

        @Override
        public T apply(Response<T> tResponse) throws Exception {
            // Runs on the io thread for each envelope. Example: {code 0, data D} returns D; {code
            // 7, message "m"} throws RuntimeException("m"), and the Observer gets onError with
            // "m".
            int code = tResponse.code;
			Logger.debug("tResponse = " + tResponse);
            if (code == 4) {
                //登录状态异常、需登出并重新登录
                UserManager.getInstance().logout();
                // Logout and the login launch run synchronously on the io thread before the
                // exception is thrown, so session state is cleared before the caller's onError
                // runs.
                LoginActivity.launch();
				// Toast needs a Looper on the thread that shows it, so it is posted to the main one;
				// this io thread goes on to fail the call.
				new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(AcceleratorApplication.instance, "账号在别的终端登录，请重新登录", Toast.LENGTH_SHORT).show());
                // Throwing makes the caller's onError run instead of onNext, so screens waiting on
                // this call do not treat it as success.
                throw new RuntimeException("登录状态异常，需重新登录");
            }else if(code != 0){
                // Every code other than 0 and 4 is treated as failure; the server message becomes
                // the exception text and may be null.
                throw new RuntimeException(tResponse.message);
			}
            // On code 0 a null data fails too: RxJava 2 map rejects a null result with a
            // NullPointerException, which is delivered to onError.
            return tResponse.data;
        }
    }
}
