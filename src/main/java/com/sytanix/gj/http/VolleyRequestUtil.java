/*
 * Declares an empty public class that has no fields or methods.
 */
package com.sytanix.gj.http;

public class VolleyRequestUtil {
}
