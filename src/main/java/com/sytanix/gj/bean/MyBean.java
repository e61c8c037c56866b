/*
 * Gathers a member's account summary in one object: card number, balance, available and frozen
 * amounts for two kinds of funds, points, a pay-password field, a message count, five order
 * counters and a distributor flag. All fields are independent, and each setter stores whatever it
 * is given. No sum, such as available plus frozen, is kept or checked here. The class implements
 * Serializable, so the whole summary can be passed as one object.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class MyBean implements Serializable {
    private String cardno;
    /**
     * These amounts are doubles, so arithmetic on them carries binary rounding. For example, 0.1 +
     * 0.2 yields 0.30000000000000004, so totals need rounding before they are displayed or tested
     * for equality.
     */
    private double balance;
    private double available_predeposit;
    private double freeze_predeposit;
    private double available_rc_balance;
    private double freeze_rc_balance;
    private int member_points;
    /**
     * Kept as a String, so the unset value arrives as the text "0" and must be compared with
     * equals, not as a number.
     */
    private String member_paypwd;//0未设置
    private int messageSize;
    /**
     * Nothing here ties a counter number to any particular order group. Each counter starts at 0
     * until its setter runs.
     */
    private int orderCnt1;
    private int orderCnt2;
    private int orderCnt3;
    private int orderCnt4;
    private int orderCnt5;
    /**
     * Unlike member_paypwd, this flag is an int, so callers test it numerically, as in is_fenxiao
     * == 1.
     */
    private int is_fenxiao;//是否分销商 0,否1,是

    public int getIs_fenxiao() {
        return is_fenxiao;
    }

    public void setIs_fenxiao(int is_fenxiao) {
        this.is_fenxiao = is_fenxiao;
    }

    public String getMember_paypwd() {
        return member_paypwd;
    }

    public void setMember_paypwd(String member_paypwd) {
        this.member_paypwd = member_paypwd;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getAvailable_predeposit() {
        return available_predeposit;
    }

    public void setAvailable_predeposit(double available_predeposit) {
        this.available_predeposit = available_predeposit;
    }

    public double getFreeze_predeposit() {
        return freeze_predeposit;
    }

    public void setFreeze_predeposit(double freeze_predeposit) {
        this.freeze_predeposit = freeze_predeposit;
    }

    public double getAvailable_rc_balance() {
        return available_rc_balance;
    }

    public void setAvailable_rc_balance(double available_rc_balance) {
        this.available_rc_balance = available_rc_balance;
    }

    public double getFreeze_rc_balance() {
        return freeze_rc_balance;
    }

    public void setFreeze_rc_balance(double freeze_rc_balance) {
        this.freeze_rc_balance = freeze_rc_balance;
    }

    public int getMember_points() {
        return member_points;
    }

    public void setMember_points(int member_points) {
        this.member_points = member_points;
    }

    public int getMessageSize() {
        return messageSize;
    }

    public void setMessageSize(int messageSize) {
        this.messageSize = messageSize;
    }

    public int getOrderCnt1() {
        return orderCnt1;
    }

    public void setOrderCnt1(int orderCnt1) {
        this.orderCnt1 = orderCnt1;
    }

    public int getOrderCnt2() {
        return orderCnt2;
    }

    public void setOrderCnt2(int orderCnt2) {
        this.orderCnt2 = orderCnt2;
    }

    public int getOrderCnt3() {
        return orderCnt3;
    }

    public void setOrderCnt3(int orderCnt3) {
        this.orderCnt3 = orderCnt3;
    }

    public int getOrderCnt4() {
        return orderCnt4;
    }

    public void setOrderCnt4(int orderCnt4) {
        this.orderCnt4 = orderCnt4;
    }

    public int getOrderCnt5() {
        return orderCnt5;
    }

    public void setOrderCnt5(int orderCnt5) {
        this.orderCnt5 = orderCnt5;
    }
}
