/*
 * Places one game-payment order on the server and then either finishes a voucher payment or opens
 * an H5PayDialog with the payment data the server returned. The constructor does all the work:
 * initData shows a loading dialog, copies role, server, product and discount values from the
 * Bundle into fields, and calls payH5. payH5 builds the order parameters from those fields, from
 * TTWAppService statics and from the logged-in user, and posts them. The callback closes the
 * loading dialog and, on success, notifies ChargeActivity.paymentListener or shows the H5 dialog,
 * logging an AppLog event in either case.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5微信支付方式
 */


public class H5PayWeixin {
    private Context mContext = null;
    private Bundle bundle = null;
    /**
     * Copied from the bundle in initData and reused twice: in the order request and again in the
     * AppLog payload built in the success callback.
     */
    private String roleid, roleName, serverid, serverName;
    private ProgressDialog progressDialog;
    private int charge_money;
    private String productname, productdesc, fcallbackurl;
    private String attach, key, orderID, callbackurl;
    /**
     * When true, payH5 adds discountId to the request as discount_id; when false, no discount key
     * is sent.
     */
    private boolean isOpenDiscount = false;
    private int discountId;

    /**
     * Building the object immediately shows a dialog and sends the request, so it must be done on
     * a thread that can show dialogs, with a Context that is an Activity, because the voucher path
     * casts it to finish it.
     */
    public H5PayWeixin(final Context context, final Bundle bundle) {
        mContext = context;
        this.bundle = bundle;
        initData(bundle);
    }

    private void initData(Bundle bundle) {
        // Stays visible until onSuccess or onFaild dismisses it; touching outside hides it but
        // does not cancel the request.
        progressDialog = ProgressDialog.show(mContext, "", "加载中...");
        progressDialog.setCanceledOnTouchOutside(true);
        this.roleid = bundle.getString("roleid");
        this.roleName = bundle.getString("roleName");
        this.serverid = bundle.getString("serverid");
        this.serverName = bundle.getString("serverName");
        // A missing "money" entry gives 0, which is sent as the amount unchanged.
        this.charge_money = bundle.getInt("money", 0);
        this.productname = bundle.getString("productname");
        this.productdesc = bundle.getString("productdesc");
        this.fcallbackurl = bundle.getString("fcallbackurl");
        this.attach = bundle.getString("attach");
        this.key = bundle.getString("key");
        this.callbackurl = bundle.getString("callbackurl");
        isOpenDiscount = bundle.getBoolean(Constants.IS_OPEN_DISCOUNT);
        // Read even when discounts are off; getInt returns 0 if the key is absent.
        discountId = bundle.getInt(Constants.DISCOUNT_ID);
        payH5();

    }

