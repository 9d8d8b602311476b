/*
 * Drives WeChat image sharing and a three-step WeChat login through one lazily created singleton.
 * Sharing scales a thumbnail, refuses one of 33 KiB or more, and sends the request;
 * sendShareResult later forwards a result code to the Handler passed in. Login sends an auth
 * request, fetchAccessToken trades a code for tokens, and fetchUserInfo fills a User. The User is
 * posted to loginHandler with what 2, and any failure posts what 3. The handler fields are shared
 * state: login must run before the token and user-info calls, and shareImage must run before
 * sendShareResult.
 */
package com.dorvovel.accelerator.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import com.dorvovel.accelerator.user.User;
import com.dorvovel.accelerator.net.ApiClient;
import com.dorvovel.accelerator.net.entity.request.AccessTokenRequest;
import com.dorvovel.accelerator.net.entity.request.WXUserInfoRequest;
import com.dorvovel.accelerator.net.entity.response.AccessTokenResponse;
import com.dorvovel.accelerator.net.entity.response.WXUserInfoResponse;
import com.dorvovel.accelerator.util.Config;
import com.dorvovel.accelerator.util.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

// 发送消息到微信
public class WeChatShare {

    /**
     * Created on the first getInstance call, with no locking.
     */
    private static WeChatShare instance;
    /**
     * Created by whichever of shareImage or login runs first; shareImage reuses it, while login
     * always creates it again.
     */
    private IWXAPI wxApi;
    /**
     * Set only by login; it later receives what 2 with the User in obj, or what 3 on failure.
     */
    private Handler loginHandler;

    private Handler shareHandler;

    public static WeChatShare getInstance() {
        if (instance == null) {
            instance = new WeChatShare();
        }
        return instance;
    }


    /**
     * PNG is lossless, so the quality of 100 has no effect; when needRecycle is true the source
     * bitmap is recycled and must not be used afterwards.
     */
    public static byte[] compressToPng(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        // The bytes have already been copied out, so a close failure is printed and the result is
        // still returned.
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Needs shareImage to have run first, because shareHandler is null until then.
     */
    public void sendShareResult(int code) {
        Message message = new Message();
        message.what = code;
        shareHandler.sendMessage(message);
    }

    public void shareImage(Context context, Bitmap bitmap, int contentType, Handler handler) {
        // Stored before the size check, so the handler is replaced even if this share is abandoned
        // below.
        shareHandler = handler;
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, Config.wechatAppId, true);
            wxApi.registerApp(Config.wechatAppId);
        }
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // The thumbnail is 100x100 and filtered; the caller's bitmap is then recycled, so it
        // cannot be reused after this call.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        bitmap.recycle();

        msg.thumbData = compressToPng(thumbBmp, true);
        // Integer division rounds down, so 33,000 bytes gives 32 and passes, while 33,792 bytes
        // gives 33 and is refused.
        int imageSize = (msg.thumbData.length / 1024);
        if (imageSize > 32) {
            Logger.logErrorMessage("imageSize = " + imageSize + " 图片大于32K，无法分享");
            // No message reaches the handler on this path, so the caller is not told the share was
            // refused.
            return;
        }
        Logger.logErrorMessage("imageSize = " + imageSize + " 图片小于32K，可以分享");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        // contentType is passed straight through as the WeChat scene, which picks the share
        // target.
        req.scene = contentType;
        wxApi.sendReq(req);
    }

    /**
     * Only sends the auth request and stores the handler; results reach the handler later through
     * fetchAccessToken and fetchUserInfo.
     */
    public void login(Context context, Handler handler) {
        loginHandler = handler;
        wxApi = WXAPIFactory.createWXAPI(context, Config.wechatAppId, true);
        wxApi.registerApp(Config.wechatAppId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }

    public void fetchUserInfo(final User user) {
        WXUserInfoRequest request = new WXUserInfoRequest();
        // Needs the token and openid set on user, which fetchAccessToken fills in before calling
        // this.
        request.access_token = user.wxAccessToken;
        request.openid = user.wxOpenId;
        ApiClient.getInstance().getWxUserInfo(request, new Observer<WXUserInfoResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(WXUserInfoResponse userInfoResponse) {
                // A reply without an openid is treated as an error body; then errcode and errmsg
                // are logged and what 3 is posted.
                if (!TextUtils.isEmpty(userInfoResponse.openid)) {
                    user.wxOpenId = userInfoResponse.openid;
                    user.nickName = userInfoResponse.nickname;
                    user.iconUrl = userInfoResponse.headimgurl;
                    Logger.info("getUserInfo :" + user.toString());
                    Message message = new Message();
                    message.what = 2;
                    message.obj = user;
                    loginHandler.sendMessage(message);
                } else {
                    //错误码
                    Logger.logErrorMessage("getUserInfo :errcode = " + userInfoResponse.errcode + " ,errmsg:" + userInfoResponse.errmsg);
                    Message message = new Message();
                    message.what = 3;
                    loginHandler.sendMessage(message);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.info("getUserInfo : onError");
                Logger.logException(e);
                notifyLoginFailed();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Second step of login: loginHandler must already be set by login, since every outcome is
     * posted to it.
     */
    public void fetchAccessToken(String code) {
        AccessTokenRequest request = new AccessTokenRequest();
        request.code = code;
        ApiClient.getInstance().accessToken(request, new Observer<AccessTokenResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                Logger.info("getWXAccessToken : onSubscribe");
            }

            @Override
            public void onNext(AccessTokenResponse accessTokenResponse) {
                // errcode 0 marks success; the tokens are copied into a fresh User, which is
                // handed to fetchUserInfo for the profile fields.
                if (accessTokenResponse.errcode == 0) {
                    //正确
                    Logger.info(accessTokenResponse.toString());
                    User user = new User();
                    user.wxOpenId = accessTokenResponse.openid;
                    user.wxScope = accessTokenResponse.scope;
                    user.wxRefreshToken = accessTokenResponse.refresh_token;
                    user.wxAccessToken = accessTokenResponse.access_token;
                    fetchUserInfo(user);

                } else {
                    //错误
                    Message message = new Message();
                    message.what = 3;
                    loginHandler.sendMessage(message);
                    Logger.logErrorMessage("getAccessToken is error, errorCode = " + accessTokenResponse.errcode + ",msg = " + accessTokenResponse.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.info("getWXAccessToken : onError");
                Logger.logException(e);
                notifyLoginFailed();
            }

            @Override
            public void onComplete() {
                Logger.info("getWXAccessToken : onComplete");
            }
        });
    }

    /**
     * Shared failure path for both network onError callbacks; it posts the same what 3 that the
     * error-body branches send.
     */
    public void notifyLoginFailed() {
        Message message = new Message();
        message.what = 3;
        loginHandler.sendMessage(message);
    }
}
