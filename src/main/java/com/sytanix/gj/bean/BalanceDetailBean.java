/*
 * Carries one balance record, read-only: an int id, a serial string, an amount as a double and a
 * payment state string.
 */
package com.sytanix.gj.bean;

public class BalanceDetailBean {

    private int pdr_id;
    private String pdr_sn;
    private double pdr_amount;
    private String pdr_payment_state;

    public int getPdr_id() {
        return pdr_id;
    }

    public String getPdr_sn() {
        return pdr_sn;
    }

    public double getPdr_amount() {
        return pdr_amount;
    }

    public String getPdr_payment_state() {
        return pdr_payment_state;
    }
}
