/*
 * Base activity that forwards each lifecycle step to the analytics, push and the classes B, FB,
 * SP, SSP, V and WV, so a subclass gets this wiring just by extending it. onCreate sets light
 * status-bar mode and reports the app start to PushAgent. onPause and onResume call MobclickAgent
 * and then the six classes, while onStart and onStop call only the six.
 */
package com.dorvovel.accelerator.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dorvovel.accelerator.view.image.StatusBarUtils;
import com.ernzo.yxvaz.arb.std.B;
import com.ernzo.yxvaz.arb.std.FB;
import com.ernzo.yxvaz.arb.std.SP;
import com.ernzo.yxvaz.arb.std.SSP;
import com.ernzo.yxvaz.arb.std.V;
import com.ernzo.yxvaz.arb.std.WV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * A subclass that overrides any of these callbacks must call super, or the hooks listed here are
 * skipped for that screen.
 */
public abstract class SdkActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarLightMode(this);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        B.onPause(this);
        FB.onPause(this);
        SP.onPause(this);
        SSP.onPause(this);
        V.onPause(this);
        WV.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        B.onResume(this);
        FB.onResume(this);
        SP.onResume(this);
        SSP.onResume(this);
        V.onResume(this);
        WV.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        B.onStart(this);
        FB.onStart(this);
        SP.onStart(this);
        SSP.onStart(this);
        V.onStart(this);
        WV.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        B.onStop(this);
        FB.onStop(this);
        SP.onStop(this);
        SSP.onStop(this);
        V.onStop(this);
        WV.onStop(this);
    }
}
