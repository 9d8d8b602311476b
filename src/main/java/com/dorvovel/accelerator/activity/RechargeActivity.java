/*
 * Shows the logged-in user's avatar, nickname, VIP badge and remaining acceleration time, loads
 * the purchasable items into a RecyclerView and starts a payment when an item's buy view is
 * clicked. initData fills the user header, or opens login when there is no user, and sets up the
 * list. onPostInit shows a loading overlay and fetches the items, and onResume rewrites the
 * remaining time. After a successful payment, PayAdapter shows the overlay again, refetches the
 * user info, copies it into UserManager and redraws the header through refreshUserInfo. The
 * loadingDialog field is shared by the activity's fetch and the adapter's payment callback.
 */
package com.dorvovel.accelerator.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.ThirdPay.PayManager;
import com.dorvovel.accelerator.ThirdPay.callback.PayCallback;
import com.dorvovel.accelerator.net.ApiClient;
import com.dorvovel.accelerator.net.entity.response.PayInfosResponse;
import com.dorvovel.accelerator.net.entity.response.UserInfoResponse;
import com.dorvovel.accelerator.user.User;
import com.dorvovel.accelerator.user.UserManager;
import com.dorvovel.accelerator.util.Logger;
import com.dorvovel.accelerator.util.TimeText;
import com.dorvovel.accelerator.view.adapter.DividerDecoration;
import com.dorvovel.accelerator.view.image.CircleTransformation;
import com.dorvovel.accelerator.view.overlay.LoadingDialog;
import com.dorvovel.accelerator.view.overlay.OverlayUtils;
import com.ernzo.yxvaz.arb.std.V;

import java.util.List;

public class RechargeActivity extends TitleBarActivity {
    @BindView(R.id.avatar)
    ImageView avatar;

    @BindView(R.id.user_name)
    TextView userName;

    @BindView(R.id.vip_level)
    ImageView vipLevel;

    @BindView(R.id.recharge_list_layout)
    RecyclerView rechargeListLayout;

    @BindView(R.id.no_goods)
    TextView noGoods;

    @BindView(R.id.remain_time)
    TextView remainTime;

    @BindView(R.id.show_advert)
    TextView showAdvert;

    /**
     * Public so PayAdapter's payment callback can show and hide it; it is null until onPostInit
     * sets it.
     */
    public LoadingDialog loadingDialog;

