// Stand-in for hjq's com.hjq.toast.IToastStyle (not served by any registry): the type a toast
// style has for ToastUtils.initStyle. The app reads nothing from a style.
package com.hjq.toast;

public interface IToastStyle {
}
