/*
 * Wraps one message string set by the constructor and returned by getMsg.
 */
package com.sytanix.gj.utils;

public class FirstEventBus {
	
	public String mMsg;
	
	public FirstEventBus(String msg) {
		mMsg = msg;
	}
	
	public String getMsg() {
		return mMsg;
	}
}
