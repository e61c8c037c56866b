package com.sytanix.gj.bean;

/** An advert entry: type, data and image, the keys of a HomeBottomTwoBean image item. */
public class AvdBean extends HomeBottomTwoBean.Image2Bean.ItemDataBean {
}
