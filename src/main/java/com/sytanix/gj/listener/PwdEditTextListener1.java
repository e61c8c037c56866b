package com.sytanix.gj.listener;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * Watches the first pay-password field: the pay password has 6 digits, so anything typed past
 * the sixth is removed again with a hint. The second field's watcher in each screen then compares
 * the two once it holds 6 digits.
 */
public class PwdEditTextListener1 implements TextWatcher {

    private Activity mActivity;
    private final int charMaxNum = 6;

    public PwdEditTextListener1(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > charMaxNum) {
            Toast.makeText(mActivity, "支付密码为6位数字", Toast.LENGTH_SHORT).show();
            s.delete(charMaxNum, s.length());
        }
    }
}
