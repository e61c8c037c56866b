package com.sytanix.gj.bean;

/** Same reply shape as TwoLevelPageBean2: ret and a TwoLevelPageBean. */
public class JingXuanBean extends TwoLevelPageBean2 {
}
