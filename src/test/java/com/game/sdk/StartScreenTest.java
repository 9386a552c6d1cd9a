package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

    @Test
    public void withoutStorageAccessADialogSaysWhyAndTheLoginStillOpens() {
        allFilesAccess(android.app.AppOpsManager.MODE_IGNORED);
        SDKLoginActivity activity = showLogin();
        assertEquals(null, shown(activity));
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(OneClikeLoginFragment.class, shown(activity).getClass());
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(TTWSDKManager.isOpenPremissionSetting);

        // back from the settings page with access granted: the flag is spent
        allFilesAccess(android.app.AppOpsManager.MODE_ALLOWED);
        activity.onResume();
        assertFalse(TTWSDKManager.isOpenPremissionSetting);
    }

    private void allFilesAccess(int mode) {
        ((android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(
                "android:manage_external_storage", app.getApplicationInfo().uid, app.getPackageName(), mode);
    }
}
