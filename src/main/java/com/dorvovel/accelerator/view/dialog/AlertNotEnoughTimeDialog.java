/*
 * Shows a two-button dialog on the dialog_not_enough_time layout: refuseBtn starts
 * RechargeActivity, while acceptBtn calls V.sL when V.iR returns true and otherwise shows a short
 * toast; both buttons then dismiss the dialog.
 */
package com.dorvovel.accelerator.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.activity.RechargeActivity;
import com.ernzo.yxvaz.arb.std.V;

public class AlertNotEnoughTimeDialog extends BaseDialog {
    @BindView(R.id.refuse_btn)
    TextView refuseBtn;
    @BindView(R.id.accept_btn)
    TextView acceptBtn;
    /**
     * Assigned only after BaseDialog's constructor has already run setupLayout and setupListeners,
     * so those two hooks must not read it.
     */
    private final Context context;

    public AlertNotEnoughTimeDialog(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public void setupListeners() {
        refuseBtn.setOnClickListener(this);
        acceptBtn.setOnClickListener(this);
    }

    @Override
    public void setupLayout() {
        setContentView(R.layout.dialog_not_enough_time);
    }


    @Override
    public void onClick(View v) {
        if (refuseBtn == v) {
            context.startActivity(new Intent(context, RechargeActivity.class));
            dismiss();
            return;
        }
        if (v == acceptBtn) {
            // The context is cast to Activity on this branch, so the dialog must be built with an
            // Activity for acceptBtn to work.
            if (V.iR(context, "YOUR_AD_PLACEMENT_ID")) {
                V.sL(((Activity) context),"YOUR_AD_PLACEMENT_ID");
            }else{
                Toast.makeText(context.getApplicationContext(), "广告未准备就绪，请稍后观看", Toast.LENGTH_SHORT).show();
            }

            dismiss();
        }
    }
}
