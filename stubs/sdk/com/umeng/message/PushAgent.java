/*
 * Stand-in for Umeng push: registers locally (a device token made here) and shows no notification.
 * onNotificationClick is where the push service hands over a tapped notification.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private UmengNotificationClickHandler clickHandler;

    public static PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        // Unlike Umeng, which registers over the network and answers later, this calls onSuccess
        // at once with a new random token on each call.
        callback.onSuccess(UUID.randomUUID().toString());
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setNotificationPlayLights(int mode) {
    }

    public void setNotificationPlayVibrate(int mode) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void onAppStart() {
    }

    /**
     * 用户点击通知：交给注册的点击处理器。
     */
    public void onNotificationClick(Context context, UMessage message) {
        if (clickHandler != null) {
            clickHandler.handleMessage(context, message);
        }
    }
}
