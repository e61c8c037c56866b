/*
 * A read-only holder of one payment_code string, which is null until filled.
 */
package com.sytanix.gj.bean;

public class PayTypeBean {

    private String payment_code;

    public String getPayment_code() {
        return payment_code;
    }
}
