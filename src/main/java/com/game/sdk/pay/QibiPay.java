/*
 * Pays for a game order with the platform's coin balance (or a voucher) by sending one order
 * request and reporting the outcome. The constructor runs initData, which shows a progress dialog,
 * copies role, server, product and discount values from the Bundle and calls pay. pay builds the
 * order parameters and posts them; the callback dismisses the progress dialog, calls
 * ChargeActivity.paymentListener with success or error, logs an AppLog event, and either finishes
 * the activity at once (voucher) or shows a blocking result dialog via showDialog. That dialog's
 * confirm button is what finally closes the activity.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.MResource;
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
 * 奇币支付接口
 */
public class QibiPay {
    private Context mContext = null;
    private Bundle bundle = null;
    private String roleid, roleName, serverid, serverName;
    private ProgressDialog progressDialog;
    /**
     * Held as a float but always filled from an int bundle value, so it carries whole amounts such
     * as 6.0.
     */
    private float charge_money;
    private String productname, productdesc, fcallbackurl;
    private String attach, key, orderID, callbackurl;
    /**
     * The result dialog from showDialog; the confirm button sets it back to null after dismissing
     * it.
     */
    private Dialog dialog;
    private boolean isOpenDiscount = false;
    private int discountId;

    /**
     * Building the object shows the progress dialog and sends the request at once; the Context
     * must be an Activity, because both the voucher path and the confirm button cast it to call
     * finish.
     */
    public QibiPay(Context context, Bundle bundle) {
        mContext = context;
        this.bundle = bundle;
        initData(bundle);
    }

    private void initData(Bundle bundle) {
        // Touching outside hides the dialog without stopping the request; both callbacks dismiss
        // it if it is still showing.
        progressDialog = ProgressDialog.show(mContext, "", "充值中，请稍候");
        progressDialog.setCanceledOnTouchOutside(true);
        this.roleid = bundle.getString("roleid");
        this.roleName = bundle.getString("roleName");
        this.serverid = bundle.getString("serverid");
        this.serverName = bundle.getString("serverName");
        // Converted from int, so a bundle value of 6 becomes 6.0f; a missing key gives 0.
        this.charge_money = bundle.getInt("money", 0);
        this.productname = bundle.getString("productname");
        this.productdesc = bundle.getString("productdesc");
        this.fcallbackurl = bundle.getString("fcallbackurl");
        this.attach = bundle.getString("attach");
        this.key = bundle.getString("key");
        this.callbackurl = bundle.getString("callbackurl");
        // discountId is read only when discounts are on; otherwise it stays 0 and pay leaves
        // discount_id out of the request.
        isOpenDiscount = this.bundle.getBoolean(Constants.IS_OPEN_DISCOUNT);
        if (isOpenDiscount) {
            discountId = bundle.getInt(Constants.DISCOUNT_ID);
        }
        pay();
    }


    private void pay() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("order_type", "1");
        params.put("pay_type", key);
        params.put("gameid", TTWAppService.gameid);
        params.put("appid", TTWAppService.appid);
        params.put("username", UserManager.getInstance(mContext).getUserInfo().username);
        // nextInt(9999) % 9000 + 1000 always gives a four-digit suffix; e.g. 9500 gives 500 + 1000
        // = 1500.
        int number = new Random().nextInt(9999) % (9999 - 1000 + 1) + 1000;
        // Timestamp plus suffix; this order id is not stored in TTWAppService.orderid and only
        // appears in the request and the analytics payload.
        orderID = (System.currentTimeMillis() + "" + number);
        params.put("orderid", orderID);
        // Sent as a Float, so the amount field carries a value such as 6.0.
        params.put("amount", charge_money);
        if (isOpenDiscount) {
            params.put("discount_id", discountId);
        }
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
        // The voucher code is sent only when one is set.
        if (!TextUtils.isEmpty(TTWAppService.voucherCode)) {
            params.put("code", TTWAppService.voucherCode);
        }

