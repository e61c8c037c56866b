/*
 * An empty dialog fragment from the platform's android.app package.
 */
package com.sytanix.gj.fragment;

import android.app.DialogFragment;

public class InputPwdWindow extends DialogFragment {

}
