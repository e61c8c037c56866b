package com.sytanix.gj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view a PullToRefreshLayout holds: the layout pulls it down at its top and up at its end
 * (canScrollVertically), so it needs nothing beyond a plain ScrollView.
 */
public class PullableScrollView extends ScrollView {

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
