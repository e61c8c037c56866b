/*
 * Collects free-text feedback of at most 140 characters and posts it to the server. On creation
 * the field takes focus, and a Timer task asks the input method to show the keyboard about a
 * second later; onDestroy cancels that timer. Tapping the submit view checks that the trimmed text
 * is not empty. postData then opens a progress dialog, checks the network, builds a JSON body with
 * the content, plus member id and name when a user id is stored, signs it through
 * MD5Util.getParams and posts it with OkHttpUtils. The response callback closes the dialog and
 * finishes the screen when the JSON field ret equals 1.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;

public class FeedBackActivity extends BaseActicity implements View.OnClickListener {

    private EditText mEditText;
    private ImageView back_iv;
    private Activity mActivity=null;
    private RelativeLayout mSure;
    private String mContent;
    /**
     * Kept as a field so onDestroy can cancel the delayed keyboard task.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        mActivity=this;
        appManager.addActivity(this);
        initViews();
    }
    private void initViews() {
        back_iv=(ImageView)findViewById(R.id.back_iv);
        mSure=(RelativeLayout)findViewById(R.id.sure_relativelayout);
        mEditText = ((EditText) findViewById(R.id.edittext));
        // The watcher enforces the 140-character limit on every edit.
        mEditText.addTextChangedListener(textWatcher);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        mTimer = new Timer();
        // Runs once, 998 ms later, on the Timer's own thread rather than the main thread.
        mTimer.schedule(new TimerTask()
        {
            public void run()
            {
                InputMethodManager inputManager = (InputMethodManager)mEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);

                inputManager.showSoftInput(mEditText, 0);
            }
        }, 998L);
        mSure.setOnClickListener(this);
        back_iv.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling drops the keyboard task if it has not run yet, for example when the screen
        // closes within the first second.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_iv:
                // Closes the soft keyboard tied to this window before the screen finishes.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(back_iv,2);
                imm.hideSoftInputFromWindow(back_iv.getWindowToken(), 0);
               this.finish();
                break;
            case R.id.sure_relativelayout:
                // The empty-text check lives here rather than in postData, so any other caller of
                // postData must check the text itself.
                if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请填写您的意见", Toast.LENGTH_SHORT).show();
                    return;
                }

                postData();
                break;
        }
    }

    @SuppressLint("NewApi")
    public void postData() {
        // The dialog opens before the network check, so the no-network path closes it with cancle
        // before returning.
        show(mActivity, "正在提交");
        if (!Tool.getNetworkState(FeedBackActivity.this))
        {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        Map<String, String> map3 = new HashMap<>();
        JSONObject object =new JSONObject();
        // Member fields are added only when a user id is stored; otherwise the body carries only
        // the content, such as {"content":"slow loading"}.
        if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
            object.put("memberId",PreferencesUtils.getStringPreferences(mActivity, "userId"));

            object.put("memberName",PreferencesUtils.getStringPreferences(mActivity, "userName"));
        }
        object.put("content",mEditText.getText().toString().trim());
        Map<String, String> params = MD5Util.getParams(object.toJSONString());

        // Asynchronous; exactly one of onError or onResponse reports the outcome.
        OkHttpUtils.post()
                .url(Contants.FEEDBACK)
                .params(params)
                .build()
                .execute(new StringCallback() {

                    // A transport failure closes the dialog and keeps the screen and its text, so
                    // the user can submit again.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.i("请求失败","请求失败");
                        cancle(mActivity);
                        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int i) {
                        cancle(mActivity);
                        // Logs the full response and URL through Tool.longLog.
                        Tool.longLog("问题反馈response=", response);
                        Tool.longLog("问题反馈url=", Contants.FEEDBACK);
                        try {
                            org.json.JSONObject mJSONObject = new org.json.JSONObject(response);
                            // getInt throws JSONException when ret is missing or not numeric,
                            // which the catch below handles.
                            int ret = mJSONObject.getInt("ret");
                            // The screen closes only when ret is 1. Any other ret, or a body that
                            // fails to parse, leaves the screen and its text as they were and
                            // shows a failure message.
                            if (ret == 1) {
                               finish();
                            } else {
                                Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }
    /**
     * temp holds the text passed to beforeTextChanged; editStart and editEnd hold the caret range
     * read in afterTextChanged.
     */
    private CharSequence temp;
    private int editStart;
    private int editEnd;

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // For an EditText, s is its live Editable, so by afterTextChanged temp.length()
            // already gives the new length.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = mEditText.getSelectionStart();
            editEnd = mEditText.getSelectionEnd();
            // Length 140 is allowed; typing a 141st character triggers the trim.
            if (temp.length() > 140) {
                Toast.makeText(mActivity, "输入的字数最多140个字！", Toast.LENGTH_SHORT).show();
                // Removes the character before the caret plus any selected range; with the caret
                // after the 141st character, delete(140, 141) leaves 140.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                // setText resets the caret, so the position recorded before the deletion is
                // applied again.
                mEditText.setText(s);
                mEditText.setSelection(tempSelection);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    /**
     * Handles 500 by closing the dialog and finishing the screen, and 502 by showing msg.obj as
     * text and closing the dialog.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:

                    cancle(mActivity);
                    finish();
                    break;
                case 502:

                    Toast.makeText(getApplicationContext(), (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
            }
        };

    };

    private JobCallback jobCallback = new JobCallback() {

        // Maps the job outcome to handler messages: 500 when isSuccess is set, otherwise 502
        // carrying errorMsg.
        @Override
        public void asyncJobForResult(BaseJob baseJob) {

            if (baseJob.isSuccess) {
                try {

                    Message msg = handler.obtainMessage(500);
                    msg.sendToTarget();

                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage(503);
                    msg.sendToTarget();
                }
            }
            else {
                Message msg = handler.obtainMessage(502);
                msg.obj = baseJob.errorMsg;
                msg.sendToTarget();
            }
        }
    };
}
