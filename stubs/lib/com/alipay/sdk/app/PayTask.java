// Stand-in for Alipay's com.alipay.sdk.app.PayTask (billing). Alipay is not available here, so
// every payment ends unpaid: the answer is the one Alipay gives when the payer leaves without
// paying, resultStatus 6001, in Alipay's usual form "resultStatus={..};memo={..};result={..}".
// Nothing is charged and nothing reaches a server.
package com.alipay.sdk.app;

import android.app.Activity;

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
}
