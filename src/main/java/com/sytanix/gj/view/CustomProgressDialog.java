/*
 * A centred, titleless loading dialog in the loading_dialog style that shows an optional tip text.
 */
package com.sytanix.gj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sytanix.gj.R;

public class CustomProgressDialog extends Dialog implements
        DialogInterface.OnCancelListener {

    private String tips;

    public CustomProgressDialog(Context context, String tips) {
        super(context, R.style.loading_dialog);
        this.tips = tips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog_layout);
        // Null or empty tips keep the layout's own text in pd_tips.
        if (!TextUtils.isEmpty(tips)) {
            TextView tv = (TextView) this.findViewById(R.id.pd_tips);
            tv.setText(tips);
        }
        // The back key cancels the dialog, while touches outside it do not.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);// 设置窗口外的区域不可以被点击,点击后没反应
        this.setOnCancelListener(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Centres the window through its layout params before showing; getWindow() already works
     * before show.
     */
    public void showDialog() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        this.show();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
