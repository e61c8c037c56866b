/*
 * Declares an empty public class with no fields or methods.
 */
package com.sytanix.gj.bean;

public class test {
}