    private void payH5() {
        Map<String, Object> params = new HashMap<String, Object>();
        if (isOpenDiscount) {
            params.put("discount_id", discountId);
        }
        params.put("order_type", "1");
        params.put("pay_type", key);
        params.put("gameid", TTWAppService.gameid);
        params.put("appid", TTWAppService.appid);
        // Each user field is read from the logged-in user, so a user must already be logged in
        // before paying.
        params.put("username", UserManager.getInstance(mContext).getUserInfo().username);
        // nextInt(9999) gives 0..9998, and % 9000 then + 1000 always gives a four-digit suffix;
        // for example 9500 % 9000 = 500, giving 1500.
        int number = new Random().nextInt(9999) % (9999 - 1000 + 1) + 1000;
        // The order id is the current millisecond timestamp with the four-digit suffix appended,
        // e.g. "1700000000000" + "1500".
        orderID = (System.currentTimeMillis() + "" + number);
        // Published in a shared static so other SDK code can read the most recent order id.
        TTWAppService.orderid = orderID;
        params.put("orderid", orderID);
        params.put("amount", charge_money);
        params.put("productname", productname);
        params.put("product_desc", productdesc);
        params.put("roleid", roleid);
        params.put("serverid", serverid);
        params.put("attach", attach);
        params.put("rolename", roleName);
        params.put("servername", serverName);
        params.put("imeil", TTWAppService.dm.imeil);
        params.put("agent", TTWAppService.agentid);
        params.put("gid", UserManager.getInstance(mContext).getUserInfo().gid);
        params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
        params.put("nickname", UserManager.getInstance(mContext).getUserInfo().nickname);
        // The signature field is always sent empty.
        params.put("md5signstr", "");
        // The voucher code is attached only when one has been set.
        if (!TextUtils.isEmpty(TTWAppService.voucherCode)) {
            params.put("code", TTWAppService.voucherCode);
        }

        OkhttpRequestUtil.post(mContext, ServiceInterface.getGamePayOrder, params, new TCallback<GamePayResult>(mContext, GamePayResult.class) {
            @Override
            public void onSuccess(GamePayResult response, int id) {
                // The literal "voucherpay" means the voucher covered the whole order; any other
                // data is treated as payment content and handed to H5PayDialog.
                if ("voucherpay".equals(response.getData())) {
                    // 支付成功
                    PaymentCallbackInfo pci = new PaymentCallbackInfo();
                    pci.money = 0; // 代金券支付的钱数为0
                    pci.msg = "充值成功";
                    if (ChargeActivity.paymentListener != null) {
                        ChargeActivity.paymentListener.paymentSuccess(pci);
                    }
                    JSONObject paramsObj = new JSONObject();
                    try {
                        if (!TextUtils.isEmpty(TTWAppService.gameid)) {
                            int gameId = Integer.parseInt(TTWAppService.gameid);
                            paramsObj.put("gameId", gameId);
                        }
                        paramsObj.put("gameName", Util.getCurrentApplicationName(mContext));
                        paramsObj.put("userName", UserManager.getInstance(mContext).getUserInfo().username);
                        paramsObj.put("mobile", UserManager.getInstance(mContext).getUserInfo().phone);
                        paramsObj.put("roleName", roleName);
                        paramsObj.put("orderID", orderID);
                        paramsObj.put("productName", productname);
                        paramsObj.put("money", charge_money);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Logged after the listener has been told of success, just before the host
                    // activity is closed.
                    AppLog.onEventV3("onEventWxH5VoucherPAYSuccess", paramsObj);
                    ((Activity) mContext).finish();
                } else {
                    // A second progress dialog covers the screen while the H5 dialog starts; it is
                    // closed by the delayed task below, not by a callback.
                    final ProgressDialog progressDialogH5 = ProgressDialog.show(mContext, "", "正在生成订单...");
                    progressDialogH5.setCanceledOnTouchOutside(true);
                    H5PayDialog h5payDialog = new H5PayDialog(mContext, response.getData());
                    // Width and height of 10 pixels keep the H5 dialog window tiny, so what the
                    // user sees is the progress dialog rather than the H5 dialog itself.
                    WindowManager.LayoutParams params = h5payDialog.getWindow().getAttributes(); //获取对话框当前的参数值
                    params.width = 10;
                    params.height = 10;
                    h5payDialog.getWindow().setAttributes(params); //设置生效
                    h5payDialog.show();

                    JSONObject paramsObj = new JSONObject();
                    try {
                        if (!TextUtils.isEmpty(TTWAppService.gameid)) {
                            int gameId = Integer.parseInt(TTWAppService.gameid);
                            paramsObj.put("gameId", gameId);
                        }
                        paramsObj.put("gameName", Util.getCurrentApplicationName(mContext));
                        paramsObj.put("userName", UserManager.getInstance(mContext).getUserInfo().username);
                        paramsObj.put("mobile", UserManager.getInstance(mContext).getUserInfo().phone);
                        paramsObj.put("roleName", roleName);
                        paramsObj.put("orderID", orderID);
                        paramsObj.put("productName", productname);
                        paramsObj.put("money", charge_money);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Records that an H5 payment was started; no success is reported to
                    // paymentListener on this path.
                    AppLog.onEventV3("onEventWxH5PAYing", paramsObj);
                    // After 1500 ms the progress dialog is dismissed if it is still showing,
                    // whatever the H5 dialog has done by then.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Sending the message through a main-looper handler makes the
                            // dismissal run on the UI thread whichever looper ran the delayed
                            // task.
                            new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (progressDialogH5.isShowing()) {
                                        progressDialogH5.dismiss();
                                    }
                                }
                            }.sendEmptyMessage(0);
                        }
                    }, 1500);
                }
                // Runs for both branches; in the voucher branch this happens after the activity
                // has already been asked to finish.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                // On failure the only actions are closing the loading dialog and a toast;
                // paymentListener is not called and the activity stays open.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    // Any exception from showing the toast is discarded.
                    Util.toastText(mContext, errorMsg + "");
                } catch (Exception e) {
                }
            }
        });
    }

}
