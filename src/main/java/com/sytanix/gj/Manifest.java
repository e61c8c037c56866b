/*
 * Exposes the app's custom push-message permission name as a string constant.
 */
package com.sytanix.gj;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.sytanix.gj.permission.JPUSH_MESSAGE";
  }
}
