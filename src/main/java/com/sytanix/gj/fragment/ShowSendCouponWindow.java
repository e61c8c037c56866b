/*
 * Takes a receiver's phone number or user name in a titleless dialog and posts a gift request for
 * the voucher id the dialog was built with. The id comes from the constructor, is written out in
 * onSaveInstanceState and is read back in onCreateView when the dialog is recreated. The submit
 * button runs send(), which checks the input, blocks a second request with the sending flag, and
 * posts memberId, voucherId and receiver. Both callbacks clear the flag, and they touch the screen
 * only while the fragment still has an activity.
 */
package com.sytanix.gj.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.FirstEventBus;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives one of the member's usable vouchers to a friend, named by phone number or user name
 * (SEND_COUPON). On success the voucher lists reload through a FirstEventBus event and this
 * dialog closes; a refusal shows the server's message.
 */
public class ShowSendCouponWindow extends DialogFragment {

    /**
     * Stays 0 when the empty constructor is used and there is no saved state.
     */
    private int voucher_id;
    private EditText et_receiver;
    /**
     * True from the moment a request is posted until one of its callbacks runs; both callbacks
     * reset it, so the user can try again after a failure.
     */
    private boolean sending;

    public ShowSendCouponWindow() {
    }

    public ShowSendCouponWindow(int voucher_id) {
        this.voucher_id = voucher_id;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "voucher_id" must match the one read back in onCreateView.
        outState.putInt("voucher_id", voucher_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A saved state exists only when the dialog is being recreated, and it then replaces the
        // id the constructor set.
        if (savedInstanceState != null) {
            voucher_id = savedInstanceState.getInt("voucher_id");
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_send_coupon, container, false);
        et_receiver = (EditText) view.findViewById(R.id.et_receiver);
        view.findViewById(R.id.tv_send_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        view.findViewById(R.id.tv_send_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private void send() {
        // Trimming makes input of only spaces count as empty, so it gets the hint instead of a
        // request.
        String receiver = et_receiver.getText().toString().trim();
        if (TextUtils.isEmpty(receiver)) {
            Toast.makeText(getActivity(), "请输入好友的手机号或用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        // One request at a time: a second tap while it is on its way sends nothing.
        if (sending) {
            return;
        }
        sending = true;
        JSONObject json = new JSONObject();
        try {
            // The member id is the "userId" stored through PreferencesUtils. A JSONException from
            // these puts is only logged, and the request is still sent with whatever was added.
            json.put("memberId", PreferencesUtils.getStringPreferences(getActivity(), "userId"));
            json.put("voucherId", voucher_id);
            json.put("receiver", receiver);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // MD5Util.getParams turns the JSON text into the form parameters posted to SEND_COUPON.
        OkHttpUtils.post().params(MD5Util.getParams(json.toString())).url(Contants.SEND_COUPON).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        sending = false;
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        sending = false;
                        // Once the dialog has left its activity there is nothing left to toast or
                        // dismiss, so the reply is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject reply = new JSONObject(response);
                            // Only ret 1 counts as a success. Any other value shows the server's
                            // msg, which is an empty string when the field is missing. A reply
                            // without ret, or one that is not JSON, is only logged and the dialog
                            // stays open.
                            if (reply.getInt("ret") == 1) {
                                Toast.makeText(getActivity(), "赠送成功", Toast.LENGTH_SHORT).show();
                                // Any subscriber to FirstEventBus on the default EventBus hears
                                // about the gift and reloads its voucher list.
                                EventBus.getDefault().post(new FirstEventBus("赠送成功"));
                                dismiss();
                            } else {
                                Toast.makeText(getActivity(), reply.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
