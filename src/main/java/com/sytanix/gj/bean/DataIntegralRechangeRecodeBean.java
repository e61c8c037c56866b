/*
 * Holds a List whose elements are IntegralRechangerRecodeBean, in a field named results.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class DataIntegralRechangeRecodeBean {

    private List<IntegralRechangerRecodeBean> results;

    public List<IntegralRechangerRecodeBean> getResults() {
        return results;
    }
}
