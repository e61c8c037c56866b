/*
 * Holds a results list of entries, each with a long add time, a double amount, an int payment
 * state and two Long times that may be absent.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class SettlementRecordBean {

    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {

        private long fxc_add_time;
        private double fxc_amount;
        private int fxc_payment_state;
        /**
         * A boxed Long, so it can be null, and the getter's value must be checked before unboxing
         * to long.
         */
        private Long fxc_payment_time;
        private Long ob_pay_date;

        public long getFxc_add_time() {
            return fxc_add_time;
        }

        public double getFxc_amount() {
            return fxc_amount;
        }

        public int getFxc_payment_state() {
            return fxc_payment_state;
        }

        public Long getFxc_payment_time() {
            return fxc_payment_time;
        }

        public Long getOb_pay_date() {
            return ob_pay_date;
        }
    }
}
