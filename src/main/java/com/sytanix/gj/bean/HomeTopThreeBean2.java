package com.sytanix.gj.bean;

import java.util.List;

public class HomeTopThreeBean2 {

    private int ret;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<BannerBean> banner;
        private List<CountryHallBean.IconBean> icon;
        private List<Country1Bean> oneArea;
        private List<HomeBottomTwoBean.Image2Bean.ItemDataBean> twoArea;
        private List<ThreeAreaBean> threeArea;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<CountryHallBean.IconBean> getIcon() {
            return icon;
        }

        public List<Country1Bean> getOneArea() {
            return oneArea;
        }

        public List<HomeBottomTwoBean.Image2Bean.ItemDataBean> getTwoArea() {
            return twoArea;
        }

        public List<ThreeAreaBean> getThreeArea() {
            return threeArea;
        }

        /** A banner entry: type, data and image, the keys of a HomeBottomTwoBean image item. */
        public static class BannerBean extends HomeBottomTwoBean.Image2Bean.ItemDataBean {
        }

        /** The square and rectangle images of the area, the keys of a HomeBottomTwoBean.ImagesBean item. */
        public static class ThreeAreaBean extends HomeBottomTwoBean.ImagesBean.ItemDataBean {
        }
    }
}
