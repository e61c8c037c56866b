/*
 * Holds ret, msg and an IntegralRechargeGoodDetailBean under data, each readable through a getter
 * and never assigned here.
 */
package com.sytanix.gj.bean;

public class IntegralRechargeGoodDetailBean2 {

    private int ret;
    private IntegralRechargeGoodDetailBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public IntegralRechargeGoodDetailBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
