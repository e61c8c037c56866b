/*
 * Holds ret, msg and an IntegralRuleBean under data, which are 0 and null until filled.
 */
package com.sytanix.gj.bean;

public class IntegralRuleBean2 {

    private int ret;
    private IntegralRuleBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public IntegralRuleBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
