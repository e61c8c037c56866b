package com.sytanix.gj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The main screen's bottom tab bar: it holds the tab buttons, which the screen finds and wires
 * itself.
 */
public class MyTabWidget extends LinearLayout {

    public MyTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
