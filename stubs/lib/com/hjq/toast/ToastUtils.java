// Stand-in for hjq's com.hjq.toast.ToastUtils (not served by any registry). The app only sets it
// up (application, style, gravity and offsets) and shows no toast through it, so this records
// the set-up and nothing more.
package com.hjq.toast;

import android.app.Application;

public class ToastUtils {

    private static Application application;
    private static IToastStyle style;
    private static int gravity;
    private static int xOffset;
    private static int yOffset;

    private ToastUtils() {
    }

    public static void init(Application application) {
        ToastUtils.application = application;
    }

    public static void initStyle(IToastStyle style) {
        ToastUtils.style = style;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }
}
