/*
 * Shows the device's own phone number, masked, together with the SIM carrier, and logs in with
 * that number once the user has ticked the protocol box. onCreateView reads the number once into
 * simNumber. onClick checks simNumber, and postOneClikeLogin sends it. The phone-login and
 * account-login buttons hand control back to SDKLoginActivity. A successful server reply saves the
 * returned mobile and token for auto login and passes the result to loginDone. A failure goes to
 * loginFailed with the listener set through setLoginListener.
 */
package com.game.sdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 一键登录页：用本机 SIM 卡的号码登录
 */
public class OneClikeLoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Used only when the login request fails; it stays null until setLoginListener is called.
     */
    private OnLoginListener loginListener;
    private CheckBox cbProtocol;
    private View loginBtn, phoneLoginBtn, userLoginBtn;
    /**
     * Null or empty when the number cannot be read; onClick then refuses to send the login
     * request.
     */
    private String simNumber;

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId("login_one_clike_view_layout"), null);
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number throws SecurityException without the phone permission; the catch turns
        // that into null so the login button shows the "cannot get number" toast instead of
        // crashing.
        try {
            simNumber = tm.getLine1Number();
        } catch (SecurityException e) {
            simNumber = null;
        }
        // Drops the country prefix, so "+8613812345678" becomes "13812345678" for both the masked
        // display and the mobile parameter.
        if (simNumber != null && simNumber.startsWith("+86")) {
            simNumber = simNumber.substring(3);
        }
        TextView tvPhone = view.findViewById(getViewId("tv_one_clike_phone"));
        // Hides characters 3 to 6, so "13812345678" is shown as "138****5678"; numbers of 7
        // characters or fewer are not shown and the view keeps its layout text.
        if (!TextUtils.isEmpty(simNumber) && simNumber.length() > 7) {
            tvPhone.setText(simNumber.substring(0, 3) + "****" + simNumber.substring(7));
        }
        ((TextView) view.findViewById(getViewId("tv_one_clike_phone_carrier"))).setText(tm.getSimOperatorName());
        cbProtocol = view.findViewById(getViewId("cb_one_clike_protocol"));
        // The checkbox drawable depends on the channel reported by Util.isSwChannel.
        cbProtocol.setButtonDrawable(getDrawableId(Util.isSwChannel() ? "swsdk_selector_checkbox" : "bzsdk_selector_checkbox"));
        loginBtn = view.findViewById(getViewId("btn_one_clike_login"));
        phoneLoginBtn = view.findViewById(getViewId("rel_one_clike_phone_login"));
        userLoginBtn = view.findViewById(getViewId("rel_one_clike_user_login"));
        channelButton((Button) loginBtn);
        loginBtn.setOnClickListener(this);
        phoneLoginBtn.setOnClickListener(this);
        userLoginBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The protocol box is checked first, so an unticked box is reported even when the number
        // is also missing.
        if (v == loginBtn) {
            if (!cbProtocol.isChecked()) {
                makeToastShort("请阅读“协议”后勾选同意再登录");
            } else if (TextUtils.isEmpty(simNumber)) {
                makeToastShort("无法获取本机号码，请用其他方式登录");
            } else {
                postOneClikeLogin();
            }
        } else if (v == phoneLoginBtn) {
            // 手机号登录页返回时回到这里
            SDKLoginActivity.fragmentTag = 1;
            ((SDKLoginActivity) getActivity()).goPhoneLogin();
        } else if (v == userLoginBtn) {
            ((SDKLoginActivity) getActivity()).goLogin(0);
        }
    }

    /**
     * Builds a login_type 1 request from the cached UserInfo plus the static game, app and agent
     * ids held in TTWAppService.
     */
    private void postOneClikeLogin() {
        final UserInfo userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("login_type", "1");
        params.put("mobile", simNumber);
        params.put("device", userInfo.device);
        params.put("imeil", userInfo.imeil);
        params.put("gameid", TTWAppService.gameid);
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);
        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberAl, params,
                new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
                    @Override
                    public void onSuccess(GameUserResult response, int id) {
                        // Blanks the password on the shared UserInfo before loginDone receives it.
                        userInfo.password = "";
                        // commit writes synchronously, so the mobile and token are stored before
                        // loginDone runs; the fixed country_code value is written as it stands.
                        getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE).edit()
                                .putString("mobile", response.getMobile())
                                .putString("token", response.getToken())
                                .putInt("country_code", 10000)
                                .commit();
                        loginDone(userInfo, response, "onEventOneClikeLogin");
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        loginFailed(loginListener, code, errorMsg);
                    }
                });
    }
}
