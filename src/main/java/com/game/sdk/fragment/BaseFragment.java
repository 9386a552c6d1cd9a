/*
 * Base for the login flow's fragments: finds layouts, views, strings and drawables by name in the
 * host app's package, colours buttons by channel, and holds the shared SMS-code and login-result
 * steps. requestSmsCode validates the number, locks the code button under a 120-second countdown
 * and sends the request, restoring the button early on failure. loginDone copies the server reply
 * into the stored UserInfo, reports an event to AppLog and switches SDKLoginActivity to its
 * small-account page via goSmallAccountLogin; loginFailed reports the error to the game's
 * listener.
 */
package com.game.sdk.fragment;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.TTWAppService;
import com.bytedance.applog.AppLog;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.UserManager;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页的基类：资源按名字查找
 */
public class BaseFragment extends Fragment {

    private int getId(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists in the host
        // package.
        return getActivity().getResources().getIdentifier(name, type, getActivity().getPackageName());
    }

    public int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public int getViewId(String name) {
        return getId(name, "id");
    }

    public int getStringId(String name) {
        return getId(name, "string");
    }

    public int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public void makeToastShort(String msg) {
        // Network callbacks can arrive after the fragment is detached; then there is no activity
        // and the toast is skipped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 按渠道设置按钮颜色
     */
    protected void channelButton(Button button) {
        // Yellow style with dark text when Util.isSwChannel returns true, green with white text
        // otherwise.
        if (Util.isSwChannel()) {
            button.setTextColor(Color.parseColor("#333333"));
            button.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));
        } else {
            button.setTextColor(Color.parseColor("#FFFFFF"));
            button.setBackgroundResource(getDrawableId("shape_corner_20dp_green_sel"));
        }
    }

    /**
     * 发送短信验证码（+86 需 11 位），获取按钮倒计时 120 秒；发送失败时立即恢复
     */
    protected void requestSmsCode(String phone, String type, String uid, final TextView getCode) {
        // Only the length is checked: 11 characters, matching the +86 country code sent below.
        if (phone.length() != 11) {
            makeToastShort("输入的手机号位数不对");
            return;
        }
        // Disabled before the request so repeated taps cannot send a second code while the
        // countdown runs.
        getCode.setClickable(false);
        final CountDownTimer countDown = new CountDownTimer(120 * 1000, 1000) {
            @Override
            public void onTick(long left) {
                // Adding 999 rounds up: 119,500 ms left shows 120 seconds and 1 ms left shows 1,
                // so 0 never appears during the countdown.
                getCode.setText(Html.fromHtml("<u>" + (left + 999) / 1000 + "秒</u>"));
            }

            @Override
            public void onFinish() {
                // getStringId needs the activity, which is gone once the fragment is detached.
                if (!isAdded()) {
                    return; // 页面已关闭
                }
                getCode.setText(getStringId("bzsdk_get_identification"));
                getCode.setClickable(true);
            }
        }.start();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", phone);
        params.put("type", type);
        params.put("country_code", 86);
        params.put("uid", uid);
        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getGameVerificationCode, params,
                new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
                    @Override
                    public void onSuccess(GameUserResult response, int id) {
                        makeToastShort(response.getMsg());
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        // Cancelling stops further ticks; calling onFinish directly resets the
                        // text and re-enables the button at once.
                        countDown.cancel();
                        countDown.onFinish();
                        makeToastShort(errorMsg);
                    }
                });
    }

    /**
     * 登录成功：保存用户，上报事件，获取客服信息，进入小号页
     */
    protected void loginDone(UserInfo userInfo, GameUserResult response, String event) {
        userInfo.userType = "1";
        userInfo.username = response.getApp_username();
        userInfo.sign = response.getApp_sign();
        userInfo.loginTime = response.getApp_logintime();
        userInfo.uid = response.getUid();
        userInfo.phone = response.getMobile();
        userInfo.appuid = response.getApp_uid();
        userInfo.birthday = response.getBirthday();
        userInfo.loginToken = response.getToken();
        // Stored before the event and navigation so the next page reads the updated user.
        UserManager.getInstance(getActivity()).setUserInfo(userInfo);
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("gameId", TTWAppService.gameid);
            paramsObj.put("gameName", Util.getCurrentApplicationName(getActivity()));
            paramsObj.put("userName", userInfo.username);
            paramsObj.put("mobile", userInfo.phone);
            paramsObj.put("loginTime", userInfo.loginTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3(event, paramsObj);
        Util.getGameMsg(getActivity());
        TTWAppService.isAutoLogin = false;
        ((SDKLoginActivity) getActivity()).goSmallAccountLogin();
    }

    /**
     * 登录失败：告诉游戏并提示服务端的信息
     */
    protected void loginFailed(OnLoginListener loginListener, int code, String msg) {
        // Clears the login flag before notifying the game, so the listener already sees it false.
        TTWAppService.isLoginSuccess = false;
        loginListener.loginError(new LoginErrorMsg(code, msg));
        makeToastShort(msg);
    }
}
