/*
 * Checks the signed request parameters and the MD5 helper they use.
 */
package com.sytanix.gj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MD5UtilTest {

    @Test
    public void getParamsSignsTheDataWithARandomInFront() {
        Map<String, String> p = MD5Util.getParams("{\"phone\":\"13800000000\"}");
        // The five entries are plat, v, data, timestamp and sign.
        assertEquals(5, p.size());
        assertEquals("android", p.get("plat"));
        assertEquals(Contants.v, p.get("v"));
        String data = p.get("data");
        // A "random" field of digits is put in front of the caller's fields in data.
        assertTrue(data, data.matches("\\{\"random\":\"\\d+\",\"phone\":\"13800000000\"}"));
        // The sign is the MD5 of each key followed by its value, in this order, wrapped in the
        // same key text on both ends.
        String expected = MD5Util.MD5("YOUR_SIGN_SECRET" + "timestamp" + p.get("timestamp")
                + "plat" + "android" + "v" + Contants.v + "data" + data + "YOUR_SIGN_SECRET");
        assertEquals(expected, p.get("sign"));
        assertEquals(32, p.get("sign").length());
    }

    @Test
    public void getParamsOfAnEmptyObjectHoldsOnlyTheRandom() {
        String data = MD5Util.getParams("{}").get("data");
        assertTrue(data, data.matches("\\{\"random\":\"\\d+\"}"));
    }

    @Test
    public void md5IsLowerCaseHex() {
        // The MD5 of "abc" as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.MD5("abc"));
    }
}
