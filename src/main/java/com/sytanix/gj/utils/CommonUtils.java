package com.sytanix.gj.utils;

/**
 * Same helpers as Tool under the name some screens use (CommonUtils.longLog is Tool.longLog).
 */
public class CommonUtils extends Tool {
}
