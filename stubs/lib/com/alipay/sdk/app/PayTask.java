// Stand-in for Alipay's com.alipay.sdk.app.PayTask (billing). Alipay is not available here, so
// every payment ends unpaid: the answer is the one Alipay gives when the payer leaves without
// paying, resultStatus 6001, in Alipay's usual forms (pay: "resultStatus={..};memo={..};result={..}",
// payV2: the same keys in a map). Nothing is charged and nothing reaches a server.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String RESULT_STATUS = "6001";
    private static final String MEMO = "用户中途取消";
    private static final String RESULT = "";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + RESULT_STATUS + "};memo={" + MEMO + "};result={" + RESULT + "}";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", RESULT_STATUS);
        result.put("memo", MEMO);
        result.put("result", RESULT);
        return result;
    }
}
