/*
 * Builds the "mine" profile page on top of TitleBarActivity, using its inherited userInfo and
 * lifecycle hooks. onResume reloads the current user from UserManager and redraws through
 * initData. onPostInit then fetches fresh details from ApiClient, writes them into UserManager,
 * and redraws again. Clicks on account-related rows are gated on being logged in and otherwise
 * open LoginActivity.
 */
package com.dorvovel.accelerator.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.user.UserManager;
import com.dorvovel.accelerator.application.AcceleratorApplication;
import com.dorvovel.accelerator.net.ApiClient;
import com.dorvovel.accelerator.net.entity.response.UserInfoResponse;
import com.dorvovel.accelerator.util.Logger;
import com.dorvovel.accelerator.view.image.CircleTransformation;
import com.dorvovel.accelerator.view.overlay.LoadingDialog;
import com.dorvovel.accelerator.view.overlay.OverlayUtils;

import java.io.File;

public class MineActivity extends TitleBarActivity {

    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.vip_level)
    ImageView vipLevel;
    @BindView(R.id.user_type)
    TextView userType;
    @BindView(R.id.user_layout)
    RelativeLayout userLayout;
    @BindView(R.id.recharge_layout)
    RelativeLayout rechargeLayout;
    @BindView(R.id.welfare_layout)
    RelativeLayout welfareLayout;
    @BindView(R.id.setting_layout)
    RelativeLayout settingLayout;

    private LoadingDialog loadingDialog;
    /**
     * Indexed by vip minus one, so vip values 1 to 6 map to vip1 through svip. For example, vip 3
     * gives index 2, which is R.mipmap.vip3.
     */
    private int[] vipIcons = {R.mipmap.vip1, R.mipmap.vip2, R.mipmap.vip3, R.mipmap.vip4, R.mipmap.vip5, R.mipmap.svip};

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine;
    }

    @Override
    protected View getTitleView() {
        return findViewById(R.id.mine_title);
    }

    @Override
    protected String getTitleText() {
        return "我的";
    }

    @Override
    protected void initData() {
        // The user section is only redrawn for a logged-in user; the visibility rule below applies
        // either way.
        if(userInfo!=null){
            loadAvatar();

            // An empty nickname falls back to a fixed display name.
            if(!TextUtils.isEmpty(userInfo.nickName))
                userName.setText(userInfo.nickName);
            else
                userName.setText("零杀吃鸡用户");
            // vip 0 means a regular user and hides the badge. Any other value is used directly as
            // an index into vipIcons after subtracting one.
            if(userInfo.vip==0){
                userType.setText("普通用户");
                vipLevel.setVisibility(View.INVISIBLE);
            }else{
                userType.setText("会员用户");
                vipLevel.setVisibility(View.VISIBLE);
                vipLevel.setImageResource(vipIcons[userInfo.vip-1]);
            }
        }
        // When the application counter is 0, the recharge, welfare and user rows are removed with
        // GONE, so they take no layout space.
        if(AcceleratorApplication.counter==0){
            Logger.info("隐藏登录和广告");
            rechargeLayout.setVisibility(View.GONE);
            welfareLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the avatar in priority order: a locally stored file that still exists, then the remote
     * iconUrl with a placeholder while loading, then the bundled default. All three are cropped to
     * a circle.
     */
    private void loadAvatar(){
        String localIcon = UserManager.getInstance().getPreferenceValue("localIcon");
        Logger.info("我的界面本地头像地址：" + localIcon);
        // The existence check means a stale preference path falls through to the remote URL rather
        // than loading a missing file.
        if (!TextUtils.isEmpty(localIcon) && new File(localIcon).exists()) {
            final File file = new File(localIcon);
            Picasso.with(this).load(file).transform(new CircleTransformation()).into(avatar);
        } else if (!TextUtils.isEmpty(userInfo.iconUrl))
            Picasso.with(this).load(userInfo.iconUrl).placeholder(R.mipmap.default_avatar).transform(new CircleTransformation()).into(avatar);
        else
            Picasso.with(this).load(R.mipmap.default_user_avatar).transform(new CircleTransformation()).into(avatar);
    }

    @Override
    protected void initListeners() {
        userLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        welfareLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The user, recharge and welfare rows all need a logged-in user; with none, they show
            // a toast and open LoginActivity instead. The settings row is always available.
            case R.id.user_layout:
                if (userInfo == null) {
                    Toast.makeText(getApplicationContext(), "尚未登录，请先登录", Toast.LENGTH_SHORT).show();
                    LoginActivity.launch();
                } else {
                    startActivity(new Intent(this, UserEditActivity.class));
                }
                break;
            case R.id.recharge_layout:
                if (userInfo == null) {
                    Toast.makeText(getApplicationContext(), "尚未登录，请先登录", Toast.LENGTH_SHORT).show();
                    LoginActivity.launch();
                } else {
                    startActivity(new Intent(this, RechargeActivity.class));
                }
                break;
            case R.id.welfare_layout:
                if (userInfo == null) {
                    Toast.makeText(getApplicationContext(), "尚未登录，请先登录", Toast.LENGTH_SHORT).show();
                    LoginActivity.launch();
                } else {
                    startActivity(new Intent(this, WelfareActivity.class));
                }
                break;
            case R.id.setting_layout:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so returning from LoginActivity or UserEditActivity shows the
        // current state.
        userInfo = UserManager.getInstance().currentUser;
        if(userInfo!=null)
            initData();

    }

    /**
     * Skips the server refresh entirely when nobody is logged in.
     */
    @Override
    protected void onPostInit() {
        if (userInfo == null) {
            Logger.info("用户尚未登录");
            return;
        }
        loadingDialog = OverlayUtils.addLoadingDialog(this);
        // The callback is registered with disposables, so the inherited collector can track the
        // subscription. The overlay is hidden on both error and completion.
        ApiClient.getInstance().getUserInfo(new ObserverCollector<UserInfoResponse>(disposables) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadingDialog.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingDialog.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNext(UserInfoResponse userInfoResponse) {
                if (userInfoResponse != null) {
                    UserManager userManager = UserManager.getInstance();
                    // Fields are written into UserManager one by one, and userInfo is then re-read
                    // from currentUser, so the page shows the stored state rather than the raw
                    // response.
                    userManager.setIconUrl(userInfoResponse.avatarUrl);
                    userManager.setExpiredTime(userInfoResponse.expiredTime);
                    userManager.setVip(userInfoResponse.vip);
                    userManager.setNoAd(userInfoResponse.noad);
                    userManager.setNickName(userInfoResponse.nickName);
                    userInfo = userManager.currentUser;

                    // 刷新界面
                    initData();
                }
            }
        });
    }
}
