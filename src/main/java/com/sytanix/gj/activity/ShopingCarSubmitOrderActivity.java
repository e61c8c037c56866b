package com.sytanix.gj.activity;

import android.os.Bundle;

/**
 * 确认订单: the goods chosen in the cart (from=1) or on a goods page (from=2), grouped by store;
 * the address or self-pickup store, deductions and pay type; submits the orders and opens the
 * cashier (ShopingCarSubmitOrderDoneActivity).
 */
public class ShopingCarSubmitOrderActivity extends BaseActicity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
