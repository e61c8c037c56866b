package com.sytanix.gj.view;

import android.content.Context;

/**
 * The settings screen's full-screen version prompt (url, remark and compel of a VersionBean); it
 * is the same prompt as UpdateVersionDialog.
 */
public class UpdateVersionDialog2 extends UpdateVersionDialog {

    public UpdateVersionDialog2(Context context, int themeResId, String url, String remark, boolean compel) {
        super(context, themeResId, url, remark, compel);
    }
}
