package com.sytanix.gj.bean;

/** A banner entry: type, data and image, the keys of a HomeBottomTwoBean image item. */
public class BannerBean extends HomeBottomTwoBean.Image2Bean.ItemDataBean {
}
