package com.sytanix.gj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid a PullToRefreshLayout holds: the layout pulls it down at its top and up at its end
 * (canScrollVertically), so it needs nothing beyond a plain GridView.
 */
public class PullableGridView extends GridView {

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
