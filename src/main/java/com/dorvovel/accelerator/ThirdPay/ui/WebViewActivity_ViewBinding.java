/*
 * Binds the three views WebViewActivity uses by id, failing with a message if any is missing or of
 * another type; unbind clears them again.
 */
package com.dorvovel.accelerator.ThirdPay.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvovel.accelerator.R;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
        target.webviewPay = Utils.findRequiredViewAsType(source, R.id.webview_pay, "field 'webviewPay'", WebView.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        // The target is cleared before the fields, so a second unbind throws instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.titleName = null;
        target.webviewPay = null;
    }
}
