/*
 * Holds lists of messages, tabs, goods, adverts and countries with plain accessors. It has no
 * computed values and, unlike GoodsBean3, is not Serializable.
 */
package com.sytanix.gj.bean;

import java.util.ArrayList;

public class HomeBean {
    private ArrayList<MessageBean> message;
    private ArrayList<TabBean> specList;
    private  ArrayList<GoodsBean> goods;
    /**
     * advList and adv_list hold the same element type but are separate lists. One stays null when
     * only the other is set.
     */
    private ArrayList<AvdBean> advList;
    private ArrayList<CountryBean> country;
    private ArrayList<AvdBean> adv_list;
    /**
     * messageSize is set on its own and is not derived from message.size(), so the two can
     * disagree.
     */
    private int messageSize;
    private String  xianshiImg;

    public ArrayList<MessageBean> getMessage() {
        return message;
    }

    public void setMessage(ArrayList<MessageBean> message) {
        this.message = message;
    }

    public ArrayList<TabBean> getSpecList() {
        return specList;
    }

    public void setSpecList(ArrayList<TabBean> specList) {
        this.specList = specList;
    }

    public ArrayList<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<GoodsBean> goods) {
        this.goods = goods;
    }

    public ArrayList<AvdBean> getAdvList() {
        return advList;
    }

    public void setAdvList(ArrayList<AvdBean> advList) {
        this.advList = advList;
    }

    public ArrayList<CountryBean> getCountry() {
        return country;
    }

    public void setCountry(ArrayList<CountryBean> country) {
        this.country = country;
    }

    public ArrayList<AvdBean> getAdv_list() {
        return adv_list;
    }

    public void setAdv_list(ArrayList<AvdBean> adv_list) {
        this.adv_list = adv_list;
    }

    public int getMessageSize() {
        return messageSize;
    }

    public void setMessageSize(int messageSize) {
        this.messageSize = messageSize;
    }

    public String getXianshiImg() {
        return xianshiImg;
    }

    public void setXianshiImg(String xianshiImg) {
        this.xianshiImg = xianshiImg;
    }
}
