// Stand-in for JPush (cn.jpush.android.api.JPushInterface), which no registry serves. There is no
// push service here: the calls only record the state the app asks for (initialised, debug log,
// push stopped or resumed) and reach no server.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean initialized;
    private static boolean debugMode;
    private static boolean stopped;

    private JPushInterface() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }
}
