/*
 * payV2 ignores its arguments and makes no payment, always answering resultStatus 6001, unlike
 * Alipay's PayTask, which runs the payment for the order.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Alipay SDK's PayTask, which can't be had here: no payment is made, so it answers unpaid. */
public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "payment not made");
        return result;
    }
}
