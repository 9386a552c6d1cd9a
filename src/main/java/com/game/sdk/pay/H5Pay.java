/*
 * Creates a game-server order for a web-page charge and opens the returned page in
 * FloatWebActivity. Building the object reads the charge details from the Bundle, shows a loading
 * dialog and posts the order at once. A "voucherpay" reply reports success straight to
 * ChargeActivity.paymentListener; any other data is treated as the page URL. The current Activity
 * is finished in both cases, and the web path calls no listener, so its outcome is not reported
 * from this code. mContext must be an Activity because finish casts it.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.floatwindow.FloatWebActivity;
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
 * 支付  H5Pay.java
 */
public class H5Pay {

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
     * Assigned in payH5 and reused in every logged event, so the server order and the analytics
     * share one number.
     */
    private String orderID;//CP平台订单编号
    private String key;// 支付渠道
    private String callbackurl;
    private ProgressDialog progressDialog;//加载中
    private boolean isOpenDiscount = false;
    private int discountId;     //优惠券id



    /**
     * mContext is assigned before initData because the dialog shown there needs it; construction
     * alone starts the request.
     */
    public H5Pay(final Context context, final Bundle bd) {
        this.mContext = context;
        this.bundle = bd;
       initData(bd);
    }

    private void initData(Bundle bd) {
        // The dialog can be closed by touching outside it, so both callbacks check isShowing
        // before dismissing.
        progressDialog = ProgressDialog.show(mContext, "", "加载中...");
        progressDialog.setCanceledOnTouchOutside(true);

        this.roleid = bd.getString("roleid");
        this.roleName = bd.getString("roleName");
        this.serverid = bd.getString("serverid");
        this.serverName = bd.getString("serverName");
        // A missing or non-int "money" entry yields 0, which is still sent as amount.
        charge_money = bd.getInt("money", 0);
        this.productname = bd.getString("productname");
        this.productdesc = bd.getString("productdesc");
        this.fcallbackurl = bd.getString("fcallbackurl");
        this.attach = bd.getString("attach");
        this.key = bd.getString("key");
        this.callbackurl = bd.getString("callbackurl");
        // The two discount keys default to false and 0 when absent; discount_id is added only when
        // the flag is true.
        this.isOpenDiscount = bd.getBoolean(Constants.IS_OPEN_DISCOUNT);
        this.discountId = bd.getInt(Constants.DISCOUNT_ID);
        payH5();
    }

    /**
     * 支付
     */
    private void payH5() {
        // Builds the order request from the fields read in initData and from shared state in
        // TTWAppService and UserManager. Each call makes a new orderID.
        Map<String, Object> params = new HashMap<>();
        if (isOpenDiscount){
            params.put("discount_id", discountId);
        }
        params.put("order_type", "1");
        params.put("pay_type", key);
        params.put("gameid", TTWAppService.gameid);
        /**应用id*/
        params.put("appid", TTWAppService.appid);
        /**用户名*/
        params.put("username", UserManager.getInstance(mContext).getUserInfo().username);
        Random r = new Random();
        // The result falls in 1000..9999: nextInt(9999) gives 0..9998, % 9000 maps that to
        // 0..8999, and + 1000 shifts it; for example, 9500 becomes 500, which becomes 1500.
        int s = (r.nextInt(9999) % 9000) + 1000;
        // The millisecond clock followed by the four random digits.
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


        // TCallback parses the reply into GamePayResult before either callback runs.
        OkhttpRequestUtil.post(mContext, ServiceInterface.getGamePayOrder, params, new TCallback<GamePayResult>(mContext, GamePayResult.class) {

            @Override
            public void onSuccess(final GamePayResult response, int id) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // "voucherpay" means the order needs no page. The listener gets success with money
                // 0, while the event logs charge_money, and the Activity finishes.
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
                    AppLog.onEventV3("onEventH5VoucherPaySuccess", paramsObj);
                    ((Activity) mContext).finish();
                    return;
                }
                // web() calls finish, but finish only schedules the close, so the event below is
                // still built and sent.
                web("充值中心", response.getData());
                JSONObject paramsObj = new JSONObject();
                // A non-numeric gameid makes parseInt throw before any put, leaving the event
                // object empty.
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
                // Logged when the page opens, not when payment completes; this class gets no later
                // result.
                AppLog.onEventV3("onEventH5Paying", paramsObj);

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

    /**
     * 跳转到新窗口浏览  在新窗口里打开
     *
     * @param url
     */
    private void web(String name, String url) {
        // FloatWebActivity receives the page as the "url" extra and its title as "title"; the
        // current Activity then finishes so that the page takes its place.
        Intent intent_view = new Intent(mContext, FloatWebActivity.class);
        intent_view.putExtra("url", url);
        intent_view.putExtra("title", name);
        intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent_view);
        ((Activity) mContext).finish();
    }

}
