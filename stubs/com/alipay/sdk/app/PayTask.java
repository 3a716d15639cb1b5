// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the payment service is not rebuilt
// here). It answers unpaid: the result's resultStatus is a failure code, never the paid one.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The resultStatus of a payment that did not go through. */
    private static final String RESULT_STATUS_FAILED = "4000";

    public PayTask(Activity activity) {
    }

    /** Returns the result fields resultStatus, result and memo of a payment that failed. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_STATUS_FAILED);
        result.put("result", "");
        result.put("memo", "Alipay is not available in this build");
        return result;
    }
}
