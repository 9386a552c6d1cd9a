/*
 * Real-name page whose back key calls the bridge's closeActivity instead of walking history.
 */
package com.game.sdk.floatwindow;

/**
 * 实名认证页：返回与页面的关闭按钮一样，交给 JsCommonInterface.closeActivity
 */
public class RealNameWebActivity extends FloatWebActivity {
    @Override
    public void onBackPressed() {
        jsInterface.closeActivity();
    }
}
