/*
 * Holds the list of balance records in a field named results.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class DataBalanceDetailBean {

    private List<BalanceDetailBean> results;

    public List<BalanceDetailBean> getResults() {
        return results;
    }
}
