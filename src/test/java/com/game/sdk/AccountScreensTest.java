/*
 * Drives SDKLoginActivity through Robolectric and checks four account flows end to end: password
 * login with its error toast and links to other screens, one-click login from the SIM's number, a
 * password reset by SMS code, and binding a phone to a logged-in account. Each test first creates
 * accounts through platform calls. It then types into and clicks views by resource name, and
 * asserts on the shown fragment, toasts, UserManager's user, the AUTO_LOGIN_INFO preferences and
 * the upsdk.db account list.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.fragment.AutoLoginFragment;
import com.game.sdk.fragment.BangdingFragment;
import com.game.sdk.fragment.BangdingPhoneFragment;
import com.game.sdk.fragment.ForgetPasswordFragment;
import com.game.sdk.fragment.LoginFragment;
import com.game.sdk.fragment.OneClikeLoginFragment;
import com.game.sdk.fragment.PhoneLoginFragment;
import com.game.sdk.fragment.RegisterFragment;
import com.game.sdk.fragment.SmallAccountFragment;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Password login, one-click login, forgotten password and phone binding against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends SdkTestSupport {

    /**
     * With no SIM number the screen opens on the password form. This helper asserts that, fills
     * both fields and taps login, leaving the outcome for the caller to check.
     */
    private SDKLoginActivity accountLogin(String name, String password) {
        setSim(false);
        SDKLoginActivity activity = showLogin();
        assertEquals(LoginFragment.class, shown(activity).getClass());
        type(activity, "et_bzsdk_login_username", name);
        type(activity, "passwordEt", password);
        click(activity, "loginBtn");
        return activity;
    }

    @Test
    public void passwordLoginWithItsErrorsAndLinks() throws Exception {
        registerPhone("13600000001", "secret1");
        // An empty password only produces a toast.
        SDKLoginActivity activity = accountLogin("13600000001", "");
        assertEquals("请输入密码", lastToast());
        type(activity, "passwordEt", "wrong1");
        click(activity, "loginBtn");
        // A wrong password reaches the game's listener as a LoginErrorMsg carrying the server's
        // text, and the same text is shown as a toast.
        assertEquals("账号或密码错误", ((LoginErrorMsg) loginEvents.get(0)).msg);
        assertEquals("账号或密码错误", lastToast());

        click(activity, "registerBtn");
        assertEquals(RegisterFragment.class, shown(activity).getClass());
        // goLogin(0) returns to the password form between links, so each click starts from the
        // same screen.
        activity.goLogin(0);
        click(activity, "forgetBtn");
        assertEquals(ForgetPasswordFragment.class, shown(activity).getClass());
        activity.goLogin(0);
        // fragmentTag is set to 1 first so the assertion below shows that opening phone login from
        // here resets it to 0.
        SDKLoginActivity.fragmentTag = 1;
        click(activity, "rel_bzsdk_phone_login");
        assertEquals(PhoneLoginFragment.class, shown(activity).getClass());
        assertEquals(0, SDKLoginActivity.fragmentTag);
        activity.goLogin(0);

        type(activity, "passwordEt", "secret1");
        click(activity, "loginBtn");
        assertEquals(SmallAccountFragment.class, shown(activity).getClass());
        // A login typed by the user does not set isAutoLogin.
        assertFalse(TTWAppService.isAutoLogin);

        // the login screen fills in this app's newest kept account
        SDKLoginActivity again = startFromIntent(SDKLoginActivity.class,
                new Intent(app, SDKLoginActivity.class).putExtra("isExit", true));
        // The isExit extra starts a fresh screen whose form fields can be read back.
        assertEquals("13600000001", this.<TextView>view(again, "et_bzsdk_login_username").getText().toString());
        assertEquals("secret1", this.<TextView>view(again, "passwordEt").getText().toString());
    }

    @Test
    public void oneClickLoginWithTheSimNumber() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Giving the SIM a number makes the login screen open on one-click login instead of the
        // password form.
        shadowOf(tm).setLine1Number("13600000002");
        SDKLoginActivity activity = showLogin();
        assertEquals(OneClikeLoginFragment.class, shown(activity).getClass());
        // The masked number keeps the first three and last four digits: 13600000002 shows as
        // 136****0002.
        assertEquals("136****0002", this.<TextView>view(activity, "tv_one_clike_phone").getText().toString());

        click(activity, "btn_one_clike_login");
        // If the agreement box is not ticked, one-click login only shows a reminder toast.
        assertEquals("请阅读“协议”后勾选同意再登录", lastToast());

        // phone login and its back return here
        click(activity, "rel_one_clike_phone_login");
        assertEquals(PhoneLoginFragment.class, shown(activity).getClass());
        click(activity, "rl_phone_login_back");
        assertEquals(OneClikeLoginFragment.class, shown(activity).getClass());

        click(activity, "cb_one_clike_protocol");
        click(activity, "btn_one_clike_login");
        // With the box ticked the login goes through, and the user's phone is the SIM number.
        // country_code is kept as 10000 here, while a +86 phone login stores 86.
        assertEquals(SmallAccountFragment.class, shown(activity).getClass());
        assertEquals("13600000002", UserManager.getInstance(app).getUserInfo().phone);
        assertEquals(10000, app.getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE)
                .getInt("country_code", 0));

        // the next start logs in again with the kept number and token
        SDKLoginActivity next = showLogin();
        // The kept number and token make the next start open AutoLoginFragment, and advancing 3000
        // ms lets its delayed login finish.
        assertEquals(AutoLoginFragment.class, shown(next).getClass());
        advance(3000);
        assertEquals(SmallAccountFragment.class, shown(next).getClass());

        // without a readable number there is nothing to log in with
        shadowOf(tm).setLine1Number(null);
        // saveUserToFile keeps an account and sets NEWVERSION_ISFIRST_INSTALL to false in CONFIG.
        // Clearing CONFIG right after removes that flag again, while the account stays in
        // upsdk.db.
        Util.saveUserToFile(app, new com.game.sdk.domain.UserInfo() {{ username = "x"; }});
        app.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE).edit().clear().commit();
        SDKLoginActivity none = showLogin();
        click(none, "cb_one_clike_protocol");
        click(none, "btn_one_clike_login");
        // With the number cleared, ticking the box and tapping login ends in a toast instead of a
        // login.
        assertEquals("无法获取本机号码，请用其他方式登录", lastToast());
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        registerPhone("13600000003", "secret3");
        // setSim(false) keeps the first screen on the password form. The ActivityController is
        // held so the screen can be destroyed at the end.
        setSim(false);
        TTWSDKManager.getInstance(app).showLogin(loginListener, floatListener);
        org.robolectric.android.controller.ActivityController<SDKLoginActivity> screen = org.robolectric.Robolectric
                .buildActivity(SDKLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        SDKLoginActivity activity = screen.get();
        // goForgetPassword opens the reset screen directly.
        activity.goForgetPassword();
        assertEquals(ForgetPasswordFragment.class, shown(activity).getClass());
        type(activity, "et_forget_password_phone", "13600000003");
        click(activity, "tv_forget_password_get_code");
        // Requesting a code disables the button while its countdown runs.
        assertFalse(view(activity, "tv_forget_password_get_code").isClickable());
        type(activity, "et_forget_password_pwd", "newpass3");
        click(activity, "btn_forget_password_submit");
        // Submitting without a code is refused on the screen. The code 000000 then reaches the
        // server, and its error text is shown as a toast.
        assertEquals("请输入验证码", lastToast());
        type(activity, "et_forget_password_code", "000000");
        click(activity, "btn_forget_password_submit");
        assertEquals("验证码错误", lastToast());
        // lastSmsCode returns the code the server sent to that number, so this submit succeeds and
        // goes back to the password form.
        type(activity, "et_forget_password_code", server.lastSmsCode("13600000003"));
        click(activity, "btn_forget_password_submit");
        assertEquals(LoginFragment.class, shown(activity).getClass());

        type(activity, "et_bzsdk_login_username", "13600000003");
        type(activity, "passwordEt", "newpass3");
        // Only the new password is typed here, so reaching SmallAccountFragment shows the reset
        // took effect on the platform.
        click(activity, "loginBtn");
        assertEquals(SmallAccountFragment.class, shown(activity).getClass());

        // the screen closes before the code's countdown ends: nothing runs on it afterwards
        screen.pause().stop().destroy();
        // Advancing 120 seconds runs the countdown's remaining ticks, and any of them touching the
        // destroyed screen would surface here.
        advance(120 * 1000);
    }

    @Test
    public void bindingAPhoneToTheLoggedInAccount() throws Exception {
        // page/verify/pass returns a token, which registration then receives as validate_data.
        String token = call("page/verify/pass").getAsJsonObject("data").get("token").getAsString();
        call(com.game.sdk.util.okhttputils.ServiceInterface.postGameUserRegister, "type", "1",
                "username", "player42", "password", "secret4", "validate_data", token);
        accountLogin("player42", "secret4");

        // The goBangding extra opens the binding screen, which reports the account as not yet
        // bound.
        SDKLoginActivity bind = startFromIntent(SDKLoginActivity.class,
                new Intent(app, SDKLoginActivity.class).putExtra("goBangding", true));
        assertEquals(BangdingFragment.class, shown(bind).getClass());
        assertTrue(this.<TextView>view(bind, "bindStateTxt").getText().toString().contains("还未绑定"));
        click(bind, "liJiBangDingBtn");
        assertEquals(BangdingPhoneFragment.class, shown(bind).getClass());
        // bindBackBtn returns to the binding overview, and the test then goes back in to bind.
        click(bind, "bindBackBtn");
        assertEquals(BangdingFragment.class, shown(bind).getClass());
        click(bind, "liJiBangDingBtn");

        type(bind, "bindPhonenumberET", "13600000004");
        click(bind, "bindPhoneBdentificationTxt");
        type(bind, "bindIdentificationET", "000000");
        click(bind, "bindPhoneBtn");
        // A wrong code is rejected with the server's text, and the screen stays open.
        assertEquals("验证码错误", lastToast());
        type(bind, "bindIdentificationET", server.lastSmsCode("13600000004"));
        click(bind, "bindPhoneBtn");
        // The right code finishes the activity, sets the phone on UserManager's user and rewrites
        // the kept account in upsdk.db with that phone.
        assertTrue(bind.isFinishing());
        assertEquals("13600000004", UserManager.getInstance(app).getUserInfo().phone);
        assertTrue(Util.loadDataFromFile(app, "upsdk.db").contains("\"p\":\"13600000004\""));

        // the platform keeps it: the phone now logs in with the password
        UserManager.getInstance(app).setUserInfo(null);
        SDKLoginActivity phone = startFromIntent(SDKLoginActivity.class,
                new Intent(app, SDKLoginActivity.class).putExtra("isExit", true));
        type(phone, "et_bzsdk_login_username", "13600000004");
        type(phone, "passwordEt", "secret4");
        click(phone, "loginBtn");
        // Logging in with the phone and the old password returns the same account, player42.
        assertEquals("player42", UserManager.getInstance(app).getUserInfo().username);
    }
}
