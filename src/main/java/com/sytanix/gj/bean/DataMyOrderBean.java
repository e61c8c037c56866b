/*
 * Holds a List of MyOrderShopBean plus four int counters, orderCnt1 to orderCnt4, each read-only
 * and 0 when never assigned.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class DataMyOrderBean {

    private List<MyOrderShopBean> list;
    /**
     * The four counters are independent ints, and nothing in this class ties them to the size of
     * the list.
     */
    private int orderCnt1;
    private int orderCnt2;
    private int orderCnt3;
    private int orderCnt4;

    public List<MyOrderShopBean> getList() {
        return list;
    }

    public int getOrderCnt1() {
        return orderCnt1;
    }

    public int getOrderCnt2() {
        return orderCnt2;
    }

    public int getOrderCnt3() {
        return orderCnt3;
    }

    public int getOrderCnt4() {
        return orderCnt4;
    }
}
