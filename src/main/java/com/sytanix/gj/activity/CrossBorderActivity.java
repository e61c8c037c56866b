/*
 * Displays the cross-border direct-mail layout under a title bar, registers with appManager and
 * makes the back button visible with this activity as its listener; clicks reach the onClick
 * inherited from BaseActicity, since none is declared here.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.gj.R;

/**
 * 跨境直邮
 */
public class CrossBorderActivity extends BaseActicity implements View.OnClickListener{

    private Activity mActivity;
    private ImageView mBackButton;
    private TextView mTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cross_border);
        mActivity = this;
        appManager.addActivity(mActivity);
        initView();
    }

    private void initView(){
        mTitleTextView = (TextView) findViewById(R.id.top_title_text);
        mTitleTextView.setText("跨境直邮");
        mBackButton = (ImageView) findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);
    }

}
