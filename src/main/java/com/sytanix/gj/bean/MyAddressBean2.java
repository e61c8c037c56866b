/*
 * Holds ret and a list of DataBean entries. Each entry is a MyAddressBean with extra id_card,
 * area_id and city_id fields.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class MyAddressBean2 {

    private int ret;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** A MyAddressBean, so it can be handed back wherever one is expected. */
    public static class DataBean extends MyAddressBean {

        /**
         * Added on top of the inherited address fields. The area_id and city_id ints read 0 when
         * unset.
         */
        private String id_card;
        private int area_id;
        private int city_id;

        public String getId_card() {
            return id_card;
        }

        public int getArea_id() {
            return area_id;
        }

        public int getCity_id() {
            return city_id;
        }
    }
}
