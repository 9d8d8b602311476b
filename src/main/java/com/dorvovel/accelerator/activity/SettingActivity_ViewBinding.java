/*
 * Binds SettingActivity's feedback, about-us and logout views by id from source and clears them on
 * unbind. The two rows are checked to be RelativeLayout, while logout is taken as a plain View, so
 * a view of any type with that id is accepted.
 */
package com.dorvovel.accelerator.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvovel.accelerator.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        target.feedbackLayout = Utils.findRequiredViewAsType(source, R.id.feedback_layout, "field 'feedbackLayout'", RelativeLayout.class);
        target.aboutUsLayout = Utils.findRequiredViewAsType(source, R.id.about_us_layout, "field 'aboutUsLayout'", RelativeLayout.class);
        target.logout = Utils.findRequiredView(source, R.id.logout, "field 'logout'");
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.feedbackLayout = null;
        target.aboutUsLayout = null;
        target.logout = null;
    }
}
