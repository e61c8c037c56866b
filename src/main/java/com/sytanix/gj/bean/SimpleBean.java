/*
 * Has no fields or methods, so an instance carries no data.
 */
package com.sytanix.gj.bean;

public class SimpleBean {
}
