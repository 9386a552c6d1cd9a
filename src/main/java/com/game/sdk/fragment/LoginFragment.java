/*
 * Username and password login page. On creation it prefills both fields from the local account
 * store upsdk.db, and getSqliteUser repeats that later. Login validates the fields, posts them
 * with device and channel data, and on success records the password in UserInfo and hands the
 * reply to BaseFragment.loginDone; failure goes to loginFailed with the listener set through
 * setLoginListener. Other buttons switch SDKLoginActivity to the register, phone login and
 * forgot-password pages.
 */
package com.game.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserData;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号密码登录页
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private OnLoginListener loginListener;
    private EditText etUsername;
    private EditText etPassword;
    private View loginBtn, registerBtn, phoneLoginBtn, forgetBtn;

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId("login_bzsdk_view_layout"), null);
        etUsername = view.findViewById(getViewId("et_bzsdk_login_username"));
        etPassword = view.findViewById(getViewId("passwordEt"));
        loginBtn = view.findViewById(getViewId("loginBtn"));
        registerBtn = view.findViewById(getViewId("registerBtn"));
        phoneLoginBtn = view.findViewById(getViewId("rel_bzsdk_phone_login"));
        forgetBtn = view.findViewById(getViewId("forgetBtn"));
        channelButton((Button) loginBtn);
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        phoneLoginBtn.setOnClickListener(this);
        forgetBtn.setOnClickListener(this);
        fillFromStore();
        return view;
    }

    @Override
    public void onClick(View v) {
        // The page must be hosted by SDKLoginActivity or this cast throws.
        SDKLoginActivity activity = (SDKLoginActivity) getActivity();
        if (v == loginBtn) {
            postUserLogin();
        } else if (v == registerBtn) {
            activity.goRegister();
        } else if (v == phoneLoginBtn) {
            SDKLoginActivity.fragmentTag = 0;
            activity.goPhoneLogin();
        } else if (v == forgetBtn) {
            activity.goForgetPassword();
        }
    }

    /**
     * 存储权限到手后，从本地账号填入账号和密码
     */
    public void getSqliteUser() {
        // A null field means onCreateView has not run yet; onCreateView fills the form itself, so
        // nothing is lost.
        if (etUsername != null) {
            fillFromStore();
        }
    }

    /**
     * 本应用最新的本地账号
     */
    private void fillFromStore() {
        // An empty or missing store leaves the fields as they are.
        String userSdk = Util.loadDataFromFile(getActivity(), "upsdk.db");
        if (TextUtils.isEmpty(userSdk)) {
            return;
        }
        try {
            // The store is a JSON array of UserData; a malformed store is caught below and leaves
            // the form unfilled.
            UserData[] users = new Gson().fromJson(userSdk, UserData[].class);
            String appName = Util.getCurrentApplicationName(getActivity());
            for (UserData user : users) {
                // The first entry whose c equals this app's name wins; later matches are ignored.
                if (appName.equals(user.getC())) {
                    etUsername.setText(user.getA());
                    etPassword.setText(user.getB());
                    return;
                }
            }
        } catch (Exception e) {
            // Any parse or lookup error is only logged; the form stays as it was.
            e.printStackTrace();
        }
    }

    private void postUserLogin() {
        final String username = etUsername.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();
        // Checks run after trimming, so all-space input counts as empty.
        if (TextUtils.isEmpty(username)) {
            makeToastShort("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            makeToastShort("请输入密码");
            return;
        }
        // Device data comes from the UserInfo held by UserManager; the same object is completed by
        // loginDone.
        final UserInfo userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("password", password);
        params.put("device", userInfo.device);
        params.put("imeil", userInfo.imeil);
        // Game, app and agent ids come from TTWAppService's static settings.
        params.put("gameid", TTWAppService.gameid);
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);
        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postGameUserLogin, params,
                new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
                    @Override
                    public void onSuccess(GameUserResult response, int id) {
                        // The typed password is kept only after the server accepts it, before
                        // loginDone stores the user.
                        userInfo.password = password;
                        loginDone(userInfo, response, "onEventLogin");
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        // Reports to the game's listener and toasts the server message.
                        loginFailed(loginListener, code, errorMsg);
                    }
                });
    }
}
