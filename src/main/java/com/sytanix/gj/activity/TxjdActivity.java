/*
 * Closes the screen from either the back icon or the OK button. The back path first calls the
 * input method manager to show and then hide the soft keyboard, using the back icon's window
 * token.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.sytanix.gj.R;

public class TxjdActivity extends BaseActicity implements View.OnClickListener {
    private ImageView back_iv;
    private Button btn_ok;
    private Activity mActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.txjd_activity);
        mActivity = this;
        appManager.addActivity(mActivity);
        initViews();
    }

    private void initViews() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        back_iv.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_iv:
                InputMethodManager m1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                m1.showSoftInput(back_iv, InputMethodManager.SHOW_FORCED);
                // Hiding uses back_iv's window token, which belongs to this window, so a keyboard
                // open for it is dismissed before finish.
                m1.hideSoftInputFromWindow(back_iv.getWindowToken(), 0);
                finish();
                break;
            case R.id.btn_ok:
                // OK closes the screen without calling the input method manager.
                finish();
                break;
        }
    }
}
