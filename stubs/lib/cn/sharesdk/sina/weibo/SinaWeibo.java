// Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo (not served by any registry): only
// the platform name the app passes to ShareSDK.getPlatform.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
