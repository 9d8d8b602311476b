/*
 * Fills the TitleBarActivity hooks with a layout, a title view and a fixed title. It then shows
 * the application label and version name in one text view, and has no listeners or click handling.
 */
package com.dorvovel.accelerator.activity;

import android.view.View;
import android.widget.TextView;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.util.AppUtils;

/**
 * 关于我们：应用名称和版本
 */
public class AboutUsActivity extends TitleBarActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected View getTitleView() {
        return findViewById(R.id.about_us_title);
    }

    @Override
    protected String getTitleText() {
        return "关于我们";
    }

    /**
     * If the version lookup fails, AppUtils returns an empty string, so only the label and a
     * trailing space remain.
     */
    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.about_us_text)).setText(
                AppUtils.getApplicationLabel(this) + " " + AppUtils.getVersionName(this));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onPostInit() {

    }
}
