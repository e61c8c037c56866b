package com.sytanix.gj.bean;

/** The group-buy info under the key groupbuyInfo1; same keys as GoodGroupBuyInfo. */
public class GoodGroupBuyInfo2 extends GoodGroupBuyInfo {
}
