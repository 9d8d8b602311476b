/*
 * Loads the pay URL passed as "webUrl" into a WebView with JavaScript and DOM storage enabled.
 * Links whose URL starts with "we" or "ali" are parsed as intent URIs and handed to the system
 * instead of being loaded. The back button finishes this activity, returning to PayActivity, whose
 * onResume then polls the order.
 */
package com.dorvovel.accelerator.ThirdPay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.activity.SdkActivity;
import com.dorvovel.accelerator.util.Logger;

public class WebViewActivity extends SdkActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until then.
     */
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.webview_pay)
    WebView webviewPay;

    /**
     * Parses an intent-scheme URL, adds the browsable category and clears component and selector,
     * so the target is resolved by intent filters rather than any component named in the URL;
     * parse or launch failures are only logged.
     */
    private static void openIntentUrl(Activity activity, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void setupWebView() {
        titleName.setText("支付页面");
        WebSettings webSettings = webviewPay.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webviewPay.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("we") || url.startsWith("ali")) { // 拦截以weixin和alipay为开头的url，传递给系统打开
                    Logger.debug("进入微信支付宝支付界面");
                    openIntentUrl(WebViewActivity.this, url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

    }

    public void bindClickListeners() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }


    /**
     * Binding must follow setContentView and come before setupWebView, which uses the bound views,
     * and the URL is loaded only after the client is installed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_webview);
        ButterKnife.bind(this);
        setupWebView();
        bindClickListeners();
        Intent intent = getIntent();
        // Read as a Serializable to match the String that PayActivity puts under "webUrl".
        Logger.debug((String) intent.getSerializableExtra("webUrl"));
        webviewPay.loadUrl((String) intent.getSerializableExtra("webUrl"));
    }
}
