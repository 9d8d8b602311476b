/*
 * Binds AlertUpdateDialog's confuseBtn and updateBtn for ButterKnife from the confuse_btn and
 * update_btn ids in the source view, and clears them in unbind.
 */
package com.dorvovel.accelerator.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvovel.accelerator.R;

public class AlertUpdateDialog_ViewBinding implements Unbinder {
    private AlertUpdateDialog target;

    public AlertUpdateDialog_ViewBinding(AlertUpdateDialog target, View source) {
        this.target = target;

        target.confuseBtn = Utils.findRequiredViewAsType(source, R.id.confuse_btn, "field 'confuseBtn'", TextView
                .class);
        target.updateBtn = Utils.findRequiredViewAsType(source, R.id.update_btn, "field 'updateBtn'", TextView
                .class);
    }

    @Override
    public void unbind() {
        AlertUpdateDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled before the fields, so a second unbind is caught by the null check above
        // and throws instead of clearing again.
        this.target = null;

        target.confuseBtn = null;
        target.updateBtn = null;
    }

}
