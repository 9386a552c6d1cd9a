/*
 * Hosts the SDK login flow as one activity that swaps login, registration, binding and account
 * fragments inside a single content container. onCreate resets the resource configuration, makes
 * the system bars transparent and runs create once the permission check allows. create either
 * opens the binding page or builds a UserInfo from the shared TTWAppService device and game data,
 * then routes to the first login page. Each go* method sets the window gravity and passes its
 * fragment to addFragment, which hides or removes the fragment under currentTag before showing or
 * adding the new one. Back key presses are consumed.
 */
package com.game.sdk.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.fragment.AutoLoginFragment;
import com.game.sdk.fragment.BangdingFragment;
import com.game.sdk.fragment.BangdingPhoneFragment;
import com.game.sdk.fragment.ForgetPasswordFragment;
import com.game.sdk.fragment.LoginFragment;
import com.game.sdk.fragment.OneClikeLoginFragment;
import com.game.sdk.fragment.PhoneLoginFragment;
import com.game.sdk.fragment.RegisterFragment;
import com.game.sdk.fragment.SmallAccountFragment;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKLoginActivity extends FragmentActivity {
    /**
     * Each tag serves both as the FragmentManager tag and as the value kept in currentTag, so
     * addFragment and hideFragmentByTag find fragments by it.
     */
    private static final String TAG_LOGIN = "login";
    private static final String TAG_BANGDING = "bangding";
    private static final String TAG_BANGDING_PHONE = "bangding_phone";
    private static final String TAG_ONE_CLIKE_LOGIN = "one_clike_login";
    private static final String TAG_AUTOLOGIN = "autologin";
    private static final String TAG_PHONE_LOGIN = "phone_login";
    private static final String TAG_SMALL_ACCOUNT_LOGIN = "samll_acconut_login";
    private static final String TAG_REGISTER = "register";
    private static final String TAG_FORGET_PASSWORD = "forget_password";


    /**
     * Cached fragment instances; every go* method except goSmallAccountLogin builds its fragment
     * only while the field is null, so later visits reuse the same instance and its listener.
     */
    private BangdingFragment bangdingFragment;
    private BangdingPhoneFragment bangdingPhoneFragment;
    private LoginFragment loginFragment;
    private OneClikeLoginFragment oneClikeLoginFragment;
    private AutoLoginFragment autoLoginFragment;
    private PhoneLoginFragment phoneLoginFragment;
    private SmallAccountFragment smallAccountFragment;
    private RegisterFragment registerFragment;
    private ForgetPasswordFragment forgetPasswordFragment;

    private String userSdk;
    private UserInfo userInfo;
    private FragmentManager sfm;
    private View content;
    /**
     * Stays empty until the first addFragment, which is why addFragment skips the hide step when
     * its length is 0.
     */
    private String currentTag = "";
    private boolean isExit = false;

    private boolean goBangding = false;
    public static int fragmentTag;

    /**
     * 是否已经初始化
     */
    private boolean hasInit = false;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重置为默认配置
        Resources res = super.getResources();
        // A default Configuration resets values such as font scale to their defaults, so the
        // device's display settings do not change the SDK layouts.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());


        /*  取消标题 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // From Lollipop on, the translucent flags set just above are cleared again and replaced by
        // layout-fullscreen flags with transparent bar colors drawn by the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
                            .FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Navigation bar color
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // Keeps a touch outside the window from finishing the activity.
        setFinishOnTouchOutside(false);
        // 权限检查
        boolean canCreate = Util.checkPermission(this, new Util.PremissCallBack() {
            @Override
            public void sure() {
                if (!hasInit) {
                    create();
                }
            }

            @Override
            public void cancle() {
                if (!hasInit) {
                    create();
                }
            }
        });
        if (canCreate) {
            create();
        }
    }

    public void create() {
        hasInit = true;

        sfm = getSupportFragmentManager();

        int layoutId = getResources().getIdentifier("activity_sdklogin_layout", "layout",
                getPackageName());
        setContentView(layoutId);
        content = findViewById(getResources().getIdentifier("content", "id",
                getPackageName()));

        // isExit and goBangding come from the launching intent; goBangding skips the UserInfo
        // setup and the login routing entirely.
        isExit = getIntent().getBooleanExtra("isExit", false);

        goBangding = getIntent().getBooleanExtra("goBangding", false);
        // userSdk holds the text loaded from "upsdk.db"; below it is only tested for emptiness and
        // for containing "闪玩".
        userSdk = Util.loadDataFromFile(this, "upsdk.db");

        if (goBangding) {
            goBangding();
        } else {

            userInfo = new UserInfo();

            // TTWAppService.dm is process-wide, so device info is gathered only on the first pass
            // in a process and reused afterwards.
            if (TTWAppService.dm == null) {
                Util.getGameAndAppId(this);
                // 获取所有设备信息
                final DeviceMsg dm = new DeviceMsg();
                dm.deviceinfo =
                        "android" + android.os.Build.VERSION.RELEASE;
                // imeil and userua are filled in later by a posted main-thread message.
                // userInfo.imeil is copied a few lines below, before that message runs, so the
                // message fills it in as well.
                Handler h = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        dm.imeil =
                                Util.getDeviceId(SDKLoginActivity.this);
                        userInfo.imeil = dm.imeil;
                        dm.userua =
                                Util.getUserUa(SDKLoginActivity.this);
                    }
                };
                h.sendEmptyMessage(0);
                TTWAppService.dm = dm;
            }

            userInfo.imeil = TTWAppService.dm.imeil;
            userInfo.deviceinfo =
                    TTWAppService.dm.deviceinfo;
            userInfo.agent = TTWAppService.agentid;

            userInfo.device = 2;
            userInfo.appid = TTWAppService.appid;
            userInfo.gameid = TTWAppService.gameid;

            setUserInfo(userInfo);
            // The same UserInfo object is stored both here and in UserManager, so changes made
            // through either are seen by both.
            UserManager.getInstance(this).setUserInfo(userInfo);

            SharedPreferences sp = getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
            // NEWVERSION_ISFIRST_INSTALL defaults to true when absent; this class only reads it.
            boolean isFirst = sp.getBoolean(Constants.NEWVERSION_ISFIRST_INSTALL, true);
            // isExit always lands on the account login page. On a first run, the isSwChannel build
            // goes to auto-login when userSdk contains "闪玩"; otherwise it goes to one-click login
            // if TTWAppService.hasSimCard is true, else to account login. Any later run goes to
            // auto-login. For example, a first run outside that channel with no SIM card ends in
            // goLogin(0).
            if (isExit) {
                goLogin(0);
            } else {
                if (isFirst) {
                    if (Util.isSwChannel()) {
                        if (!TextUtils.isEmpty(userSdk)) {
                            if (userSdk.contains("闪玩")) {
                                goAutoLogin();
                            } else {
                                if (TTWAppService.hasSimCard) {
                                    goOneClikeLogin();
                                } else {
                                    goLogin(0);
                                }
                            }
                        } else {
                            if (TTWAppService.hasSimCard) {
                                goOneClikeLogin();
                            } else {
                                goLogin(0);
                            }
                        }
                    } else {
                        if (TTWAppService.hasSimCard) {
                            goOneClikeLogin();
                        } else {
                            goLogin(0);
                        }
                    }
                } else {
                    goAutoLogin();
                }
            }

            //获取游豆支付文案
            getQibiPayText();
        }

        // The page-view event is sent on both branches, including the binding path.
        JSONObject params = new JSONObject();

        try {
            params.put("onSDKLoginActivity", "onSDKLoginActivity");
        } catch (JSONException e) {
        }

        AppLog.trackPage(this, params);
    }

    @Override
    public void onResume() {
        super.onResume();
        //再统计时间
        MobclickAgent.onResume(this);
        // 从权限设置页返回
        if (TTWSDKManager.isOpenPremissionSetting) {
            // The flag is cleared before the check, so the reload below happens at most once per
            // return from settings. It only happens when all-files access was granted and the
            // login fragment exists.
            TTWSDKManager.isOpenPremissionSetting = false;
            if (Environment.isExternalStorageManager()) {
                // 获取本地账号，进登录界面
                if (loginFragment != null) {
                    loginFragment.getSqliteUser();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止统计时间
        MobclickAgent.onPause(this);
    }

    /**
     * 自动登录页
     */
    public void goAutoLogin() {
        // Auto-login is the only page pinned to the top of the window; every other page is
        // centred.
        getWindow().setGravity(Gravity.TOP);
        if (autoLoginFragment == null) {
            autoLoginFragment = new AutoLoginFragment();
            autoLoginFragment.setLoginListener(loginListener);
        }
        addFragment(autoLoginFragment, TAG_AUTOLOGIN);
    }


    /**
     * 一键登录页
     */
    public void goOneClikeLogin() {
        getWindow().setGravity(Gravity.CENTER);
        if (oneClikeLoginFragment == null) {
            oneClikeLoginFragment = new OneClikeLoginFragment();
            oneClikeLoginFragment.setLoginListener(loginListener);
        }
        addFragment(oneClikeLoginFragment, TAG_ONE_CLIKE_LOGIN);
    }

    /**
     * 手机号登录页
     */
    public void goPhoneLogin() {
        getWindow().setGravity(Gravity.CENTER);
        if (phoneLoginFragment == null) {
            phoneLoginFragment = new PhoneLoginFragment();
            phoneLoginFragment.setLoginListener(loginListener);
        }
        addFragment(phoneLoginFragment, TAG_PHONE_LOGIN);
    }

    /**
     * Read by hideFragmentByTag when leaving a page. With 0 the old page is hidden and kept; with
     * any other value it is removed. The register page is always hidden.
     */
    public static int smallAccountTag = 0;

    /**
     * 登录页
     */
    public void goLogin(int tag) {
        // The tag is stored before addFragment, so it governs how this page is dropped later.
        // Example: goLogin(1) then goRegister removes the login fragment, and a later goLogin
        // finds nothing under "login" and adds the cached loginFragment again.
        smallAccountTag = tag;
        getWindow().setGravity(Gravity.CENTER);
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
            loginFragment.setLoginListener(loginListener);
        }
        addFragment(loginFragment, TAG_LOGIN);
    }

    /**
     * 忘记密码页
     */
    public void goForgetPassword() {
        getWindow().setGravity(Gravity.CENTER);
        if (forgetPasswordFragment == null) {
            forgetPasswordFragment = new ForgetPasswordFragment();
            forgetPasswordFragment.setLoginListener(loginListener);
        }
        addFragment(forgetPasswordFragment, TAG_FORGET_PASSWORD);
    }
    /**
     * 小号登录页
     */
    public void goSmallAccountLogin() {
        getWindow().setGravity(Gravity.CENTER);
        // Unlike the other pages, a new instance is made on every call, and it also receives the
        // static onLoginFloatShowListener. addFragment attaches it only when no fragment already
        // carries the tag; otherwise it shows the attached one.
        smallAccountFragment = new SmallAccountFragment();
        smallAccountFragment.setLoginListener(loginListener);
        smallAccountFragment.setOnLoginFloatShowListener(onLoginFloatShowListener);
        addFragment(smallAccountFragment, TAG_SMALL_ACCOUNT_LOGIN);
    }

    /**
     * 注册页
     */
    public void goRegister() {
        getWindow().setGravity(Gravity.CENTER);
        if (registerFragment == null) {
            registerFragment = new RegisterFragment();
            registerFragment.setLoginListener(loginListener);
        }
        addFragment(registerFragment, TAG_REGISTER);
    }

    /**
     * 绑定账号页
     */
    public void goBangding() {
        getWindow().setGravity(Gravity.CENTER);
        if (bangdingFragment == null) {
            // The binding fragments are created without a loginListener.
            bangdingFragment = new BangdingFragment();
        }
        addFragment(bangdingFragment, TAG_BANGDING);
    }

    /**
     * 绑定手机号页
     */
    public void goBangdingPhone() {
        getWindow().setGravity(Gravity.CENTER);
        if (bangdingPhoneFragment == null) {
            bangdingPhoneFragment = new BangdingPhoneFragment();
        }
        addFragment(bangdingPhoneFragment, TAG_BANGDING_PHONE);
    }

    /**
     * 登录监听
     */
    public static OnLoginListener loginListener;

    /**
     * These static listeners are shared by all instances. Each go* method hands them to a fragment
     * only when it creates that fragment, so a cached fragment keeps whatever listener was set at
     * its creation.
     */
    public static TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener;

    public void hideFragmentByTag(String tag) {
        // Any exception from the lookup or transaction is swallowed, leaving the fragment as it
        // was.
        try {
            Fragment fragment = sfm.findFragmentByTag(tag);
            if (fragment != null) {
                if (TAG_REGISTER.equals(tag) || smallAccountTag == 0) {
                    FragmentTransaction bts = sfm.beginTransaction();
                    bts.hide(fragment);
                    // commitAllowingStateLoss commits even after the activity's state has been
                    // saved, where commit would throw.
                    bts.commitAllowingStateLoss();
                } else {
                    FragmentTransaction bts = sfm.beginTransaction();
                    bts.remove(fragment);
                    bts.commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 隐藏当前Fragment，显示或添加指定的Fragment
     *
     * @param fragment
     */
    protected void addFragment(Fragment fragment, String TAG) {
        // The hide runs in its own transaction, committed before the show or add below. If TAG
        // equals currentTag, the fragment is hidden and then shown again, so it ends up visible.
        if (currentTag.length() > 0) {
            hideFragmentByTag(currentTag);
        }
        currentTag = TAG;

        FragmentTransaction bts = sfm.beginTransaction();
        // A fragment already attached under TAG is shown as it is; the passed instance is added
        // only when none is found. content must already be set by create.
        Fragment f = sfm.findFragmentByTag(TAG);
        if (f != null) {
            bts.show(f);
        } else {
            bts.add(content.getId(), fragment, TAG);
        }
        bts.commitAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 不保存状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    public void web(String title, String url) {
        Intent intent_view = new Intent(this, FloatWebActivity.class);
        // url is a path appended to Constants.H5_PROTOCOL and Constants.H5_DOMAIN, not a full
        // address.
        intent_view.putExtra("url", Constants.H5_PROTOCOL + Constants.H5_DOMAIN + url);

        intent_view.putExtra("title", title);
        intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent_view);
    }


    // 获取游豆支付文案
    private void getQibiPayText() {
        // The request is sent with an empty parameter map.
        Map<String, Object> params = new HashMap<>();
        OkhttpRequestUtil.get(this, ServiceInterface.getGameTTBText, params, new TCallback<GamePayResult>(this,
                GamePayResult.class) {
            @Override
            public void onSuccess(GamePayResult response, int id) {
                // The response fields are stored in TTWAppService statics.
                TTWAppService.ttbRecord = response.getTtb_record();
                TTWAppService.ttbPwd = response.getTtb_pwd();
                TTWAppService.clientVersion = response.getVersion();
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                // On failure the statics are reset to empty strings and 0, so values from an
                // earlier success do not remain.
                TTWAppService.ttbRecord = "";
                TTWAppService.ttbPwd = "";
                TTWAppService.clientVersion = 0;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //重写此方法，屏蔽返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed by returning true, so it never closes this activity; it only
            // hides the soft keyboard when the input method is active.
            View view = getWindow().peekDecorView();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 存储权限申请
    public int REQUEST_EXTERNAL_STORAGE = 1;
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied entry ends the handler without reloading. Only when no entry is denied
        // does the login fragment reload its local accounts, and an empty grantResults array also
        // reaches the reload.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    return;
                }
            }
            if (loginFragment != null) {
                loginFragment.getSqliteUser();
            }
        }
    }
}
