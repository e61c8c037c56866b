/*
 * Runs the first step of setting a payment password. It shows an image captcha fetched from the
 * server. It checks the typed phone number against the stored "userPhone" and checks that no
 * "memberPaypwd" is stored yet, then requests an SMS code and counts the send button down from 60.
 * commit compares the typed SMS code with the one the server returned into mgetCode and, on a
 * match, opens SetupPayPwdActivity2. The screen registers on EventBus, so a FirstEventBus event,
 * which the second screen posts after saving, is routed through handler to finish this screen.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.utils.CodeUtils;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.FirstEventBus;
import com.sytanix.gj.utils.GetIP2;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class SetupPayPwdActivity extends BaseActicity implements View.OnClickListener{
	private TextView tv_title;
	private ImageView iv_back,iv_code;
	private String phoneNum;
    /**
     * Stored pay-password hash read in onStart; getCode and commit refuse to continue unless it
     * equals the empty string.
     */
    private String ishavepwd;
    
    private Button btn_Commit;
    //图形验证码输入框
    private EditText et_iv_code;
    private EditText et_code;
    //获取验证码按钮
    private Button  btn_code_send;
    private EditText userPhone;
    
    private String imei;
    Handler mGetCodeHandler = new Handler();
	/**
	 * Seconds left on the send-button countdown; getCodeRunnable decrements it and resets it to
	 * NUMBER (60) when the countdown ends or is stopped.
	 */
	private int mGetCodeTime = NUMBER;
	private static final int NUMBER = 60;
	private CodeUtils codeUtils;
	  private String ipAddress;
	/**
	 * Captcha text returned by the image-code request; getCode compares the user's entry against
	 * it and getImageCode draws it.
	 */
	private String imagecode;
   /**
    * mgetCode holds the SMS code from the server and stays null until a request succeeds; codeStr
    * is the captcha text typed by the user.
    */
   private String  mgetCode, codeStr;
    private Activity mActivity;
    
    /**
     * Set true by a failed SMS request so the next countdown tick restores the send button instead
     * of continuing.
     */
    private boolean  isStop;
    private static SetupPayPwdActivity instance;
    
    /**
     * Returns one lazily created static instance whose mList serves as a registry shared by every
     * SetupPayPwdActivity; onCreate adds each screen and onDestroy removes it.
     */
    public static synchronized SetupPayPwdActivity getInstance() {
        if (null == instance) {
        	instance = new SetupPayPwdActivity();
        }
        return instance;
    }

    private List<Activity> mList = new LinkedList<Activity>();
    
    public void addActivity(Activity activity) {
            mList.add(activity);
    }
    /**
     * Finishes every registered activity; System.exit(0) sits in finally, so the process ends even
     * if finishing one of them throws.
     */
    public void exit() {
            try {
                    for (Activity activity : mList) {
                            if (activity != null)
                            		activity.finish();
                    }
            } catch (Exception e) {
                    e.printStackTrace();
            } finally {
                    System.exit(0);
            }
    }
    
    @Override
	public void onLowMemory() {
		super.onLowMemory();    
		System.gc();
	}
    /**
     * POSTING delivers on the thread that posted the event, so the close is passed as message
     * 0x123 to handler, which finishes the screen on the main thread where handler was created.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(FirstEventBus event) {
    Log.d("harvic", "onEventMainThread收到了消息：" + event.getMsg());
    Message msg = new Message();
    msg.obj = msg;
    msg.what = 0x123;
    handler.sendMessage(msg);
    }
    private  Handler handler = new Handler(){
        @SuppressWarnings("deprecation")
		@Override
        public void handleMessage(Message msg) {//此方法在ui线程运行
            // 0x123 closes the screen after a FirstEventBus event, 0x1234 redraws the stored
            // captcha, and 502 shows the String in msg.obj as a toast.
            switch (msg.what) {
                case 0x123:
                    finish();
                    break;
                case 0x1234:    
               	 getImageCode(imagecode);
                    break;
               case 502: 
       			Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
       			break;
            }
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	       requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_setup_paypwd1);
		mActivity = this;
		// Registered both with the base class's appManager and with the shared list that exit
		// walks.
		appManager.addActivity(mActivity);
		getInstance().addActivity(this);
       tv_title = (TextView)findViewById(R.id.top_title_text);
       tv_title.setText("支付密码设置");
       // The isRegistered guard matters because EventBus throws when the same subscriber registers
       // twice.
       if(!EventBus.getDefault().isRegistered(this)){
    	   EventBus.getDefault().register(this);
       }
       // Fetches the first captcha; tapping iv_code calls the same method for a new one.
       getImageCode1();
       initView();
       ipAddress = GetIP2.getIPAddress(mActivity);
	}
	@Override
	protected void onStart() {
		// Read on every start so the checks in getCode and commit use the current stored value;
		// SetupPayPwdActivity2 writes this key after a successful save.
		ishavepwd  = PreferencesUtils.getStringPreferences(mActivity, "memberPaypwd");
        System.out.println("======================");
        System.out.println("========"+ishavepwd.isEmpty());
		super.onStart();
	}
	 private void initView() {
			iv_back = (ImageView)findViewById(R.id.top_back_button);
			btn_code_send = (Button)findViewById(R.id.code_button);
			userPhone = (EditText)findViewById(R.id.et_phone);
			btn_Commit = (Button)findViewById(R.id.btn_commit);// 提交
			et_code = (EditText)findViewById(R.id.code_edittext);
			iv_code = (ImageView)findViewById(R.id.image_code);
			et_iv_code = (EditText)findViewById(R.id.image_code_edittext);
			iv_code.setOnClickListener(this);
			iv_back.setOnClickListener(this);
			btn_code_send.setOnClickListener(this);
			btn_Commit.setOnClickListener(this);
		}
	@Override
	public void onClick(View v) {
		 Intent   intent = new Intent();
		switch (v.getId()) {
		case R.id.top_back_button:
			finish();
			break;
		case R.id.btn_commit:
			commit();
			break;
		case R.id.image_code:
			getImageCode1();
			break;
		case R.id.code_button:
			 getCode();
			break;
		case R.id.btn_login:
			intent.setClass(mActivity, SetupPayPwdActivity2.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	   /**
	    * Draws the captcha text as a bitmap through CodeUtils into iv_code.
	    */
	   private void getImageCode(String imagecode){
   	    codeUtils = CodeUtils.getInstance();
   	    Bitmap bitmap = codeUtils.createBitmap(imagecode);
   	   iv_code.setImageBitmap(bitmap);
   	}
	   /**
	    * Checks run in order and stop at the first failure: phone present, passes Tool.isMobileNO,
	    * equals stored "userPhone", SMS code present, no pay password stored, and code equals
	    * mgetCode. If no SMS code has been received, mgetCode is null, equals returns false and
	    * the code-error toast shows.
	    */
	   private  void commit() {
			String phone = userPhone.getText().toString();
			String code = et_code.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			else if (!Tool.isMobileNO(phone)) {
				Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
				return;
			}
			else   if (!phone.equals(PreferencesUtils.getStringPreferences(mActivity, "userPhone"))) {
                Toast.makeText(getApplicationContext(), "手机号不一致", Toast.LENGTH_SHORT).show();
                return;
			}
			else if (TextUtils.isEmpty(code)) {
				Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			else if (!ishavepwd.equals("")) {
				Toast.makeText(getApplicationContext(), "你已设置过支付密码", Toast.LENGTH_SHORT).show();;
				return;
			}
			else if (!code.equals(mgetCode)) {
				Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();;
				return;
			}
			else {
				et_code.getText().clear();
				// Setting the remaining time to 0 ends the countdown: the next tick decrements it
				// to -1, fails the > 0 test, restores the button and resets the time to 60.
				mGetCodeTime = 0;
				Intent  intent = new Intent();
				intent.setClass(mActivity, SetupPayPwdActivity2.class);
				startActivity(intent);
			}
		}
		
	    /**
	     * Requests a new captcha with an empty JSON body passed through MD5Util.getParams. When
	     * ret equals 1, the "data" string becomes imagecode and is drawn; any other ret leaves the
	     * old captcha in place.
	     */
	    private void getImageCode1() {
			if(!Tool.getNetworkState(this)){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();	
				cancle(mActivity);
			}else{
				Map<String, String> map = new HashMap<String, String>();
				 JSONObject  jsonObject = new JSONObject();
				 String jsonString  = jsonObject.toJSONString();
					Map<String, String> params = MD5Util.getParams(jsonString);

				OkHttpUtils.post().params(params).url(Contants.GET_IMAGE_CODE).build().execute(new StringCallback() {
				        @Override
				        public void onError(Call call, Exception e, int id) {
				            Log.i("请求失败", "请求失败");
							cancle(mActivity);
							Toast toast = Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT);
									toast.show();
				        }
				        @Override
				        public void onResponse(String response, int id) {
						cancle(mActivity);
		    		    Tool.longLog("图片验证码response=", response);
		    		    Tool.longLog("图片验证码url=",Contants.GET_IMAGE_CODE);
		    		    try {
		    		    org.json.JSONObject   data =  new   org.json.JSONObject(response);
		    		    if(data.getInt("ret")==1){
		    		    	imagecode = data.getString("data");
		    		    	  getImageCode(imagecode);
		    		    }
			
		    		    }catch (JSONException e) {
		    		    	e.printStackTrace();
		    		    }}
				        });
				}
		}
		/**
		 * 点击获取验证码 
		 */
		public void getCode() {
			// Validates the phone and pay-password state in the same order as commit, then
			// compares the typed captcha with imagecode ignoring case, so "ab3D" matches "AB3d".
			// isStop is cleared first so the new countdown runs until a failure sets it.
			isStop = false;
			phoneNum = userPhone.getText().toString();
			if (TextUtils.isEmpty(phoneNum)) {
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else if(!Tool.isMobileNO(phoneNum)){
				Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
				return;
			}
			else   if (!phoneNum.equals(PreferencesUtils.getStringPreferences(mActivity, "userPhone"))) {
                Toast.makeText(getApplicationContext(), "手机号不一致", Toast.LENGTH_SHORT).show();
                return;
			}
			else if (!ishavepwd.equals("")) {
					Toast.makeText(getApplicationContext(), "你已设置过支付密码", Toast.LENGTH_SHORT).show();;
					return;
				}
			this.codeStr = et_iv_code.getText().toString().trim();
			Log.e("codeStr", String.valueOf(imagecode));
			if (codeStr == null) {
				Toast.makeText(this, "请输入图形验证码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(codeStr)) {
				Toast.makeText(this, "请输入图形验证码", Toast.LENGTH_SHORT).show();
			} else {
				String code = codeStr;
				Log.e("code", String.valueOf(imagecode));
				// imagecode is null until a captcha response succeeds, so no SMS request is sent
				// before a captcha has been shown; a mismatch fetches a fresh captcha.
				if (imagecode != null && imagecode.equalsIgnoreCase(code)) {
				if(!Tool.getNetworkState(this)){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();	
					cancle(mActivity);
				}else{
					// The countdown starts before the response arrives; a failed request, a ret
					// other than 1, or unparsable JSON sets isStop, which restores the button at
					// the next tick.
					mGetCodeHandler.post(getCodeRunnable);
					Map<String, String> map = new HashMap<String, String>();
					JSONObject  jsonObject = new JSONObject();
					jsonObject.put("phone", phoneNum);
					jsonObject.put("type", 6);
					jsonObject.put("code", codeStr);
					jsonObject.put("logIp", ipAddress);
					String jsonString  = jsonObject.toJSONString();
						Map<String, String> params = MD5Util.getParams(jsonString);
					OkHttpUtils.post().params(params).url(Contants.GET_CODE).build().execute(new StringCallback() {
					        @Override
					        public void onError(Call call, Exception e, int id) {
					            Log.i("请求失败", "请求失败");
								cancle(mActivity);
								isStop = true;
								Toast toast = Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT);
										toast.show();
					        }
					        @Override
					        public void onResponse(String response, int id) {
							cancle(mActivity);
			    		    Tool.longLog("验证码url=", Contants.GET_CODE);
			    		    try {
			    		    org.json.JSONObject   data =  new   org.json.JSONObject(response);
			    		    if(data.getInt("ret")==1){
		                         // Kept for commit to compare against the user's entry.
		                         mgetCode = data.getString("data");
			    		    } else {
			    		    	isStop = true;
			    		    	Toast.makeText(mActivity, "获取验证码失败", Toast.LENGTH_SHORT).show();
			    		    }
				
			    		    }catch (JSONException e) {
			    		    	e.printStackTrace();
			    		    	isStop = true;
			    		    	Toast.makeText(mActivity, "获取验证码失败", Toast.LENGTH_SHORT).show();
			    		    }}
					        });
					}
					
				} else {
					Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
					getImageCode1();
					return;
				}
			}
		}
			
			

			
				/**
				 * Runs once per second on mGetCodeHandler. Starting from 60, the first tick shows
				 * 59 and disables the button; the tick that brings the time to 0 re-enables it,
				 * shows the refresh text and resets the time to 60. When isStop is set, it
				 * restores the button and resets the time without reposting.
				 */
				Runnable getCodeRunnable =  new Runnable() {
				@Override
				public void run() {
					
					if (isStop) {
						btn_code_send.setText(R.string.refresh_code);
						btn_code_send.setClickable(true);
						mGetCodeTime = NUMBER;
					} else {
						mGetCodeTime--;
						if (mGetCodeTime > 0) {
							btn_code_send.setText(getString(
									R.string.refresh_code1, mGetCodeTime));
							btn_code_send.setClickable(false);
							mGetCodeHandler.postDelayed(this, 1000);
						} else {
							btn_code_send.setText(R.string.refresh_code);
							btn_code_send.setClickable(true);
							mGetCodeTime = NUMBER;
						}
					}
				}
			};

			@Override
		 protected void onDestroy() {
		  super.onDestroy();
		  EventBus.getDefault().unregister(this);
		  // Removing pending ticks keeps the runnable from updating the button after the screen is
		  // destroyed; the screen also leaves the shared list so exit no longer finishes it.
		  mGetCodeHandler.removeCallbacks(getCodeRunnable);
		  getInstance().mList.remove(this);
		 }
}
