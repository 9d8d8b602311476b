/*
 * Wires NickNameEditActivity's two view fields: the constructor looks each up by id in source and
 * stores it, failing at once if a view is missing or of the wrong type, and unbind clears both
 * fields and the target.
 */
package com.dorvovel.accelerator.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvovel.accelerator.R;

public class NickNameEditActivity_ViewBinding implements Unbinder {
    private NickNameEditActivity target;

    public NickNameEditActivity_ViewBinding(NickNameEditActivity target, View source) {
        this.target = target;

        target.nicknameEditText = Utils.findRequiredViewAsType(source, R.id.nickname_edit_text, "field 'nicknameEditText'", EditText.class);
        target.submitEdit = Utils.findRequiredViewAsType(source, R.id.submit_edit, "field 'submitEdit'", TextView.class);
    }

    @Override
    public void unbind() {
        NickNameEditActivity target = this.target;
        // A second unbind call throws, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nicknameEditText = null;
        target.submitEdit = null;
    }
}
