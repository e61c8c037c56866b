package com.sytanix.gj.bean;

/** Same reply shape as DataBean2: ret and a DataBean. */
public class NewGoodsBean extends DataBean2 {
}
