/*
 * Checks how SDKLoginActivity logs in automatically from what earlier logins kept, and how the
 * phone-code login handles bad input. Delayed work runs only through advance, so the auto-login
 * fires after 3000 ms of simulated time. The tests also check what happens when the user switches
 * account or leaves before then. Outcomes are read from the shown fragment, toasts, the first
 * event the game's listener got, UserManager, the kept preferences and the account file.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.fragment.AutoLoginFragment;
import com.game.sdk.fragment.LoginFragment;
import com.game.sdk.fragment.PhoneLoginFragment;
import com.game.sdk.fragment.SmallAccountFragment;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Auto-login, phone login and their error paths, from SDKLoginActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends SdkTestSupport {

    /**
     * With no SIM number the screen opens on the password form, and goPhoneLogin then switches it
     * to the code login.
     */
    private SDKLoginActivity phoneLoginScreen() {
        setSim(false);
        SDKLoginActivity activity = showLogin();
        activity.goPhoneLogin();
        assertEquals(PhoneLoginFragment.class, shown(activity).getClass());
        return activity;
    }

    @Test
    public void phoneLoginIsKeptAndAutoLoginUsesIt() throws Exception {
        registerPhone("13800000001", "secret1");
        // the first start in the process reads the device id for the login
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device-1");
        // The ANDROID_ID set above is the value Util.getDeviceId returns, and it comes back below
        // as the user's imeil.
        SDKLoginActivity activity = phoneLoginScreen();
        type(activity, "et_phone_login_phonenumber", "13800000001");
        click(activity, "tv_phone_login_get_code");
        // Requesting a code disables the button until its countdown ends.
        assertFalse(view(activity, "tv_phone_login_get_code").isClickable());
        TextView getCode = view(activity, "tv_phone_login_get_code");
        // waitFor holds until the label shows a number from 110 to 119 followed by 秒, which shows
        // the countdown is ticking.
        waitFor(() -> getCode.getText().toString().matches("11\\d秒"));
        // The code the server actually sent is typed in, so this login succeeds.
        type(activity, "et_phone_login_code", server.lastSmsCode("13800000001"));
        click(activity, "btn_phone_login");
        assertEquals(SmallAccountFragment.class, shown(activity).getClass());
        assertEquals("13800000001", UserManager.getInstance(app).getUserInfo().phone);
        assertEquals("device-1", UserManager.getInstance(app).getUserInfo().imeil);
        assertTrue(Util.loadDataFromFile(app, "upsdk.db").contains("\"p\":\"13800000001\""));
        // A +86 phone login keeps country_code 86 under AUTO_LOGIN_INFO.
        assertEquals(86, app.getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE)
                .getInt("country_code", 0));

        // the next start logs in with the kept phone and its token
        String firstToken = UserManager.getInstance(app).getUserInfo().loginToken;
        SDKLoginActivity again = showLogin();
        assertEquals(AutoLoginFragment.class, shown(again).getClass());
        // The auto-login screen shows the kept phone number while it waits.
        assertEquals("13800000001", this.<TextView>view(again, "logining_uname").getText().toString());
        advance(3000);
        assertEquals(SmallAccountFragment.class, shown(again).getClass());
        assertTrue(UserManager.getInstance(app).checkLogin());
        // The first token was saved beforehand, so this checks that the delayed login gave the
        // user a new, different token.
        assertFalse(firstToken.equals(UserManager.getInstance(app).getUserInfo().loginToken));
    }

    @Test
    public void autoLoginWithPasswordAndSwitchAccount() throws Exception {
        registerPhone("13800000002", "secret2");
        // saveUserToFile puts this account first in upsdk.db, so the next start logs in with its
        // username and password after the 3000 ms delay.
        com.game.sdk.domain.UserInfo kept = new com.game.sdk.domain.UserInfo();
        kept.username = "13800000002";
        kept.password = "secret2";
        Util.saveUserToFile(app, kept);

        SDKLoginActivity activity = showLogin();
        advance(3000);
        assertEquals(SmallAccountFragment.class, shown(activity).getClass());
        assertEquals("13800000002", UserManager.getInstance(app).getUserInfo().username);

        // switching account before the delayed login: the login screen, and no login after it
        UserManager.getInstance(app).setUserInfo(null);
        SDKLoginActivity other = showLogin();
        // Tapping switch_account before the delay shows the password form, and advancing past the
        // delay shows the pending login was dropped.
        click(other, "switch_account");
        assertEquals(LoginFragment.class, shown(other).getClass());
        advance(3000);
        assertEquals(LoginFragment.class, shown(other).getClass());
        assertFalse(UserManager.getInstance(app).checkLogin());

        // leaving the screen before the delayed login: no login after it
        TTWSDKManager.getInstance(app).showLogin(loginListener, floatListener);
        // The screen is destroyed right after setup, before the delay ends, and no login follows.
        Robolectric.buildActivity(SDKLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup()
                .pause().stop().destroy();
        advance(3000);
        assertFalse(UserManager.getInstance(app).checkLogin());

        // a kept password that no longer works: the game's loginError, the server's message, login screen
        kept.password = "changed";
        // Saving the same username again replaces the old entry for this app, so the auto-login
        // now uses the changed password.
        Util.saveUserToFile(app, kept);
        SDKLoginActivity failing = showLogin();
        advance(3000);
        assertEquals("账号或密码错误", ((LoginErrorMsg) loginEvents.get(0)).msg);
        assertEquals("账号或密码错误", lastToast());
        // The failure leaves the user on the password form.
        assertEquals(LoginFragment.class, shown(failing).getClass());
    }

    @Test
    public void phoneLoginErrorPaths() throws Exception {
        registerPhone("13800000003", "secret3");
        SDKLoginActivity activity = phoneLoginScreen();

        // +86 numbers must have 11 digits: no code is sent
        type(activity, "et_phone_login_phonenumber", "1380000");
        click(activity, "tv_phone_login_get_code");
        assertEquals("输入的手机号位数不对", lastToast());
        assertNull(server.lastSmsCode("1380000"));

        // an empty code is not sent
        type(activity, "et_phone_login_phonenumber", "13800000003");
        click(activity, "btn_phone_login");
        assertEquals("请输入验证码", lastToast());

        // a wrong code reaches the game's loginError with the server's message
        type(activity, "et_phone_login_code", "000000");
        click(activity, "btn_phone_login");
        assertEquals("验证码错误", ((LoginErrorMsg) loginEvents.get(0)).msg);
        assertEquals("验证码错误", lastToast());
        // After the error the code login screen stays up for another try.
        assertEquals(PhoneLoginFragment.class, shown(activity).getClass());

        // another country's code lifts the length check
        click(activity, "rel_phone_login_arer_code_layout");
        // The area-code control starts CountrySelecterActivity for a result, and the test builds
        // that activity from the captured intent.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        CountrySelecterActivity countries = Robolectric.buildActivity(CountrySelecterActivity.class, pick).setup().get();
        type(countries, "country_search_edit", "japan");
        android.widget.ListView list = view(countries, "countryRecycleView");
        // Searching for japan leaves one row. Tapping it finishes the activity with result code 1
        // and the country's name in the name extra.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertTrue(countries.isFinishing());
        Intent result = shadowOf(countries).getResultIntent();
        assertEquals(1, shadowOf(countries).getResultCode());
        assertEquals("日本", result.getStringExtra("name"));
        // The test hands the result to the fragment directly, with request and result code 1, and
        // the label then shows + 81.
        shown(activity).onActivityResult(1, 1, result);
        assertEquals("+ 81", this.<TextView>view(activity, "tv_phone_login_arer_code").getText().toString());
        type(activity, "et_phone_login_phonenumber", "9012345");
        // Under +81 the seven-digit number passes the screen's length check, so the server's
        // not-registered answer is shown as a toast instead.
        click(activity, "tv_phone_login_get_code");
        assertEquals("该手机号未注册", lastToast());

        // back goes to the account login
        click(activity, "rl_phone_login_back");
        // Because phone login was opened from the password form, back returns there. In the
        // one-click case it returns to one-click login instead.
        assertEquals(LoginFragment.class, shown(activity).getClass());
    }
}
