// Stand-in for JPush (cn.jpush.android.api.JPushInterface), which no registry serves. There is no
// push service here: setting up, stopping and resuming push reach no server and change nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }
}
