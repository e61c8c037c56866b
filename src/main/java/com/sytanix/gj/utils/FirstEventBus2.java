/*
 * Holds one message string, set in the constructor and read back through getMsg.
 */
package com.sytanix.gj.utils;

public class FirstEventBus2{

    public String mMsg;

    public FirstEventBus2(String msg) {
        mMsg = msg;
    }
    public String getMsg() {
        return mMsg;
    }

}
