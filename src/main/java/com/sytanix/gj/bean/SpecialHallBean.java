/*
 * Holds an image list of Country1Bean-shaped entries and a DataBean under goods, each returned as
 * stored.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class SpecialHallBean {

    private List<ImageBean> image;
    private DataBean goods;

    public List<ImageBean> getImage() {
        return image;
    }

    public DataBean getGoods() {
        return goods;
    }

    /** An image entry, the key of Country1Bean. */
    public static class ImageBean extends Country1Bean {
    }
}
