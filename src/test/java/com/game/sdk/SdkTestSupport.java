package com.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.standin.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the SDK tests: the platform stand-in on a free loopback port with the TTWSERVER
 * setting pointed at it, storage access granted, the SDK's static state cleared, and the game's
 * listeners recording what they are told.
 */
public abstract class SdkTestSupport {
    protected PlatformServer server;
    protected Application app;
    protected final List<Object> loginEvents = new ArrayList<>();
    protected final List<Object> payEvents = new ArrayList<>();

    protected final OnLoginListener loginListener = new OnLoginListener() {
        @Override
        public void loginSuccess(LogincallBack logincallBack) {
            loginEvents.add(logincallBack);
        }

        @Override
        public void loginError(LoginErrorMsg errorMsg) {
            loginEvents.add(errorMsg);
        }
    };
    protected final List<Boolean> floatEvents = new ArrayList<>();
    protected final TTWSDKManager.OnLoginFloatShowListener floatListener = floatEvents::add;
    protected final OnPaymentListener paymentListener = new OnPaymentListener() {
        @Override
        public void paymentSuccess(PaymentCallbackInfo info) {
            payEvents.add(info);
        }

        @Override
        public void paymentError(PaymentErrorMsg errorMsg) {
            payEvents.add(errorMsg);
        }
    };

    @Before
    public void startPlatform() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = PlatformServer.start(0);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("TTWSERVER", server.url());
        // a device with external storage, whose all-files access is granted below
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        // Robolectric's package manager knows no package for the app's uid until told
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setSim(true);
        TTWSDKManager.instance = null;
        com.game.sdk.ui.SDKLoginActivity.fragmentTag = 0;
        TTWAppService.dm = null;
        TTWAppService.isAutoLogin = false;
        TTWAppService.isLoginSuccess = false;
        TTWAppService.voucherCode = "";
        UserManager.getInstance(app).setUserInfo(null);
        new File(android.os.Environment.getExternalStorageDirectory(), "upsdk.db").delete();
    }

    @After
    public void stopPlatform() {
        settle();
        server.stop();
    }

    protected void setSim(boolean present) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(present ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
    }

    /** Runs the main looper until no request is under way and nothing is queued. */
    protected void settle() {
        waitFor(() -> OkhttpRequestUtil.client.dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run on, then settles what that started. */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        settle();
    }

    /** What the game does: the SDK manager, then showLogin; returns the login screen it opened. */
    protected <T extends Activity> T startFromIntent(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    protected com.game.sdk.ui.SDKLoginActivity showLogin() {
        TTWSDKManager.getInstance(app).showLogin(loginListener, floatListener);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return startFromIntent(com.game.sdk.ui.SDKLoginActivity.class, intent);
    }

    /** The fragment that the login activity shows now. */
    protected Fragment shown(FragmentActivity activity) {
        settle();
        Fragment found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                found = f;
            }
        }
        return found;
    }

    /** A view of the screen shown now (hidden login screens stay in the window with the same ids). */
    protected <V extends View> V view(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        if (activity instanceof FragmentActivity && shown((FragmentActivity) activity) != null
                && shown((FragmentActivity) activity).getView() != null) {
            root = shown((FragmentActivity) activity).getView();
        }
        V v = root.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        if (v == null) {
            throw new AssertionError("no view " + name);
        }
        return v;
    }

    /** Calls the stand-in over HTTP as a page or another device would; returns its JSON answer. */
    protected com.google.gson.JsonObject call(String path, String... keyValues) throws java.io.IOException {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        try (okhttp3.Response r = OkhttpRequestUtil.client.newCall(new okhttp3.Request.Builder()
                .url(server.url() + path).post(form.build()).build()).execute()) {
            return com.google.gson.JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** A phone account on the platform, registered as another device would. */
    protected void registerPhone(String phone, String password) throws java.io.IOException {
        call(com.game.sdk.util.okhttputils.ServiceInterface.getGameVerificationCode, "mobile", phone, "type", "0");
        call(com.game.sdk.util.okhttputils.ServiceInterface.postGameUserRegister, "type", "0", "mobile", phone,
                "code", server.lastSmsCode(phone), "password", password);
    }

    protected void type(Activity activity, String name, String text) {
        this.<android.widget.TextView>view(activity, name).setText(text);
    }

    protected void click(Activity activity, String name) {
        view(activity, name).performClick();
        settle();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
