/*
 * Dialog that asks for a recharge card number and passes it to the host activity. Confirm checks
 * that the field is not empty, calls rechangeData on the host and closes the dialog; cancel just
 * closes it. The host must be a MyRechargeableCard, because confirm casts getActivity() to that
 * type. The soft keyboard is hidden when the dialog stops.
 */
package com.sytanix.gj.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.activity.MyRechargeableCard;

public class MyRechargeableCard_Frag extends DialogFragment {

    private Button cancel_button = null;
    private Button sure_button = null;
    private EditText moneryEdittext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The window feature has to be requested before the content view exists, so it is set here
        // ahead of inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.pop_recharge_card, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        moneryEdittext = (EditText) view.findViewById(R.id.monery_edittext);
        cancel_button = (Button) view.findViewById(R.id.cancel_button);
        sure_button = (Button) view.findViewById(R.id.sure_button);
        cancel_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String money = moneryEdittext.getEditableText().toString();
                // Only a completely empty field is rejected; a number made only of spaces is
                // passed through.
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(getActivity(), "请输入充值卡号", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    ((MyRechargeableCard) getActivity()).rechangeData(money);
                    dismiss();
                }
            }
        });

    }

    @Override
    public void onStop() {
        // Hides the keyboard before the dialog's window goes away, so it does not stay on screen
        // over the activity.
        hideSoftKeyboard(getActivity());
        super.onStop();
    }

    protected void hideSoftKeyboard(Activity context) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Nothing is done when the activity's soft input mode is already
            // SOFT_INPUT_STATE_HIDDEN. Any exception is printed and ignored.
            if (context.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                // The card field sits in the dialog's window, so the dialog's focused view is used
                // first, and the activity's focused view only when there is no dialog.
                View focus = getDialog() != null ? getDialog().getCurrentFocus() : context.getCurrentFocus();
                if (focus != null) {
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
