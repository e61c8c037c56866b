package com.sytanix.gj.utils;

import java.util.Collection;

/**
 * Null checks for reply beans before their data is read.
 */
public class BeanisNullOrEmpty {

	/**
	 * True when no bean has been parsed yet.
	 */
	public static boolean isNullOrEmpty(Object bean) {
		return bean == null;
	}

	/**
	 * True for a missing or empty list.
	 */
	public static boolean isNullOrEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}
}
