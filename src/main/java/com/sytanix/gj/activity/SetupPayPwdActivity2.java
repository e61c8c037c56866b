/*
 * Runs the second step of setting a payment password: the user types the password twice, and each
 * field has an icon pair that switches it between visible and masked text. confirm checks that
 * both entries match, hashes the password with MD5Util.MD5, builds originalPass by inserting the
 * stored userId into the plain text, and posts both with the member id and phone. On ret 1 the
 * hash is saved as "memberPaypwd", this screen finishes, and a FirstEventBus event is posted so
 * SetupPayPwdActivity closes too. PwdEditTextListener2 clears both fields when six characters have
 * been retyped and they differ.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import com.sytanix.gj.listener.PwdEditTextListener1;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.FirstEventBus;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 
 * 修改支付密码
 *
 */
public class SetupPayPwdActivity2 extends BaseActicity implements View.OnClickListener{
	private Activity   mActivity;
	private ImageView iv_show,iv_hide,iv_top_back,iv_show2,iv_hide2;
	//支付密码
	private EditText  et_pwd;
	//再次输入密码
	private EditText   et_reenter_pwd;
	//顶部sheader
	private TextView    tv_top_title;
	 private Button   btn_confirm;
	private   Boolean  isShow = false;
	private   Boolean  isShow2 = false;
	/**
	 * Held in a field so the response callback can store the same hash under "memberPaypwd", which
	 * SetupPayPwdActivity reads to block a second setup.
	 */
	private   String md5pwd;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_setup_paypwd2);
		mActivity = this;
		appManager.addActivity(mActivity);
		tv_top_title = (TextView)findViewById(R.id.top_title_text);
		tv_top_title.setText("设置支付密码");
		initView();
	}
	 private void initView() {
	    iv_top_back = (ImageView)findViewById(R.id.top_back_button);
		et_pwd = (EditText)findViewById(R.id.et_pwd1);
	    et_reenter_pwd = (EditText)findViewById(R.id.et_pwd2);
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		iv_hide = (ImageView)findViewById(R.id.iv_hide1);
		iv_show = (ImageView)findViewById(R.id.iv_show1);
		iv_hide2 = (ImageView)findViewById(R.id.iv_hide2);
		iv_show2 = (ImageView)findViewById(R.id.iv_show2);
		// Both fields start masked, so only the hide icons show; tapping one swaps it for its show
		// icon.
		iv_hide.setVisibility(View.VISIBLE);
		iv_show.setVisibility(View.GONE);
		iv_hide2.setVisibility(View.VISIBLE);
		iv_show2.setVisibility(View.GONE);
		iv_top_back.setOnClickListener(this);
		iv_hide.setOnClickListener(this);
		iv_show.setOnClickListener(this);
		iv_hide2.setOnClickListener(this);
		iv_show2.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		// The first field uses the shared PwdEditTextListener1; the second uses the inner watcher
		// that compares it against the first.
		et_pwd.addTextChangedListener(new PwdEditTextListener1(mActivity));
		et_reenter_pwd.addTextChangedListener(new PwdEditTextListener2());
		}
	
	@Override
	public void onClick(View v) {
	switch (v.getId()) {
	 case R.id.iv_hide1:
		 isShow = true;
		 if (isShow) {
			 // VISIBLE_PASSWORD shows the typed characters; the show icon then replaces the hide
			 // icon so the next tap masks the field again.
			 et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);	
			 iv_hide.setVisibility(View.GONE);
			 iv_show.setVisibility(View.VISIBLE);
		 } else {
			 et_pwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			 iv_show.setVisibility(View.GONE);
			 iv_hide.setVisibility(View.VISIBLE);
			 isShow = false;
		 }
		 break;
	 case R.id.iv_show1:
		 // Masks the first field again and restores the hide icon.
		 et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		 iv_show.setVisibility(View.GONE);
		 iv_hide.setVisibility(View.VISIBLE);
		 break;
	 case R.id.iv_hide2:
		 isShow2 = true;
		 if (isShow2) {
			 // Same toggle as for the first field, applied to the re-entry field.
			 et_reenter_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);	
			 iv_hide2.setVisibility(View.GONE);
			 iv_show2.setVisibility(View.VISIBLE);
		 } else {
			 et_reenter_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			 iv_show2.setVisibility(View.GONE);
			 iv_hide2.setVisibility(View.VISIBLE);
			 isShow2 = false;
		 }
		 break;
	case R.id.iv_show2:
		et_reenter_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
          iv_show2.setVisibility(View.GONE);
          iv_hide2.setVisibility(View.VISIBLE);
		break;
	case R.id.top_back_button:
		  finish();
		  break;
	case R.id.btn_confirm:
		 confirm();
		  break;
	default:
		break;
		}
	}
	/**
	 * Empty fields, unequal fields or no network stop before any request. Both entries are
	 * trimmed, so leading or trailing spaces are ignored in the comparison and in the hash.
	 */
	private  void  confirm(){
		String pwd = et_pwd.getText().toString().trim();
		String rePwd = et_reenter_pwd.getText().toString().trim();
		String userId =  PreferencesUtils.getStringPreferences(mActivity, "userId");
		String phone =  PreferencesUtils.getStringPreferences(mActivity, "userPhone");
		if (pwd.equals("") || rePwd.equals("") ){
			Toast.makeText(mActivity, "请输入密码", Toast.LENGTH_SHORT).show();;
			return;
		}else if (!pwd.equals(rePwd)) {
			Toast.makeText(mActivity, "密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
			return;
		}else if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();	
			cancle(mActivity);
		}else {
		//拼接	
		     String s =   rePwd ;
		     String strmark =  userId;
		// Inserts userId after the first two characters, or after the only one for a one-character
		// password: password "123456" with userId "u9" gives "12u93456", and "7" gives "7u9".
		String   originalPass  =new StringBuilder(s).insert(Math.min(2, s.length()), strmark).toString();
		     // rePwd is hashed; the earlier check makes it equal to pwd.
		     md5pwd = MD5Util.MD5(rePwd);
			Map<String, String> map = new HashMap<String, String>();
			 JSONObject  jsonObject = new JSONObject();
		      jsonObject.put("memberId", userId );
		      jsonObject.put("memberMobile", phone);
		      jsonObject.put("memberPaypwd", md5pwd);
		      jsonObject.put("originalPass", originalPass);
			 String jsonString  = jsonObject.toJSONString();
				Map<String, String> params = MD5Util.getParams(jsonString);
			OkHttpUtils.post().params(params).url(Contants.USERPAYPWD).build().execute(new StringCallback() {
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
	    		    Tool.longLog("修改支付密码response=", response);
	    		    Tool.longLog("修改支付密码url=",Contants.USERPAYPWD);
	    		    try {
	    		    org.json.JSONObject   data =  new   org.json.JSONObject(response);
	    		    // On success the hash is saved before finishing, so SetupPayPwdActivity's
	    		    // checks see a stored pay password; the posted event makes that screen finish
	    		    // as well.
	    		    if(data.getInt("ret")==1){
        		    	 PreferencesUtils.setStringPreferences(getApplicationContext(), "memberPaypwd", md5pwd);
        		    	 Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();;
						finish();
						 EventBus.getDefault().post(new FirstEventBus("关闭1号界面"));
						 System.out.println("abcabcabcabca");
	    		    }else{
	    		    	// Other ret values and unparsable responses both show the failure toast
	    		    	// and keep the screen open for another try.
	    		    	Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();
	    		    }
		
	    		    }catch (JSONException e) {
	    		    	e.printStackTrace();
	    		    	Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();
	    		    }}
			        });
			}
		
	}

	/**
     修改密码回调处理
	 */
	private  Handler  handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {//此方法在ui线程运行
            // 500 repeats the success path of confirm, 502 shows msg.obj and calls cancle, and 504
            // only shows msg.obj.
            switch (msg.what) {
             case 500:
            	 cancle(mActivity);
             	Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();;
            	    System.out.println("-----------");
     				finish();
				 EventBus.getDefault().post(new FirstEventBus("关闭1号界面"));
				 System.out.println("abcabcabcabca");
               break;
             case 502: 
    			Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
    			cancle(mActivity);
                 break;
             case 504: 
     			Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
     			break;
             default:
                 break;
            }
        }
    };
	/**
	 * Watches the re-entry field: after a change, when temp has six characters and the re-entry
	 * text differs from the first field, both fields are cleared so the user starts over.
	 */
	class PwdEditTextListener2 implements TextWatcher {

		/**
		 * Set to the sequence passed to beforeTextChanged; afterTextChanged tests its length
		 * against six.
		 */
		private CharSequence temp;//监听前的文本
		private int editStart;//光标开始位置
		private int editEnd;//光标结束位置
		private final int charMaxNum = 6;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String strPwd1 = s.toString();

			String strPwd2 = et_pwd.getText().toString();
			  if(temp.length()==6){
				   if(!strPwd1.equals(strPwd2)){
					   Toast.makeText(mActivity, "密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
					   et_reenter_pwd.getText().clear();
					   et_pwd.getText().clear();
				   }
			  }
		}
	}
}
