/*
 * A read-only record of five strings: reg, login, comments, rate and orderMax.
 */
package com.sytanix.gj.bean;

public class IntegralRuleBean {

    private String reg;
    private String login;
    private String comments;
    /**
     * Rate and orderMax are strings too, so numeric use needs parsing and a check for null.
     */
    private String rate;
    private String orderMax;

    public String getReg() {
        return reg;
    }

    public String getLogin() {
        return login;
    }

    public String getComments() {
        return comments;
    }

    public String getRate() {
        return rate;
    }

    public String getOrderMax() {
        return orderMax;
    }
}
