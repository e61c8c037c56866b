/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.sytanix.gj.http;

public abstract class VolleyListenerInterface {
}
