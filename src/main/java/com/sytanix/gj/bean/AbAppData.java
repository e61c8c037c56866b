package com.sytanix.gj.bean;

/**
 * 功能描述：全局变量
 */
public class AbAppData {

	// 调试开关
	public static boolean DEBUG = false;

	// 监测是否开启
	public static boolean mMonitorOpened = false;
	// 开始记录的时间（毫秒）
	public static long startLogTimeInMillis = 0;
}
