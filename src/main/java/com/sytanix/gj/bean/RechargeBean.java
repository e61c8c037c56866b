/*
 * A read-only record of a double available_amount, a long add_time and a description string.
 */
package com.sytanix.gj.bean;

public class RechargeBean {

    private double available_amount;
    private long add_time;
    private String description;

    public double getAvailable_amount() {
        return available_amount;
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getDescription() {
        return description;
    }
}
