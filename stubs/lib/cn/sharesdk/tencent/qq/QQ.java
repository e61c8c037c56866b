// Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ (not served by any registry): only the
// platform name the app passes to ShareSDK.getPlatform.
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";

    private QQ() {
    }
}
