package com.dorvovel.accelerator.util;

import com.dorvovel.accelerator.net.ApiClient;
import com.dorvovel.accelerator.net.entity.request.UserBehaviorLogRequest;
import com.dorvovel.accelerator.net.entity.response.BaseResponse;
import com.dorvovel.accelerator.user.User;
import com.dorvovel.accelerator.user.UserManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 上报用户行为，已登录时带上账号和手机号
 */
public class UserBehaviorLogger {
    public static void uploadBehaviorLog(UserBehaviorLogRequest request) {
        User user = UserManager.getInstance().currentUser;
        if (user != null) {
            request.account = user.account;
            request.phoneNumber = user.phoneNumber;
        }
        ApiClient.getInstance().logUserBehavior(request, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse response) {
            }

            @Override
            public void onError(Throwable e) {
                Logger.logException(e);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
