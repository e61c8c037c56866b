/*
 * Shows a PasswordView; when input is finished it toasts the entered password, and tapping its
 * cancel image toasts a fixed message.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.view.OnPasswordInputFinish;
import com.sytanix.gj.view.PasswordView;

public class InputPwdActivity extends BaseActicity {
    private Activity mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_input_pwd);
        mActivity = this;
        appManager.addActivity(mActivity);
        // Declared final so both anonymous listeners below can read the password view.
        final PasswordView pwdView = (PasswordView) findViewById(R.id.pwd_view);
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // getStrPassword is read only when the view reports that input is finished.
                Toast.makeText(InputPwdActivity.this, pwdView.getStrPassword(), Toast.LENGTH_SHORT).show();
            }
        });
        pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(InputPwdActivity.this, "Biu Biu Biu", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
