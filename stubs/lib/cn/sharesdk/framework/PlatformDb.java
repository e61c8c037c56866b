// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (not served by any registry): a
// platform's stored sign-in data. No sign-in ever succeeds here, so every value is empty.
package cn.sharesdk.framework;

public class PlatformDb {

    PlatformDb() {
    }

    public String getToken() {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public String get(String key) {
        return "";
    }
}
