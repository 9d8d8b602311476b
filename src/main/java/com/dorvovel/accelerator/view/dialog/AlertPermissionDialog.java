/*
 * Permission prompt tied to AccelerateActivity: the not_open button dismisses the dialog and then
 * calls the activity's startFloatWindow, while the open button passes the activity to
 * PermissionHelper.openPermissionSettings and leaves the dialog showing.
 */
package com.dorvovel.accelerator.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.activity.AccelerateActivity;
import com.dorvovel.accelerator.util.permission.PermissionHelper;

public class AlertPermissionDialog extends BaseDialog {

    @BindView(R.id.not_open_btn)
    TextView notOpenBtn;
    @BindView(R.id.open_btn)
    TextView openBtn;

    /**
     * Typed as AccelerateActivity rather than Context because startFloatWindow is called on it.
     */
    private final AccelerateActivity activity;

    public AlertPermissionDialog(AccelerateActivity activity) {
        super(activity);
        this.activity = activity;
    }


    @Override
    public void setupListeners() {
        notOpenBtn.setOnClickListener(this);
        openBtn.setOnClickListener(this);
    }

    @Override
    public void setupLayout() {
        setContentView(R.layout.dialog_permission);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.not_open_btn:
                // Dismissing first means startFloatWindow runs with this dialog already closing.
                dismiss();
                activity.startFloatWindow();
                break;
            case R.id.open_btn:
                PermissionHelper.openPermissionSettings(activity);
                break;
        }
    }
}
