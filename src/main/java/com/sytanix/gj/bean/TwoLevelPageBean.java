/*
 * Groups a banner list, an image2 list of HomeBottomTwoBean.Image2Bean, images4 and images5 lists
 * of that type's item beans, and an ArrayList of GoodsBean, each returned as stored.
 */
package com.sytanix.gj.bean;

import java.util.ArrayList;
import java.util.List;

public class TwoLevelPageBean {

    private List<BannerBean> banner;
    private List<HomeBottomTwoBean.Image2Bean> image2;
    private List<HomeBottomTwoBean.Image2Bean.ItemDataBean> images4;
    private List<HomeBottomTwoBean.Image2Bean.ItemDataBean> images5;
    /**
     * An ArrayList rather than a List, so getGoods gives ArrayList methods without a cast.
     */
    private ArrayList<GoodsBean> goods;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<HomeBottomTwoBean.Image2Bean> getImage2() {
        return image2;
    }

    public List<HomeBottomTwoBean.Image2Bean.ItemDataBean> getImages4() {
        return images4;
    }

    public List<HomeBottomTwoBean.Image2Bean.ItemDataBean> getImages5() {
        return images5;
    }

    public ArrayList<GoodsBean> getGoods() {
        return goods;
    }
}