        OkhttpRequestUtil.post(mContext, ServiceInterface.getGamePayOrder, params, new TCallback<GamePayResult>(mContext, GamePayResult.class) {
            @Override
            public void onSuccess(GamePayResult response, int id) {
                // Dismissed first in both branches so the result dialog never appears on top of
                // the progress dialog.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A "voucherpay" result means the voucher covered the order: success is reported
                // with money 0 and the activity closes without a confirmation dialog.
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
                    AppLog.onEventV3("onEventQibiVoucherPaySuccess", paramsObj);
                    ((Activity) mContext).finish();
                } else {
                    // Any other successful response is taken as a completed coin payment.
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
                    AppLog.onEventV3("onEventQibiPAYSuccess", paramsObj);
                    // showDialog returns straight away, so the listener below is called while the
                    // dialog is still up; the activity closes only when the user confirms.
                    showDialog("使用奇币充值成功！谢谢您的支持！");
                    PaymentCallbackInfo pci = new PaymentCallbackInfo();
                    // Here the listener gets the real charged amount, unlike the voucher branch.
                    pci.money = charge_money;
                    pci.msg = "奇币充值成功";
                    if (ChargeActivity.paymentListener != null) {
                        ChargeActivity.paymentListener.paymentSuccess(pci);
                    }
                }
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                PaymentErrorMsg pem = new PaymentErrorMsg();
                // The error code is always 0, whatever code the server callback passed in.
                pem.code = 0;
                pem.money = charge_money;
                pem.msg = errorMsg + "";
                if (ChargeActivity.paymentListener != null) {
                    ChargeActivity.paymentListener.paymentError(pem);
                }
                // The message is built from TTWAppService.service_qq and service_tel; pressing
                // confirm on this dialog also finishes the activity.
                showDialog("充值可能失败！请联系客服\n QQ:" + TTWAppService.service_qq + " \n Tel:" + TTWAppService.service_tel);
                try {
                    // Any exception from showing the toast is discarded.
                    Util.toastText(mContext, errorMsg + "");
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Reuses the shared callback layout as a single-message dialog: only the tv_qq text view and
     * the confirm button remain visible, and tv_qq carries msg.
     */
    private void showDialog(String msg) {
        // The style and all view ids are looked up by resource name through MResource, so the host
        // app must include those named resources.
        dialog = new Dialog(mContext, MResource.getIdByName(mContext, "style", "BzsdkCustomDialog"));
        // Neither back nor outside touches close it, so btn_sure is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View layout = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "dialog_qibi_pay_callback_layout"), null);
        // The tip, phone and order-id views are hidden; the whole message, including any phone
        // text, goes into tv_qq.
        layout.findViewById(MResource.getIdByName(mContext, "id", "tv_tip")).setVisibility(View.GONE);
        TextView tvQQ = layout.findViewById(MResource.getIdByName(mContext, "id", "tv_qq"));
        tvQQ.setText(msg);
        TextView tvTel = layout.findViewById(MResource.getIdByName(mContext, "id", "tv_tel"));
        tvTel.setVisibility(View.GONE);
        TextView tvOrderIdTitle = layout.findViewById(MResource.getIdByName(mContext, "id", "tv_orderid_title"));
        tvOrderIdTitle.setVisibility(View.GONE);
        TextView tvOrderIdTitle1 = layout.findViewById(MResource.getIdByName(mContext, "id", "tv_orderid_title1"));
        tvOrderIdTitle1.setVisibility(View.GONE);

        // Confirm dismisses the dialog, clears the field and finishes the host Activity, ending
        // the payment flow.
        layout.findViewById(MResource.getIdByName(mContext, "id", "btn_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
                ((Activity) mContext).finish();
            }
        });

        // The layout must be set before show, or the dialog opens empty.
        dialog.setContentView(layout);
        dialog.show();
    }
}
