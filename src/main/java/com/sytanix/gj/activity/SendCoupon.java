/*
 * Shows the send-coupon screen from its layout, without a title bar and with no other code of its
 * own.
 */
package com.sytanix.gj.activity;

import android.os.Bundle;
import android.view.Window;

import com.sytanix.gj.R;

public class SendCoupon extends BaseActicity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sendcoupon);
    }
}
