/*
 * Holds a list of DataBean entries, each an orgName, an address and an orgCode string.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class OfflineSelfBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Static nested with getters only, so its three strings stay null until filled.
     */
    public static class DataBean {

        private String orgName;
        private String address;
        private String orgCode;

        public String getOrgName() {
            return orgName;
        }

        public String getAddress() {
            return address;
        }

        public String getOrgCode() {
            return orgCode;
        }
    }
}
