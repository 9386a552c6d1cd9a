/*
 * Drives registration on SDKLoginActivity. registerScreen opens account login without a SIM and
 * switches to RegisterFragment; each test then types into its fields, clicks, and checks the
 * fragment shown, the stored user, toasts or the pages opened. Phone registration takes its SMS
 * code from the server. Name registration uses a server-given name and, unless registerVerify is
 * 0, a verification web page whose bridge completes the account.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.fragment.LoginFragment;
import com.game.sdk.fragment.RegisterFragment;
import com.game.sdk.fragment.SmallAccountFragment;
import com.game.sdk.ui.RegisterVerificationDialog;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.PrivacySpan;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Registration by phone and by the server-given name, the agreement links and back, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends SdkTestSupport {

    private SDKLoginActivity registerScreen() {
        // Without a SIM the login activity starts on LoginFragment, from which goRegister switches
        // to the register form.
        setSim(false);
        SDKLoginActivity activity = showLogin();
        activity.goRegister();
        assertEquals(RegisterFragment.class, shown(activity).getClass());
        return activity;
    }

    @Test
    public void registerByPhoneWithSmsCode() {
        SDKLoginActivity activity = registerScreen();
        type(activity, "register_phonenumber_et", "13900000001");
        click(activity, "getIdentificationTxt");
        // The code is the one the server recorded for this phone when getIdentificationTxt
        // requested it.
        type(activity, "register_identification_et", server.lastSmsCode("13900000001"));
        type(activity, "phoneRegister_pwd_et", "secret1");
        click(activity, "cb_register_protocol");
        click(activity, "registerBtn");
        assertEquals(SmallAccountFragment.class, shown(activity).getClass());
        assertEquals("13900000001", UserManager.getInstance(app).getUserInfo().phone);
        // The saved user file must hold the password under the JSON key b.
        assertTrue(Util.loadDataFromFile(app, "upsdk.db").contains("\"b\":\"secret1\""));
    }

    @Test
    public void registerByGivenNameThroughVerificationPage() throws Exception {
        SDKLoginActivity activity = registerScreen();
        click(activity, "tv_usernameRegister");
        String name = this.<TextView>view(activity, "register_phonenumber_et").getText().toString();
        // The server-given name fills the phone field as u followed by eight digits.
        assertTrue(name.matches("u\\d{8}"));
        type(activity, "phoneRegister_pwd_et", "secret2");
        click(activity, "cb_register_protocol");
        click(activity, "registerBtn");
        RegisterVerificationDialog dialog = (RegisterVerificationDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // what the page does: pass the check on the server, then hand its token to the bridge
        WebView page = dialog.findViewById(activity.getResources().getIdentifier(
                "dialog_user_register_verification_webview", "id", activity.getPackageName()));
        assertEquals(server.url() + "page/verify", shadowOf(page).getLastLoadedUrl());
        // Once this token reaches the dialog's android interface, registration completes: the
        // dialog closes and the account is logged in under the given name.
        String token = call("page/verify/pass").getAsJsonObject("data").get("token").getAsString();
        ((RegisterVerificationDialog) shadowOf(page).getJavascriptInterface("android")).suer(token);
        settle();
        assertTrue(!dialog.isShowing());
        assertEquals(SmallAccountFragment.class, shown(activity).getClass());
        assertEquals(name, UserManager.getInstance(app).getUserInfo().username);
    }

    @Test
    public void registerByGivenNameWithVerificationOff() {
        // With verification off, the server-given name registers directly with no dialog in
        // between.
        server.registerVerify = 0;
        SDKLoginActivity activity = registerScreen();
        click(activity, "tv_usernameRegister");
        type(activity, "phoneRegister_pwd_et", "secret4");
        click(activity, "cb_register_protocol");
        click(activity, "registerBtn");
        assertEquals(SmallAccountFragment.class, shown(activity).getClass());
    }

    @Test
    public void registerErrorPathsLinksAndBack() {
        SDKLoginActivity activity = registerScreen();
        // The checks run in a fixed order, one toast each. A seven-digit phone is refused before
        // any code is requested. Then come a missing code, then the unchecked agreement, and only
        // then the server, which rejects 123456 and leaves the form shown.
        type(activity, "register_phonenumber_et", "1390000");
        click(activity, "getIdentificationTxt");
        assertEquals("输入的手机号位数不对", lastToast());

        type(activity, "register_phonenumber_et", "13900000002");
        type(activity, "phoneRegister_pwd_et", "secret3");
        click(activity, "registerBtn");
        assertEquals("请输入验证码", lastToast());

        type(activity, "register_identification_et", "123456");
        click(activity, "registerBtn");
        assertEquals("请阅读“协议”后勾选同意再注册", lastToast());

        click(activity, "cb_register_protocol");
        click(activity, "registerBtn");
        assertEquals("验证码错误", lastToast());
        assertEquals(RegisterFragment.class, shown(activity).getClass());

        // the agreement links open the platform's pages
        Spanned agreement = (Spanned) this.<TextView>view(activity, "agreementTxt").getText();
        // The second PrivacySpan of the agreement text opens the privacy page in FloatWebActivity;
        // building that activity from the intent checks its title, loaded URL and back button.
        agreement.getSpans(0, agreement.length(), PrivacySpan.class)[1].onClick(null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FloatWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "agreement/privacy", page.getStringExtra("url"));
        FloatWebActivity web = org.robolectric.Robolectric.buildActivity(FloatWebActivity.class, page).setup().get();
        assertEquals("隐私协议", this.<TextView>view(web, "titleTxt").getText().toString());
        assertEquals(server.url() + "agreement/privacy", shadowOf(this.<WebView>view(web, "wv_url")).getLastLoadedUrl());
        click(web, "iv_url_back");
        assertTrue(web.isFinishing());

        click(activity, "backBtn");
        assertEquals(LoginFragment.class, shown(activity).getClass());
    }

    @Test
    public void withoutFastRegisterOnlyThePhoneTabShows() {
        // showFastRegister is static and startPlatform does not reset it, so the finally block
        // restores true for the tests that follow.
        TTWSDKManager.showFastRegister = false;
        try {
            SDKLoginActivity activity = registerScreen();
            assertEquals(android.view.View.GONE, view(activity, "view_fast_register").getVisibility());
        } finally {
            TTWSDKManager.showFastRegister = true;
        }
    }
}