    /**
     * One badge per VIP level: refreshUserInfo reads index vip - 1, so level 1 shows vip1 and
     * level 6 shows svip.
     */
    private int[] vipIcons = {
            R.mipmap.vip1,
            R.mipmap.vip2,
            R.mipmap.vip3,
            R.mipmap.vip4,
            R.mipmap.vip5,
            R.mipmap.svip,
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected View getTitleView() {
        return findViewById(R.id.recharge_title);
    }

    @Override
    protected String getTitleText() {
        return "充值";
    }

    @Override
    protected void initData() {
        // showAdvert gets its click listener here; initListeners registers nothing on this screen.
        showAdvert = findViewById(R.id.show_advert);
        showAdvert.setOnClickListener(this);

        // Without a user the header keeps its layout defaults and the login screen opens, but the
        // list setup below still runs.
        if (userInfo != null) {
            refreshUserInfo();
        } else {
            Toast.makeText(getApplicationContext(), "尚未登录", Toast.LENGTH_SHORT).show();
            LoginActivity.launch();
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rechargeListLayout.setLayoutManager(linearLayoutManager);
        // A vertical list with a divider between items; the adapter is set only once the items
        // arrive in onPostInit.
        rechargeListLayout.addItemDecoration(new DividerDecoration(this, DividerDecoration.VERTICAL));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_advert:
                // The branch depends on V.iR for this activity and the id string; V.sL is called
                // only when it returns true, otherwise a toast asks the user to try again later.
                if (V.iR(this, "YOUR_AD_APP_ID")) {
                    V.sL(this, "YOUR_AD_APP_ID");
                } else {
                    Toast.makeText(getApplicationContext(), "广告未准备就绪，请稍后观看", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPostInit() {
        // The overlay is shown before the request; onError and onComplete hide it, onSuccess does
        // not.
        loadingDialog = OverlayUtils.addLoadingDialog(this);
        ApiClient.getInstance().getPayInfos(new ObserverCollector<PayInfosResponse>(disposables) {
            public void onSuccess(final PayInfosResponse response) {
                List<PayInfosResponse.PayInfoBean> payInfos = response.payInfos;
                // Only a null list shows the noGoods text; an empty but non-null list still takes
                // this branch and shows a list with no rows.
                if (payInfos != null) {
                    rechargeListLayout.setVisibility(View.VISIBLE);
                    RechargeActivity.PayAdapter payAdapter = new RechargeActivity.PayAdapter(RechargeActivity.this, payInfos);
                    rechargeListLayout.setAdapter(payAdapter);
                } else {
                    //  暂无可用商品
                    rechargeListLayout.setVisibility(View.INVISIBLE);
                    noGoods.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // On failure the list is hidden and noGoods is shown, the same view state as a
                // null list.
                loadingDialog.setVisibility(View.INVISIBLE);
                rechargeListLayout.setVisibility(View.INVISIBLE);
                noGoods.setVisibility(View.VISIBLE);
            }

            // result delivered by the request
            @Override
            public void onNext(PayInfosResponse response) {
                onSuccess(response);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingDialog.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind(this) looks views up in the activity's window, so it only finds them
        // once a content view has been set.
        ButterKnife.bind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("更新剩余加速时长");
        // Re-read on every resume so the remaining time reflects changes made while away; with no
        // user, initData has already opened the login screen.
        userInfo = UserManager.getInstance().currentUser;
        if (userInfo != null) {
            // Writes the same label and value as refreshUserInfo, so the two must change together.
            remainTime.setText("剩余加速时长：" + TimeText.formatDaysHours(User.remainingSeconds(userInfo.expiredTime)));
        }
    }

    /**
     * Redraws the header from the userInfo field, so userInfo must be non-null; initData calls
     * this only when it is, and the payment callback calls it after refreshing UserManager.
     */
    public void refreshUserInfo() {
        // A non-empty iconUrl loads through Picasso with a placeholder shown while it downloads;
        // otherwise a bundled default avatar is used. Both images are cropped by
        // CircleTransformation.
        if (!TextUtils.isEmpty(userInfo.iconUrl)) {
            Picasso.with(this).load(userInfo.iconUrl).placeholder(R.mipmap.default_avatar)
                    .transform(new CircleTransformation()).into(avatar);
        } else {
            Picasso.with(this).load(R.mipmap.default_user_avatar).transform(new CircleTransformation())
                    .into(avatar);
        }
        // An empty nickname falls back to a fixed display name.
        if (!TextUtils.isEmpty(userInfo.nickName)) {
            userName.setText(userInfo.nickName);
        } else {
            userName.setText("零杀吃鸡用户");
        }
        remainTime.setText("剩余加速时长：" + TimeText.formatDaysHours(User.remainingSeconds(userInfo.expiredTime)));
        // Level 0 hides the badge; any other level selects an icon as described on vipIcons.
        if (userInfo.vip == 0) {
            vipLevel.setVisibility(View.INVISIBLE);
        } else {
            vipLevel.setVisibility(View.VISIBLE);
            vipLevel.setImageResource(vipIcons[userInfo.vip - 1]);
        }
    }

    /**
     * Holds one item row's views; ButterKnife.bind fills them from itemView when the holder is
     * created.
     */
    static class PayHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recharge_icon)
        ImageView rechargeIcon;

        @BindView(R.id.recharge_money)
        TextView rechargeMoney;

        @BindView(R.id.recharge_product)
        TextView rechargeProduct;

        @BindView(R.id.buy)
        TextView buy;

        PayHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Adapter over the fetched items; it keeps the activity to inflate rows, start payments and
     * reach loadingDialog and refreshUserInfo.
     */
    private static class PayAdapter extends RecyclerView.Adapter {

        private final List<PayInfosResponse.PayInfoBean> payInfos;
        private final RechargeActivity activity;
        /**
         * Row icons repeat every five rows, chosen by position % 5.
         */
        private int[] moneyIcons = {
                R.mipmap.money_1,
                R.mipmap.money_2,
                R.mipmap.money_3,
                R.mipmap.money_4,
                R.mipmap.money_5,
        };

        public PayAdapter(RechargeActivity activity, List<PayInfosResponse.PayInfoBean> payInfos) {
            this.activity = activity;
            this.payInfos = payInfos;
        }


        @Override
        public int getItemCount() {
            // payInfos is non-null here, because onPostInit creates the adapter only for a
            // non-null list.
            return payInfos.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return createPayHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder genericHolder, final int position) {
            // Every holder comes from createPayHolder, so the cast to PayHolder holds.
            bindPayHolder((PayHolder) genericHolder, position);
        }

        public void bindPayHolder(final RechargeActivity.PayHolder holder, final int position) {
            final PayInfosResponse.PayInfoBean payInfo = payInfos.get(position);
            // Example: position 7 gives 7 % 5 = 2, so the row shows money_3.
            holder.rechargeIcon.setImageResource(moneyIcons[position % 5]);
            // money is divided by 100.0 for display: 600 becomes 6.0元 and 1250 becomes 12.5元.
            holder.rechargeMoney.setText(payInfo.money / 100.0 + "元");
            holder.rechargeProduct.setText(payInfo.description);
            // Each bind sets a new listener that captures this row's payInfo, so a recycled holder
            // pays for the item it currently shows.
            holder.buy.setOnClickListener(new View.OnClickListener() {

                private void startPay() {

                    // Passes the activity, the item's pointNumber, its description and the
                    // undivided money value to PayManager; the result comes back through the
                    // PayCallback below.
                    PayManager.getInstance().pay(
                            PayAdapter.this.activity,
                            payInfo.pointNumber,
                            payInfo.description,
                            payInfo.money,
                            new PayCallback() {
                                @Override
                                public void onPaySuccess() {
                                    Toast.makeText(activity.getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                                    // Shows the overlay again while the user info is refetched;
                                    // onUserInfo or onError hides it.
                                    activity.loadingDialog.setVisibility(View.VISIBLE);
                                    ApiClient.getInstance().getUserInfo(new Observer() {

                                        @Override
                                        public void onSubscribe(Disposable disposable) {
                                        }

                                        // Copies the avatar URL, expiry time, VIP level, noad
                                        // value and nickname into UserManager, then redraws the
                                        // header.
                                        public void onUserInfo(UserInfoResponse message) {
                                            Logger.info(message.toString());
                                            activity.loadingDialog.setVisibility(View.INVISIBLE);
                                            UserManager userManager = UserManager.getInstance();
                                            userManager.setIconUrl(message.avatarUrl);
                                            userManager.setExpiredTime(message.expiredTime);
                                            userManager.setVip(message.vip);
                                            userManager.setNoAd(message.noad);
                                            userManager.setNickName(message.nickName);
                                            activity.refreshUserInfo();
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            activity.loadingDialog.setVisibility(View.INVISIBLE);
                                            Logger.logException(throwable);
                                        }

                                        // result delivered by the request
                                        @Override
                                        public void onNext(Object o) {
                                            // Casts the untyped result to UserInfoResponse and
                                            // hands it to onUserInfo.
                                            onUserInfo((UserInfoResponse) o);
                                        }

                                        @Override
                                        public void onComplete() {
                                            // Only logs; the dialog is hidden in onUserInfo or onError.
                                            Logger.info("查询支付完成");
                                        }
                                    });
                                }

                                @Override
                                public void onPayFailed(int code, String message) {
                                    // The code and message from PayManager are not shown to the
                                    // user; every failure gives the same toast.
                                    Toast.makeText(activity.getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                    );
                }

                @Override
                public void onClick(View v) {
                    startPay();
                }
            });
        }

        /**
         * Inflates one item_recharge row, using parent only for its layout parameters and not
         * attaching it; viewType is ignored because all rows use one layout.
         */
        public RechargeActivity.PayHolder createPayHolder(ViewGroup parent, final int viewType) {
            View cardView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_recharge, parent, false);
            return new RechargeActivity.PayHolder(cardView);
        }
    }
}
