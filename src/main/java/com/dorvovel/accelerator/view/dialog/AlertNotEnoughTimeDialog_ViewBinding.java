/*
 * Binds AlertNotEnoughTimeDialog's two TextView fields for ButterKnife: the constructor looks up
 * refuse_btn and accept_btn in the source view and assigns them, and unbind clears them.
 */
package com.dorvovel.accelerator.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvovel.accelerator.R;

public class AlertNotEnoughTimeDialog_ViewBinding implements Unbinder {
    private AlertNotEnoughTimeDialog target;

    public AlertNotEnoughTimeDialog_ViewBinding(AlertNotEnoughTimeDialog target, View source) {
        this.target = target;

        target.refuseBtn = Utils.findRequiredViewAsType(source, R.id.refuse_btn, "field 'refuseBtn'", TextView
                .class);
        target.acceptBtn = Utils.findRequiredViewAsType(source, R.id.accept_btn, "field 'acceptBtn'", TextView
                .class);
    }

    @Override
    public void unbind() {
        AlertNotEnoughTimeDialog target = this.target;
        // A second unbind throws because the first call nulls target; the dialog's fields are
        // cleared afterwards so they stop holding the views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.refuseBtn = null;
        target.acceptBtn = null;
    }

}
