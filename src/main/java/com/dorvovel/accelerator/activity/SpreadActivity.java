/*
 * Decides at launch whether to show ads before moving on to AccelerateActivity. It fetches an ad
 * switch into the shared AcceleratorApplication.counter, and a zero switch or a failed fetch goes
 * straight on. Otherwise the ernzo calls are made with a Cfg carrying the channel from DeviceInfo,
 * and IStdListener callbacks drive the rest. The pre-init callback requests a splash slot that
 * moves on when it fails, closes or finishes, and the full-init callback loads a video slot whose
 * events upload behavior logs and refresh user data. Behavior type 2 marks a click, 3 a close, and
 * 4 a show or play start, with a 3600-second bonus on a completed video.
 */
package com.dorvovel.accelerator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import io.reactivex.Observer;

import com.dorvovel.accelerator.user.UserManager;
import com.dorvovel.accelerator.application.AcceleratorApplication;
import com.dorvovel.accelerator.net.ApiClient;
import com.dorvovel.accelerator.net.entity.request.UserBehaviorLogRequest;
import com.dorvovel.accelerator.net.entity.response.AdSwitchResponse;
import com.dorvovel.accelerator.net.entity.response.UserInfoResponse;
import com.dorvovel.accelerator.util.DeviceInfo;
import com.dorvovel.accelerator.util.Logger;
import com.dorvovel.accelerator.util.UserBehaviorLogger;
import com.ernzo.yxvaz.arb.Cfg;
import com.ernzo.yxvaz.arb.IStdListener;
import com.ernzo.yxvaz.arb.M;
import com.ernzo.yxvaz.arb.std.ISpreadListener;
import com.ernzo.yxvaz.arb.std.IVideoListener;
import com.ernzo.yxvaz.arb.std.SSP;
import com.ernzo.yxvaz.arb.std.V;

