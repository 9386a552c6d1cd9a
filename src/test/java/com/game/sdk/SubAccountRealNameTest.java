/*
 * Covers what follows a phone login on SDKLoginActivity: the sub-account list, entering the game
 * with or without real-name verification, and the real-name page's JavaScript bridge. loggedIn
 * registers a phone over HTTP and logs in to reach SmallAccountFragment. The list helpers build
 * rows through the ListView adapter and click their views, and nicknameDialog fills the latest
 * SmallAccountAddDialog. Results are read from recorded login and float events, dialogs, started
 * activities and services, and the server's records.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.domain.JsCommonInterface;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.floatwindow.RealNameWebActivity;
import com.game.sdk.fragment.SmallAccountFragment;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.ui.RealNameDialog;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.ui.SmallAccountAddDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sub-accounts, entering the game with and without real-name verification, and the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class SubAccountRealNameTest extends SdkTestSupport {

    private SDKLoginActivity loggedIn(String phone) throws Exception {
        registerPhone(phone, "secret1");
        // Without a SIM the login opens on account login, whose fields are typed next.
        setSim(false);
        SDKLoginActivity activity = showLogin();
        type(activity, "et_bzsdk_login_username", phone);
        type(activity, "passwordEt", "secret1");
        click(activity, "loginBtn");
        assertEquals(SmallAccountFragment.class, shown(activity).getClass());
        return activity;
    }

    private ListView accounts(SDKLoginActivity activity) {
        return view(activity, "recyclerView");
    }

    private String nickname(SDKLoginActivity activity, int row) {
        ListView list = accounts(activity);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(activity.getResources()
                .getIdentifier("tv_small_account_name", "id", activity.getPackageName()))).getText().toString();
    }

    private void clickRow(SDKLoginActivity activity, int row, String view) {
        ListView list = accounts(activity);
        // The click goes to a row built through the adapter; settle then waits for the requests
        // the click started.
        list.getAdapter().getView(row, null, list).findViewById(activity.getResources()
                .getIdentifier(view, "id", activity.getPackageName())).performClick();
        settle();
    }

    private void nicknameDialog(String nickname) {
        // Adding and renaming both open a SmallAccountAddDialog, taken as the latest dialog shown.
        SmallAccountAddDialog dialog = (SmallAccountAddDialog) ShadowDialog.getLatestDialog();
        type(dialog, "et_small_account_add_name", nickname);
        dialog.findViewById(app.getResources().getIdentifier("tv_small_account_add_confirm", "id",
                app.getPackageName())).performClick();
        settle();
    }

    /**
     * Dialog variant: views are looked up in the dialog rather than in an activity's shown
     * fragment.
     */
    private void type(android.app.Dialog dialog, String name, String text) {
        ((TextView) dialog.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()))).setText(text);
    }

    @Test
    public void subAccountsAreListedAddedAndRenamed() throws Exception {
        SDKLoginActivity activity = loggedIn("13500000001");
        // A fresh account starts with one sub-account named 小号1; an empty nickname is refused with
        // a toast, and a named one is appended as row 1.
        assertEquals(1, accounts(activity).getAdapter().getCount());
        assertEquals("小号1", nickname(activity, 0));

        click(activity, "tv_new_small_account");
        nicknameDialog("");
        assertEquals("请输入小号昵称", lastToast());
        nicknameDialog("战士");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, accounts(activity).getAdapter().getCount());
        assertEquals("战士", nickname(activity, 1));

        // Clicking a row's name opens the same dialog to rename that row.
        clickRow(activity, 0, "tv_small_account_name");
        nicknameDialog("法师");
        assertEquals("法师", nickname(activity, 0));
    }

    @Test
    public void enteringWithoutTheRealNameStep() throws Exception {
        // With real-name checks off, enter-game reports the login at once, unauthenticated.
        server.realNameRequired = 0;
        SDKLoginActivity activity = loggedIn("13500000002");
        clickRow(activity, 0, "tv_small_account_enter_game");
        LogincallBack back = (LogincallBack) loginEvents.get(0);
        assertEquals(TTWAppService.Gid, back.username);
        assertFalse(back.isAuthenticated);
        // The sign is checked only for its length of 32 characters.
        assertEquals(32, back.sign.length());
        // The float listener is told exactly once, with true.
        assertEquals(java.util.Arrays.asList(true), floatEvents);
        assertTrue(activity.isFinishing());

        // the service, started with login_success, marks the login done; removeView ends it
        Intent service = shadowOf(app).getNextStartedService();
        // The login also starts TTWAppService. Building it from that intent and delivering the
        // start command sets isLoginSuccess; removeView through the manager clears it and stops
        // the service.
        TTWAppService appService = Robolectric.buildService(TTWAppService.class, service).create()
                .startCommand(0, 1).get();
        assertTrue(TTWAppService.isLoginSuccess);
        TTWSDKManager.instance.ttwAppService.removeView();
        assertFalse(TTWAppService.isLoginSuccess);
        assertTrue(shadowOf(appService).isStoppedBySelf());

        // auto-login enters at once with the first sub-account
        SDKLoginActivity auto = showLogin();
        // The account is now kept, so showLogin opens auto-login, which enters with the first
        // sub-account after a delay; advancing the main clock 3000 ms lets it run and report a
        // second login.
        advance(3000);
        assertEquals(2, loginEvents.size());
        assertTrue(auto.isFinishing());
    }

    @Test
    public void enteringThroughRealNameVerification() throws Exception {
        SDKLoginActivity activity = loggedIn("13500000003");
        clickRow(activity, 0, "tv_small_account_enter_game");
        RealNameDialog dialog = (RealNameDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("根据国家规定，游戏用户需完成实名认证", ((TextView) dialog.findViewById(app.getResources()
                .getIdentifier("tv_real_name_text", "id", app.getPackageName()))).getText().toString());
        // The dialog comes before any login event, and the account's phone is saved under mobile
        // in the REAL_NAME_INFO preferences.
        assertEquals("13500000003", app.getSharedPreferences(Constants.REAL_NAME_INFO, Context.MODE_PRIVATE)
                .getString("mobile", ""));
        assertTrue(loginEvents.isEmpty());

        // Confirming finishes the login screen and starts RealNameWebActivity with flag 1, which
        // is then built from that intent.
        dialog.findViewById(app.getResources().getIdentifier("btn_confirm", "id", app.getPackageName())).performClick();
        assertTrue(activity.isFinishing());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("1", page.getStringExtra("flag"));
        RealNameWebActivity web = Robolectric.buildActivity(RealNameWebActivity.class, page).setup().get();
        assertEquals("实名认证", this.<TextView>view(web, "titleTxt").getText().toString());

        // what the page does: submit the identity, then call the bridge
        String appUid = UserManager.getInstance(app).getUserInfo().appuid;
        String token = UserManager.getInstance(app).getUserInfo().loginToken;
        // The server, keyed by the sub-account's appuid and login token, refuses the first
        // identity number with 413 and accepts the second with 200. The birthday later reported,
        // 1990-03-07, matches the digits 19900307 inside the accepted number.
        assertEquals(413, call("page/realname/submit", "sdk_uid", appUid, "sdk_token", token,
                "name", "张三", "id_number", "110101199003071234").get("code").getAsInt());
        assertEquals(200, call("page/realname/submit", "sdk_uid", appUid, "sdk_token", token,
                "name", "张三", "id_number", "110101199003076632").get("code").getAsInt());
        JsCommonInterface bridge = (JsCommonInterface) shadowOf(this.<android.webkit.WebView>view(web, "wv_url"))
                .getJavascriptInterface("android");
        // closeAuth completes the pending login. The game gets an authenticated login with that
        // birthday, a success toast shows, the page finishes and isRealName is set.
        bridge.closeAuth("{}");
        settle();
        LogincallBack back = (LogincallBack) loginEvents.get(0);
        assertTrue(back.isAuthenticated);
        assertEquals("1990-03-07", back.birthday);
        assertEquals("认证成功", lastToast());
        assertTrue(web.isFinishing());
        assertTrue(TTWAppService.isRealName);
    }

    @Test
    public void bridgeJobsOfTheRealNamePage() throws Exception {
        SDKLoginActivity activity = loggedIn("13500000004");
        String user = UserManager.getInstance(app).getUserInfo().username;
        // The bridge is built directly, with a RealNameWebActivity on the server's real-name page
        // as its context, and its title, flag and is_skip are set by hand for each job.
        JsCommonInterface bridge = new JsCommonInterface();
        bridge.context = Robolectric.buildActivity(RealNameWebActivity.class, new Intent()
                .putExtra("title", "实名认证").putExtra("url", server.url() + "page/realname?")).setup().get();
        bridge.title = "实名认证";

        // flags 3 and 4 report the play state as 1, flag 2 as 0, and show the platform's answer
        bridge.flag = "3";
        bridge.closeAuth("");
        settle();
        bridge.flag = "2";
        bridge.closeAuth("");
        settle();
        // Reports are recorded per user in call order, so flag 3 then flag 2 give 1, 0.
        assertEquals(java.util.Arrays.asList(1, 0), server.screenTimeReports(user));
        assertEquals("未成年用户的游戏时长受限，请合理安排游戏时间", lastToast());

        bridge.continuePay();
        assertEquals("2", TTWAppService.isContinuePay);
        bridge.toSelecterCountryCode();
        assertEquals(CountrySelecterActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        bridge.goToGift("GIFT-8");
        assertEquals("GIFT-8", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        // a page that may be skipped just closes; one that may not goes back to a fresh login
        bridge.is_skip = "1";
        bridge.closeActivity();
        assertTrue(bridge.context.isFinishing());
        assertTrue(UserManager.getInstance(app).checkLogin());
        bridge.is_skip = "0";
        // toLoginDialog clears the user and reopens login with isExit set, the extra that forces
        // account login.
        bridge.toLoginDialog();
        assertNull(UserManager.getInstance(app).getUserInfo());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertTrue(login.getBooleanExtra("isExit", false));

        // a login that has lapsed cannot enter the game
        call(com.game.sdk.util.okhttputils.ServiceInterface.getGameUserLogout, "username", user);
        // toLoginDialog left no user, so an empty UserInfo is set; after the server-side logout,
        // entering from the still-open list is refused with the expired-login toast.
        UserManager.getInstance(app).setUserInfo(new com.game.sdk.domain.UserInfo());
        clickRow(activity, 0, "tv_small_account_enter_game");
        assertEquals("登录已失效，请重新登录", lastToast());
    }
}
