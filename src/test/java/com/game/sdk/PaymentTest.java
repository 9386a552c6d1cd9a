/*
 * Drives the SDK's payment screen under Robolectric. enterGame logs a phone account in and enters
 * the game, showPay opens ChargeActivity from the intent the manager starts, and payWith clicks a
 * pay method by its label. Tests then check the recorded listener events, the server's coin
 * balance, toasts and dialogs. enterGame must run before showPay, and payEvents indexes count
 * every payment result since the test began.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.pay.H5PayDialog;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Each pay flow from TTWSDKManager.showPay through ChargeActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends SdkTestSupport {
    /**
     * Username of the entered account; the server's coin and voucher calls are keyed by it.
     */
    private String user;

    /** A player who has logged in and entered the game. */
    private void enterGame() throws Exception {
        // With real-name checks off, clicking enter-game finishes the login instead of opening the
        // real-name dialog; without a SIM the login screen opens on account login, whose fields
        // are typed next.
        server.realNameRequired = 0;
        registerPhone("13300000001", "secret1");
        setSim(false);
        SDKLoginActivity login = showLogin();
        type(login, "et_bzsdk_login_username", "13300000001");
        type(login, "passwordEt", "secret1");
        click(login, "loginBtn");
        ListView list = view(login, "recyclerView");
        // Row 0 of the sub-account list is built through its adapter and its enter-game button
        // clicked directly.
        list.getAdapter().getView(0, null, list).findViewById(app.getResources().getIdentifier(
                "tv_small_account_enter_game", "id", app.getPackageName())).performClick();
        settle();
        user = UserManager.getInstance(app).getUserInfo().username;
    }

    private ChargeActivity showPay() {
        TTWSDKManager.instance.showPay("r1", "勇者", "s1", "一区", 6, "60钻石", "钻石x60", "attach-1", paymentListener);
        return startFromIntent(ChargeActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Labels are matched exactly against the TextView children of infoLayout; an unknown label
     * fails the test instead of leaving the screen unpaid.
     */
    private void payWith(ChargeActivity charge, String name) {
        LinearLayout methods = view(charge, "infoLayout");
        for (int i = 0; i < methods.getChildCount(); i++) {
            if (name.equals(((TextView) methods.getChildAt(i)).getText().toString())) {
                methods.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no pay method " + name);
    }

    @Test
    public void coinPaymentAndItsShortfall() throws Exception {
        enterGame();
        // The balance of 10 shows as 10.0; paying 6 leaves 4, and a second attempt, 6 against 4,
        // fails without changing the balance.
        server.setCoins(user, 10);
        ChargeActivity charge = showPay();
        assertEquals("60钻石", this.<TextView>view(charge, "commodityTxt").getText().toString());
        assertEquals("奇币余额：10.0", this.<TextView>view(charge, "remainderTxt").getText().toString());
        assertEquals("奇币可在游戏内消费，1奇币=1元", this.<TextView>view(charge, "ttbRecordTxt").getText().toString());
        payWith(charge, "奇币支付");
        assertEquals(6f, ((PaymentCallbackInfo) payEvents.get(0)).money, 0);
        assertEquals(4f, server.coins(user), 0);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) done.findViewById(app.getResources().getIdentifier("tv_qq", "id",
                app.getPackageName()))).getText().toString().contains("奇币充值成功"));
        done.findViewById(app.getResources().getIdentifier("btn_sure", "id", app.getPackageName())).performClick();
        assertTrue(charge.isFinishing());

        ChargeActivity again = showPay();
        payWith(again, "奇币支付");
        // Index 0 holds the first success, so index 1 is the shortfall error, which still carries
        // the price of 6.
        PaymentErrorMsg short_ = (PaymentErrorMsg) payEvents.get(1);
        assertEquals("奇币余额不足", short_.msg);
        assertEquals(6f, short_.money, 0);
        assertEquals(4f, server.coins(user), 0);
        assertEquals("奇币余额不足", lastToast());
        // the failure dialog names the service contacts that the login fetched
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier("tv_qq",
                "id", app.getPackageName()))).getText().toString().contains("QQ:800800800"));
    }

    @Test
    public void alipayThroughThePayTaskStandIn() throws Exception {
        enterGame();
        payWith(showPay(), "支付宝");
        // payWith's settle waits only for HTTP calls and an idle main looper, so the test polls
        // until the Alipay result is recorded; resultStatus 6001 yields an error with that code.
        waitFor(() -> !payEvents.isEmpty());
        assertEquals(6001, ((PaymentErrorMsg) payEvents.get(0)).code);

        // PayTask answers with its static resultStatus; setting 9000 by reflection makes the next
        // Alipay payment succeed, and the finally block restores 6001 even when an assertion
        // throws.
        Field answer = com.alipay.sdk.app.PayTask.class.getDeclaredField("resultStatus");
        answer.setAccessible(true);
        answer.set(null, "9000");
        try {
            ChargeActivity charge = showPay();
            payWith(charge, "支付宝");
            waitFor(() -> payEvents.size() == 2);
            assertEquals(6f, ((PaymentCallbackInfo) payEvents.get(1)).money, 0);
            assertTrue(charge.isFinishing());
        } finally {
            answer.set(null, "6001");
        }

        // an order that the platform refuses: a toast, and the game is not told of a payment
        ChargeActivity refused = showPay();
        // After a server-side logout the order request is refused with the expired-login toast,
        // and no third pay event is recorded.
        call(com.game.sdk.util.okhttputils.ServiceInterface.getGameUserLogout, "username", user);
        payWith(refused, "支付宝");
        assertEquals("登录已失效，请重新登录", lastToast());
        assertEquals(2, payEvents.size());
    }

    @Test
    public void h5PayPagesAndWeixin() throws Exception {
        enterGame();
        ChargeActivity charge = showPay();
        payWith(charge, "银联支付");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FloatWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("充值中心", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").startsWith(server.url() + "page/pay?type=unionpay"));
        assertTrue(charge.isFinishing());

        payWith(showPay(), "微信支付");
        H5PayDialog dialog = null;
        // Dialogs from earlier steps stay in the shown list, so it is searched for the last
        // H5PayDialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof H5PayDialog) {
                dialog = (H5PayDialog) d;
            }
        }
        WebView wv = dialog.findViewById(app.getResources().getIdentifier("wv_h5pay_dialog", "id", app.getPackageName()));
        String url = shadowOf(wv).getLastLoadedUrl();
        assertTrue(url.startsWith(server.url() + "page/pay?type=wxpay"));

        // what the page does: it sends the browser on to the weixin:// address
        okhttp3.Response r = com.game.sdk.util.okhttputils.OkhttpRequestUtil.client.newCall(
                new okhttp3.Request.Builder().url(url).build()).execute();
        String html = r.body().string();
        String weixin = html.substring(html.indexOf("weixin://"), html.indexOf("'", html.indexOf("weixin://")));
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, weixin));
        assertEquals(weixin, shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void voucherAndDiscount() throws Exception {
        enterGame();
        // Only the first voucher is listed. Clicks toggle it: the first sets voucherCode, the
        // second clears it to empty, and the third selects it again. The coin payment then reports
        // money 0.
        String code = server.addVoucher(user, 10, 5);
        server.addVoucher(user, 20, 100);
        ChargeActivity charge = showPay();
        LinearLayout vouchers = view(charge, "lin_voucher");
        assertEquals(1, vouchers.getChildCount());
        vouchers.getChildAt(0).performClick();
        assertEquals(code, TTWAppService.voucherCode);
        vouchers.getChildAt(0).performClick();
        assertEquals("", TTWAppService.voucherCode);
        vouchers.getChildAt(0).performClick();
        payWith(charge, "奇币支付");
        assertEquals(0f, ((PaymentCallbackInfo) payEvents.get(0)).money, 0);
        assertTrue(charge.isFinishing());

        // A rate of 0.8 on a price of 6 shows ¥4.80 and offers no vouchers; paying from a balance
        // of 10 leaves 5.2, checked within 0.001.
        server.discountId = 3;
        server.discountRate = "0.8";
        server.setCoins(user, 10);
        ChargeActivity discounted = showPay();
        assertEquals(0, this.<LinearLayout>view(discounted, "lin_voucher").getChildCount());
        assertEquals("¥4.80", this.<TextView>view(discounted, "sumMoneyTxt").getText().toString());
        payWith(discounted, "奇币支付");
        assertEquals(5.2f, server.coins(user), 0.001);
    }
}
