/*
 * Holds a results list whose entries each carry a long add time, an int points value and a
 * description.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class MemberExpDetailBean {

    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    /**
     * Static nested, so entries are built without an outer MemberExpDetailBean instance.
     */
    public static class ResultsBean {

        private long exp_addtime;
        private int exp_points;
        private String exp_desc;

        public long getExp_addtime() {
            return exp_addtime;
        }

        public int getExp_points() {
            return exp_points;
        }

        public String getExp_desc() {
            return exp_desc;
        }
    }
}
