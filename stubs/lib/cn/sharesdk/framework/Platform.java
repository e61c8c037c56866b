// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (not served by any registry). The
// sign-in and share services (WeChat, QQ, Weibo) are not available here, so a platform never
// holds a valid authorisation, its PlatformDb is empty, and showUser and share report failure
// through the listener's onError, later, on the main thread. The action codes are ShareSDK's:
// 8 for the user-info request, 9 for a share.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
        // no account is ever held
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
        // no sign-in service to set up
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    public PlatformDb getDb() {
        return db;
    }

    private void fail(final int action) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(Platform.this, action,
                        new IllegalStateException(name + " is not available on this device"));
            }
        });
    }

    /** What a share would send; nothing is sent here, so nothing is kept. */
    public static class ShareParams {

        public void setTitle(String title) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setText(String text) {
        }

        public void setUrl(String url) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setShareType(int shareType) {
        }
    }
}
