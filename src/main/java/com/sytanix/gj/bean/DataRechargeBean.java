/*
 * Holds a list of RechargeBean entries under results, which is null until filled.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class DataRechargeBean {

    private List<RechargeBean> results;

    public List<RechargeBean> getResults() {
        return results;
    }
}
