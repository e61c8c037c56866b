package com.sytanix.gj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sytanix.gj.R;

/**
 * 搜索框: a search word field (R.id.search_edit, an EditText) with its search button
 * (R.id.search_btn, an ImageButton) beside it; the screen finds both inside it and handles them.
 */
public class SearchEditText extends LinearLayout {

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_edit_text, this, true);
    }
}
