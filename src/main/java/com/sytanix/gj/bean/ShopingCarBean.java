/*
 * Groups one store's entry: its id, name and is_own_shop, a list of GoodsBean3.DataBean goods, a
 * VoucherBean list and a selected VoucherBean, two GoodManSongBean lists, store_free_price and
 * freight as doubles, a position id and an isuse flag. Seven fields are public and also have
 * getters and setters, so callers may write them either way and reach the same state; the other
 * six are private. No accessor does more than copy a value or reference.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopingCarBean implements Serializable {

    private int store_id;
    private String store_name;
    /**
     * isFreeship is a String, not a boolean, and its accessors are getFreeship/setFreeship, so its
     * JavaBeans property name is "freeship".
     */
    private String isFreeship;
    private int is_own_shop;
    private ArrayList<GoodsBean3.DataBean> goodsList;
    /**
     * voucherList and voucher are independent; setting voucher does not check that it is one of
     * the entries in voucherList.
     */
    public ArrayList<VoucherBean> voucherList;
    public double store_free_price;
    /**
     * mansong and usemansongList are separate lists; nothing here keeps the second within the
     * first, and either may be null.
     */
    private ArrayList<GoodManSongBean> mansong;
    public VoucherBean  voucher;
    public int shopingcar_position_id;
    public double freight;
    public ArrayList<GoodManSongBean>  usemansongList;
    /**
     * A new instance starts with false here and 0 in the numeric public fields.
     */
    public boolean  isuse;


    public String getFreeship() {
        return isFreeship;
    }

    public void setFreeship(String freeship) {
        isFreeship = freeship;
    }

    public int getIs_own_shop() {
        return is_own_shop;
    }

    public void setIs_own_shop(int is_own_shop) {
        this.is_own_shop = is_own_shop;
    }

    public ArrayList<GoodsBean3.DataBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<GoodsBean3.DataBean> goodsList) {
        this.goodsList = goodsList;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public ArrayList<VoucherBean> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(ArrayList<VoucherBean> voucherList) {
        this.voucherList = voucherList;
    }

    public double getStore_free_price() {
        return store_free_price;
    }

    public void setStore_free_price(double store_free_price) {
        this.store_free_price = store_free_price;
    }

    public ArrayList<GoodManSongBean> getMansong() {
        return mansong;
    }

    public void setMansong(ArrayList<GoodManSongBean> mansong) {
        this.mansong = mansong;
    }

    public VoucherBean getVoucher() {
        return voucher;
    }

    public void setVoucher(VoucherBean voucher) {
        this.voucher = voucher;
    }

    public int getShopingcar_position_id() {
        return shopingcar_position_id;
    }

    public void setShopingcar_position_id(int shopingcar_position_id) {
        this.shopingcar_position_id = shopingcar_position_id;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public ArrayList<GoodManSongBean> getUsemansongList() {
        return usemansongList;
    }

    public void setUsemansongList(ArrayList<GoodManSongBean> usemansongList) {
        this.usemansongList = usemansongList;
    }

    public boolean isIsuse() {
        return isuse;
    }

    public void setIsuse(boolean isuse) {
        this.isuse = isuse;
    }
}
