// Stand-in for Mob's com.mob.MobSDK (not served by any registry): StartActivity registers the
// app with it; the sign-in and share services behind it are not available here (see
// cn.sharesdk.framework.Platform), so there is nothing to set up.
package com.mob;

import android.content.Context;

public class MobSDK {

    private MobSDK() {
    }

    public static void init(Context context, String appKey, String appSecret) {
    }
}
