/*
 * Holds a List of MessageBean in a field named results.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class DataMessageBean {

    private List<MessageBean> results;

    public List<MessageBean> getResults() {
        return results;
    }
}
