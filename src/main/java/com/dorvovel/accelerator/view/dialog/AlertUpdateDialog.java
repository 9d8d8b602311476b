/*
 * Offers an app update: the confuse button only dismisses, and the update button starts
 * AccelerateService with action com.hehe.update and the UpdateResponse under the extra key update.
 */
package com.dorvovel.accelerator.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.net.entity.response.UpdateResponse;
import com.dorvovel.accelerator.service.AccelerateService;

public class AlertUpdateDialog extends BaseDialog {
    @BindView(R.id.confuse_btn)
    TextView confuseBtn;
    @BindView(R.id.update_btn)
    TextView updateBtn;
    private final Context context;
    /**
     * Forwarded unchanged as the update extra; putExtra accepting it means UpdateResponse is
     * Serializable or Parcelable.
     */
    private final UpdateResponse updateResponse;

    public AlertUpdateDialog(Context context, UpdateResponse updateResponse) {
        super(context);
        this.context = context;
        this.updateResponse = updateResponse;
    }


    @Override
    public void setupListeners() {
        confuseBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
    }

    @Override
    public void setupLayout() {
        setContentView(R.layout.dialog_update);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confuse_btn:
                dismiss();
                break;
            case R.id.update_btn:
                Intent intent = new Intent(context, AccelerateService.class);
                intent.setAction("com.hehe.update");
                intent.putExtra("update", updateResponse);
                context.startService(intent);

                // The update branch does not dismiss, so the dialog stays on screen after the
                // service is started.
                break;
        }
    }
}
