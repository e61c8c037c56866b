/*
 * Groups three lists: icons, images and banners. Icons and banners both reuse the image item
 * fields of HomeBottomTwoBean, and icons add a name to them.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class CountryHallBean {

    private List<IconBean> icon;
    private List<HomeBottomTwoBean.ImagesBean> images;
    private List<BannerBean> banner;

    public List<IconBean> getIcon() {
        return icon;
    }

    public List<HomeBottomTwoBean.ImagesBean> getImages() {
        return images;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    /** An icon entry: an image item with a name. */
    public static class IconBean extends HomeBottomTwoBean.Image2Bean.ItemDataBean {

        /**
         * The only field that IconBean adds to the inherited item fields.
         */
        private String name;

        public String getName() {
            return name;
        }
    }
}
