// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat (not served by any registry): only
// the platform name the app passes to ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
