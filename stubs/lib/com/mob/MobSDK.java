// Stand-in for Mob's com.mob.MobSDK (not served by any registry). init records the app key the
// app registers with; the sign-in and share services behind it are not available here (see
// cn.sharesdk.framework.Platform).
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;
    private static String appKey;

    private MobSDK() {
    }

    public static void init(Context context, String appKey, String appSecret) {
        MobSDK.context = context.getApplicationContext();
        MobSDK.appKey = appKey;
    }
}
