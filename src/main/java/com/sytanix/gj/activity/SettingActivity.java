/*
 * Runs the settings screen, which shows the size of an image cache folder and deletes it through a
 * confirm dialog, switches push notifications with JPush while keeping a preference flag in step,
 * shows the app version, opens the about and feedback pages, and logs the user out by blanking
 * stored user preferences. The network calls for logout and the version check post Messages to the
 * main-thread handler: what 500 means success, 502 failure with the error text in obj, 503 an
 * exception, and arg1 1 marks the version check while arg1 2 marks logout. A version result is
 * parsed into a VersionBean and starts a DownloadManager download into the public Downloads
 * folder. The completion receiver then looks up the stored task id and installs the APK only when
 * its package name and signatures match this app.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.VersionBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.FirstEventBus;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.UpdateVersionDialog;
import com.sytanix.gj.view.UpdateVersionDialog2;
import com.google.gson.Gson;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActicity implements View.OnClickListener{
    /**
     * Set to this in onCreate and used as the context for toasts, the login intent and appManager
     * registration.
     */
    private Activity mActivity;

    private PopupWindow popupWindow;
    private UpdateVersionDialog versionDialog = null;
    private UpdateVersionDialog2 versionDialog2 = null;
    private VersionBean mBean;
    /**
     * The dialog's own buttons dismiss it through this field, so it must be assigned before the
     * dialog is shown, as onClick does.
     */
    private ClearCacheDialog clearCacheDialog = null;
    /**
     * Set in downloadAPK; checkDownloadStatus queries through it, so the status check only works
     * after a download has been queued.
     */
    private DownloadManager downloadManager;//下载管理
    /**
     * Id returned by enqueue; a second download overwrites it, so only the latest task is checked
     * on completion.
     */
    private long mTaskId;
    /**
     * Used as the download file name, as the old file deleted before a download and as the path
     * installed on success; all three must name the same file.
     */
    private String versionName = "示例购.apk";
    /**
     * Registered in downloadAPK for ACTION_DOWNLOAD_COMPLETE. It ignores the id carried in the
     * intent and re-queries mTaskId, so any completion broadcast triggers a check of this app's
     * task.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };
    /**
     * Folder path and its measured size, both computed once in initViews; mSize gates both opening
     * the clear dialog and the deletion itself.
     */
    public String mcachePath;
    public double mSize;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        mActivity = this;
        initViews();
        appManager.addActivity(mActivity);
        // The progress dialog is only built here with progress 0; nothing in this class shows it.
        progressDialog = progress();
    }
    private ImageView mBackButton;
    private Button mOtherButton;
    private TextView mTitleTextView;
    private ToggleButton mNoticeTogglebutton;
    private RelativeLayout mClearCacheRelativelayout;
    private TextView mCacheTextview;
    private TextView mVersionTextview;
    private RelativeLayout mUpdateVersionRelativelayout;
    private RelativeLayout mAboutUsRelativelayout;
    private RelativeLayout mFeedbackRelativelayout;
    private RelativeLayout mLoginExitRelativelayout;
    private TextView mLoginExitTextview;


    private void initViews() {
        /*通用*/
        ImageView backButton= (ImageView) findViewById(R.id.back_iv);
        mNoticeTogglebutton = (ToggleButton) findViewById(R.id.notice_togglebutton);
        mClearCacheRelativelayout = (RelativeLayout) findViewById(R.id.clear_cache_relativelayout);
        mCacheTextview = (TextView) findViewById(R.id.cache_textview);
        mVersionTextview = (TextView) findViewById(R.id.version_textview);
        mLoginExitTextview = (TextView) findViewById(R.id.login_exit_textview);
        mUpdateVersionRelativelayout = (RelativeLayout) findViewById(R.id.update_version_relativelayout);
        mAboutUsRelativelayout = (RelativeLayout) findViewById(R.id.about_us_relativelayout);
        mFeedbackRelativelayout = (RelativeLayout) findViewById(R.id.feedback_relativelayout);
        mLoginExitRelativelayout = (RelativeLayout) findViewById(R.id.login_exit_relativelayout);
        //点击事件
        mClearCacheRelativelayout.setOnClickListener(this);
        mUpdateVersionRelativelayout.setOnClickListener(this);
        mAboutUsRelativelayout.setOnClickListener(this);
        mFeedbackRelativelayout.setOnClickListener(this);
        mLoginExitRelativelayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        /*实现数据*/
        //获取当前缓存
        mcachePath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"sytanix"+"/"+".image";

        // Measured once here, so the label and the mSize>0 checks all use this value until the
        // screen is created again.
        mSize=Tool.getFolderSize(new File(mcachePath));
        mCacheTextview.setText("当前缓存"+Tool.getFormatSize(mSize));
        //通知的开关
        if(PreferencesUtils.getBooleanPreferences(getApplicationContext(),"is_noice")){
            mNoticeTogglebutton.setChecked(true);
        }else{
            mNoticeTogglebutton.setChecked(false);
        }

        mNoticeTogglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each change stores the flag and then resumes or stops push, keeping the
                // "is_noice" preference and the JPush state in step.
                if(b){
                    //将通知的开关存到本地 监听是否需要通知的变量
                    PreferencesUtils.setBooleanPreferences(getApplicationContext(),"is_noice",true);
                    //重新开启通知
                    JPushInterface.resumePush(getApplicationContext());

                }else{
                    //将通知的开关存到本地 监听是否需要通知的变量
                    PreferencesUtils.setBooleanPreferences(getApplicationContext(),"is_noice",false);
                    //停止通知
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });
        //当前版本
        mVersionTextview.setText("当前版本："+getVersionsName());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-run on every resume, so coming back from the login screen refreshes the label: true
        // on "islogin" shows the logout text, anything else the login text.
        if(PreferencesUtils.getBooleanPreferences(getApplicationContext(),"islogin")){
            mLoginExitTextview.setText("退出登录");
        }else{
            mLoginExitTextview.setText("登录");
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first, then this switch on the view id.
        super.onClick(v);
        switch (v.getId()){
            case R.id.back_iv:
                this.finish();
                break;

            case R.id.clear_cache_relativelayout:
                //清除缓存
                if(mSize>0){
                    clearCacheDialog = new ClearCacheDialog(SettingActivity.this, R.style.MyDialog);
                    clearCacheDialog.show();
                    // Stretches the dialog to full screen width while its height wraps its
                    // content.
                    clearCacheDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }


                break;
            case R.id.update_version_relativelayout:
                // Reports the latest version without sending any request.
                Toast.makeText(mActivity, "已是最新版本", Toast.LENGTH_SHORT).show();
                break;
            case R.id.about_us_relativelayout:
                //跳往WapActivity
                Intent intent = new Intent(getApplicationContext(),WapActivity.class);
                // The target activity receives from=1; what that value selects is decided there.
                intent.putExtra("from",1);
                startActivity(intent);
                break;
            case R.id.feedback_relativelayout:
                Intent feedbackIntent = new Intent(getApplicationContext(),FeedBackActivity.class);
                // NEW_TASK goes with starting from the application context rather than the
                // activity.
                feedbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(feedbackIntent);
                break;
            // This branch logs out locally, with no server call. It clears stored user data, opens
            // LoginActivity with from=1 and posts a FirstEventBus event so subscribers can refresh
            // their user display. The screen then finishes.
            case R.id.login_exit_relativelayout:
                //清空登录的信息
                clearUserInfo();
                Toast.makeText( getApplicationContext(),"成功退出登录",Toast.LENGTH_SHORT).show();
                //更新商城上面的用户显示
                Intent intent2 = new Intent(mActivity, LoginActivity.class);//finish了要去登录界面
                intent2.putExtra("from",1);
                enterActivity(intent2);
                EventBus.getDefault().post(new FirstEventBus("退出登录"));
                this.finish();


                break;

        }
    }

    /**
     * 点击确定 退出登录
     */
    @SuppressLint("NewApi")
    public void exitLogin() {
        // Offline, it shows the no-network toast and calls cancle to close the base class loading
        // dialog instead of sending a request.
        if (Tool.getNetworkState(SettingActivity.this)) {
            HttpClient client = new HttpClient();
            Map<String, String> map = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", PreferencesUtils.getStringPreferences(getApplicationContext(), "userId"));
            // MD5Util.getParams turns the JSON text holding userId into the request map, replacing
            // the empty map created above.
            map = MD5Util.getParams(jsonObject.toJSONString());

            // The callback only posts Messages. The handler was created on the main thread with
            // the activity, so clearing data and finishing happen there; arg1=2 routes success to
            // the logout branch of case 500.
            client.postRequest(new JobCallback() {
                @Override
                public void asyncJobForResult(BaseJob baseJob) {
                    if (baseJob.isSuccess) {
                        try {
                            Message m = handler.obtainMessage(500);
                            m.arg1 = 2;
                            m.sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message m = handler.obtainMessage(503);
                            m.arg1 = 2;
                            m.sendToTarget();
                        }
                    } else {
                        Message m = handler.obtainMessage(502);
                        m.obj = baseJob.errorMsg;
                        m.arg1 = 2;
                        m.sendToTarget();
                    }
                }
            }, map, Contants.EXIT_LOGIN);

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(SettingActivity.this);
        }
    }

    // 删除旧安装包并在后台下载新版本
    private void updateVersionDialog(VersionBean data) {

        // The old file with the same name is removed so that the status check, which rebuilds this
        // same path, finds the new download under that name.
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath() + File.separator + versionName);
        if (apkFile.exists()) {
            apkFile.delete();
            Log.i("删除旧的","daaadaf");
        }

        // The full URL is Contants.DOWNLOAD_APK_URL followed by the relative path from the version
        // data.
        downloadAPK(Contants.DOWNLOAD_APK_URL + data.getUrl(), versionName);
        Toast.makeText(mActivity,"正在后台下载",Toast.LENGTH_SHORT).show();
    }
    /**
     * Builds a VIEW intent for the URL. If an activity can handle it, the user picks from a
     * chooser; if none can, a toast asks them to install a browser.
     */
    private void openBrowser(Context context, String url) {
        Intent intent = new Intent();

        //将下载任务的uri设置进去
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));

        if (intent.resolveActivity(context.getPackageManager()) != null) {

            Log.e("android自带的浏览器访问：", "" + intent.resolveActivity(context.getPackageManager()).getClassName());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }else {
            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }
    //执行下载
    private void downloadAPK(String url, String name) {
        //创建下载任务
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Downloads are not allowed over roaming networks.
        request.setAllowedOverRoaming(false);//漫游网络是否可以下载

        String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);

        // Overrides the type derived from the URL's extension, so the request is always tagged as
        // an Android package archive.
        request.setMimeType("application/vnd.android.package-archive");

        //下载中在通知栏显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        request.setVisibleInDownloadsUi(true);
        /*
         * sdCard的目录下的download文件夹
         */
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        //加入下载队列
        mTaskId = downloadManager.enqueue(request);

        //给downloadManager注册一个广播接收者，用来接收下载完成时候的广播
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
    ///检查下载状态描述
    /**
     * PENDING,延迟下载
     * PAUSED,暂停下载,等待下载
     * RUNNING,正在下载
     * SUCCESSFUL,下载成功
     * FAILED,下载失败
     */
    private void checkDownloadStatus() {

        //创建一个状态查询对象
        DownloadManager.Query query1 = new DownloadManager.Query();
        //给query设置编号，用于查询
        query1.setFilterById(mTaskId);
        //添加查询,得到对应的信息
        Cursor cursor = downloadManager.query(query1);
        // An empty cursor, for example when the task no longer exists, makes the method do
        // nothing.
        if (cursor.moveToFirst()) {
            //获取下载的状态信息
            int column = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int currentStatus = cursor.getInt(column);
            // PAUSED and PENDING have no break, so a paused task logs all three lines and a
            // pending task two, both ending at the RUNNING break.
            switch (currentStatus) {
                case DownloadManager.STATUS_PAUSED:
                    Log.e("TAGM", ">>>下载暂停");
                case DownloadManager.STATUS_PENDING:
                    Log.e("TAGM", ">>>下载延迟");
                case DownloadManager.STATUS_RUNNING:
                    Log.e("TAGM", ">>>正在下载");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.e("TAGM", ">>>下载完成");
                    /*
                     * 安装APK文件
                     */
                    String apkPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            .getAbsolutePath() + File.separator + versionName;
                    File apkFile = new File(apkPath);
                    // Only a file that passes the signature comparison is handed to the installer;
                    // a mismatched one is deleted from Downloads.
                    if (isSignedLikeThisApp(apkFile)) {
                        installingAPK(apkFile);
                    } else {
                        Log.e("TAGM", ">>>安装包签名不一致");
                        apkFile.delete();
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    Log.e("TAGM", ">>>下载失败");
                    break;
            }
        }
    }
    /**
     * Reads the archive's signatures without installing it. It returns false when the archive
     * can't be parsed, carries no signatures or declares another package name. Otherwise it
     * compares the array with this app's own signatures through Arrays.equals, element by element
     * and in order. A failed lookup of this app's package also yields false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(ownInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
    private void installingAPK(File apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果当前的SDK版本>=24(7.0的sdk是24,以下同理)
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(this, "com.sytanix.gj.fileprovider", new File(apkPath.getPath()));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // setFlags replaces any earlier flags, so this branch carries only NEW_TASK and the
            // branch above only the read grant.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkPath), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }


    private ProgressDialog progressDialog;
    /**
     * Builds a horizontal progress dialog with range 0 to 100 and a centered blue custom title;
     * setCancelable(false) keeps the back key from closing it.
     */
    private  ProgressDialog progress() {
        TextView tv=new TextView(this);
        tv.setText("正在更新");
        tv.setPadding(0, 40, 0, 0);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#5d9eff"));
        tv.setTextSize(23);
        ProgressDialog pro = new ProgressDialog(this);
        pro.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_color));
        pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pro.setMax(100);//设置对话框 的最大值
        pro.setCancelable(false);//设置能否通过退出按钮关闭对话框
        pro.setCustomTitle(tv);
        pro.setProgress(0);

        return pro;
    }

    /**
     * Uses the outer activity's fields for its work. Both buttons dismiss through clearCacheDialog
     * rather than this, so they assume this instance is the one stored in that field.
     */
    class ClearCacheDialog extends Dialog {
        Context context;
        public ClearCacheDialog(Context context) {
            super(context);
            this.context = context;
        }

        public ClearCacheDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.dialog_clear_cache);
            Button cancelButton= (Button) findViewById(R.id.cancel_button);
            Button sureButton= (Button) findViewById(R.id.sure_button);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearCacheDialog.dismiss();
                }
            });

            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearCacheDialog.dismiss();
                    //清除缓存
                    if(mSize>0){
                        Tool.deleteFile(new File(mcachePath));
                        mCacheTextview.setText("当前缓存0.0M");
                    }

                }
            });


        }
    }

    /**
     * Shows a full-screen update dialog built from the download path, the remark text and the
     * compel flag of the version data.
     */
    private void updateVersionDialog2(VersionBean data) {
        versionDialog2 = new UpdateVersionDialog2(this, R.style.MyDialog, data.getUrl(), data.getRemark(),
                data.isCompel());
        versionDialog2.show();
        versionDialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
    @SuppressLint("NewApi")
    public void updateVersion() {
        show(SettingActivity.this, getResources().getString(R.string.loading_data));
        if (Tool.getNetworkState(SettingActivity.this)) {
            HttpClient client = new HttpClient();
            Map<String, String> map = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            // The version request sends an empty JSON object, passed through the same parameter
            // builder as logout.
            map = MD5Util.getParams(jsonObject.toJSONString());

            client.postRequest(new JobCallback() {
                @Override
                public void asyncJobForResult(BaseJob baseJob) {
                    // Success here is judged by ret == 1, not by isSuccess as in exitLogin; the
                    // raw JSON goes to the handler in obj with arg1=1.
                    if (baseJob.ret == 1) {
                        try {
                            Message m = handler.obtainMessage(500);
                            m.obj = baseJob.jsonString;
                            System.out.println("aaaaaaa" + baseJob.jsonString);
                            m.arg1 = 1;
                            m.sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message m = handler.obtainMessage(503);
                            m.arg1 = 1;
                            m.sendToTarget();
                        }
                    } else {
                        Message m = handler.obtainMessage(502);
                        m.obj = baseJob.errorMsg;
                        System.out.println("error---"+baseJob.errorMsg);
                        m.arg1 = 1;
                        m.sendToTarget();
                    }
                }
            }, map, Contants.UPDATE_VERSION_2);

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(SettingActivity.this);
        }
    }
    /*获得当前版本*/
    public int getVersionsCode(){
        int versionCode = 0;
        try {
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public String getVersionsName(){
        String versionName = "";
        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * Used by both logout paths. It overwrites values rather than removing keys: islogin becomes
     * false, each user string becomes "" and the cart count becomes 0, so readers see those values
     * after logout.
     */
    private void clearUserInfo(){

        PreferencesUtils.setBooleanPreferences(getApplicationContext(),"islogin",false);
        PreferencesUtils.setStringPreferences(getApplicationContext(),"userId","");
        PreferencesUtils.setStringPreferences(getApplicationContext(),"userName","");
        PreferencesUtils.setStringPreferences(getApplicationContext(),"userPhone","");
        PreferencesUtils.setStringPreferences(getApplicationContext(),"userEmail","");
        PreferencesUtils.setStringPreferences(getApplicationContext(),"userRechargeCard","");
        PreferencesUtils.setStringPreferences(getApplicationContext(),"userRechargeCardFreeze","");
        PreferencesUtils.setStringPreferences(getApplicationContext(),"memberPaypwd","");
        PreferencesUtils.setStringPreferences(getApplicationContext(),"userIntegral","");
        PreferencesUtils.setStringPreferences(getApplicationContext(),"userBalance","");
        //一卡通
        PreferencesUtils.setStringPreferences(getApplicationContext(),"userOneCardBalance","");
        PreferencesUtils.setStringPreferences(getApplicationContext(),"cardno","");
        PreferencesUtils.setStringPreferences(getApplicationContext(),"userBalanceFreeze","");
        PreferencesUtils.setStringPreferences(getApplicationContext(),"userPic","");
        PreferencesUtils.setStringPreferences(getApplicationContext(),"userImagePath","");
        PreferencesUtils.setStringPreferences(getApplicationContext(),"userSex","");
        PreferencesUtils.setStringPreferences(getApplicationContext(),"userNick","");
        //购物车数量
        PreferencesUtils.setIntPreferences(getApplicationContext(),"userShopingCarCount",0);


    }



    /**
     * Only what 500 and 502 are handled; 502 shows the server's error text and closes the loading
     * dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /**更新版本**/
                case 500:
                    if (msg.arg1 == 1) {
                        cancle(SettingActivity.this);
                        // An empty version response means no update and shows the up-to-date
                        // toast; any other text is parsed and starts the download at once.
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            VersionBean bean = new VersionBean();
                            Gson gson = new Gson();
                            bean = gson.fromJson((String) msg.obj, VersionBean.class);
                            updateVersionDialog(bean);
                        } else {
                            Toast.makeText(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    }else if (msg.arg1 == 2) {
                        // Server-confirmed logout clears the same stored data as the local path,
                        // closes the loading dialog and finishes, without opening the login
                        // screen.
                        clearUserInfo();
                        cancle(SettingActivity.this);
                        Toast.makeText(getApplicationContext(), "成功退出登录", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                case 502:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(SettingActivity.this);
                    break;
            }
        }
    };
}
