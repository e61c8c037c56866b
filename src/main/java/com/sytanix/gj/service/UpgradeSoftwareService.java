/*
 * Background service that, depending on the extras it receives, queries the server for a boot
 * package and a new app version, or records a download URL and a notification name. A non-empty
 * "BootPack" extra starts the boot-package request, and a non-empty "checkVersion" extra adds the
 * version request. The callbacks act only when the reply's ret is 1, turning the reply into
 * broadcasts limited to this app's package, plus a sticky VersionEvent for the version check.
 * downloadAPK hands an APK download to the system DownloadManager and keeps the task id.
 */
package com.sytanix.gj.service;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.VersionBean2;
import com.sytanix.gj.event.VersionEvent;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.AACom;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class UpgradeSoftwareService extends IntentService {

    private File updateFile = null;
    /**
     * Holds the id returned by DownloadManager.enqueue in downloadAPK.
     */
    private long mTaskId;
    /**
     * Starts as Contants.downloadUrl and is replaced only by a non-null, non-empty UPGRADE_URL
     * extra.
     */
    private String downUrl = Contants.downloadUrl;
    private String notificationName = "";
    private String myversion;
    private String myvalue;
    private String myremark;
    private boolean isCompel;
    private DownloadManager downloadManager;

    public UpgradeSoftwareService() {
        super("UpgradeSoftwareService");
    }

    /**
     * IntentService's onStartCommand queues the intent so that onHandleIntent later runs on the
     * service's worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("[ERROR]", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("[ERROR]", getClass().getSimpleName() + "onCreate");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("[ERROR]", getClass().getSimpleName() + "onHandleIntent");

        final String bootPack = intent.getStringExtra("BootPack");
        final String checkVersion = intent.getStringExtra("checkVersion");
        // TextUtils.isEmpty treats null and "" alike, and "checkVersion" is read only inside this
        // branch, so a version check without "BootPack" runs neither request.
        if (!TextUtils.isEmpty(bootPack)) {
            checkBootPack();
            if (!TextUtils.isEmpty(checkVersion)) {
                Log.i("检查版本", "检查版本");

                updateVersion2();

            }
        } else {

            String downloadUrl = intent.getStringExtra(Contants.UPGRADE_URL);
            if (downloadUrl != null && !downloadUrl.equals("")) {
                downUrl = downloadUrl;
            }
            String notificationNameValue = intent.getStringExtra(Contants.NOTIFICATION_NAME);
            // An empty notification name is still accepted here, unlike the URL check above.
            if (notificationNameValue != null) {
                notificationName = notificationNameValue;
            }
        }
    }

    //下载
    private void downloadAPK(String downloadUrl, String fileName) {

        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // 不允许在漫游网络下下载
        request.setAllowedOverRoaming(false);

        // 获取类型
        String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        request.setMimeType(mimeString);
        // This call replaces the type guessed from the URL extension, so the request always
        // declares the APK MIME type.
        request.setMimeType("application/vnd.android.package-archive");

        // 下载时显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // 在系统下载界面中可见
        request.setVisibleInDownloadsUi(true);
        // 设置sdcard上的文件夹和文件名
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once, and the system download service carries out the download and
        // shows its progress notification.
        mTaskId = downloadManager.enqueue(request);
    }

    //检查启动包
    @SuppressLint("NewApi")
    public void checkBootPack() {
        System.out.println("start检查-----------------------");
        HttpClient h = new HttpClient();
        HashMap<String, String> m = new HashMap<String, String>();
        Map<String, String> map;
        JSONObject params = new JSONObject();

        // The request parameters are whatever MD5Util.getParams builds from the empty JSON object
        // "{}".
        map = MD5Util.getParams(params.toJSONString());
        h.postRequest(new JobCallback() {
            @Override
            public void asyncJobForResult(BaseJob job) {
                try {
                    System.out.println("start检查结果-----------------------" + AACom.getGson().toJson(job));
                    // Any other ret value, or an exception during parsing, sends no broadcast.
                    if (job.ret == 1) {

                        org.json.JSONObject object = new org.json.JSONObject(job.jsonString);
                        Intent intent = new Intent("CheckBootPack");
                        // setPackage limits delivery to receivers inside this app.
                        intent.setPackage(getPackageName());
                        // pack_img has no try block of its own, so if the key is missing getString
                        // throws, the outer catch runs, and nothing is broadcast. A missing
                        // pack_name, type or data only leaves that one extra out.
                        intent.putExtra("pack_img", object.getString("pack_img"));
                        try {
                            intent.putExtra("pack_name", object.getString("pack_name"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            intent.putExtra("type", object.getString("type"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The server's "data" field reaches receivers as the "myid" extra.
                            intent.putExtra("myid", object.getString("data"));
                            Log.i("店铺id=", object.getString("data"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        System.out.println("start检查通知-----------------------");
                        sendBroadcast(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, map, Contants.CHECK_BootPack);


    }

    @SuppressLint("NewApi")
    public void updateVersion2() {// 更新版本

        HashMap<String, String> m = new HashMap<String, String>();
        Map<String, String> map;
        JSONObject params = new JSONObject();

        map = MD5Util.getParams(params.toJSONString());

        // The callback runs once the response arrives; onError only logs, so a failed request
        // sends no broadcast or event.
        OkHttpUtils.post().params(map).url(Contants.UPDATE_VERSION_2).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("请求失败", "请求失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Tool.longLog("版本更新response=", response);
                Tool.longLog("版本更新url=", Contants.UPDATE_VERSION_2);
                VersionBean2 bean = new VersionBean2();
                // This replaces the bean created on the line above with the parsed response.
                bean = new Gson().fromJson(response, VersionBean2.class);
                if (bean.getRet() == 1) {

                    Intent intent = new Intent("CheckVersion");
                    intent.setPackage(getPackageName());
                    // Extra mapping: myversion comes from version, myvalue from url, myremark from
                    // remark, and compel from isCompel.
                    intent.putExtra("myversion", bean.getData().getVersion());
                    intent.putExtra("myvalue", bean.getData().getUrl());
                    System.out.println("下载地址111==" + bean.getData().getUrl());
                    System.out.println("最新版本==" + bean.getData().getVersion());

                    intent.putExtra("myremark", bean.getData().getRemark());
                    intent.putExtra("compel", bean.getData().isCompel());
                    // Receivers that listen for the "CheckVersion" action get the same data as the
                    // sticky event below.
                    sendBroadcast(intent);
                    // The main screen waits for the same answer as a sticky VersionEvent.
                    EventBus.getDefault().postSticky(new VersionEvent(bean.getRet(), bean.getData().getRemark(), bean.getData().getUrl(), bean.getData().isCompel()));
                    Log.e("[ERROR]", getClass().getSimpleName() + "发送post");

                }

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Returning null means clients cannot bind to this service and can only start it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
