/*
 * Creates a game-server order for an Alipay charge, then passes the returned order string to the
 * Alipay SDK. Building the object reads the charge details from the Bundle, shows a loading dialog
 * and posts the order at once. The reply either ends the flow as a voucher payment or starts a
 * background thread that calls PayTask.payV2. That thread posts the result map to handler, which
 * reports success or error to ChargeActivity.paymentListener, logs an AppLog event and finishes
 * the Activity. Both end paths cast mContext to Activity, so it must be one.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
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
 * 支付  Alipay.java
 */
public class AliPay {

    private Context mContext = null;
    private Bundle bundle = null;
    private String roleid;
    private String roleName;
    private String serverid;
    private String serverName;
    private int charge_money;// 充值金额
    private String productname;// 产品名称
    private String productdesc;// 产品描述
    private String fcallbackurl;
    private String attach;
    /**
     * Set anew by each pay() call and read later by handler, so events after the payment carry the
     * same number that was sent to the server.
     */
    private String orderID;//CP平台订单编号
    private String key;// 支付渠道
    private String callbackurl;
    private ProgressDialog progressDialog;//加载中
    private boolean isOpenDiscount = false;
    private int discountId;  //优惠券id

    /**
     * 处理支付宝返回的支付结果
     */

    private Handler handler = new Handler() {
            // The no-argument Handler binds to the Looper of the thread that builds this AliPay,
            // so construction must happen on a thread with a Looper. handleMessage then runs on
            // that thread, not on the pay thread.
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
            switch (msg.what) {
                case RQF_PAY:
                    try {
                        // The unchecked cast relies on msg.obj being the Map that payV2 returned;
                        // the pay thread is the only sender that uses RQF_PAY.
                        AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        payResult.getResult();

                        String resultStatus = payResult.getResultStatus();
                        String msgresult = payResult.getMemo();

                        if (TextUtils.equals(resultStatus, "9000")) {// 9000 支付成功
                            PaymentCallbackInfo pci = new PaymentCallbackInfo();
                            // The listener gets the amount requested through the Bundle, not an
                            // amount read back from Alipay.
                            pci.money = charge_money;
                            pci.msg = "充值成功";

                            if (ChargeActivity.paymentListener != null)
                                ChargeActivity.paymentListener.paymentSuccess(pci);
                            JSONObject paramsObj = new JSONObject();
                            try {
                                // If gameid is not numeric, parseInt throws before any field is
                                // put, so the event is still sent, but with an empty object.
                                if (!TextUtils.isEmpty(TTWAppService.gameid))
                                {
                                    int gameid = Integer.parseInt(TTWAppService.gameid);
                                    paramsObj.put("gameId", gameid);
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
                            AppLog.onEventV3("onEventAliPAYSuccess", paramsObj);
                        } else {
                            // Same payload as the success branch, sent under the failure event
                            // name.
                            JSONObject paramsObj = new JSONObject();
                            try {
                                if (!TextUtils.isEmpty(TTWAppService.gameid))
                                {
                                    int gameid = Integer.parseInt(TTWAppService.gameid);
                                    paramsObj.put("gameId", gameid);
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
                            AppLog.onEventV3("onEventAliPAYFail", paramsObj);
                            // A numeric status string such as "123" becomes code 123, and memo
                            // becomes the message text.
                            PaymentErrorMsg msg_e = new PaymentErrorMsg();
                            try {
                                msg_e.code = Integer.parseInt(resultStatus);
                            } catch (NumberFormatException e) {
                                // a status that is no number keeps code 0; the game is still told
                            }
                            msg_e.msg = msgresult;
                            msg_e.money = charge_money;
                            if (ChargeActivity.paymentListener != null)
                                ChargeActivity.paymentListener.paymentError(msg_e);
                        }
                        ((Activity) mContext).finish();
                    }catch (Exception e){

                    }

                    break;
            }
        }
    };

    /**
     * Tags messages from the pay thread; the switch ignores any other what value.
     */
    private static final int RQF_PAY = 1000;

    /**
     * mContext is assigned before initData because the dialog shown there needs it; construction
     * alone starts the whole payment.
     */
    public AliPay(Context context, Bundle bd) {
        this.mContext = context;
        this.bundle = bd;
        initData(bd);
    }

    private void initData(Bundle bd) {
        // The user can close the dialog by touching outside it, so both callbacks check isShowing
        // before dismissing.
        progressDialog = ProgressDialog.show(mContext, "", "加载中...");
        progressDialog.setCanceledOnTouchOutside(true);

        this.roleid = bd.getString("roleid");
        this.roleName = bd.getString("roleName");
        this.serverid = bd.getString("serverid");
        this.serverName = bd.getString("serverName");
        // A missing or non-int "money" entry yields 0, and that 0 is still sent as amount.
        charge_money = bd.getInt("money", 0);
        this.productname = bd.getString("productname");
        this.productdesc = bd.getString("productdesc");
        this.fcallbackurl = bd.getString("fcallbackurl");
        this.attach = bd.getString("attach");
        this.key = bd.getString("key");
        this.callbackurl = bd.getString("callbackurl");
        // The two discount keys default to false and 0 when absent; discount_id is sent only when
        // the flag is true.
        this.isOpenDiscount = bd.getBoolean(Constants.IS_OPEN_DISCOUNT);
        this.discountId = bd.getInt(Constants.DISCOUNT_ID);
        pay();
    }


    /**
     * Builds the order request from the fields set in initData and from shared state in
     * TTWAppService and UserManager. Each call makes a fresh orderID, so calling it again posts a
     * second order.
     */
    public void pay() {
        Map<String, Object> params = new HashMap<>();
        if (isOpenDiscount){
            params.put("discount_id", discountId);
        }
        params.put("order_type", "1");
        params.put("pay_type", key);
        /**游戏编号*/
        params.put("gameid", TTWAppService.gameid);
        /**应用id*/
        params.put("appid", TTWAppService.appid);
        /**用户名*/
        params.put("username", UserManager.getInstance(mContext).getUserInfo().username);
        Random r = new Random();
        // nextInt(9999) yields 0..9998, % 9000 folds that into 0..8999, and + 1000 gives four
        // digits, 1000..9999; for example, 9500 becomes 500, which becomes 1500.
        int s = (r.nextInt(9999) % 9000) + 1000;
        // orderID is the millisecond clock with those four digits appended, so a draw of 1500 adds
        // "1500" after the clock digits.
        this.orderID = System.currentTimeMillis() + "" + s;
        /**订单号*/
        params.put("orderid", orderID);
        /**充值金额*/
        params.put("amount", charge_money);
        /**产品名称，游戏币，游戏道具或点券的名称*/
        params.put("productname", productname);
        /**产品描述*/
        params.put("product_desc", productdesc);
        /**角色ID，游戏内角色ID*/
        params.put("roleid", roleid);
        /**区服ID*/
        params.put("serverid", serverid);
        /**透传字段*/
        params.put("attach", attach);
        /**角色名称*/
        params.put("rolename", roleName);
        /**区服名称*/
        params.put("servername", serverName);
        /**用户手机imei*/
        params.put("imeil", TTWAppService.dm.imeil);
        /**推广ID，推广渠道标志*/
        params.put("agent", TTWAppService.agentid);
        /**游戏内帐号标识*/
        params.put("gid", UserManager.getInstance(mContext).getUserInfo().gid);
        /**游戏内用户标识*/
        params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        /**登录成功返回的token*/
        params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
        //设置nicknaem
        params.put("nickname", UserManager.getInstance(mContext).getUserInfo().nickname);
        /**MD5加密*/
        String md5signstr = "";
        params.put("md5signstr", md5signstr);
        //礼券Code
        if (!TextUtils.isEmpty(TTWAppService.voucherCode))
            params.put("code", TTWAppService.voucherCode);

        // Set before the request goes out, so the shared flag is already true when either callback
        // runs, whatever the outcome.
        TTWAppService.isClientPay = true;

        // TCallback parses the server reply into GamePayResult before onSuccess receives it.
        OkhttpRequestUtil.post(mContext, ServiceInterface.getGamePayOrder, params, new TCallback<GamePayResult>(mContext, GamePayResult.class) {

            @Override
            public void onSuccess(final GamePayResult response, int id) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // A data value of "voucherpay" skips Alipay entirely. The listener gets success
                // with money 0, while the logged event still carries charge_money, and then the
                // Activity finishes.
                if ("voucherpay".equals(response.getData())) {
                    PaymentCallbackInfo pci = new PaymentCallbackInfo();
                    pci.money = 0;
                    pci.msg = "充值成功";

                    if (ChargeActivity.paymentListener != null)
                        ChargeActivity.paymentListener.paymentSuccess(pci);
                    JSONObject paramsObj = new JSONObject();
                    try {
                        if (!TextUtils.isEmpty(TTWAppService.gameid))
                        {
                            int gameid = Integer.parseInt(TTWAppService.gameid);
                            paramsObj.put("gameId", gameid);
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
                    AppLog.onEventV3("onEventAliVoucherPaySuccess", paramsObj);
                    ((Activity) mContext).finish();
                    return;
                }
                // payV2 returns only when the Alipay flow ends, so it runs on a new thread and
                // hands its result back to handler instead of calling listeners or finishing from
                // here.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask((Activity) mContext);
                        // response.getData() is used as the Alipay order string; true asks the SDK
                        // to show its own loading UI.
                        Map<String, String> result = alipay.payV2(response.getData(), true);
                        Message msg = new Message();
                        msg.what = RQF_PAY;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                try {
                    Util.toastText(mContext, "" + errorMsg);
                } catch (Exception e) {
                }
            }
        });
    }

}
