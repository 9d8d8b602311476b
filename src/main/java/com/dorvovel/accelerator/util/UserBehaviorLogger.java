/*
 * Sends a behaviour log through ApiClient.logUserBehavior, first copying the current user's
 * account and phone number into the request when someone is logged in.
 */
package com.dorvovel.accelerator.util;

import com.dorvovel.accelerator.activity.TitleBarActivity;
import com.dorvovel.accelerator.net.ApiClient;
import com.dorvovel.accelerator.net.entity.request.UserBehaviorLogRequest;
import com.dorvovel.accelerator.net.entity.response.BaseResponse;
import com.dorvovel.accelerator.user.User;
import com.dorvovel.accelerator.user.UserManager;

import java.util.ArrayList;

/**
 * 上报用户行为，已登录时带上账号和手机号；失败只记录日志
 */
public class UserBehaviorLogger {
    public static void uploadBehaviorLog(UserBehaviorLogRequest request) {
        User user = UserManager.getInstance().currentUser;
        // With nobody logged in, the account and phoneNumber the caller set are left as they are.
        if (user != null) {
            request.account = user.account;
            request.phoneNumber = user.phoneNumber;
        }
        // The observer's onNext ignores the reply, and the observer is built over a fresh empty
        // list.
        ApiClient.getInstance().logUserBehavior(request,
                new TitleBarActivity.ObserverCollector<BaseResponse>(new ArrayList<>()) {
                    @Override
                    public void onNext(BaseResponse response) {
                    }
                });
    }
}
