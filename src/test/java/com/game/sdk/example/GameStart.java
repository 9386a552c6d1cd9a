/*
 * Runs one scripted session end to end as a single Robolectric test. The SDK singleton is asked to
 * show login, and each Activity it starts is taken from the shadow application's queue of started
 * intents and built with startFromIntent. The test then presses views found by resource name. The
 * steps run in a fixed order (login, first sub-account, confirm dialog, real-name page, charge
 * screen), and each needs the screen or dialog the one before it opened. The server, app and
 * helper methods come from SdkTestSupport, and payment errors collect in payEvents, which the last
 * step waits on.
 */
package com.game.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.SdkTestSupport;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.JsCommonInterface;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.floatwindow.RealNameWebActivity;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: a game that embeds the SDK, under Robolectric, against the platform
 * stand-in. The game makes the manager, shows the login with its listeners and later asks for a
 * payment; a scripted player taps through the screens. It prints each screen that opens and the
 * game's callbacks as they come.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart extends SdkTestSupport {

    @Test
    public void start() throws Exception {
        System.out.println("platform stand-in: " + server.url());
        // Gives Robolectric's shadowed TelephonyManager a line-1 number before the SDK starts, so
        // any read of the device number during the one-click login below returns this value.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13812345678");

        // the game's part
        TTWSDKManager sdk = TTWSDKManager.getInstance(app);
        // showLogin returns nothing to the game; it starts SDKLoginActivity through an intent,
        // which the next line fetches. The lambda is a second listener, for the float event.
        sdk.showLogin(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack back) {
                System.out.println("game: loginSuccess username=" + back.username + " authenticated="
                        + back.isAuthenticated + " birthday=" + back.birthday);
            }

            @Override
            public void loginError(LoginErrorMsg errorMsg) {
                System.out.println("game: loginError " + errorMsg.code + " " + errorMsg.msg);
            }
        }, show -> System.out.println("game: loginSuccessFloatEvent " + show));
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // later call gets the next screen started; the order of these calls must follow the order
        // in which the SDK starts them.
        SDKLoginActivity login = startFromIntent(SDKLoginActivity.class, shadowOf(app).getNextStartedActivity());
        System.out.println("screen: " + shown(login).getClass().getSimpleName());

        // the player: one-click login, then the first sub-account
        click(login, "cb_one_clike_protocol");
        click(login, "btn_one_clike_login");
        System.out.println("screen: " + shown(login).getClass().getSimpleName() + ", account "
                + UserManager.getInstance(app).getUserInfo().username);
        // getView(0, null, ...) asks the adapter to build the first row afresh rather than using a
        // laid-out child, and the click reaches whatever listener the adapter set on that row's
        // enter-game view.
        ListView accounts = view(login, "recyclerView");
        accounts.getAdapter().getView(0, null, accounts).findViewById(app.getResources()
                .getIdentifier("tv_small_account_enter_game", "id", app.getPackageName())).performClick();
        // The row was clicked directly rather than through a helper, so settle is called by hand,
        // as the Dialog click below does after its own performClick.
        settle();
        System.out.println("dialog: " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
        // Fetches the latest dialog again, so it must still be the one printed just above.
        click(ShadowDialog.getLatestDialog(), "btn_confirm");

        // the real-name page: the player's identity goes to the platform, then the page calls its bridge
        RealNameWebActivity page = startFromIntent(RealNameWebActivity.class, shadowOf(app).getNextStartedActivity());
        System.out.println("screen: RealNameWebActivity " + page.getIntent().getStringExtra("url"));
        // The submit goes straight to the platform with the session's appuid and loginToken as
        // sdk_uid and sdk_token. The bridge object registered as android on the WebView's shadow
        // then gets closeAuth("{}"), as the page would call after its form.
        System.out.println("platform: " + call("page/realname/submit", "sdk_uid",
                UserManager.getInstance(app).getUserInfo().appuid, "sdk_token",
                UserManager.getInstance(app).getUserInfo().loginToken, "name", "张三", "id_number", "110101199003076632"));
        ((JsCommonInterface) shadowOf(this.<android.webkit.WebView>view(page, "wv_url"))
                .getJavascriptInterface("android")).closeAuth("{}");
        settle();

        // the game asks for a payment; the player picks Alipay, which the stand-in leaves unpaid
        sdk.showPay("r1", "勇者", "s1", "一区", 6, "60钻石", "钻石x60", "attach-1", new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
                System.out.println("game: paymentSuccess " + info.money + " " + info.msg);
            }

            @Override
            public void paymentError(PaymentErrorMsg errorMsg) {
                System.out.println("game: paymentError " + errorMsg.code + " " + errorMsg.msg);
                // Only errors are recorded; a paymentSuccess adds nothing, so the wait at the end
                // would not be satisfied by it.
                payEvents.add(errorMsg);
            }
        });
        ChargeActivity charge = startFromIntent(ChargeActivity.class, shadowOf(app).getNextStartedActivity());
        LinearLayout methods = view(charge, "infoLayout");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < methods.getChildCount(); i++) {
            names.append(((TextView) methods.getChildAt(i)).getText()).append(' ');
        }
        System.out.println("screen: ChargeActivity " + this.<TextView>view(charge, "commodityTxt").getText()
                + " " + this.<TextView>view(charge, "sumMoneyTxt").getText() + ", methods: " + names);
        // Index 1 is whichever method the layout put second among infoLayout's children.
        methods.getChildAt(1).performClick();
        waitFor(() -> !payEvents.isEmpty());
    }

    /**
     * getIdentifier gives 0 for a name that is not in the app's resources, so a wrong name does
     * not find the intended view.
     */
    private void click(android.app.Dialog dialog, String name) {
        dialog.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName())).performClick();
        settle();
    }
}
