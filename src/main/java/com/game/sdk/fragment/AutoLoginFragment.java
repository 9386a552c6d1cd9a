/*
 * Shows a spinning "logging in" card and, after a three-second grace period, logs in again with an
 * account saved on the device. initView reads saved accounts from "upsdk.db" and picks one into
 * the shared currentUserInfo. It then starts the spinner and a delayed Runnable that calls either
 * postUserLogin (a saved password exists) or postUserAutoLogin (only stored mobile/token/openid
 * and a nonzero country_code exist). The switch-account button and the delayed Runnable share the
 * cancelLogin flag, so pressing the button before the delay ends stops the login. Both login paths
 * end in SDKLoginActivity: goSmallAccountLogin on success, or goLogin(1) on failure.
 */
package com.game.sdk.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserData;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login card fragment. setLoginListener must be called before the delayed login can fail, because
 * both failure callbacks call loginListener without a null check.
 */
public class AutoLoginFragment extends BaseFragment {

    // 连接下一个页面标识，否则当选择切换账号时，网络仍然在请求登录接口
    private boolean cancelLogin = false;

    /**
     * Container of the spinner card, resized in code by initView.
     */
    private View rlLayout;
    private ImageView iconRotate;
    private TextView loginUsername;
    private Button switchAccountBtn;
    /**
     * Editor for the AUTO_LOGIN_INFO preferences. Only a successful postUserAutoLogin writes
     * through it, saving mobile, token and country_code for the next launch.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    //账号数据类
    private UserInfo currentUserInfo;

    /**
     * Receives loginError from the failure callbacks of both login requests.
     */
    private OnLoginListener loginListener;

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public static final AutoLoginFragment newInstance() {
        return new AutoLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by resource name at runtime, not through a generated R constant.
        int layout_id = getLayoutId("login_rotate_view_layout");
        // Inflated with a null parent, so the root's XML layout params are dropped; initView sets
        // the card's size explicitly.
        View loginView = inflater.inflate(layout_id, null);

        // The same AUTO_LOGIN_INFO preferences are read again inside the delayed Runnable, where
        // the saved mobile, token, openid and country_code are loaded.
        sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);
        editor = sp.edit();
        // initView must run after sp and editor are set, because the login callbacks it schedules
        // may write through editor.
        initView(loginView);

        JSONObject params = new JSONObject();
        try {
            params.put("onSdkAutoLoginFragment", "onSdkAutoLoginFragment");
        } catch (JSONException e) {
        }

        // Reports a page view to the AppLog analytics library with a fixed marker property.
        AppLog.trackPage(this, params);

