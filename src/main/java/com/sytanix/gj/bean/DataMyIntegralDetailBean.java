/*
 * Holds a List of MyIntegralDetailBean in a field named results.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class DataMyIntegralDetailBean {

    private List<MyIntegralDetailBean> results;

    public List<MyIntegralDetailBean> getResults() {
        return results;
    }
}
