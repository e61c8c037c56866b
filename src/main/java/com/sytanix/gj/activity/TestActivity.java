/*
 * Toggles between two panels: tapping l1 hides it and shows l2 with the in_rightleft animation,
 * and tapping l2 does the reverse with out_leftright.
 */
package com.sytanix.gj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.sytanix.gj.R;

public class TestActivity extends BaseActicity {
    LinearLayout l1;
    LinearLayout l2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        l1=(LinearLayout) findViewById(R.id.l1);
        l2=(LinearLayout) findViewById(R.id.l2);
        l1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One Animation instance is loaded on each tap and started on both panels
                // together.
                Animation in_rightleftAnim = AnimationUtils.loadAnimation(
                        TestActivity.this, R.anim.in_rightleft);
                l1.startAnimation(in_rightleftAnim);
                l2.startAnimation(in_rightleftAnim);
                // Visibility flips right after the animations start, and nothing waits for them to
                // end.
                l1.setVisibility(View.GONE);
                l2.setVisibility(View.VISIBLE);
            }
        });
        l2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation in_rightleftAnim = AnimationUtils.loadAnimation(
                        TestActivity.this, R.anim.out_leftright);
                l2.startAnimation(in_rightleftAnim);
                l1.startAnimation(in_rightleftAnim);
                l2.setVisibility(View.GONE);
                l1.setVisibility(View.VISIBLE);
            }
        });
    }
}
