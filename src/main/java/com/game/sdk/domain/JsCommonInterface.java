/*
 * Bridges a WebView page to the SDK: the page calls these JavaScript-exposed methods to close the
 * host activity, return to login, continue a payment, pick a country code, copy a gift code or
 * finish real-name verification. The caller must fill context, title, flag and is_skip before the
 * page calls in, because the methods read them without null checks. Results pass on through static
 * TTWAppService fields and TTWSDKManager listeners. closeAuth chains two requests: a real-name
 * lookup whose outcome, success or failure, triggers a small-account login.
 */
package com.game.sdk.domain;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCommonInterface {
    public Activity context;

    public WebView wv;

    public String flag;

    public String title;
    public String is_skip;
    public String birthday;

    /**
     * Static, so every instance shares it; the closeAuth login success path calls it without a
     * null check, so it must be set before then.
     */
    public static TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener;

    @JavascriptInterface
    public void goToGame() {
        // Simply ends the host activity; no state is changed.
        context.finish();
    }

    @JavascriptInterface
    public void toLoginDialog() {

        // Set before the title check, so it changes even when the title lacks the real-name text
        // and nothing else happens.
        TTWAppService.is_skip = "2";
        if (title.contains("实名认证")) {
            // "0".contains(is_skip) is true for "0" and for an empty is_skip; a null is_skip
            // throws NullPointerException.
            if ("0".contains(is_skip)) {
                try {
                    // Failures while removing the floating view are swallowed, so the logout and
                    // relaunch below still run.
                    TTWSDKManager.instance.ttwAppService.removeView();
                } catch (Exception e) {

                }
                // Clears the stored user, then opens SDKLoginActivity with isExit set before
                // finishing this activity, so the login screen takes its place.
                UserManager.getInstance(context).setUserInfo(null);
                Intent loginIntent = new Intent(context, SDKLoginActivity.class);
                loginIntent.putExtra("isExit", true);
                context.startActivity(loginIntent);
                context.finish();
            } else {
                context.finish();
            }
        }
    }

    @JavascriptInterface
    public void onResult(String s) {

    }

    @JavascriptInterface
    public void continuePay() {
        if (title.contains("实名认证")) {
            // contains matches any flag that holds a 2, such as "2" or "12"; only then is
            // isContinuePay marked, and every branch finishes the activity.
            if (flag.contains("2")) {
                TTWAppService.isContinuePay = "2";
                context.finish();
            } else {
                context.finish();
            }
        } else {
            context.finish();
        }
    }

    @JavascriptInterface
    public void closeActivity() {

        // Runs the same logout-and-relaunch branch as toLoginDialog, but is_skip is left alone and
        // the activity also finishes when the title lacks the real-name text.
        if (title.contains("实名认证")) {
            if ("0".contains(is_skip)) {
                try {
                    TTWSDKManager.instance.ttwAppService.removeView();
                } catch (Exception e) {

                }
                UserManager.getInstance(context).setUserInfo(null);
                Intent loginIntent = new Intent(context, SDKLoginActivity.class);
                loginIntent.putExtra("isExit", true);
                context.startActivity(loginIntent);
                context.finish();
            } else {
                context.finish();
            }
        } else {
            context.finish();
        }
    }

    @JavascriptInterface
    public void toSelecterCountryCode() {
        Intent intent = new Intent(context, CountrySelecterActivity.class);
        // This activity is not finished, so the page stays beneath the country picker.
        context.startActivity(intent);
    }

    /**
     * 关闭实名认证弹窗，根据 flag 字段决定后续处理
     */
    @JavascriptInterface
    public void closeAuth(String data) {

        // The real-name preferences supply username, mobile, uid, appuid and imeil for the event
        // and for both requests below.
        SharedPreferences sp = context.getSharedPreferences(Constants.REAL_NAME_INFO, Context.MODE_PRIVATE);

        JSONObject paramsObj = new JSONObject();
        try {

            int gameid;
            // gameId is added only for a non-empty gameid; a non-numeric one throws
            // NumberFormatException, which skips the remaining puts in this try, so the event goes
            // out without gameName, userName and mobile.
            if (!TextUtils.isEmpty(TTWAppService.gameid)) {
                gameid = Integer.parseInt(TTWAppService.gameid);
                paramsObj.put("gameId", gameid);
            }
            paramsObj.put("gameName", Util.getCurrentApplicationName(context));
            paramsObj.put("userName", sp.getString("username", ""));
            paramsObj.put("mobile", sp.getString("mobile", ""));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3("onEventRealNameSuccess", paramsObj);
        // Marked after the event is sent, whatever the flag.
        TTWAppService.isRealName = true;
        // Flag "1" looks up the real-name record and then logs in the small account; the activity
        // finishes only inside that login's success callback.
        if ("1".equals(flag)) {
            TTWSDKManager.getInstance(TTWSDKManager.mContext);
            Map<String, Object> realNameParams = new HashMap<String, Object>();
            realNameParams.put("game_id", TTWAppService.gameid);
            realNameParams.put("uid", sp.getString("uid", ""));
            realNameParams.put("sdk_uid",
                    sp.getString("appuid", ""));
            realNameParams.put("token", TTWAppService.loginToken);
            // 小号登录等生日取回后再发，isAuthenticated 才能反映认证结果
            final Runnable loginTrumpet = new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("gid", TTWAppService.Gid);
                    params.put("uid",
                            sp.getString("appuid", ""));
                    params.put("game_id", TTWAppService.gameid);
                    params.put("username", sp.getString("username", ""));
                    params.put("token", TTWAppService.loginToken);
                    params.put("imeil", sp.getString("imeil", ""));

                    OkhttpRequestUtil.post(context,
                            ServiceInterface.postTrumpetTct, params,
                            new TCallback<GameSmallAccount>(context,
                                    GameSmallAccount.class) {

                                @Override
                                public void onSuccess(GameSmallAccount response, int id) {
                                    LogincallBack loginCallback = new LogincallBack();
                                    loginCallback.sign = response.getSign();
                                    loginCallback.logintime = response.getLogintime();
                                    // The callback's username is filled from the response gid.
                                    loginCallback.username = response.getGid();
                                    loginCallback.birthday = JsCommonInterface.this.birthday;
                                    // birthday comes from the real-name lookup when it succeeded;
                                    // after a failed lookup it keeps whatever value the field
                                    // already held.
                                    if (TextUtils.isEmpty(loginCallback.birthday)) {
                                        loginCallback.isAuthenticated = false;
                                    } else {
                                        loginCallback.isAuthenticated = true;
                                    }
                                    onLoginFloatShowListener.loginSuccessFloatEvent(true);
                                    TTWSDKManager.loginListener
                                            .loginSuccess(loginCallback);
                                    Util.toastText(JsCommonInterface.this.context, "认证成功");
                                    // Starts TTWAppService with a login_success extra after the
                                    // listeners have been notified.
                                    Intent app_intent = new Intent(JsCommonInterface.this.context,
                                            TTWAppService.class);
                                    app_intent.putExtra("login_success",
                                            "login_success");
                                    JsCommonInterface.this.context.startService(app_intent);


                                    //进行绑定手机号
                                    if (TextUtils.isEmpty(sp.getString("mobile", ""))) {
                                        Intent intent = new Intent(JsCommonInterface.this.context,
                                                SDKLoginActivity.class);
                                        intent.putExtra("goBangding", true);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        JsCommonInterface.this.context.startActivity(intent);
                                        JsCommonInterface.this.context.finish();
                                    } else {
                                        JsCommonInterface.this.context.finish();
                                    }
                                }

                                @Override
                                public void onFaild(int code, String errorMsg) {
                                    try {
                                        // On failure only a toast is shown, and the activity stays
                                        // open.
                                        Util.toastText(JsCommonInterface.this.context, "" + errorMsg);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                }
            };
            // Both callbacks run loginTrumpet, so login goes ahead whether or not the lookup
            // succeeds; onSuccess stores the birthday first so the runnable sees it.
            OkhttpRequestUtil.get(context, ServiceInterface.isUserRealName, realNameParams,
                    new TCallback<GameRealName>(context, GameRealName.class) {

                        @Override
                        public void onFaild(int code, String errorMsg) {
                            loginTrumpet.run();
                        }

                        @Override
                        public void onSuccess(final GameRealName response, int id) {
                            JsCommonInterface.this.birthday = response.getBirthday();
                            loginTrumpet.run();
                        }
                    });

        } else if ("3".equals(flag) || "4".equals(flag)) {
            // Flags "3" and "4" post screen time with 1 and flag "2" posts it with 0; none of
            // these three finishes the activity here.
            TTWSDKManager.instance.postUserScreenTime(1);
        } else {
            if ("2".equals(flag)) {
                TTWSDKManager.instance.postUserScreenTime(0);
            } else {
                // Any other flag, null included, just shows a success toast and finishes.
                Util.toastText(context, "认证成功");
                context.finish();
            }
        }
    }


    @JavascriptInterface
    public void goToGift(String gift_code) {
        // Newer platforms use the content ClipboardManager with a plain-text clip, and older ones
        // fall back to the legacy text clipboard; both show a toast afterwards.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", gift_code);
            clipboard.setPrimaryClip(clip);
            if (context != null) {
                Util.toastText(context, "复制成功，请尽快使用");
            }
        } else {

            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(gift_code);
            if (context != null) {
                Util.toastText(context, "复制成功，请尽快使用");
            }
        }
    }
}
