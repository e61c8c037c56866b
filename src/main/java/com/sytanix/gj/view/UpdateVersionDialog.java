/*
 * The constructor stores the download path, remark and compel flag, and onCreate reads them to
 * fill the layout and wire its two buttons. compel controls three things together: whether the
 * dialog can be cancelled, whether "later" shows, and whether "now" closes the dialog.
 */
package com.sytanix.gj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.utils.Contants;

/**
 * Prompt for a newer version: shows the server's remark and offers the download, whose path is
 * joined to Contants.DOWNLOAD_APK_URL and opened in the browser. A compulsory update (compel)
 * hides "later" and cannot be cancelled.
 */
public class UpdateVersionDialog extends Dialog {
    private String url;
    private String remark;
    private boolean compel;

    public UpdateVersionDialog(Context context, int themeResId, String url, String remark, boolean compel) {
        super(context, themeResId);
        this.url = url;
        this.remark = remark;
        this.compel = compel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_version);
        // With compel set, the back key and outside taps cannot close the dialog.
        setCancelable(!compel);
        TextView tvRemark = (TextView) findViewById(R.id.tv_update_remark);
        Button btnLater = (Button) findViewById(R.id.btn_update_later);
        Button btnNow = (Button) findViewById(R.id.btn_update_now);
        tvRemark.setText(remark);
        btnLater.setVisibility(compel ? View.GONE : View.VISIBLE);
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Contants.DOWNLOAD_APK_URL + url));
                // NEW_TASK lets startActivity work when the dialog's context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                // A compulsory prompt stays open after the browser is launched, so it is still
                // there when the user comes back.
                if (!compel) {
                    dismiss();
                }
            }
        });
    }
}
