/*
 * Drives account registration in two modes: phone registration, which shows the country code and
 * SMS code row and sends registerType "0", and username registration, which hides that row, asks
 * the server for a username and may put a verification dialog before the submit (registerType
 * "1"). Every click goes through the one onClick, which switches modes, starts the resend
 * countdown, or checks the form with phoneRegisterSubmit and then submits through
 * showVerificationDialog or postGameUserRegister. The countdown is split between a Timer thread
 * and the main-thread handler. MyTimerTask posts a tick, handler lowers recLen, and a reset
 * sequence restores timer, task, recLen and the label. The shared userInfo object collects the
 * form values and, on success, the server's account data, which is saved through UserManager
 * before the activity moves on.
 */
package com.game.sdk.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.domain.VerificationCallBack;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.ui.RegisterVerificationDialog;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.PrivacySpan;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity is cast to SDKLoginActivity for web pages, goLogin and goSmallAccountLogin, so
 * this fragment expects to be attached to that activity.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvIdentificationLine;

    /**
     * Takes no arguments; the login listener is supplied afterwards through setLoginListener.
     */
    public static final RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    private EditText phoneRegisterEt;

    private EditText phoneRegisterIdentificationEt;

    private TextView getIdentificationTxt;

    private EditText phoneRegisterPwdEt;

    private CheckBox phoneRegister_pwd_view;

    private CheckBox cbRegisterProtocol;

    private Button registerBtn;

    private View backBtn;

    private OnLoginListener loginListener;

    /**
     * Comes from UserManager in initView, or is built by initData when nothing is stored. Form
     * values and server replies are written into this same object, which is saved back to
     * UserManager after a successful registration.
     */
    private UserInfo userInfo;

    private View linLayout, linOneClikeLayout;

    private TextView tvPhoneRegister, tvUsernameRegister;

    private View relArerCode;

    private TextView tvArerCode;

    private ImageView ivCleanText;

    /**
     * Dialling code sent with the SMS request and with phone registration. The value 86 also turns
     * on the 11-digit length check in phoneRegisterSubmit and in the get-code click. Only the
     * country picker result changes it.
     */
    private int mCountry_code = 86;

    private RegisterVerificationDialog registerVerificationDialog;

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    private View rlIdentification;

    private TextView tvRegisterFlag;

    private View viewPhoneRegister, viewFastRegister;

    /**
     * Must match the case 2 in onActivityResult, or the picked country code is never read.
     */
    private int REQUEST_CODE = 2;// 请求码

    /**
     * Verification page address taken from the getMemberV reply. It stays empty until that request
     * succeeds, and while it is empty no verification dialog is built.
     */
    private String url = "";

    /**
     * Set from getMemberV. Only 1 makes showVerificationDialog show the dialog; any other value,
     * including the default 0 before the reply arrives, submits at once without validate_data.
     */
    private int is_open;

    /**
     * Seconds the resend countdown starts from; every reset copies it back into recLen.
     */
    private int defaultGetIdentificationTime = 120;

    /**
     * Seconds left on the resend countdown. Starting from 120, the first tick shows 119 and the
     * 120th tick reaches 0, which triggers the reset.
     */
    private int recLen = 120;

    /**
     * A cancelled Timer cannot schedule again, and a TimerTask can be scheduled only once, so
     * every reset replaces both timer and task before the next get-code click calls schedule.
     */
    Timer timer = new Timer();

    /**
     * The task that currently owns the countdown; handler compares each tick's obj against it.
     */
    MyTimerTask task = new MyTimerTask();

    /**
     * Runs on the Timer's own background thread, so it only posts a tick and leaves the count and
     * the label update to handler.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // recLen is only written on the main thread: by handler, the click handlers and the
            // delayed runnables. The tick names its task, so ticks of a cancelled task are dropped.
            Message message = new Message();
            message.what = 1;
            message.obj = this;
            handler.sendMessage(message);
        }
    }

    private ProgressDialog progressDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the Timer thread so no more ticks are posted once the fragment is destroyed.
        timer.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by resource name through getLayoutId rather than by a generated
        // constant.
        int layout_id = getLayoutId("login_register_view_layout");
        View loginView = inflater.inflate(layout_id, null);
        initView(loginView);

        // With a non-null string key and string value, put cannot throw here; the empty catch
        // exists only because JSONException is checked.
        JSONObject params = new JSONObject();
        try {
            params.put("onSdkRegisterFragment", "onSdkRegisterFragment");
        } catch (JSONException e) {
        }
        // Reports this fragment as a page view each time its view is created.
        AppLog.trackPage(this, params);
        return loginView;
    }

    private SharedPreferences sp;

    /**
     * Fallback used when UserManager has no stored user. It builds a new UserInfo with the device
     * id, the OS string ("android" followed by the release, e.g. "android12") and the agent id.
     * The config preferences are loaded only once.
     */
    private void initData() {
        userInfo = new UserInfo();
        // device
        userInfo.imeil = Util.getDeviceId(getActivity());
        if (sp == null) {
            sp = getActivity().getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
        }
        // deviceinfo
        userInfo.deviceinfo = "android" + Build.VERSION.RELEASE;

        // agent
        userInfo.agent = TTWAppService.agentid;
    }

    private TextView tvUsernameRegisterLine;

    private TextView tvPhoneRegisterLine;

    /**
     * Binds every view by resource name, applies the channel colours and wires the listeners. It
     * must run before any click or text change, because onClick and the watchers dereference these
     * fields.
     */
    private void initView(View loginView) {
        linLayout = loginView.findViewById(getViewId("lin_register_layout"));
        linOneClikeLayout = loginView.findViewById(getViewId("lin_one_clike_register_layout"));

        // A fixed 310 by 310 dp size converted to pixels; both mode-switch branches in onClick
        // apply the same size again.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310),
                DensityUtil.dip2px(getActivity(), 310));
        linLayout.setLayoutParams(lp);

        // May be null when no user is stored; that case is handled further down by initData.
        userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        relArerCode = loginView.findViewById(getViewId("rel_register_arer_code_layout"));
        tvArerCode = loginView.findViewById(getViewId("tv_register_arer_code"));
        ivCleanText = loginView.findViewById(getViewId("iv_clean_text"));

        tvPhoneRegister = loginView.findViewById(getViewId("tv_phoneRegister"));
        tvPhoneRegisterLine = loginView.findViewById(getViewId("tv_phoneRegister_underline"));
        tvUsernameRegister = loginView.findViewById(getViewId("tv_usernameRegister"));
        tvUsernameRegisterLine = loginView.findViewById(getViewId("tv_usernameRegister_underline"));
        phoneRegisterEt = loginView.findViewById(getViewId("register_phonenumber_et"));
        phoneRegisterIdentificationEt = loginView.findViewById(getViewId("register_identification_et"));
        getIdentificationTxt = loginView.findViewById(getViewId("getIdentificationTxt"));
        tvIdentificationLine = loginView.findViewById(getViewId("tv_register_identification_line"));
        phoneRegisterPwdEt = loginView.findViewById(getViewId("phoneRegister_pwd_et"));
        phoneRegister_pwd_view = loginView.findViewById(getViewId("phoneRegister_pwd_view"));
        cbRegisterProtocol = loginView.findViewById(getViewId("cb_register_protocol"));
        registerBtn = loginView.findViewById(getViewId("registerBtn"));
        backBtn = loginView.findViewById(getViewId("backBtn"));
        rlIdentification = loginView.findViewById(getViewId("rl_register_identification"));

        agreementTxt = loginView.findViewById(getViewId("agreementTxt"));
        tvRegisterFlag = loginView.findViewById(getViewId("tv_register_flag"));
        viewPhoneRegister = loginView.findViewById(getViewId("view_phone_register"));
        viewFastRegister = loginView.findViewById(getViewId("view_fast_register"));
        if (userInfo == null) {
            initData();
        }
        // There are two colour themes: isSwChannel uses grey and dark text with swColor, and every
        // other channel uses bzColor. The same branch is repeated in the text watchers, the mode
        // switch and configProtocol, so a colour change has to be made in each place.
        if (Util.isSwChannel()) {
            getIdentificationTxt.setTextColor(Color.parseColor("#999999"));
            tvPhoneRegister.setTextColor(Color.parseColor("#333333"));
            tvPhoneRegisterLine.setBackgroundColor(Color.parseColor(TTWAppService.swColor));
            cbRegisterProtocol.setBackgroundResource(getDrawableId("swsdk_selector_checkbox"));
            registerBtn.setTextColor(Color.parseColor("#333333"));
            registerBtn.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));
        } else {
            tvPhoneRegister.setTextColor(Color.parseColor(TTWAppService.bzColor));
            tvPhoneRegisterLine.setBackgroundColor(Color.parseColor(TTWAppService.bzColor));
            getIdentificationTxt.setTextColor(Color.parseColor("#7ECAA5"));
            cbRegisterProtocol.setBackgroundResource(getDrawableId("bzsdk_selector_checkbox"));
            registerBtn.setTextColor(Color.parseColor("#FFFFFF"));
            registerBtn.setBackgroundResource(getDrawableId("shape_corner_20dp_green_sel"));
        }
        registerBtn.setOnClickListener(this);
        // The register button starts disabled; the phone field watcher enables it once the field
        // holds any text.
        registerBtn.setEnabled(false);
        tvPhoneRegister.setOnClickListener(this);
        tvUsernameRegister.setOnClickListener(this);
        phoneRegister_pwd_view.setOnClickListener(this);
        cbRegisterProtocol.setOnClickListener(this);
        getIdentificationTxt.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        relArerCode.setOnClickListener(this);

        // When fast registration is turned off, the phone tab loses its listener, the flag,
        // fast-register view and phone underline are hidden, and the phone-register view is
        // centred in its parent.
        if (!TTWSDKManager.showFastRegister) {
            tvPhoneRegister.setClickable(false);
            tvPhoneRegister.setOnClickListener(null);
            tvRegisterFlag.setVisibility(View.GONE);
            viewFastRegister.setVisibility(View.GONE);
            tvPhoneRegisterLine.setVisibility(View.GONE);
            // The cast requires viewPhoneRegister to sit inside a RelativeLayout; CENTER_IN_PARENT
            // is added to its existing rules.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPhoneRegister.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewPhoneRegister.setLayoutParams(layoutParams);
        }
        /**
         * 对输入框的监听
         */
        phoneRegisterEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field hides the clear icon, greys the button and disables it. Any text
                // shows the icon and restores the channel background, so the button is enabled
                // exactly while the field is non-empty.
                if (s.length() == 0) {
                    ivCleanText.setVisibility(View.GONE);
                    registerBtn.setBackgroundResource(getActivity().getResources().getIdentifier("shape_corner_gray_sel", "drawable", getActivity().getPackageName()));
                    registerBtn.setEnabled(false);
                } else {
                    ivCleanText.setVisibility(View.VISIBLE);
                    if (Util.isSwChannel()) {
                        registerBtn.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));
                    } else {
                        registerBtn.setBackgroundResource(getDrawableId("shape_corner_20dp_green_sel"));
                    }
                    registerBtn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The icon is hidden before every edit; onTextChanged shows it again if any text
                // remains.
                ivCleanText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A fresh listener is set after every edit and replaces the previous one. Emptying
                // the field fires onTextChanged with length 0, which also disables the register
                // button.
                ivCleanText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // X点击清空文本内容
                        phoneRegisterEt.setText("");
                        ivCleanText.setVisibility(View.GONE);
                    }
                });

            }
        });

        /**
         * 对输入框的监听
         */
        phoneRegisterIdentificationEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the get-code label colour follows this field: muted while it is empty,
                // stronger once it has text. Whether the label can be clicked is controlled by the
                // countdown alone.
                if (s.length() == 0) {
                    if (Util.isSwChannel()) {
                        getIdentificationTxt.setTextColor(Color.parseColor("#999999"));
                    } else {
                        getIdentificationTxt.setTextColor(Color.parseColor("#7ECAA5"));
                    }

                } else {

                    if (Util.isSwChannel()) {
                        getIdentificationTxt.setTextColor(Color.parseColor("#333333"));
                    } else {
                        getIdentificationTxt.setTextColor(Color.parseColor(TTWAppService.bzColor));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Returning true consumes the long press, so the agreement text offers no long-press
        // action while taps still reach the link spans.
        agreementTxt.setLongClickable(false);
        agreementTxt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private TextView agreementTxt;

    @Override
    public void onResume() {
        super.onResume();
        // A throwaway Handler on the main looper posts one empty message, so configProtocol runs
        // on a later pass of the main loop instead of inside onResume, and it runs again on every
        // resume.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                configProtocol();
            }
        }.sendEmptyMessage(0);
    }

    /**
     * 重置隐私协议显示
     */
    private void configProtocol() {
        // Clearing first keeps each resume from appending the sentence again.
        agreementTxt.setText("");
        int linkColor;
        if (Util.isSwChannel()) {
            linkColor = Color.parseColor("#335A8D");
        } else {
            linkColor = Color.parseColor(TTWAppService.bzColor);
        }
        agreementTxt.append("我已阅读并同意");
        // The first PrivacySpan argument is the key that the callback from
        // configPrivacyClickedEvent compares against, so the key strings here and there must
        // match.
        SpannableString userProtocolText = new SpannableString("《用户协议》");
        userProtocolText.setSpan(new PrivacySpan("userProtocol", linkColor, false, configPrivacyClickedEvent("《用户协议》")), 0, userProtocolText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTxt.append(userProtocolText);
        SpannableString privacyProtocolText = new SpannableString("《隐私协议》");
        privacyProtocolText.setSpan(new PrivacySpan("privacyProtocol", linkColor, false, configPrivacyClickedEvent("《隐私协议》")), 0, privacyProtocolText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTxt.append(privacyProtocolText);
        // LinkMovementMethod is what lets the clickable spans react to taps.
        agreementTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 隐私协议的点击响应
     *
     * @param defaultClause
     * @return
     */
    private PrivacySpan.ClickedCallback configPrivacyClickedEvent(String defaultClause) {
        // The key picks which page opens. On the sw channel a FloatWebActivity is started in a new
        // task with url and title extras; on the common channel, and on all other channels,
        // SDKLoginActivity.web is called, each with its own URL constant.
        return new PrivacySpan.ClickedCallback() {
            @Override
            public void handler(String url) {
                if ("userProtocol".equals(url)) {
                    if (Util.isSwChannel()) {
                        Intent intent_user_agrement = new Intent(getActivity(), FloatWebActivity.class);
                        intent_user_agrement.putExtra("url", Constants.SW_URL_USER_AGREMENT);
                        intent_user_agrement.putExtra("title", "用户协议");
                        intent_user_agrement.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent_user_agrement);
                    } else if (Util.isCommonChannel()) {
                        ((SDKLoginActivity) getActivity()).web("用户协议", Constants.JIWAN_URL_USER_AGREMENT);
                    } else {
                        ((SDKLoginActivity) getActivity()).web("用户协议", Constants.URL_USER_AGREMENT);
                    }
                } else if ("privacyProtocol".equals(url)) {
                    if (Util.isSwChannel()) {
                        Intent intent_privacy_agrement = new Intent(getActivity(), FloatWebActivity.class);
                        intent_privacy_agrement.putExtra("url", Constants.SW_URL_PRIVACY_AGREMENT);
                        intent_privacy_agrement.putExtra("title", "隐私协议");
                        intent_privacy_agrement.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent_privacy_agrement);
                    } else if (Util.isCommonChannel()) {
                        ((SDKLoginActivity) getActivity()).web("隐私协议", Constants.JIWAN_URL_PRIVACY_AGREMENT);
                    } else {
                        ((SDKLoginActivity) getActivity()).web("隐私协议", Constants.URL_PRIVACY_AGREMENT);
                    }
                }
            }
        };
    }

    /**
     * 处理返回数据的方法
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 根据上面发送过去的请求码来区别
        switch (requestCode) {
            case 2:
            {
                // Result code 1 comes from the country picker. The code falls back to 86 if the
                // extra is missing.
                if (resultCode == 1) {
                    mCountry_code = data.getExtras().getInt("code", 86);
                    // The label shows the picked code after a plus and a space, e.g. "+ 852".
                    tvArerCode.setText("+ " + mCountry_code);
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // This check stands alone rather than opening the else-if chain, so a click on the country
        // row still runs through the comparisons below, none of which match it.
        if (relArerCode != null && v.getId() == relArerCode.getId()) {
            Intent intent = new Intent(getActivity(), CountrySelecterActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
        // phoneRegisterSubmit runs first; only a form that passes it is copied into userInfo. The
        // field text is used as both phone and username, and the visibility of the code row
        // decides registerType.
        if (registerBtn != null && v.getId() == registerBtn.getId()) {
            if (phoneRegisterSubmit()) {
                String phoneregister = phoneRegisterEt.getText().toString().trim();
                String identification = phoneRegisterIdentificationEt.getText().toString().trim();
                String phoneregisterpwd = phoneRegisterPwdEt.getText().toString().trim();
                // The button is made unclickable and the runnable below restores it one second
                // later, whatever path the submit takes, which limits repeated submits.
                registerBtn.setClickable(false);
                userInfo.phone = phoneregister;
                userInfo.username = phoneregister;
                userInfo.password = phoneregisterpwd;
                userInfo.identification = identification;
                if (rlIdentification.getVisibility() == View.VISIBLE) {
                    userInfo.registerType = "0";
                } else {
                    userInfo.registerType = "1";
                }
                // An unchecked agreement box only shows a toast. Type "1" goes through
                // showVerificationDialog, while type "0" posts directly with no validate_data.
                if (cbRegisterProtocol.isChecked()) {
                    if ("1".equals(userInfo.registerType)) {
                        showVerificationDialog();
                    } else {
                        postGameUserRegister("");
                    }
                } else {
                    makeToastShort("请阅读“协议”后勾选同意再注册");
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registerBtn.setClickable(true);
                    }
                }, 1000);
            }
        } else if (tvPhoneRegister != null && v.getId() == tvPhoneRegister.getId()) {
            // Phone tab: shows the country row and code row, clears all three fields and switches
            // the keyboard to phone input. The visible code row makes the next submit type "0".
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310), DensityUtil.dip2px(getActivity(), 310));
            linLayout.setLayoutParams(lp);
            linOneClikeLayout.setVisibility(View.GONE);
            relArerCode.setVisibility(View.VISIBLE);
            tvIdentificationLine.setVisibility(View.VISIBLE);
            tvPhoneRegisterLine.setVisibility(View.VISIBLE);

            if (Util.isSwChannel()) {
                tvPhoneRegister.setTextColor(Color.parseColor("#333333"));
                tvPhoneRegisterLine.setBackgroundColor(Color.parseColor(TTWAppService.swColor));
            } else {
                tvPhoneRegister.setTextColor(Color.parseColor(TTWAppService.bzColor));
                tvPhoneRegisterLine.setBackgroundColor(Color.parseColor(TTWAppService.bzColor));
            }
            tvUsernameRegister.setTextColor(Color.parseColor("#999999"));
            tvUsernameRegisterLine.setVisibility(View.GONE);
            rlIdentification.setVisibility(View.VISIBLE);
            phoneRegisterEt.setText("");
            phoneRegisterEt.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneRegisterEt.setHint("请输入手机号");
            phoneRegisterIdentificationEt.setText("");
            phoneRegisterPwdEt.setText("");
        } else if (tvUsernameRegister != null && v.getId() == tvUsernameRegister.getId()) {
            // Username tab: hides the country and code rows, so phoneRegisterSubmit skips the
            // 11-digit and empty-code checks. The username field is filled asynchronously by
            // getGameUserName.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310), DensityUtil.dip2px(getActivity(), 310));
            linLayout.setLayoutParams(lp);
            linOneClikeLayout.setVisibility(View.VISIBLE);
            relArerCode.setVisibility(View.GONE);
            tvIdentificationLine.setVisibility(View.GONE);
            tvPhoneRegister.setTextColor(Color.parseColor("#999999"));
            tvPhoneRegisterLine.setVisibility(View.GONE);
            tvUsernameRegisterLine.setVisibility(View.VISIBLE);
            if (Util.isSwChannel()) {
                tvUsernameRegister.setTextColor(Color.parseColor("#333333"));
                tvUsernameRegisterLine.setBackgroundColor(Color.parseColor(TTWAppService.swColor));
            } else {
                tvUsernameRegister.setTextColor(Color.parseColor(TTWAppService.bzColor));
                tvUsernameRegisterLine.setBackgroundColor(Color.parseColor(TTWAppService.bzColor));
            }
            rlIdentification.setVisibility(View.GONE);
            phoneRegisterEt.setHint("请输入用户名");
            phoneRegisterEt.setInputType(InputType.TYPE_CLASS_TEXT);
            getGameUserName();
            phoneRegisterPwdEt.setText("");
            // Runs on every switch to this tab, so a new dialog is built each time the request
            // returns a non-empty url.
            getVerificationIsOpen();
        } else if (phoneRegister_pwd_view != null && v.getId() == phoneRegister_pwd_view.getId()) {
            // The checkbox state decides whether the password shows as plain text or masked.
            if (phoneRegister_pwd_view.isChecked()) {
                phoneRegisterPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                phoneRegisterPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (cbRegisterProtocol != null && v.getId() == cbRegisterProtocol.getId()) {
        } else if (getIdentificationTxt != null && v.getId() == getIdentificationTxt.getId()) {
            // With code 86 the trimmed number must be exactly 11 characters; other country codes
            // skip the length check.
            String phoneregister = phoneRegisterEt.getText().toString().trim();
            if (mCountry_code == 86 && phoneregister.length() != 11) {
                makeToastShort("输入的手机号位数不对");
                return;
            }

            // 隐藏键盘
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(phoneRegisterEt.getWindowToken(), 0);
            }
            // The number is kept in userInfo because getGameVerificationCode reads it from there,
            // not from the field.
            userInfo.phone = phoneregister;
            // 倒计时开始
            timer.schedule(task, 1000, 1000);
            getIdentificationTxt.setClickable(false);
            getGameVerificationCode();
        } else if (backBtn != null && v.getId() == backBtn.getId()) {
            // Same reset as the handler's zero branch, so returning later starts with a fresh
            // countdown. Any exception is swallowed, so the switch back to login still happens.
            try {
                timer.cancel();
                timer.purge();
                task = new MyTimerTask();
                timer = new Timer();
                recLen = defaultGetIdentificationTime;
                getIdentificationTxt.setText(getStringId("bzsdk_get_identification"));
                getIdentificationTxt.setClickable(true);
            } catch (Exception e) {
            }
            ((SDKLoginActivity) getActivity()).goLogin(0);
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * fragment; the countdown state is touched only from that thread.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Ticks from a task that a reset has already replaced are dropped here, so a
                    // stale tick cannot lower the new count.
                    if (msg.obj != task) {
                        break;
                    }
                    // From 120, the first tick shows an underlined "119秒". When the count reaches
                    // 0, the block below resets everything.
                    recLen--;
                    getIdentificationTxt.setText(Html.fromHtml("<u>" + recLen + "秒" + "</u>"));
                    if (recLen == 0) {
                        try {
                            // Cancels and purges the old Timer, then replaces timer and task,
                            // since neither can be scheduled again. It then restores recLen to 120
                            // and gives the label back its text and clickability.
                            timer.cancel();
                            timer.purge();
                            task = new MyTimerTask();
                            timer = new Timer();
                            recLen = defaultGetIdentificationTime;
                            getIdentificationTxt.setText(getStringId("bzsdk_get_identification"));
                            getIdentificationTxt.setClickable(true);
                        } catch (Exception e) {
                        }
                    }
                    break;
            }
            // Passes the message on to the base Handler after the tick has been handled.
            super.handleMessage(msg);
        }
    };

    /**
     * 判断输入框内容是否为空
     *
     * @return
     */
    private boolean phoneRegisterSubmit() {
        // 用户名
        String registerUsernameEtString = phoneRegisterEt.getText().toString().trim();
        // The checks run in order, and the first failure shows a toast and returns false. For code
        // 86 with the code row visible, the length check comes before the empty check, so an empty
        // number reports the wrong-length message. The password and code are required only as
        // non-empty, and the code only when its row is visible.
        if (mCountry_code == 86 && rlIdentification.getVisibility() == View.VISIBLE && registerUsernameEtString.length() != 11) {
            makeToastShort("输入的手机号位数不对");
            return false;
        }
        if (TextUtils.isEmpty(registerUsernameEtString)) {
            makeToastShort("请输入注册手机号");
            return false;
        }
        // 密码
        String pwd = phoneRegisterPwdEt.getText().toString().trim();

        if (TextUtils.isEmpty(pwd)) {
            makeToastShort("请输入注册密码");
            return false;
        }
        // 验证码
        String identification = phoneRegisterIdentificationEt.getText().toString().trim();
        if (rlIdentification.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(identification)) {
                makeToastShort("请输入验证码");
                return false;
            }
        }

        // 判断是否有中文
        if (Util.isChineseChar(registerUsernameEtString)) {
            // A username or password holding Chinese characters is cleared from its field before
            // the toast.
            phoneRegisterEt.setText("");
            makeToastShort("账号只能用8至12位英文或数字组成");
            return false;
        }

        // 判断是否有中文
        if (Util.isChineseChar(pwd)) {
            phoneRegisterPwdEt.setText("");
            makeToastShort("密码只能用6至16位英文或数字组成");
            return false;
        }
        return true;
    }

    // 获取服务端分配的用户名
    private void getGameUserName() {
        // Sends no parameters. The server's name goes into both the field and userInfo.
        Map<String, Object> params = new HashMap<>();

        OkhttpRequestUtil.get(getActivity(),
                ServiceInterface.getGameUserName, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
                    @Override
                    public void onSuccess(GameUserResult response, int id) {
                        // On submit, onClick overwrites userInfo.username with the trimmed field
                        // text, so a name the user edits afterwards takes the place of the
                        // server's.
                        phoneRegisterEt.setText(response.getUsername());
                        userInfo.username = response.getUsername();

                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        try {
                            makeToastShort("" + errorMsg);
                        } catch (Exception e) {

                        }
                    }
                });
    }

    // 查询注册验证是否开启，并准备验证对话框
    private void getVerificationIsOpen() {
        // Dialog theme looked up by name; it is captured now and used later inside the callback.
        int style_id = getActivity().getResources().getIdentifier("BzsdkCustomDialog", "style", getActivity().getPackageName());
        Map<String, Object> params = new HashMap<>();

        OkhttpRequestUtil.get(getActivity(),
                ServiceInterface.getMemberV, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
                    @Override
                    public void onSuccess(GameUserResult response, int id) {
                        // Both values are kept for showVerificationDialog. A dialog is built only
                        // for a non-empty url, and the shared flag is cleared then;
                        // showVerificationDialog reloads the url only after something sets that
                        // flag back to true.
                        url = Util.decode(response.getCode());
                        is_open = response.getIs_open();
                        if (!TextUtils.isEmpty(url)) {
                            TTWAppService.isLoadRegisterVerificationUrl = false;
                            registerVerificationDialog = new RegisterVerificationDialog(getActivity(), url, style_id, new VerificationCallBack() {
                                @Override
                                public void suer(String code) {
                                    // A passed verification submits the registration with the
                                    // returned value as validate_data.
                                    postGameUserRegister(code);

                                }

                                @Override
                                public void fail(String msg) {
                                    makeToastShort("" + msg);
                                }

                                @Override
                                public void close() {
                                }
                            });
                        }

                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        makeToastShort("" + errorMsg);
                    }
                });
    }

    private void showVerificationDialog() {
        // With is_open at 1, the click does nothing when no dialog was built (the request failed
        // or the url was empty) or when it is already showing. Any other value submits straight
        // away.
        if (is_open == 1) {
            if (registerVerificationDialog != null && !registerVerificationDialog.isShowing()) {
                if (!TextUtils.isEmpty(url) && TTWAppService.isLoadRegisterVerificationUrl) {
                    registerVerificationDialog.loadingUrl(url);
                    TTWAppService.isLoadRegisterVerificationUrl = false;
                }
                registerVerificationDialog.show();
            }
        } else {
            postGameUserRegister("");
        }
    }

    // 提交注册
    private void postGameUserRegister(String code) {
        // A new ProgressDialog is created on every submit, and its callbacks dismiss that one. Both
        // dismiss it only if it is still showing, because a touch outside can already have
        // cancelled it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        // The dialog is shown before the request is sent and may be cancelled by a touch outside.
        progressDialog.setMessage("正在注册中");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(true);
        Map<String, Object> params = new HashMap<>();
        // type is always sent, and country_code only for phone registration. The SMS code from the
        // field is always sent, and validate_data only when a verification value was passed in.
        params.put("type", userInfo.registerType);
        if ("0".equals(userInfo.registerType)) {
            params.put("country_code", mCountry_code);
        }
        params.put("username", userInfo.username);
        params.put("mobile", userInfo.phone);
        params.put("code", userInfo.identification);
        params.put("password", userInfo.password);
        params.put("device", userInfo.device);
        params.put("imeil", userInfo.imeil);
        params.put("deviceinfo", userInfo.deviceinfo);
        params.put("gameid", TTWAppService.gameid);
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);
        if (!TextUtils.isEmpty(code)) {
            params.put("validate_data", code);
        }
        OkhttpRequestUtil.post(getActivity(),
                ServiceInterface.postGameUserRegister, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
                    @Override
                    public void onSuccess(GameUserResult response, int id) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Server values replace the form username and phone, userType becomes "1",
                        // and the whole object is saved through UserManager before the event data
                        // is read back from it.
                        userInfo.userType = "1";
                        userInfo.username = response.getApp_username();
                        userInfo.sign = response.getApp_sign();
                        userInfo.loginTime = response.getApp_logintime();
                        userInfo.uid = response.getUid();
                        userInfo.phone = response.getMobile();
                        userInfo.appuid = response.getApp_uid();
                        userInfo.birthday = response.getBirthday();
                        userInfo.loginToken = response.getToken();
                        UserManager.getInstance(getActivity()).setUserInfo(userInfo);
                        JSONObject paramsObj = new JSONObject();
                        try {
                            // gameId is added only when gameid is non-empty and numeric.
                            if (!TextUtils.isEmpty(TTWAppService.gameid)) {
                                int gameid = Integer.parseInt(TTWAppService.gameid);
                                paramsObj.put("gameId", gameid);
                            }
                            // These values are read back from UserManager just after it was given
                            // userInfo.
                            paramsObj.put("gameName", Util.getCurrentApplicationName(getActivity()));
                            paramsObj.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);
                            paramsObj.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
                            paramsObj.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Sends the success event, then fetches game info and turns off auto-login
                        // before the activity switches to the small-account login.
                        AppLog.onEventV3("onEventRegisterSuccess", paramsObj);
                        Util.getGameMsg(getActivity());
                        TTWAppService.isAutoLogin = false;
                        ((SDKLoginActivity) getActivity()).goSmallAccountLogin();

                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        // Closes the dialog only if it is still up and shows the server message;
                        // the register button is clickable again after its one-second delay.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        makeToastShort("" + errorMsg);
                    }
                });

    }

    // 获取短信验证码
    private void getGameVerificationCode() {
        // The SMS request always uses type "0" and uid "0", together with the number and country
        // code from the get-code click.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", userInfo.phone);
        params.put("type", "0");
        params.put("country_code", mCountry_code);
        params.put("uid", "0");

        OkhttpRequestUtil.get(getActivity(),
                ServiceInterface.getGameVerificationCode, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
                    @Override
                    public void onSuccess(final GameUserResult response, int id) {
                        // 120000 ms matches the 120-second countdown. Whichever reset runs first
                        // replaces the task, and handler then ignores ticks from the old one.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    timer.cancel();
                                    timer.purge();
                                    task = new MyTimerTask();
                                    timer = new Timer();
                                    recLen = defaultGetIdentificationTime;
                                    getIdentificationTxt.setText(getStringId("bzsdk_get_identification"));
                                    getIdentificationTxt.setClickable(true);
                                } catch (Exception e) {
                                }
                            }
                        }, 120000);
                        // The server message is shown at once; the reset above waits for its
                        // delay.
                        makeToastShort(response.getMsg());
                    }

                    @Override
                    public void onFaild(int code, final String errorMsg) {
                        // On failure the reset runs after only 100 ms, so the label and its click
                        // return almost at once and the user can ask for a code again.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    timer.cancel();
                                    timer.purge();
                                    task = new MyTimerTask();
                                    timer = new Timer();
                                    recLen = defaultGetIdentificationTime;
                                    getIdentificationTxt.setText(getStringId("bzsdk_get_identification"));
                                    getIdentificationTxt.setClickable(true);
                                } catch (Exception e) {
                                }
                            }
                        }, 100);
                        makeToastShort(errorMsg);
                    }
                });
    }


}
