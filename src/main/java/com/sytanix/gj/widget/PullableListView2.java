package com.sytanix.gj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list a PullToRefreshLayout holds: the layout pulls it down at its top and up at its end
 * (canScrollVertically), so it needs nothing beyond a plain ListView.
 */
public class PullableListView2 extends ListView {

    public PullableListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