        return loginView;
    }

    private void initView(View loginView) {
        // The card is given an explicit 215x68 dp size. The 100 top margin is passed to setMargins
        // as raw pixels, not converted from dp.
        rlLayout = loginView.findViewById(getViewId("rel_auto_login_layout"));
        //设置自动登录界布局的大小
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 215), DensityUtil.dip2px(getActivity(), 68));
        lp.setMargins(0, 100, 0, 0);
        rlLayout.setLayoutParams(lp);

        iconRotate = loginView.findViewById(getViewId("icon_rotate"));
        loginUsername = loginView.findViewById(getViewId("logining_uname"));
        switchAccountBtn = loginView.findViewById(getViewId("switch_account"));

        // The button colour comes from TTWAppService and depends on Util.isSwChannel(). The same
        // channel test later decides which saved account is preferred.
        if (Util.isSwChannel()) {
            switchAccountBtn.setTextColor(Color.parseColor(TTWAppService.swTextColor));
        } else {
            switchAccountBtn.setTextColor(Color.parseColor(TTWAppService.bzColor));
        }

        // Reads the serialized saved-account list as a JSON array of UserData. An empty result
        // skips parsing and leads to the manual login screen.
        String userSdk = Util.loadDataFromFile(getActivity(), "upsdk.db");
        ArrayList<UserData> userList = new ArrayList<UserData>();
        ArrayList<UserData> swArrayList = new ArrayList<UserData>();
        ArrayList<UserData> currentArrayList = new ArrayList<UserData>();
        if (!TextUtils.isEmpty(userSdk)) {
            try {
                Gson gson = new Gson();
                // Gson can return null, for example for the literal JSON null, so the emptiness
                // check below also tests for null.
                userList = gson.fromJson(userSdk, new TypeToken<ArrayList<UserData>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                // If parsing throws and the exception text mentions gson, the file "upsdk.db" in
                // external storage is deleted, so the same bad data is not parsed again. userList
                // then stays empty and the user goes to the login screen.
                if (e.toString().contains("gson")) {
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "upsdk.db");
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                }
            }
        }
        // currentUserInfo is the object UserManager returns, and it is changed in place. The
        // choice below and both login callbacks write username, password and userType into it.
        currentUserInfo = UserManager.getInstance(getActivity()).getUserInfo();
        SharedPreferences sp = getActivity().getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
        sp.getBoolean(Constants.NEWVERSION_ISFIRST_INSTALL, true);

        // With no saved accounts the fragment only opens the login screen. No spinner, delayed
        // login or switch-account handler is set up in that case. The cast sits in try/catch, so a
        // missing activity or a different activity class does nothing.
        if (userList == null || userList.size() == 0) {
            try {
                ((SDKLoginActivity) getActivity()).goLogin(1);
            } catch (Exception e) {
            }

        } else {
            // Each saved entry is copied (A, B, C and P) into a new UserData. Entries whose C
            // equals the current application name go to currentArrayList, and entries whose C
            // contains the fixed substring go to swArrayList. One entry can land in both lists,
            // and order is kept.
            for (int i = 0; i < userList.size(); i++) {
                UserData bean = new UserData();
                bean.setA(userList.get(i).getA());
                bean.setB(userList.get(i).getB());
                bean.setC(userList.get(i).getC());
                bean.setP(userList.get(i).getP());
                if (Util.getCurrentApplicationName(getActivity()).equals(userList.get(i).getC())) {
                    currentArrayList.add(bean);
                }
                if (userList.get(i).getC().contains("\u95ea\u73a9")) {
                    swArrayList.add(bean);
                }
            }
            // The preferred list is swArrayList on that channel and currentArrayList otherwise. If
            // it is empty, the first entry of the full list is used. In every branch the username
            // is P when P is non-empty, otherwise A, and the password is B. Example: off-channel
            // entries [{A:"u1",C:"other"},{A:"u2",P:"p2",C:appName}] give currentArrayList =
            // [entry 2], so "p2" is shown and used.
            if (Util.isSwChannel()) {//如果是闪玩渠道 则优先使用闪玩账号；
                if (swArrayList.size() != 0) {
                    if (TextUtils.isEmpty(swArrayList.get(0).getP())) {
                        loginUsername.setText(swArrayList.get(0).getA());
                        currentUserInfo.username = swArrayList.get(0).getA();
                    } else {
                        loginUsername.setText(swArrayList.get(0).getP());
                        currentUserInfo.username = swArrayList.get(0).getP();
                    }
                    currentUserInfo.password = swArrayList.get(0).getB();
                    currentUserInfo.userType = "1";
                } else {
                    if (TextUtils.isEmpty(userList.get(0).getP())) {
                        loginUsername.setText(userList.get(0).getA());
                        currentUserInfo.username = userList.get(0).getA();
                    } else {
                        loginUsername.setText(userList.get(0).getP());
                        currentUserInfo.username = userList.get(0).getP();
                    }
                    currentUserInfo.password = userList.get(0).getB();
                    currentUserInfo.userType = "1";
                }

            } else {
                if (currentArrayList.size() != 0) {
                    if (TextUtils.isEmpty(currentArrayList.get(0).getP())) {
                        loginUsername.setText(currentArrayList.get(0).getA());
                        currentUserInfo.username = currentArrayList.get(0).getA();
                    } else {
                        loginUsername.setText(currentArrayList.get(0).getP());
                        currentUserInfo.username = currentArrayList.get(0).getP();
                    }
                    currentUserInfo.password = currentArrayList.get(0).getB();
                    currentUserInfo.userType = "1";
                } else {
                    if (TextUtils.isEmpty(userList.get(0).getP())) {
                        loginUsername.setText(userList.get(0).getA());
                        currentUserInfo.username = userList.get(0).getA();
                    } else {
                        loginUsername.setText(userList.get(0).getP());
                        currentUserInfo.username = userList.get(0).getP();
                    }
                    currentUserInfo.password = userList.get(0).getB();
                    currentUserInfo.userType = "1";
                }

            }
            //动画声明
            RotateAnimation ra = new RotateAnimation(
                    0.0f, 359.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            //线性变化
            ra.setInterpolator(new LinearInterpolator());
            //持续时间
            ra.setDuration(888);
            //设置无限循环
            ra.setRepeatCount(Animation.INFINITE);
            //默认的开始时间
            ra.setStartOffset(0);
            //每次重复从头开始
            ra.setRepeatMode(Animation.RESTART);

            // Rotates the icon about its own centre, 0 to 359 degrees in 888 ms, repeating without
            // end at constant speed.
            iconRotate.startAnimation(ra);


            // 切换账号
            switchAccountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //标记为true，延迟执行的自动登录察觉到此标志后不再执行
                    cancelLogin = true;
                    // Tells the server to log out only if UserManager reports a logged-in user.
                    // Either way the user ends on the login screen.
                    boolean isLogin = UserManager.getInstance(getActivity()).checkLogin();
                    if (isLogin) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("username", currentUserInfo.username);
                        params.put("device", currentUserInfo.device);
                        params.put("imeil", currentUserInfo.imeil);
                        params.put("gameid", TTWAppService.gameid);
                        params.put("agent", TTWAppService.agentid);

                        // The logout response is ignored. Success and failure both just navigate
                        // to the login screen.
                        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getGameUserLogout, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {

                            @Override
                            public void onSuccess(GameUserResult response, int id) {
                                try {
                                    ((SDKLoginActivity) getActivity()).goLogin(1);
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onFaild(int code, String errorMsg) {
                                try {
                                    ((SDKLoginActivity) getActivity()).goLogin(1);
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        try {
                            ((SDKLoginActivity) getActivity()).goLogin(1);
                        } catch (Exception e) {

                        }
                    }
                }
            });

            // The Handler is bound to the looper of the creating thread, the UI thread here, so
            // the login starts about 3000 ms later on that thread. During the wait the user can
            // press the switch-account button.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 在此调用接口登录接口
                    //判断标记位 当为true时，调起登陆接口不执行，当为false时，表示当前状态为自动登录，可进入登录接口方法
                    //界面已关闭（fragment 已脱离）时同样不执行
                    if (cancelLogin || !isAdded()) {
                        // The flag is cleared before returning, so it does not stay set on this
                        // fragment instance.
                        cancelLogin = false;
                        return;
                    }
                    SharedPreferences sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);
                    String mobile = sp.getString("mobile", "");
                    String token = sp.getString("token", "");
                    String openid = sp.getString("openid", "");
                    int country_code = sp.getInt("country_code", 0);
                    // A saved password selects the username/password login. Without one, the
                    // nested checks reduce to "country_code != 0". For example, 10000, 10001 or
                    // any other nonzero code goes to postUserAutoLogin, while the default 0 (never
                    // saved) goes to the login screen.
                    if (TextUtils.isEmpty(currentUserInfo.password)) {
                        if (country_code == 10000 || country_code == 10001){
                            postUserAutoLogin(country_code, mobile, token, openid);
                        }else {
                            if (country_code != 0 && country_code != 10000 && country_code != 10001){
                                postUserAutoLogin(country_code, mobile, token, openid);
                            } else {
                                // 无密码也无登录方式可自动登录，进入登录界面
                                try {
                                    ((SDKLoginActivity) getActivity()).goLogin(1);
                                } catch (Exception e) {
                                }
                            }
                        }
                    } else {
                        postUserLogin();
                    }
                }
            }, 3000);
        }
    }

    /**
     * post自动登录
     */
    private void postUserAutoLogin(final int country_code, String mobile, String token, String openid) {
        // Builds the request for the token-based login from the values saved at the last
        // successful auto-login, plus device fields from currentUserInfo.
        Map<String, Object> params = new HashMap<String, Object>();
        // 按 country_code 确定登录类型
        if (country_code == 10000) {
            params.put("login_type", "1");
        } else if (country_code == 10001) {
            params.put("login_type", "0");
        } else {
            params.put("login_type", "2");
            params.put("country_code",country_code);
        }
        params.put("mobile", mobile);
        params.put("token", token);
        params.put("openid", openid);
        params.put("device", currentUserInfo.device);
        params.put("imeil", currentUserInfo.imeil);
        params.put("gameid", TTWAppService.gameid);
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);

        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberAl, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {

            @Override
            public void onSuccess(final GameUserResult response, int id) {

                // On success the response overwrites currentUserInfo and clears its password, so
                // the next launch again has no password and takes this token path. The result is
                // then published through UserManager. Any exception in this block is only printed,
                // and the navigation at its end is then skipped.
                try {
                    currentUserInfo.userType = "1";
                    currentUserInfo.username = response.getApp_username();
                    currentUserInfo.password = "";
                    currentUserInfo.sign = response.getApp_sign();
                    currentUserInfo.loginTime = response.getApp_logintime();
                    currentUserInfo.uid = response.getUid();
                    currentUserInfo.phone = response.getMobile();
                    currentUserInfo.appuid = response.getApp_uid();
                    currentUserInfo.birthday = response.getBirthday();
                    currentUserInfo.loginToken = response.getToken();
                    UserManager.getInstance(getActivity()).setUserInfo(currentUserInfo);
                    // 上报自动登录事件
                    JSONObject paramsObj = new JSONObject();
                    try {
                        if (!TextUtils.isEmpty(TTWAppService.gameid)) {

                            // If gameid is not numeric, parseInt throws and the rest of this try
                            // block is skipped, so the event is sent with an empty property
                            // object.
                            int gameid = Integer.parseInt(TTWAppService.gameid);
                            paramsObj.put("gameId", gameid);
                        }
                        paramsObj.put("gameName", Util.getCurrentApplicationName(getActivity()));
                        // These values are read back from UserManager after setUserInfo, so they
                        // reflect what was just stored.
                        paramsObj.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);
                        paramsObj.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
                        paramsObj.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);

                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    AppLog.onEventV3("onEventAutoLogin", paramsObj);

                    Util.getGameMsg(getActivity());
                    // Saves the new mobile and token and the country_code used for this request.
                    // openid is not rewritten here, so the previously saved value stays. commit
                    // writes synchronously before navigation.
                    editor.putString("mobile", currentUserInfo.phone);
                    editor.putString("token", currentUserInfo.loginToken);
                    editor.putInt("country_code", country_code);
                    editor.commit();
                    // The flag is set before goSmallAccountLogin, so code reached through that
                    // call already sees an auto-login.
                    TTWAppService.isAutoLogin = true;
                    ((SDKLoginActivity) getActivity()).goSmallAccountLogin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(int code, String msg) {
                // On failure the global success flag is cleared, the listener and a toast report
                // the server message, and the login screen opens.
                TTWAppService.isLoginSuccess = false;
                LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
                loginListener.loginError(errorMsg);
                makeToastShort(msg);
                try {
                    ((SDKLoginActivity) getActivity()).goLogin(1);
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * post登录
     */
    private void postUserLogin() {
        // Sends the username and password chosen in initView with the same device and game
        // identifiers as the token login.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", currentUserInfo.username);
        params.put("password", currentUserInfo.password);
        params.put("device", currentUserInfo.device);
        params.put("imeil", currentUserInfo.imeil);
        params.put("gameid", TTWAppService.gameid);
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);

        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postGameUserLogin, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {

            @Override
            public void onSuccess(final GameUserResult response, int id) {
                // Mirrors the token login's success handling, with two differences: the saved
                // password in currentUserInfo is kept, and the AUTO_LOGIN_INFO preferences are not
                // updated. Both paths report the same "onEventAutoLogin" event name.
                try {
                    currentUserInfo.userType = "1";
                    currentUserInfo.username = response.getApp_username();
                    currentUserInfo.sign = response.getApp_sign();
                    currentUserInfo.loginTime = response.getApp_logintime();
                    currentUserInfo.uid = response.getUid();
                    currentUserInfo.phone = response.getMobile();
                    currentUserInfo.appuid = response.getApp_uid();
                    currentUserInfo.birthday = response.getBirthday();
                    currentUserInfo.loginToken = response.getToken();
                    UserManager.getInstance(getActivity()).setUserInfo(currentUserInfo);
                    // 上报自动登录事件
                    JSONObject paramsObj = new JSONObject();
                    try {
                        if (!TextUtils.isEmpty(TTWAppService.gameid)) {

                            // A non-numeric gameid aborts the property filling here too, leaving
                            // the event without properties.
                            int gameid = Integer.parseInt(TTWAppService.gameid);
                            paramsObj.put("gameId", gameid);
                        }
                        paramsObj.put("gameName", Util.getCurrentApplicationName(getActivity()));
                        paramsObj.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);
                        paramsObj.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
                        paramsObj.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);

                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    AppLog.onEventV3("onEventAutoLogin", paramsObj);
                    Util.getGameMsg(getActivity());
                    // Marks the session as auto-logged-in before handing off to
                    // goSmallAccountLogin.
                    TTWAppService.isAutoLogin = true;
                    ((SDKLoginActivity) getActivity()).goSmallAccountLogin();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(int code, String msg) {
                // Failure handling is identical to the token login: success flag cleared, listener
                // notified, toast shown, login screen opened.
                TTWAppService.isLoginSuccess = false;
                LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
                loginListener.loginError(errorMsg);
                makeToastShort(msg);
                try {
                    ((SDKLoginActivity) getActivity()).goLogin(1);
                } catch (Exception e) {
                }
            }
        });

    }
}
