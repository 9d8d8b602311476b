/*
 * Adds identifying headers to each request, reading their values at the moment it is sent. A login
 * or logout therefore affects the very next call.
 */
package com.dorvovel.accelerator.net.interceptor;

import com.dorvovel.accelerator.application.AcceleratorApplication;
import com.dorvovel.accelerator.user.UserManager;
import com.dorvovel.accelerator.util.AppUtils;
import com.dorvovel.accelerator.util.DeviceInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为每个请求加上设备 uuid、账号、渠道和版本号，服务器据此识别用户
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces earlier values of the same name. getAccount gives an empty string
        // rather than null when logged out, and the version is empty if its lookup fails.
        Request request = chain.request().newBuilder()
                .header("uuid", DeviceInfo.getUuid())
                .header("account", UserManager.getInstance().getAccount())
                .header("channel", DeviceInfo.getChannel())
                .header("version", AppUtils.getVersionName(AcceleratorApplication.instance))
                .build();
        return chain.proceed(request);
    }
}
