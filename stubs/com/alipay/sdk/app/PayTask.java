// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask). No Alipay payment service is linked into this build, so
// nothing is paid: payV2 answers at once with resultStatus "6001" (the payment was not made / cancelled) and a memo
// saying why.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "本版本未接入支付宝支付，未付款");
        return result;
    }
}
