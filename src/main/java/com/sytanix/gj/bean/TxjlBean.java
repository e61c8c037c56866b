/*
 * Holds a results list of TxjlItemBean entries, which is null until filled.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class TxjlBean {

    private List<TxjlItemBean> results;

    public List<TxjlItemBean> getResults() {
        return results;
    }
}
