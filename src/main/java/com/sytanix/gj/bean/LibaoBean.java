/*
 * Declares an empty class with no fields or methods, so instances hold no data.
 */
package com.sytanix.gj.bean;

public class LibaoBean {
}
