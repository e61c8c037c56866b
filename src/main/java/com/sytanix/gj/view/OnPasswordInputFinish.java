package com.sytanix.gj.view;

/**
 * Called by PasswordView once all six digits of the password are in.
 */
public interface OnPasswordInputFinish {
    void inputFinish();
}
