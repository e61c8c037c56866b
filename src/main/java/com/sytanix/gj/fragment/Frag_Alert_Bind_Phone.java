/*
 * Shows a borderless dialog asking the user to bind a phone. The close icon just dismisses it,
 * while the button opens PhoneBindActivity and then dismisses. When the dialog stops, it hides any
 * open soft keyboard.
 */
package com.sytanix.gj.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.sytanix.gj.R;
import com.sytanix.gj.activity.PhoneBindActivity;

public class Frag_Alert_Bind_Phone extends DialogFragment {

    private ImageView iv_close;

    private Button btn_go_auth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, which is why
        // it happens here; the transparent background lets the inflated layout's own shape show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.frag_alert_bind_phone,container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        btn_go_auth = (Button) view.findViewById(R.id.btn_go_auth);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_go_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started before dismiss(), so getActivity() is read while the
                // dialog is still attached.
                startActivity(new Intent(getActivity(), PhoneBindActivity.class));
                dismiss();
            }
        });
    }

    @Override
    public void onStop() {
        hideSoftKeyboard(getActivity());
        super.onStop();
    }

    protected void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            int softInputMode = activity.getWindow().getAttributes().softInputMode;
            // Nothing is hidden when the window already asks for a hidden keyboard or no view has
            // focus, since the focused view supplies the window token.
            if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && activity.getCurrentFocus() != null) {
                if (inputManager != null) {
                    // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
                    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null activity, is printed and swallowed, so onStop still
            // reaches super.onStop().
            e.printStackTrace();
        }
    }
}
