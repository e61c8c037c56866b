package com.sytanix.gj.bean;

/** An order to pay: the order itself plus its number of goods. */
public class OrderBean extends MyOrderShopBean {

    private int goodsNum;

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }
}
