/*
 * Binds a phone number to the logged-in account: the user requests an SMS code through
 * BaseFragment.requestSmsCode, then submits number and code. On success the new phone is written
 * into the UserInfo held by UserManager and saved to a file, and the login activity finishes. The
 * back button returns to the binding prompt page through goBangding.
 */
package com.game.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号页：短信验证码绑定，成功后进入游戏
 */
public class BangdingPhoneFragment extends BaseFragment implements View.OnClickListener {
    private EditText etPhone, etCode;
    private TextView tvGetCode;
    private View backBtn, bindBtn;
    /**
     * Read once in onCreateView; its uid, appuid and loginToken identify the account in both
     * requests, and its phone is updated on success.
     */
    private UserInfo userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId("bangding_phone_view_layout"), null);
        userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        backBtn = view.findViewById(getViewId("bindBackBtn"));
        etPhone = view.findViewById(getViewId("bindPhonenumberET"));
        etCode = view.findViewById(getViewId("bindIdentificationET"));
        tvGetCode = view.findViewById(getViewId("bindPhoneBdentificationTxt"));
        bindBtn = view.findViewById(getViewId("bindPhoneBtn"));
        channelButton((Button) bindBtn);
        backBtn.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        bindBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Read on every click; only the code-request and bind branches use it.
        String phone = etPhone.getText().toString().trim();
        if (v == backBtn) {
            ((SDKLoginActivity) getActivity()).goBangding();
        } else if (v == tvGetCode) {
            // Type "1" with the user's uid; the length check and countdown happen inside
            // requestSmsCode.
            requestSmsCode(phone, "1", userInfo.uid, tvGetCode);
        } else if (v == bindBtn) {
            String code = etCode.getText().toString().trim();
            // Empty checks only; the 11-digit check applies to the SMS request, not to binding.
            if (TextUtils.isEmpty(phone)) {
                makeToastShort("请输入手机号");
            } else if (TextUtils.isEmpty(code)) {
                makeToastShort("请输入验证码");
            } else {
                bindPhone(phone, code);
            }
        }
    }

    private void bindPhone(final String phone, String code) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sdk_uid", userInfo.appuid);
        params.put("token", userInfo.loginToken);
        params.put("mobile", phone);
        params.put("code", code);
        // The number is always sent with country code 86.
        params.put("country_code", 86);
        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postBindPhone, params,
                new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
                    @Override
                    public void onSuccess(GameUserResult response, int id) {
                        // The local record is updated only after the server accepts, then stored
                        // in UserManager and the file, so both hold the new number before the
                        // activity closes.
                        userInfo.phone = phone;
                        UserManager.getInstance(getActivity()).setUserInfo(userInfo);
                        Util.saveUserToFile(getActivity(), userInfo);
                        makeToastShort(response.getMsg());
                        getActivity().finish();
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        // On failure the page stays open so the user can retry.
                        makeToastShort(errorMsg);
                    }
                });
    }
}
