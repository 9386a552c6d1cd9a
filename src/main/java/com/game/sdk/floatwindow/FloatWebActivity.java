/*
 * Shows a web page from the intent's url extra with a title bar and a back button, and exposes a
 * JsCommonInterface to the page's JavaScript under the name android. The bridge gets this
 * activity, the WebView, the title and the flag and is_skip extras before the page loads. Back
 * first walks the WebView's history and closes the activity only when there is none.
 */
package com.game.sdk.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.game.sdk.domain.JsCommonInterface;
import com.game.sdk.util.MResource;

/**
 * 平台网页（协议、充值中心等）：标题、返回，页面上挂 JsCommonInterface
 */
public class FloatWebActivity extends Activity {
    protected WebView webView;
    protected JsCommonInterface jsInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_sdk_float_web"));
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(MResource.getIdByName(this, "id", "titleTxt"))).setText(title);
        webView = findViewById(MResource.getIdByName(this, "id", "wv_url"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        jsInterface = new JsCommonInterface();
        jsInterface.context = this;
        jsInterface.wv = webView;
        jsInterface.title = title == null ? "" : title;
        jsInterface.flag = extra("flag");
        jsInterface.is_skip = extra("is_skip");
        // Registered before loadUrl so the first page load can already call the bridge.
        webView.addJavascriptInterface(jsInterface, "android");
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(MResource.getIdByName(this, "id", "iv_url_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private String extra(String name) {
        String value = getIntent().getStringExtra(name);
        // Missing extras become empty strings, so the bridge never holds null for them.
        return value == null ? "" : value;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
