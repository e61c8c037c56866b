/*
 * Hashing and request-signing helpers. MD5 returns a lowercase hex digest. getParams injects a
 * random field into a JSON object string and builds the request map with a timestamp, platform,
 * version and an MD5 sign over those same values. getDigest joins a sorted map into one key=value
 * string.
 */
package com.sytanix.gj.utils;

import android.util.Log;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MD5Util {


    // 计算MD5函数
    public static String MD5(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bt = str.getBytes("UTF-8");
            char[] strDigest = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            md5.update(bt);
            byte[] bts = md5.digest();
            char[] md5Str = new char[32];
            for (int i = 0, k = 0; i < 16; i++) {
                byte bt1 = bts[i];
                // The byte is sign-extended when shifted, so & 0xf is needed to keep only the high
                // nibble. For example, 0xA5 gives "a" and then "5".
                md5Str[k++] = strDigest[bt1 >>> 4 & 0xf];
                md5Str[k++] = strDigest[bt1 & 0xf];
            }
            return new String(md5Str);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null str, returns null and not a digest.
            return null;
        }
    }

    public static Map<String, String> getParams(String str) {
        Map<String, String> params = new HashMap<String, String>();
        // Math.random() lies in [0,1), so i falls between 1 and 10000 inclusive.
        int i = (int) (Math.random() * 10000 + 1);
        String strw = "{\"random\":\"" + i + "\",";
        String strb = "{\"random\":\"" + i + "\"";
        // substring(1) drops the leading brace, so str must start with "{". For example, "{}"
        // becomes {"random":"42"} and {"a":1} becomes {"random":"42","a":1}.
        if (str.equals("{}")) {
            str = strb + str.substring(1);
        } else {
            str = strw + str.substring(1);
        }
        Long time = System.currentTimeMillis();
        //MD5
        String md5 = MD5("YOUR_SIGN_SECRET" + "timestamp" + time + "plat" + "android" + "v" + Contants.v + "data" + str + "YOUR_SIGN_SECRET");
        params.put("timestamp", time + "");
        params.put("plat", "android");
        params.put("v", Contants.v);
        params.put("sign", md5);
        Log.d("MD5Util", "time = " + time + "    md5 = " + md5);
        params.put("data", str);
        return params;
    }

    public static String getDigest(TreeMap<String, String> treeMap, String secretKey, String url) {


        StringBuilder stringBuilder = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = treeMap.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {

            Map.Entry<String, String> entry = iterator.next();
            // TreeMap iterates in key order, so {b=2, a=1} with secretKey "k" and url "u" becomes
            // "a=1&b=2&k=u".
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }

        stringBuilder.append(secretKey).append("=").append(url);
        System.out.println("拼接后的字符：" + stringBuilder.toString());
        return stringBuilder.toString();
    }


}
