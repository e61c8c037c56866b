/*
 * Nests a ListBean under list. Its results entries each carry a subline name, an int relation, an
 * int order_num and a double commission.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class TeamCompositionBean {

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
         * Reached as getList().getResults(). Each level stays null until filled, so a caller
         * checks both before iterating.
         */
        public static class ResultsBean {

            private String subline_name;
            /**
             * Reads 0 when unset.
             */
            private int relation;
            private int order_num;
            private double commission;

            public String getSubline_name() {
                return subline_name;
            }

            public int getRelation() {
                return relation;
            }

            public int getOrder_num() {
                return order_num;
            }

            public double getCommission() {
                return commission;
            }
        }
    }
}
