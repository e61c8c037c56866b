/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.sytanix.gj.bean;

public class HomeBean2 {
}
