/*
 * Stand-in for the Alipay payment SDK, a payment service that is not rebuilt here: it takes the
 * order string and answers unpaid (resultStatus 6001). Only code among the tests may change the
 * answer, through the package-private field below.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        result.put("memo", "9000".equals(resultStatus) ? "支付成功" : "用户中途取消");
        return result;
    }
}
