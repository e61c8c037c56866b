/*
 * Nests a ListBean under list. That ListBean holds a results list of entries, each with an
 * order_sn, a subline name, an int relation, order amount, commission and a long order time.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class PendingEntryBean {

    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public static class ListBean {

        private List<ResultsBean> results;

        public List<ResultsBean> getResults() {
            return results;
        }

        /**
         * Reached as getList().getResults(). Either level stays null until filled, so both need a
         * check before use.
         */
        public static class ResultsBean {

            private String order_sn;
            private String subline_name;
            private int relation;
            /**
             * Amount and commission are doubles, so sums of them can carry binary rounding error.
             */
            private double order_amount;
            private double commission;
            private long order_time;

            public String getOrder_sn() {
                return order_sn;
            }

            public String getSubline_name() {
                return subline_name;
            }

            public int getRelation() {
                return relation;
            }

            public double getOrder_amount() {
                return order_amount;
            }

            public double getCommission() {
                return commission;
            }

            public long getOrder_time() {
                return order_time;
            }
        }
    }
}
