/*
 * Payment-choice dialog on the dialog_third_pay layout with a product name label, two option rows
 * and a close icon; all three clickable views share onClick, where only the close icon has a case,
 * and it dismisses.
 */
package com.dorvovel.accelerator.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.net.entity.response.PayInfosResponse;

public class ThirdPayDialog extends BaseDialog {
    @BindView(R.id.product_name)
    TextView productName;
    @BindView(R.id.wechat_btn)
    LinearLayout wechatBtn;
    @BindView(R.id.alipay_btn)
    LinearLayout alipayBtn;
    @BindView(R.id.recharge_close)
    ImageView rechargeClose;
    private PayInfosResponse.PayInfoBean payInfo;

    protected ThirdPayDialog() {
        super(null);
    }

    @Override
    public void setupListeners() {
        wechatBtn.setOnClickListener(this);
        alipayBtn.setOnClickListener(this);
        rechargeClose.setOnClickListener(this);
    }

    @Override
    public void setupLayout() {
        setContentView(R.layout.dialog_third_pay);
    }

    @Override
    public void onClick(View v) {
        // payInfo.money is read on every click, before the id switch, so payInfo must be set
        // before any of the three views is tapped.
        int money = payInfo.money;
        switch (v.getId()) {
            case R.id.recharge_close:
                dismiss();
                break;
        }
    }
}
