package com.game.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.game.sdk.fragment.AutoLoginFragment;
import com.game.sdk.fragment.LoginFragment;
import com.game.sdk.fragment.OneClikeLoginFragment;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SDKLoginActivity, started through TTWSDKManager, picks its first screen by the rules of create(). */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest extends SdkTestSupport {

    @Test
    public void firstScreenFollowsInstallSimAndExit() {
        // a first install with a SIM: one-click login
        assertEquals(OneClikeLoginFragment.class, shown(showLogin()).getClass());

        // a first install without a SIM: account login
        TTWSDKManager.instance = null;
        setSim(false);
        assertEquals(LoginFragment.class, shown(showLogin()).getClass());

        // once the first install is over (a login was kept): auto-login
        UserInfo kept = new UserInfo();
        kept.username = "player01";
        kept.password = "secret1";
        Util.saveUserToFile(app, kept);
        assertEquals(AutoLoginFragment.class, shown(showLogin()).getClass());

        // the isExit extra forces account login
        Intent exit = new Intent(app, SDKLoginActivity.class).putExtra("isExit", true);
        assertEquals(LoginFragment.class, shown(startFromIntent(SDKLoginActivity.class, exit)).getClass());
    }
}
