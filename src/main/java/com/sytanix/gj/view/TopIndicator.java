package com.sytanix.gj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of tabs over a pager; a screen that follows it implements OnTopIndicatorListener to hear
 * which tab was picked.
 */
public class TopIndicator extends LinearLayout {

    public interface OnTopIndicatorListener {
        void onIndicatorSelected(int index);
    }

    public TopIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
