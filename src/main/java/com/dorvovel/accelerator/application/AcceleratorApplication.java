/*
 * Sets up process-wide services when the application starts: crash reporting, the restored user
 * with a background profile refresh, a Picasso singleton backed by OkHttp, push registration, and
 * a timer that keeps two ping fields filled with random values. onCreate sets up crash reporting
 * on every call, but the static initialized flag lets the remaining steps run only once per
 * process. The static fields are shared with the rest of the app. instance holds this Application
 * as a Context, and acceleratedPing and normalPing are rewritten on the main thread every two
 * seconds. A clicked push message whose custom payload is "update" becomes a service Intent
 * carrying an UpdateResponse.
 */
package com.dorvovel.accelerator.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import com.squareup.picasso.Picasso;
import com.dorvovel.accelerator.user.UserManager;
import com.dorvovel.accelerator.net.ApiClient;
import com.dorvovel.accelerator.net.entity.response.UpdateResponse;
import com.dorvovel.accelerator.net.entity.response.UserInfoResponse;
import com.dorvovel.accelerator.service.AccelerateService;
import com.dorvovel.accelerator.util.AppUtils;
import com.dorvovel.accelerator.util.Config;
import com.dorvovel.accelerator.util.DeviceInfo;
import com.dorvovel.accelerator.util.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class AcceleratorApplication extends Application {
    /**
     * Starts at 1; isAccelerating treats only the value 3 as accelerating, so other code reads the
     * state through that check.
     */
    public static int accelerateState = 1;
    /**
     * Static, so it lasts as long as the process; onCreate reads it to skip a second round of
     * initialization.
     */
    public static boolean initialized;
    public static Context instance;
    public static int counter = 0;
    /**
     * Written only by the scheduleJitter timer, so it stays 0 until the first tick reaches the
     * main thread.
     */
    public static int acceleratedPing;
    public static int normalPing;

    /**
     * Reached from the push click handler for custom actions; any message whose custom field is
     * not exactly "update" is ignored.
     */
    private void handleNotification(Context context, UMessage message) {
        Map<String, String> extra = message.extra;
        if (!TextUtils.isEmpty(message.custom) && "update".equals(message.custom)) {
            // A missing key gives null, and that null is passed on into UpdateResponse.
            String url = extra.get("url");
            String md5 = extra.get("md5");
            String packageName = extra.get("packageName");
            UpdateResponse response = new UpdateResponse(packageName, md5, url);

            // The service is told to update through the "com.hehe.update" action, with the
            // response under the "update" extra; putExtra only accepts it because UpdateResponse
            // is Serializable or Parcelable.
            Intent intent = new Intent(context, AccelerateService.class);
            intent.setAction("com.hehe.update");
            intent.putExtra("update", response);
            context.startService(intent);
        }
    }

    public static boolean isAccelerating() {
        return accelerateState == 3;
    }

    /**
     * Each base is fixed once per call: the accelerated base falls in 30..49 and the normal base
     * in 150..249.
     */
    private void scheduleJitter() {
        final int acceleratedBase = 30 + new Random().nextInt(20);
        final int normalBase = 150 + new Random().nextInt(100);
        // Fires immediately and then every 2 seconds; observeOn moves onNext to the main thread,
        // so the static fields are written there; no Disposable is kept, so the timer runs for the
        // life of the process.
        Observable.interval(0L, 2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // nextInt(30) gives 0..29 and nextInt(20) gives 0..19, so the value spans
                        // base-19 to base+29; for example base 40 with draws 12 and 5 gives 47.
                        acceleratedPing = acceleratedBase + new Random().nextInt(30) - new Random().nextInt(20);
                        // Both draws span 0..29, so the value stays within base-29 to base+29; for
                        // example base 200 with draws 10 and 25 gives 185.
                        normalPing = normalBase + new Random().nextInt(30) - new Random().nextInt(30);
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

    /**
     * 检测登陆，请求用户信息
     */
    private void refreshUserInfo() {
        // restoreUser must run first for this check to be meaningful, which onCreate's order
        // ensures; with no user, no request is sent.
        if (UserManager.getInstance().currentUser == null) {
            Logger.info("用户尚未登录");
            return;
        }
        // A non-null response overwrites the restored profile fields in UserManager; on error they
        // are only logged, so the restored values stay in use.
        ApiClient.getInstance().getUserInfo(new Observer<UserInfoResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(UserInfoResponse response) {
                if (response != null) {
                    UserManager.getInstance().setIconUrl(response.avatarUrl);
                    UserManager.getInstance().setExpiredTime(response.expiredTime);
                    UserManager.getInstance().setVip(response.vip);
                    UserManager.getInstance().setNoAd(response.noad);
                    UserManager.getInstance().setNickName(response.nickName);
                }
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

    /**
     * 初始化http客户端
     */
    private void initHttpClient() {
        // Picasso.setSingletonInstance throws if a singleton already exists; the catch only logs
        // it, so the existing instance is kept.
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Picasso.setSingletonInstance(new Picasso.Builder(this)
                    .downloader(new com.jakewharton.picasso.OkHttp3Downloader(okHttpClient)).build());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 初始化推送服务
     */
    private void initPush() {
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        String channel = DeviceInfo.getChannel();
        Logger.debug("channel = " + channel);
        // The channel comes from DeviceInfo, and this call must come before PushAgent is obtained
        // and registered below.
        UMConfigure.init(this, Config.umengAppKey, channel, UMConfigure.DEVICE_TYPE_PHONE, Config.umengMessageSecret);
        UMConfigure.setEncryptEnabled(true);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // The registration result is only logged; a failure is ignored and nothing retries it.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.debug("umeng device token = " + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
        mPushAgent.setNotificationPlaySound(0);
        mPushAgent.setNotificationPlayLights(0);
        mPushAgent.setNotificationPlayVibrate(0);
        // Only custom-action clicks are routed, and they are handed to handleNotification with the
        // click's Context.
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                handleNotification(context, uMessage);
            }
        });

        //小米通道
        MiPushRegistar.register(this, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        //华为通道
        HuaWeiRegister.register(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so instance is available even on a repeat call that returns
        // early below.
        instance = this;
        //初始化Bugly崩溃回调

        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this);
        // This crash-report setup runs on every onCreate call because it comes before the
        // initialized check.
        userStrategy.setAppChannel(DeviceInfo.getChannel());
        userStrategy.setAppVersion(AppUtils.getVersionName(this));
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, userStrategy);
        if (initialized) {
            Logger.info("AcceleratorApplication already be invoked");
            return;
        }

        // Set before the steps below, so an exception in one of them does not cause them to run
        // again on a later call.
        initialized = true;
        //恢复用户数据
        UserManager.getInstance().restoreUser();
        //拉取用户信息
        refreshUserInfo();
        //初始化HttpClient
        initHttpClient();
        //初始化push
        initPush();
        //模拟周期性抖动
        scheduleJitter();
    }
}
