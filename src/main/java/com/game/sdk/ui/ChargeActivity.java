/*
 * Payment screen that shows the product, amount and balance from the launch extras and from
 * TTWAppService. It then loads payment methods and usable vouchers in two separate requests built
 * by userParams. Each payment method becomes a row; clicking one copies the shared bundle, adds
 * that method's key and callback url, and hands it to QibiPay, AliPay, H5PayWeixin or H5Pay. The
 * chosen voucher lives in TTWAppService.voucherCode, which onCreate resets and selectVoucher
 * toggles. Discount details from the server go into the shared bundle, so every later payment
 * copies them.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.GameVouvher;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.pay.AliPay;
import com.game.sdk.pay.H5Pay;
import com.game.sdk.pay.H5PayWeixin;
import com.game.sdk.pay.QibiPay;
import com.game.sdk.util.Constants;
import com.game.sdk.util.MResource;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付页：显示订单、支付方式和可用的代金券，选择支付方式后交给对应的支付类
 */
public class ChargeActivity extends Activity {
    /**
     * Static, so it is set outside the activity and outlives any one instance.
     */
    public static OnPaymentListener paymentListener;

    /**
     * Holds the launch extras plus any discount entries from getPayConfig; pay copies it so that
     * per-method keys never stay in it.
     */
    private final Bundle bundle = new Bundle();
    private final List<View> voucherViews = new ArrayList<View>();
    private LinearLayout payLayout, voucherLayout;
    private UserInfo userInfo;
    private int money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "pay_portrait_layout"));
        userInfo = UserManager.getInstance(this).getUserInfo();
        // The activity must be started with extras, since every value here is read from this copy.
        bundle.putAll(getIntent().getExtras());
        money = bundle.getInt("money", 0);
        // Clears any voucher left from an earlier payment so none starts selected.
        TTWAppService.voucherCode = "";
        ((TextView) view("commodityTxt")).setText(bundle.getString("productname"));
        ((TextView) view("sumMoneyTxt")).setText("¥" + money);
        ((TextView) view("ttbRecordTxt")).setText(TTWAppService.ttbRecord);
        payLayout = (LinearLayout) view("infoLayout");
        voucherLayout = (LinearLayout) view("lin_voucher");
        view("payBackBtn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The two requests run independently, so payment rows can appear and be clicked before the
        // vouchers arrive.
        getPayConfig();
        getVouchers();
    }

    private View view(String name) {
        return findViewById(MResource.getIdByName(this, "id", name));
    }

    private Map<String, Object> userParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameid", TTWAppService.gameid);
        params.put("appid", TTWAppService.appid);
        params.put("username", userInfo.username);
        params.put("sdk_uid", userInfo.appuid);
        params.put("token", userInfo.loginToken);
        // Both requests send the same parameters, including the undiscounted amount.
        params.put("amount", money);
        return params;
    }

    private void getPayConfig() {
        OkhttpRequestUtil.get(this, ServiceInterface.getGamePayConfig, userParams(),
                new TCallback<GamePayResult>(this, GamePayResult.class) {
                    @Override
                    public void onSuccess(GamePayResult response, int id) {
                        ((TextView) view("remainderTxt")).setText("奇币余额：" + response.getTtb());
                        // A discount id above 0 turns the discount on. The shown total becomes
                        // money times ratio to two decimals, so 100 with ratio 0.8 shows "¥80.00",
                        // while money itself stays unchanged.
                        if (response.getDiscount_id() > 0) {
                            bundle.putBoolean(Constants.IS_OPEN_DISCOUNT, true);
                            bundle.putInt(Constants.DISCOUNT_ID, response.getDiscount_id());
                            ((TextView) view("sumMoneyTxt")).setText(String.format("¥%.2f", money * response.getRatio()));
                        }
                        // With no list, no payment rows are added, but the balance and discount
                        // set above stay shown.
                        if (response.getList() == null) {
                            return;
                        }
                        for (final GamePayResult.PayConfig config : response.getList()) {
                            TextView item = (TextView) LayoutInflater.from(ChargeActivity.this).inflate(
                                    MResource.getIdByName(ChargeActivity.this, "layout", "item_pay_config_portrait_layout"),
                                    payLayout, false);
                            item.setText(config.getName());
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pay(config);
                                }
                            });
                            payLayout.addView(item);
                        }
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        Util.toastText(ChargeActivity.this, errorMsg);
                    }
                });
    }

    private void getVouchers() {
        OkhttpRequestUtil.get(this, ServiceInterface.getGameVoucher, userParams(),
                new TCallback<GameVouvher>(this, GameVouvher.class) {
                    @Override
                    public void onSuccess(GameVouvher response, int id) {
                        if (response.getList() == null) {
                            return;
                        }
                        for (final GameVouvher.Vouvher voucher : response.getList()) {
                            // Only vouchers with is_usable equal to 1 are listed and can be
                            // selected.
                            if (voucher.getIs_usable() != 1) {
                                continue;
                            }
                            final View item = LayoutInflater.from(ChargeActivity.this).inflate(
                                    MResource.getIdByName(ChargeActivity.this, "layout", "item_game_voucher"),
                                    voucherLayout, false);
                            ((TextView) item.findViewById(MResource.getIdByName(ChargeActivity.this, "id",
                                    "tv_game_voucher_price"))).setText("¥" + voucher.getMoney());
                            ((TextView) item.findViewById(MResource.getIdByName(ChargeActivity.this, "id",
                                    "tv_game_voucher_name"))).setText(voucher.getName() + "（满" + voucher.getLimit_pay() + "元可用）");
                            // The row view itself is passed so selectVoucher can tell which tick
                            // to show.
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectVoucher(item, voucher.getCode());
                                }
                            });
                            voucherViews.add(item);
                            voucherLayout.addView(item);
                        }
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        Util.toastText(ChargeActivity.this, errorMsg);
                    }
                });
    }

    /**
     * 选中代金券；再点一次取消
     */
    private void selectVoucher(View item, String code) {
        // Clicking the selected voucher clears it, and clicking another replaces it. For example,
        // "" then A gives "A", A again gives "", and B after A gives "B".
        TTWAppService.voucherCode = code.equals(TTWAppService.voucherCode) ? "" : code;
        // The tick is shown only on the clicked row, and only while a code is selected; every
        // other row's tick is hidden.
        for (View each : voucherViews) {
            each.findViewById(MResource.getIdByName(this, "id", "iv_game_voucher_selectedItem")).setVisibility(
                    each == item && !TextUtils.isEmpty(TTWAppService.voucherCode) ? View.VISIBLE : View.GONE);
        }
    }

    private void pay(GamePayResult.PayConfig config) {
        // Works on a copy so that key and callbackurl from one attempt are not carried into the
        // next.
        Bundle payBundle = new Bundle(bundle);
        payBundle.putString("key", config.getKey());
        payBundle.putString("callbackurl", config.getCallbackurl());
        // Any key other than ttb, alipay or wxpay falls through to H5Pay.
        if ("ttb".equals(config.getKey())) {
            new QibiPay(this, payBundle);
        } else if ("alipay".equals(config.getKey())) {
            new AliPay(this, payBundle);
        } else if ("wxpay".equals(config.getKey())) {
            new H5PayWeixin(this, payBundle);
        } else {
            new H5Pay(this, payBundle);
        }
    }
}
