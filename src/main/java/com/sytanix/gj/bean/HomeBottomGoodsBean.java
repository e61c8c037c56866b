/*
 * Wraps ret and a DataBean that holds end and total ints and a results list of GoodsBean2-shaped
 * entries.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class HomeBottomGoodsBean {

    private int ret;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Both ints read 0 when unset, so a real 0 cannot be told apart from a value never filled.
         */
        private int end;
        private int total;
        private List<ResultsBean> results;

        public int getEnd() {
            return end;
        }

        public int getTotal() {
            return total;
        }

        public List<ResultsBean> getResults() {
            return results;
        }

        /** A goods entry of the list, with the keys of GoodsBean2. */
        public static class ResultsBean extends GoodsBean2 {
        }
    }
}
