/*
 * Entry point the game calls: a lazily created singleton that keeps the first Context it receives
 * and opens the SDK's login and payment activities from it. showLogin and showPay pass listeners
 * through static fields of the target activities, so those fields must be set before the activity
 * starts, as both methods do. Construction also calls Util.getGameAndAppId with the context and
 * records SIM readiness in TTWAppService. postUserScreenTime sends the current user's id, token
 * and a caller-supplied type to the platform and toasts the reply or the error.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.JsCommonInterface;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏调用 SDK 的入口
 */
public class TTWSDKManager {
    public static TTWSDKManager instance;
    public static Context mContext;
    public static OnLoginListener loginListener;
    // 是否从所有文件访问权限的设置页返回
    public static boolean isOpenPremissionSetting = false;
    // 是否显示一键（用户名）注册
    public static boolean showFastRegister = true;

    /**
     * Set by TTWAppService.onStartCommand; null until the service has been started after this
     * manager exists.
     */
    public TTWAppService ttwAppService;

    public interface OnLoginFloatShowListener {
        void loginSuccessFloatEvent(boolean show);
    }

    private TTWSDKManager(Context context) {
        mContext = context;
        Util.getGameAndAppId(context);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as no SIM; only SIM_STATE_READY counts as present.
        TTWAppService.hasSimCard = tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * The first caller's context is kept for every later call; contexts passed afterwards are
     * ignored. synchronized stops two threads from both constructing an instance.
     */
    public static synchronized TTWSDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new TTWSDKManager(context);
        }
        return instance;
    }

    private void start(Intent intent) {
        // Starting an activity from a non-Activity context, such as the Application, requires
        // FLAG_ACTIVITY_NEW_TASK or Android throws.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * 打开登录
     */
    public void showLogin(OnLoginListener loginListener, OnLoginFloatShowListener onLoginFloatShowListener) {
        // Listeners are stored in static fields before the activity starts so its onCreate can
        // already find them; a second call replaces the previous listeners.
        TTWSDKManager.loginListener = loginListener;
        SDKLoginActivity.loginListener = loginListener;
        SDKLoginActivity.onLoginFloatShowListener = onLoginFloatShowListener;
        JsCommonInterface.onLoginFloatShowListener = onLoginFloatShowListener;
        start(new Intent(mContext, SDKLoginActivity.class));
    }

    /**
     * 打开支付，money 单位为元
     */
    public void showPay(String roleid, String roleName, String serverid, String serverName, int money,
                        String productname, String productdesc, String attach, OnPaymentListener paymentListener) {
        // Only the latest payment listener is kept; a second showPay before the first finishes
        // replaces it.
        ChargeActivity.paymentListener = paymentListener;
        Intent intent = new Intent(mContext, ChargeActivity.class);
        intent.putExtra("roleid", roleid);
        intent.putExtra("roleName", roleName);
        intent.putExtra("serverid", serverid);
        intent.putExtra("serverName", serverName);
        intent.putExtra("money", money);
        intent.putExtra("productname", productname);
        intent.putExtra("productdesc", productdesc);
        intent.putExtra("attach", attach);
        start(intent);
    }

    /**
     * 实名认证后上报用户的游戏状态，并显示平台的答复
     */
    public void postUserScreenTime(int type) {
        UserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", TTWAppService.gameid);
        // With no stored user the request still goes out, with an empty sdk_uid.
        params.put("sdk_uid", userInfo == null ? "" : userInfo.appuid);
        params.put("token", TTWAppService.loginToken);
        params.put("type", type);
        OkhttpRequestUtil.post(mContext, ServiceInterface.postUserScreenTime, params,
                new TCallback<GameUserResult>(mContext, GameUserResult.class) {
                    @Override
                    public void onSuccess(GameUserResult response, int id) {
                        Util.toastText(mContext, response.getMsg());
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        Util.toastText(mContext, errorMsg);
                    }
                });
    }
}
