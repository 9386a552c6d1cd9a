/*
 * Resets a password by phone: the user requests an SMS code, then submits the number, code and a
 * new password; success or the back button returns to the account login page via goLogin(0). The
 * checkbox switches the password field between hidden and plain text. Unlike login, a successful
 * reset stores nothing locally.
 */
package com.game.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码页：手机号、短信验证码、新密码
 */
public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener {
    private OnLoginListener loginListener;
    private EditText etPhone, etCode, etPassword;
    private TextView tvGetCode;
    private CheckBox cbShowPassword;
    private View backBtn, submitBtn;

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId("login_forget_password_view_layout"), null);
        backBtn = view.findViewById(getViewId("rl_forget_password_back"));
        etPhone = view.findViewById(getViewId("et_forget_password_phone"));
        etCode = view.findViewById(getViewId("et_forget_password_code"));
        tvGetCode = view.findViewById(getViewId("tv_forget_password_get_code"));
        etPassword = view.findViewById(getViewId("et_forget_password_pwd"));
        cbShowPassword = view.findViewById(getViewId("cb_forget_password_pwd_view"));
        submitBtn = view.findViewById(getViewId("btn_forget_password_submit"));
        channelButton((Button) submitBtn);
        backBtn.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        cbShowPassword.setOnClickListener(this);
        // One listener handles all four controls; onClick tells them apart by identity.
        submitBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Trimmed number shared by the code-request and submit branches.
        String phone = etPhone.getText().toString().trim();
        if (v == backBtn) {
            ((SDKLoginActivity) getActivity()).goLogin(0);
        } else if (v == tvGetCode) {
            // Type "2" with uid "0", unlike the type "1" and account uid used by phone binding.
            requestSmsCode(phone, "2", "0", tvGetCode);
        } else if (v == cbShowPassword) {
            // Checked shows the text plainly; unchecked masks it.
            etPassword.setTransformationMethod(cbShowPassword.isChecked()
                    ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        } else if (v == submitBtn) {
            String code = etCode.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            // Fields are checked in order phone, code, password; only the first empty one is
            // reported, and no length check applies here.
            if (TextUtils.isEmpty(phone)) {
                makeToastShort("请输入手机号");
            } else if (TextUtils.isEmpty(code)) {
                makeToastShort("请输入验证码");
            } else if (TextUtils.isEmpty(password)) {
                makeToastShort("请输入新密码");
            } else {
                // Only reached when all three fields are non-empty.
                resetPassword(phone, code, password);
            }
        }
    }

    private void resetPassword(String phone, String code, String password) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", phone);
        params.put("code", code);
        // Leading and trailing spaces were trimmed, so a password cannot start or end with a
        // space.
        params.put("password", password);
        // Always country code 86, matching the 11-digit check of requestSmsCode.
        params.put("country_code", 86);
        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postForgetPassword, params,
                new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
                    @Override
                    public void onSuccess(GameUserResult response, int id) {
                        // The server's message is shown before leaving for the login page.
                        makeToastShort(response.getMsg());
                        ((SDKLoginActivity) getActivity()).goLogin(0);
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        // A failed reset keeps the entered values so the user can correct and
                        // resubmit.
                        makeToastShort(errorMsg);
                    }
                });
    }
}
