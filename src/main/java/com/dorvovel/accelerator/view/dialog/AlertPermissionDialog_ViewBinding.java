/*
 * Binds AlertPermissionDialog's notOpenBtn and openBtn for ButterKnife, looking both up as
 * required TextViews in the source view and nulling them on unbind.
 */
package com.dorvovel.accelerator.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvovel.accelerator.R;

public class AlertPermissionDialog_ViewBinding implements Unbinder {
    private AlertPermissionDialog target;

    public AlertPermissionDialog_ViewBinding(AlertPermissionDialog target, View source) {
        this.target = target;

        // The field-name string is what ButterKnife puts in its error if the id is missing from
        // the layout.
        target.notOpenBtn = Utils.findRequiredViewAsType(source, R.id.not_open_btn, "field 'notOpenBtn'", TextView
                .class);
        target.openBtn = Utils.findRequiredViewAsType(source, R.id.open_btn, "field 'openBtn'", TextView
                .class);
    }

    @Override
    public void unbind() {
        AlertPermissionDialog target = this.target;
        // unbind may run once; a repeat call finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.notOpenBtn = null;
        target.openBtn = null;
    }

}
