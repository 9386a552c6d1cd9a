/*
 * Dialog hosting a verification web page. The page reports back by calling suer, fail or close on
 * a JavaScript object named "android". Each call is moved to the main thread, sets
 * TTWAppService.isLoadRegisterVerificationUrl, dismisses the dialog, and then forwards to the
 * matching VerificationCallBack method.
 */
package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.VerificationCallBack;
import com.game.sdk.util.MResource;

/**
 * 注册验证页：页面通过 JavaScript 桥把结果交给 VerificationCallBack，然后关闭
 */
public class RegisterVerificationDialog extends Dialog {
    private final WebView webView;
    private final VerificationCallBack callBack;
    /**
     * Bound to the main looper because JavascriptInterface methods run on a WebView background
     * thread, while dismiss and the callbacks need the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RegisterVerificationDialog(Context context, String url, int themeResId, VerificationCallBack callBack) {
        super(context, themeResId);
        this.callBack = callBack;
        setContentView(MResource.getIdByName(context, "layout", "dialog_user_register_verification"));
        // Touching outside closes the dialog without calling any callback.
        setCanceledOnTouchOutside(true);
        webView = findViewById(MResource.getIdByName(context, "id", "dialog_user_register_verification_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Only the methods marked @JavascriptInterface are callable from the page through the
        // "android" name.
        webView.addJavascriptInterface(this, "android");
        loadingUrl(url);
    }

    /**
     * Public so a caller can load another address into the same dialog.
     */
    public void loadingUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * 页面的结果在 JavaScript 线程到达，交回主线程；答过一次的页面下次显示前要重新加载
     */
    private void answer(final Runnable result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is set before dismiss and the callback, so the callback already sees
                // it.
                TTWAppService.isLoadRegisterVerificationUrl = true;
                dismiss();
                result.run();
            }
        });
    }

    @JavascriptInterface
    public void suer(final String code) {
        answer(new Runnable() {
            @Override
            public void run() {
                // The code string from the page is passed to the callback unchanged.
                callBack.suer(code);
            }
        });
    }

    @JavascriptInterface
    public void fail(final String msg) {
        answer(new Runnable() {
            @Override
            public void run() {
                // The page's message is passed to the callback unchanged.
                callBack.fail(msg);
            }
        });
    }

    @JavascriptInterface
    public void close() {
        answer(new Runnable() {
            @Override
            public void run() {
                // Closing from the page reaches the callback, unlike closing by an outside touch.
                callBack.close();
            }
        });
    }
}
