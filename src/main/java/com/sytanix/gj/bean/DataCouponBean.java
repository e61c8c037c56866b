/*
 * Holds an ArrayList of CouponBean in a field named results.
 */
package com.sytanix.gj.bean;

import java.util.ArrayList;

public class DataCouponBean {

    private ArrayList<CouponBean> results;

    public ArrayList<CouponBean> getResults() {
        return results;
    }
}
