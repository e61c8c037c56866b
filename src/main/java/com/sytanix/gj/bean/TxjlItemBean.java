/*
 * Holds one record of fifteen fields (bank, amount, time, state, sn and id values) with direct
 * getters and setters and no logic. It is the only class in these files that declares its own
 * serialVersionUID, so its Java-serialized form survives compatible edits that would change a
 * derived one. Unset fields read 0, 0.0 or null, so callers cannot tell a missing value from an
 * explicit zero.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class TxjlItemBean implements Serializable {

    /**
     * Fixed so that Java serialization still accepts stored copies after compatible edits such as
     * adding a field. Changing this number makes every previously serialized instance fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8833411518180801486L;
    private String pdc_bank_user;
    private String pdc_bank_name;
    private double pdc_amount;
    /**
     * pdc_add_time is a long while pdc_payment_time is a String, so the two need different
     * handling when compared or displayed; a new instance holds 0 and null.
     */
    private long pdc_add_time;
    private String pdc_payment_time;
    private String pdc_payment_admin;
    private String pdc_sn;
    /**
     * pdc_payment_state is a free String, and this class enforces no set of allowed values.
     */
    private String pdc_payment_state;
    /**
     * refund_id, pdc_id and pdc_member_id are ints that default to 0 when never set.
     */
    private int refund_id;
    private String pay_sn;
    private String order_sn;
    private int pdc_id;
    private int pdc_member_id;
    private String pdc_member_name;
    private String pdc_bank_no;

    public int getRefund_id() {
        return refund_id;
    }

    public void setRefund_id(int refund_id) {
        this.refund_id = refund_id;
    }

    public int getPdc_id() {
        return pdc_id;
    }

    public void setPdc_id(int pdc_id) {
        this.pdc_id = pdc_id;
    }



    public String getPdc_bank_user() {
        return pdc_bank_user;
    }

    public void setPdc_bank_user(String pdc_bank_user) {
        this.pdc_bank_user = pdc_bank_user;
    }

    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    public long getPdc_add_time() {
        return pdc_add_time;
    }

    public void setPdc_add_time(long pdc_add_time) {
        this.pdc_add_time = pdc_add_time;
    }

    public String getPdc_member_name() {
        return pdc_member_name;
    }

    public void setPdc_member_name(String pdc_member_name) {
        this.pdc_member_name = pdc_member_name;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public int getPdc_member_id() {
        return pdc_member_id;
    }

    public void setPdc_member_id(int pdc_member_id) {
        this.pdc_member_id = pdc_member_id;
    }

    public String getPdc_bank_name() {
        return pdc_bank_name;
    }

    public void setPdc_bank_name(String pdc_bank_name) {
        this.pdc_bank_name = pdc_bank_name;
    }

    public double getPdc_amount() {
        return pdc_amount;
    }

    public void setPdc_amount(double pdc_amount) {
        this.pdc_amount = pdc_amount;
    }

    public String getPdc_payment_time() {
        return pdc_payment_time;
    }

    public void setPdc_payment_time(String pdc_payment_time) {
        this.pdc_payment_time = pdc_payment_time;
    }

    public String getPdc_payment_admin() {
        return pdc_payment_admin;
    }

    public void setPdc_payment_admin(String pdc_payment_admin) {
        this.pdc_payment_admin = pdc_payment_admin;
    }

    public String getPdc_payment_state() {
        return pdc_payment_state;
    }

    public void setPdc_payment_state(String pdc_payment_state) {
        this.pdc_payment_state = pdc_payment_state;
    }

    public String getPdc_bank_no() {
        return pdc_bank_no;
    }

    public void setPdc_bank_no(String pdc_bank_no) {
        this.pdc_bank_no = pdc_bank_no;
    }

    public String getPdc_sn() {
        return pdc_sn;
    }

    public void setPdc_sn(String pdc_sn) {
        this.pdc_sn = pdc_sn;
    }
}
