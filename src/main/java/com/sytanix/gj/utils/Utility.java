package com.sytanix.gj.utils;

/**
 * Same checks as BeanisNullOrEmpty under the name the goods screen uses.
 */
public class Utility extends BeanisNullOrEmpty {
}
