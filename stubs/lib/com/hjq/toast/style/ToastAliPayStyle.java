// Stand-in for hjq's com.hjq.toast.style.ToastAliPayStyle (not served by any registry): the toast
// style the app passes to ToastUtils.initStyle.
package com.hjq.toast.style;

import android.content.Context;

import com.hjq.toast.IToastStyle;

public class ToastAliPayStyle implements IToastStyle {

    public ToastAliPayStyle(Context context) {
    }
}
