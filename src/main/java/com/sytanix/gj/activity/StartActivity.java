/*
 * Launch screen that first makes the user accept a privacy agreement, then hands off after a delay
 * to MainActivity or WelcomeActivity, or to AdsActivity when an ad image loads. The stored
 * IS_Agree_argument flag picks the path in onCreate. When it is set, the timed runnable mStart is
 * posted at once. Otherwise RateInstructionDialog is shown, and its agree button runs
 * initAfterAgree, stores the flag and posts its own mStart. Ad lookups go through HttpClient into
 * jobCallback, which forwards the result to handler as message 500; handler sets mypic and reqSuc,
 * which mStart reads, and removes mStart when it opens AdsActivity itself.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.VersionBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.AACom;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.hjq.toast.style.ToastAliPayStyle;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class StartActivity extends BaseActicity {

    /**
     * Pending launch step, posted on handler. It is kept in a field so the ad path, the back key
     * and the runnable itself can remove it, and so it can repost itself.
     */
    Runnable mStart = null;
    private RateInstructionDialog mRateInstructionDialog;
    /**
     * Installed on the agreement dialog so the back key cannot close it; the user has to press
     * refuse or agree.
     */
    DialogInterface.OnKeyListener keylistener  =new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back events with a zero repeat count are consumed here. Any other key, or a repeated
            // back event, returns false and gets the dialog's default handling.
            if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
                return true;

            }else{

                return  false;

            }
        }
    };
    private TextView tv2;
    private Button btn_refuse,btn_agree;




    /**
     * Set to true when an ad response arrives. mStart reads it to delay one more time on the
     * first-in path, or to pass mypic on to WelcomeActivity, and clears it when it reposts.
     */
    boolean reqSuc = false;
    /**
     * Ad image name from the server response; Contants.ADV_IMAGE is prefixed to it to build the
     * image URL.
     */
    private String mypic;

    private Context mContext;

    /**
     * 系统消息接收器
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler()
    {

        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 500 carries the ad lookup result from jobCallback. Any other code, including the
                // 504 failure message, falls to default and is dropped.
                case 500:


                    mypic = (String) msg.obj;
                    reqSuc = true;

                    Log.i("mypic=",mypic);

                    System.out.println("广告广告广告广告广告广告0000");
                    // The server answers with the literal text "null" when there is no ad, so no
                    // image load is started and mStart goes on as scheduled.
                    if("null".equals(mypic)){
                        Log.i("mypic为空", mypic);
                    }else{
                        ImageLoader.getInstance().loadImage(Contants.ADV_IMAGE + mypic, new SimpleImageLoadingListener(){

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                // The ad screen replaces the normal launch only when is_first_in
                                // is set. On the other path the loaded image is ignored, and
                                // mStart later forwards mypic to WelcomeActivity.
                                boolean isFirstIn= PreferencesUtils.getBooleanPreferences(getApplicationContext(), "is_first_in");
                                if (!isFirstIn) {
                                    return;
                                }
                                try {
                                    // Removes the pending launch so that mStart does not also
                                    // start MainActivity after AdsActivity has opened.
                                    handler.removeCallbacks(mStart);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent();
                                intent.setClass(StartActivity.this, AdsActivity.class);
                                System.out.println("广告广告广告广告广告广告111");
                                intent.putExtra("mypic", mypic);
                                startActivity(intent);
                                StartActivity.this.finish();
                            }
                        });
                    }
                    break;

                default:
                    break;
            }
        }
    };



    /**
     * Receives the ad lookup result on the HttpClient side and turns it into handler messages, so
     * the UI fields are only changed inside handleMessage.
     */
    private JobCallback jobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob baseJob) {
            if (baseJob.isSuccess) {
                try {
                    Message msg = handler.obtainMessage(500);
                    msg.obj = baseJob.jsonString;
                    msg.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If building the message fails, a bare 500 is still sent. Its obj is null, so
                    // mypic becomes null.
                    handler.obtainMessage(500).sendToTarget();
                }
            }else{
                // Failure code 504 carries errorMsg, but handleMessage has no case for it.
                Message msg  =handler.obtainMessage(504);
                msg.obj = baseJob.errorMsg;
                msg.sendToTarget();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();

        setContentView(R.layout.activity_start);
        // An earlier agreement skips the dialog and schedules the launch here. Without it, only
        // the dialog is shown and nothing else starts until agree is pressed.
        if(PreferencesUtils.getBooleanPreferences(getApplicationContext(), "IS_Agree_argument")){
            // When this activity is not the task root (for example, opened by a link on top of a
            // running task), it only saves the shareId and closes, exposing the screens already in
            // the task.
            if (!this.isTaskRoot()) {
                toGoodsDetail();
                this.finish();
                return;
            }
            // The remaining part of a 2000 ms window measured from start_time. For example, if
            // start_time was saved 500 ms ago, the delay is 1500 ms. If start_time is older than 2
            // s the value is negative, and the Handler treats it as zero and runs at once.
            long time = 2000L-(System.currentTimeMillis()-PreferencesUtils.getLongPreferences(getApplicationContext(), "start_time"));
            mStart = new  Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    boolean isFirstIn = PreferencesUtils.getBooleanPreferences(getApplicationContext(), "is_first_in");
                    if (isFirstIn) {
                        // Once an ad response has arrived, the launch is pushed back one more
                        // period so the image loader can still open AdsActivity. reqSuc is cleared
                        // so this happens only once per response, and time is the same value
                        // captured above.
                        if(reqSuc){
                            Log.e("[ERROR]", "走了啊 啊");
                            reqSuc=false;
                            handler.postDelayed(mStart, time);
                            return;
                        }
                        toGoodsDetail();
                        Intent intent = new Intent();
                        intent.setClass(StartActivity.this, MainActivity.class);
                        startActivity(intent);
                        StartActivity.this.finish();
                    } else {
                        // On the path where is_first_in is not set, is_noice is recorded before
                        // opening WelcomeActivity. This keeps push enabled by the check below on
                        // later starts.
                        PreferencesUtils.setBooleanPreferences(getApplicationContext(), "is_noice", true);
                        toGoodsDetail();
                        Intent intent = new Intent();
                        // The ad image name is forwarded only when a response has arrived, so
                        // WelcomeActivity can show it.
                        if (reqSuc) {
                            intent.putExtra("mypic", mypic);
                        }
                        try {
                            handler.removeCallbacks(mStart);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent.setClass(StartActivity.this, WelcomeActivity.class);
                        startActivity(intent);
                        StartActivity.this.finish();
                    }
                }
            };
            handler.postDelayed(mStart,time);
            // A new process needs the image loader again (the main screen's boot pack uses it).
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
            MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
            //根据用户是否打开消息盒子管理接受推送消息
            if (PreferencesUtils.getBooleanPreferences(getApplicationContext(), "is_noice")
                    || !PreferencesUtils.getBooleanPreferences(getApplicationContext(), "is_first_in")) {
                // Push stays on when is_noice is set or is_first_in is not yet set. It is stopped
                // only for a user who has gone past the first run and never got is_noice.
                JPushInterface.resumePush(getApplicationContext());
            } else {
                JPushInterface.stopPush(getApplicationContext());
            }

        }else{

            // The dialog is sized to fill the window after show(), because its window is not laid
            // out until then.
            mRateInstructionDialog = new RateInstructionDialog(this, R.style.MyDialog);
            mRateInstructionDialog.show();
            mRateInstructionDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }





    }

    /**
     * Makes one range of text tappable so that it opens WapActivity with from = 5. The span is
     * applied to characters 33 up to, but not including, 39. A text shorter than 39 characters
     * makes setSpan throw IndexOutOfBoundsException.
     */
    private void callService(String text, TextView view){
        SpannableStringBuilder builder=new SpannableStringBuilder(text);
        text.indexOf("4");


        ClickableSpan clickableSpan=new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.i("协议", "xxyi");

                Intent intent = new Intent(getApplicationContext(), WapActivity.class);
                intent.putExtra("from", 5);
                startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The clickable range is drawn in the text_orager colour and underlined instead of
                // the default link style.
                ds.setColor(getResources().getColor(R.color.text_orager));
                ds.setUnderlineText(true);///显示下划线
            }
        };
        builder.setSpan(clickableSpan,33,39,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setHighlightColor(0);///点击时不显示高亮背景
        view.setText(builder);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the pending launch before finishing, so no next screen opens after the user
        // has left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.removeCallbacks(mStart);
            StartActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }




    /* 保存分享链接中的 shareId */
    private void toGoodsDetail() {
        Intent intent = getIntent();
        String action = intent.getAction();
        Log.i("action测试", "" + action);
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String shareId = uri
                        .getQueryParameter("shareId");
                PreferencesUtils.setStringPreferences(getApplicationContext(), "shareId", shareId);
            }
        }
    }

    /**
     * Returns the package's versionName, not its version code, and an empty string if the package
     * cannot be looked up.
     */
    public static String getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return  "";
        }

    }


    @SuppressLint("NewApi")
    public void updateVersion() {
        HttpClient client = new HttpClient();
        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        String shopId = jsonObject.toJSONString();
        params = MD5Util.getParams(shopId);
        client.postRequest(new JobCallback() {
            @Override
            public void asyncJobForResult(BaseJob baseJob) {
                try {
                    System.out.println("updateVersion检查结果-----------------------" + AACom.getGson().toJson(baseJob));
                    if (baseJob.ret == 1) {
                        VersionBean version = new Gson().fromJson(baseJob.jsonString, VersionBean.class);
                        Log.e("[ERROR]", this.getClass().getSimpleName() + "发送post");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, params, Contants.UPDATE_VERSION_2);
    }



    /**
     * Posts the stored userId as user_id, signed by MD5Util.getParams, to Start_Ads. The reply
     * arrives in jobCallback and from there reaches handler as message 500 or 504.
     */
    private void checkAds() {
        HttpClient client = new HttpClient();
        Map<String, String> params = new HashMap<String, String>();
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("user_id", PreferencesUtils.getStringPreferences(this, "userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String shopId = jsonObject.toString();
        params = MD5Util.getParams(shopId);
        //请求数据
        client.postRequest(jobCallback, params, Contants.Start_Ads);
    }






    /**
     * Privacy agreement dialog. It is inner so that it can set the activity's tv2 and button
     * fields and reach mStart, handler and toGoodsDetail.
     */
    class RateInstructionDialog extends Dialog {
        Context context;

        public RateInstructionDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.pop_xieyi);
            tv2 = (TextView) findViewById(R.id.tv2);
            btn_refuse= (Button) findViewById(R.id.btn_refuse);
            btn_agree= (Button) findViewById(R.id.btn_agree);
            // Fitted after the views are found, so back cannot dismiss the dialog before a choice
            // is made.
            setOnKeyListener(keylistener);
            callService("亲爱的用户，感谢您使用班列购！\n我们依据最新的监管要求更新了班列购《隐私协议》，特向您做如下说明：", tv2);

            btn_refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("拒绝", "xxyi");
                    // Refusal stores false, so the dialog comes back on the next launch, then
                    // passes control to the base class's appManager.AppExit.
                    PreferencesUtils.setBooleanPreferences(getApplicationContext(), "IS_Agree_argument", false);
                    appManager.AppExit(mContext);

                }
            });


            btn_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("同意", "xxyi");

                    // initAfterAgree runs first so that start_time is fresh. The 3000 ms window
                    // computed below then counts from this tap, which gives a delay close to the
                    // full 3 s.
                    initAfterAgree();




                    // Stores the agreement so that later launches take the direct path in onCreate
                    // instead of showing this dialog again.
                    PreferencesUtils.setBooleanPreferences(getApplicationContext(), "IS_Agree_argument", true);
                    mRateInstructionDialog.dismiss();
                    JPushInterface.setDebugMode(false); 	// 关闭调试日志
                    // JPush is initialised only after agreement; the direct path in onCreate calls
                    // only resumePush or stopPush.
                    JPushInterface.init(StartActivity.this); // 初始化 JPush

                    // Stores the versionName in the shared Contants.v, or an empty string if the
                    // lookup failed.
                    Contants.v = getVersionCode(getApplicationContext());




                    // Creates the sytanix folder on external storage the first time; mkdirs also
                    // creates any missing parent folders.
                    String path = Environment.getExternalStorageDirectory()
                            .getPath() + "/sytanix";
                    File BGJ = new File(path);
                    if (!BGJ.exists()) {
                        BGJ.mkdirs();
                        Log.i("创建文件夹成功", "igg ");
                    }

                    // Same non-root check as in onCreate: a deep-linked instance on top of a
                    // running task only saves the shareId and closes.
                    if (!isTaskRoot()) {
                        toGoodsDetail();
                        finish();
                        return;
                    }
                    // Same launch logic as onCreate, but with a 3000 ms window counted from the
                    // start_time just written by initAfterAgree.
                    long time = 3000L-(System.currentTimeMillis()-PreferencesUtils.getLongPreferences(getApplicationContext(), "start_time"));
                    mStart = new  Runnable() {
                        @SuppressLint("NewApi")
                        @Override
                        public void run() {
                            boolean isFirstIn = PreferencesUtils.getBooleanPreferences(getApplicationContext(), "is_first_in");
                            if (isFirstIn) {
                                if(reqSuc){
                                    Log.e("[ERROR]", "走了啊 啊");
                                    reqSuc=false;
                                    handler.postDelayed(mStart, time);
                                    return;
                                }
                                toGoodsDetail();
                                Intent intent = new Intent();
                                intent.setClass(StartActivity.this, MainActivity.class);
                                startActivity(intent);
                                StartActivity.this.finish();
                            } else {
                                PreferencesUtils.setBooleanPreferences(getApplicationContext(), "is_noice", true);
                                toGoodsDetail();
                                Intent intent = new Intent();
                                if (reqSuc) {
                                    intent.putExtra("mypic", mypic);
                                }
                                try {
                                    handler.removeCallbacks(mStart);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                intent.setClass(StartActivity.this, WelcomeActivity.class);
                                startActivity(intent);
                                StartActivity.this.finish();
                            }
                        }
                    };
                    handler.postDelayed(mStart,time);
                    MobSDK.init(StartActivity.this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
                    //根据用户是否打开消息盒子管理接受推送消息
                    if (PreferencesUtils.getBooleanPreferences(getApplicationContext(), "is_noice")
                            || !PreferencesUtils.getBooleanPreferences(getApplicationContext(), "is_first_in")) {
                        JPushInterface.resumePush(getApplicationContext());
                    } else {
                        JPushInterface.stopPush(getApplicationContext());
                    }
                }
            });
        }
    }




    /**
     * One-time setup run when the user agrees. It records the start time used for the launch
     * delay, then sets up toasts, the image loader, the StrictMode VM policy and Glide's view tag
     * id.
     */
    private void initAfterAgree() {

        PreferencesUtils.setLongPreferences(this.getApplication(), "start_time", System.currentTimeMillis());

        ToastUtils.init(this.getApplication());
        ToastUtils.initStyle(new ToastAliPayStyle(getApplicationContext()));
        // Toasts appear at the bottom of the screen with a 100 pixel vertical offset and no
        // horizontal offset.
        ToastUtils.setGravity(Gravity.BOTTOM,0,100);
        //图片加载框架
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // This installs a VM policy built from an empty builder, replacing the process's current
        // VM policy. The builder call on the next line is made after build() and is not part of
        // the installed policy.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();


        // Glide stores its request on views under this id instead of the plain view tag, which
        // leaves setTag free for other code.
        ViewTarget.setTagId(R.id.glide_tag);

    }

}
