/*
 * IntentService with the same lifecycle logging as UpgradeSoftwareService. Its onHandleIntent
 * reads the "BootPack" and "checkVersion" extras but ignores the values, so an intent sent here
 * leads to log output and nothing else.
 */
package com.sytanix.gj.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.sytanix.gj.utils.Contants;

public class UpgradeSoftwareService2 extends IntentService {

    String idd = "my_channel_01";
    String name = "我是渠道名字";
    private String myversion;
    private String myvalue;
    private String myremark;
    private boolean isCompel;
    private String downUrl = Contants.downloadUrl;

    public UpgradeSoftwareService2() {
        // The worker thread gets the same name as the one in UpgradeSoftwareService.
        super("UpgradeSoftwareService");
    }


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

        intent.getStringExtra("BootPack");
        intent.getStringExtra("checkVersion");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
