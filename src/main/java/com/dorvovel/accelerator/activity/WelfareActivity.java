/*
 * Welfare screen that shows the current user's avatar, nickname, VIP icon and remaining
 * acceleration time, and offers a button for an advert task. initData fills the views once from
 * userInfo. With no user, it shows a toast and calls LoginActivity.launch instead. onResume
 * rereads the current user but refreshes only the remaining-time text.
 */
package com.dorvovel.accelerator.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.user.User;
import com.dorvovel.accelerator.user.UserManager;
import com.dorvovel.accelerator.util.Logger;
import com.dorvovel.accelerator.util.TimeText;
import com.dorvovel.accelerator.view.image.CircleTransformation;
import com.ernzo.yxvaz.arb.std.V;

public class WelfareActivity extends TitleBarActivity {
    @BindView(R.id.avatar)
    ImageView avatar;

    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.vip_level)
    ImageView vipLevel;

    @BindView(R.id.remain_time)
    TextView remainTime;
    @BindView(R.id.dialog_ad_count)
    TextView dialogAdCount;
    @BindView(R.id.full_screen_ad_count)
    TextView fullScreenAdCount;
    @BindView(R.id.dialog_advert_task)
    RelativeLayout dialogAdvertTask;
    @BindView(R.id.full_screen_advert_task)
    RelativeLayout fullScreenAdvertTask;
    @BindView(R.id.video_advert_task)
    RelativeLayout videoAdvertTask;


    @BindView(R.id.show_wel_advert)
    Button showWelAdvert;

    // vip 等级图标资源
    private int[] vipIcons = {R.mipmap.vip1, R.mipmap.vip2, R.mipmap.vip3, R.mipmap.vip4, R.mipmap.vip5, R.mipmap.svip};

    @Override
    public int getLayoutId() {
        return R.layout.activity_welfare;
    }

    @Override
    protected View getTitleView() {
        return this.findViewById(R.id.welfare_title);
    }

    @Override
    protected String getTitleText() {
        return "福利";
    }

    @Override
    protected void initData() {
        dialogAdvertTask = findViewById(R.id.dialog_advert_task);
        videoAdvertTask = findViewById(R.id.video_advert_task);
        fullScreenAdvertTask = findViewById(R.id.full_screen_advert_task);

        showWelAdvert = findViewById(R.id.show_wel_advert);
        // The button's listener is set here because initListeners does nothing in this class.
        showWelAdvert.setOnClickListener(this);

        // The dialog and full-screen task rows are hidden; the video task row keeps the visibility
        // the layout gives it.
        dialogAdvertTask.setVisibility(View.GONE);
        fullScreenAdvertTask.setVisibility(View.GONE);

        // The default avatar loads first, so it shows even with no user or no icon URL; a later
        // Picasso load into the same ImageView replaces this request.
        Picasso.with(this).load(R.mipmap.default_avatar).transform(new CircleTransformation()).into(avatar);
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.iconUrl)) {
                Picasso.with(this)
                        .load(userInfo.iconUrl)
                        .placeholder(R.mipmap.default_avatar)
                        .transform(new CircleTransformation())
                        .into(avatar);
            }
            if (!TextUtils.isEmpty(userInfo.nickName)) {
                userName.setText(userInfo.nickName);
            }
            long secs = User.remainingSeconds(userInfo.expiredTime);
            // onResume builds the same text, so a change to this format must be made in both
            // places.
            remainTime.setText("剩余加速时长：" + TimeText.formatDaysHours(secs));
            if (userInfo.vip == 0) {
                // 0 级设置不可见
                vipLevel.setVisibility(View.INVISIBLE);
            } else {
                // Reached only for a nonzero vip, so the index is at least 0.
                vipLevel.setImageResource(vipIcons[userInfo.vip - 1]);
            }
        } else {
            // 处于未登录状态，跳转到登录页
            Toast.makeText(getApplicationContext(), "尚未登录", Toast.LENGTH_SHORT).show();
            LoginActivity.launch();
        }
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
        if (showWelAdvert == v) {
            // When V.iR returns true for this placement id, V.sL is called with the same id;
            // otherwise a not-ready toast is shown.
            if (V.iR(this, "YOUR_AD_PLACEMENT_ID")) {
                V.sL(this, "YOUR_AD_PLACEMENT_ID");
            } else {
                Toast.makeText(getApplicationContext(), "广告未准备就绪，请稍后观看", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPostInit() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("更新剩余加速时长");
        // Only the remaining time is refreshed; avatar, name and VIP icon keep the values initData
        // set.
        userInfo = UserManager.getInstance().currentUser;
        if (userInfo != null) {
            remainTime.setText("剩余加速时长：" + TimeText.formatDaysHours(User.remainingSeconds(userInfo.expiredTime)));
        }
    }
}
