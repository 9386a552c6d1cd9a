package com.game.sdk.pay;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

/**
 * 加载 H5 支付页；页面跳到 weixin:// 地址时打开微信支付
 */
public class H5PayDialog extends Dialog {

    public H5PayDialog(final Context context, String url) {
        super(context, MResource.getIdByName(context, "style", "BzsdkCustomDialog"));
        setContentView(MResource.getIdByName(context, "layout", "dialog_h5pay_layout"));
        WebView webView = findViewById(MResource.getIdByName(context, "id", "wv_h5pay_dialog"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every non-weixin address itself.
                if (!url.startsWith("weixin://")) {
                    return false;
                }
                try {
                    // ActivityNotFoundException means no installed app handles the scheme, so the
                    // user is asked to install WeChat instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Util.toastText(context, "请先安装微信");
                }
                dismiss();
                return true;
            }
        });
        webView.loadUrl(url);
    }
}