public class SpreadActivity extends SdkActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaving this activity happens only from callbacks started here.
        loadAdSwitch();
    }

    /**
     * Empty; onCreate registers no views for clicks.
     */
    @Override
    public void onClick(View view) {

    }

    private void loadAdSwitch() {
        // The Observer is raw, so onNext receives Object and casts it; getAdSwitch must emit
        // AdSwitchResponse or the cast throws.
        ApiClient.getInstance().getAdSwitch(new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            public void handleAdSwitchResponse(AdSwitchResponse response) {
                // counter is static and shared across the app; initAd reads it right after, so it
                // must be set first.
                AcceleratorApplication.counter = response.getAdSwitch();
                Logger.info("广告开关为:" + AcceleratorApplication.counter);
                initAd();
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.info(throwable.getLocalizedMessage());
                // A failed switch request skips ads entirely instead of retrying.
                navigateToAccelerate();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object o) {
                handleAdSwitchResponse((AdSwitchResponse) o);
            }
        });
    }

    private void initAd() {
        // 广告开关为0时不展示广告
        if (AcceleratorApplication.counter == 0) {
            navigateToAccelerate();
            return;
        }
        Logger.info("初始化广告");
        // The Cfg carries only the channel id here.
        Cfg cfg = new Cfg();
        cfg.mChannelID = DeviceInfo.getChannel();
        M.c(this, cfg);
        M.ism(this, "YOUR_AD_APP_ID",
                "YOUR_AD_APP_KEY");
        // The listener splits the flow: pre-init starts the splash, full init loads the video, and
        // failure moves on without ads.
        M.itd(this, "YOUR_AD_STD_APP_ID", "YOUR_AD_STD_APP_KEY",
                new IStdListener() {
                    @Override
                    public void notifyFirstInit() {

                    }

                    @Override
                    public void notifyPreInitDone() {
                        // The splash request starts once pre-init is done; onLoadFail, onShowFail,
                        // onClose and onShowFinish all lead to navigateToAccelerate.
                        SSP.s(SpreadActivity.this, "YOUR_SPREAD_SLOT_ID", new ISpreadListener() {
                            @Override
                            public void onLoadSucc() {

                            }

                            @Override
                            public void onLoadFail(int i) {
                                Logger.info("开屏加载失败i = " + i);
                                navigateToAccelerate();
                            }

                            @Override
                            public void onShow() {
                                Logger.info("开屏展示成功");
                                UserBehaviorLogRequest logRequest = new UserBehaviorLogRequest();
                                // Type 4 is also used for a video play start, so the two cannot be
                                // told apart by type alone.
                                logRequest.type = 4;
                                UserBehaviorLogger.uploadBehaviorLog(logRequest);
                            }

                            @Override
                            public void onShowFail(int i) {
                                Logger.info("开屏展示失败i = " + i);
                                navigateToAccelerate();
                            }

                            @Override
                            public void onClose() {
                                UserBehaviorLogRequest logRequest = new UserBehaviorLogRequest();
                                logRequest.type = 3;
                                UserBehaviorLogger.uploadBehaviorLog(logRequest);
                                navigateToAccelerate();
                            }

                            @Override
                            public void onClick() {
                                UserBehaviorLogRequest logRequest = new UserBehaviorLogRequest();
                                logRequest.type = 2;
                                UserBehaviorLogger.uploadBehaviorLog(logRequest);
                            }

                            @Override
                            public void onShowFinish() {
                                navigateToAccelerate();
                            }
                        });
                    }

                    @Override
                    public void notifyInitDone() {
                        Logger.logErrorMessage("广告初始化完成");
                        // The video slot loads only after full init, separately from the splash
                        // flow.
                        initVideoAd();
                    }

                    @Override
                    public void notifyInitFail() {
                        Logger.logErrorMessage("广告初始化失败");
                        navigateToAccelerate();
                    }
                });
    }

    private void initVideoAd() {
        // The video listener only logs, shows toasts and refreshes user data; it never navigates.
        V.l(this, "YOUR_VIDEO_SLOT_ID", new IVideoListener() {
            @Override
            public void onReady(boolean isVideoStatusReady) {
                Logger.info("视频异步通知，准备是否ok：" + isVideoStatusReady);
            }

            @Override
            public void onPlayStart() {
                Logger.info("广告播放开始");

                UserBehaviorLogRequest logRequest = new UserBehaviorLogRequest();
                logRequest.type = 4;
                UserBehaviorLogger.uploadBehaviorLog(logRequest);
            }

            @Override
            public void onPlayFail(int err) {
                Logger.logErrorMessage("视频播放失败：i = " + err);
            }

            @Override
            public void onClick() {
                UserBehaviorLogRequest logRequest = new UserBehaviorLogRequest();
                logRequest.type = 2;
                UserBehaviorLogger.uploadBehaviorLog(logRequest);
                // Click and close both reload user info, so UserManager matches the server after
                // the interaction.
                loadUserInfo();
            }

            @Override
            public void onPlayInterrupted() {
                // Uses the application instance as context, which does not depend on this activity
                // still being alive.
                Toast.makeText(AcceleratorApplication.instance,
                        "播放中断，只有观看完整广告才能获得免费加速时间！",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPlayCompleted() {
                Logger.info("广告播放完毕");

                UserBehaviorLogRequest logRequest = new UserBehaviorLogRequest();
                logRequest.type = 4;
                // 3600 seconds matches the one-hour bonus named in the toast.
                logRequest.increaseTime = 3600;
                UserBehaviorLogger.uploadBehaviorLog(logRequest);
                Toast.makeText(AcceleratorApplication.instance,
                        "观看完成，已获得1小时免费加速时间！",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClose() {
                Logger.info("视屏关闭");

                UserBehaviorLogRequest logRequest = new UserBehaviorLogRequest();
                logRequest.type = 3;
                UserBehaviorLogger.uploadBehaviorLog(logRequest);
                loadUserInfo();
            }
        });
    }

    private void navigateToAccelerate() {
        // finish() removes this screen so that going back from AccelerateActivity does not return
        // here.
        startActivity(new Intent(SpreadActivity.this, AccelerateActivity.class));
        finish();
    }

    public void loadUserInfo() {
        // The same raw-Observer cast as in loadAdSwitch applies: getUserInfo must emit
        // UserInfoResponse.
        ApiClient.getInstance().getUserInfo(new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            public void handleUserInfoResponse(UserInfoResponse response) {
                // A null response leaves the stored user data unchanged.
                if (response == null) return;

                UserManager userManager = UserManager.getInstance();
                userManager.setIconUrl(response.avatarUrl);
                userManager.setExpiredTime(response.expiredTime);
                userManager.setVip(response.vip);
                userManager.setNoAd(response.noad);
                userManager.setNickName(response.nickName);

            }

            @Override
            public void onError(Throwable throwable) {
                // On failure UserManager keeps its previous values.
                Logger.logException(throwable);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object o) {
                handleUserInfoResponse((UserInfoResponse) o);
            }
        });
    }
}
