/*
 * Hosts the app's main screen, where a bottom bar of radio buttons switches among home, category
 * and person-center fragments that stay alive in one container. The cart tab, and a person-center
 * tap while logged out, open separate activities instead. On creation it requests pay types,
 * logistics companies and the cart count over HTTP and caches the results in preferences; the
 * cached count feeds a badge drawn by onResume and by a handler. Broadcast receivers on the
 * application context return to the home tab, refresh the cart count, or show update and boot-pack
 * dialogs, and onDestroy unregisters them. Back must be pressed twice within two seconds to exit.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.fragment.CategoryFragment;
import com.sytanix.gj.fragment.HomeFragment2;
import com.sytanix.gj.fragment.PersonCenterFragment;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.service.UpgradeSoftwareService;
import com.sytanix.gj.utils.AACamera;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.BootPackDialog2;
import com.sytanix.gj.view.MyTabWidget;
import com.sytanix.gj.view.UpdateVersionDialog;
import com.sytanix.zxing.scan.activity.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

public class MainActivity2 extends BaseActicity implements View.OnClickListener {
    private static final String TAG = "MainActivity";

    /**
     * The three plain receivers share one class whose onReceive branches on the intent action, so
     * each is registered for a single action in onCreate and all three are unregistered together
     * in onDestroy.
     */
    private MyBroadcastReciver receiver1;
    private MyBroadcastReciver receiver2;
    private MyBroadcastReciver receiver;
    private RadioButton ivHome, ivCategory, ivShopingCar, ivPersonCenter;
    private TextView tvHome, tvCategory, tvShopingCar, tvPersonCenter;
    private RadioGroup radioGroup;
    /**
     * Set for two seconds after the first back press; while it is set, the next back press exits
     * the app.
     */
    private boolean exitTag = false;
    /**
     * Tab that is logically showing: 0 home, 1 category, 3 person center. The cart tab never sets
     * it because it opens an activity instead of a fragment.
     */
    private int mCurrenttag;
    private FragmentManager mFragmentManager;
    /**
     * Public and also handed to BootPackDialog2; it is null until the home tab is first shown,
     * which initEvents does during onCreate.
     */
    public HomeFragment2 mHomeFragment2;
    private CategoryFragment mCategoryFragment;
    private PersonCenterFragment mPersonCenterFragment;
    private MainActivity2 mActivity;
    private boolean isLogin;
    /**
     * Saved under the key "index" in onSaveInstanceState and read back in onRestoreInstanceState.
     */
    private int mIndex = 0;
    private MyTabWidget mTabWidget;//自定义View
    private int mBeforeTag = -1;

    /**
     * Cart badge, public, written by both onResume and the cart-count handler using the same
     * thresholds.
     */
    public TextView countTextview;
    UpdateVersionDialog versionDialog;
    private MyVersionBroadcastReciver versionReceiver;
    private MyBootPackBroadcastReciver bootPackReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_fa);
        mActivity = this;
        appManager.addActivity(mActivity);

        // These requests start before initViews. The order works for the badge because results
        // reach countTextview only through a Handler message, which is processed on the main
        // thread after onCreate has returned.
        getPayTypeData();
        getEmsCompanyData();
        getShopingCarCountData();

        initViews();
        initEvents();

        // Each receiver is registered on the application context by registerBroadcast, and
        // onDestroy unregisters it from that same context.
        receiver = new MyBroadcastReciver();
        registerBroadcast("exit_refresh", receiver);
        receiver1 = new MyBroadcastReciver();
        registerBroadcast("visit", receiver1);
        receiver2 = new MyBroadcastReciver();
        registerBroadcast("REFRESH_SHOPCAR", receiver2);

        // Each dialog receiver is registered in its own try block, so a failure registering one
        // does not prevent the other.
        try {
            versionReceiver = new MyVersionBroadcastReciver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("CheckVersion");
            registerAppReceiver(versionReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            bootPackReceiver = new MyBootPackBroadcastReciver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("CheckBootPack");
            registerAppReceiver(bootPackReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The CheckBootPack and CheckVersion receivers are registered above before these services
        // start, so they are already listening for any broadcast that follows.
        startBootPackService();
        startVersionService();

        //检查存储和拨打电话权限
        AACamera.checkStoragePer(this);
        AACamera.checkCallPhone(this);
    }

    /**
     * Shows the upgrade dialog when a CheckVersion broadcast arrives, passing the extras myvalue
     * and myremark and the boolean compel, which is false when absent, to UpdateVersionDialog.
     */
    private class MyVersionBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                versionDialog = new UpdateVersionDialog(MainActivity2.this, R.style.MyDialog, intent.getStringExtra("myvalue"), intent.getStringExtra("myremark"), intent.getBooleanExtra("compel", false));
                versionDialog.show();
                // -1 is MATCH_PARENT for both width and height, so the dialog covers the whole
                // window.
                versionDialog.getWindow().setLayout(-1, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Handles CheckBootPack by fetching the image named by pack_img first and building the dialog
     * only after it has loaded, so a failed load shows nothing.
     */
    private class MyBootPackBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The URL is Contants.BOOK_PACKAGE_IMG followed by the pack_img extra; the same string
            // is rebuilt below for the dialog.
            ImageLoader.getInstance().loadImage(Contants.BOOK_PACKAGE_IMG + intent.getStringExtra("pack_img"), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap b) {
                    try {
                        // Passes the type and myid extras and the home fragment; mHomeFragment2 is
                        // read when loading completes, not when the broadcast arrived.
                        BootPackDialog2 dialog = new BootPackDialog2(MainActivity2.this, R.style.MyDialog, Contants.BOOK_PACKAGE_IMG + intent.getStringExtra("pack_img"), intent.getStringExtra("type"), intent.getStringExtra("myid"), mHomeFragment2);
                        dialog.show();
                        // Width is MATCH_PARENT (-1) and height is WRAP_CONTENT (-2).
                        dialog.getWindow().setLayout(-1, -2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Only looks views up; it must run before initEvents, which attaches listeners to these
     * buttons.
     */
    private void initViews() {
        //获取FragmentManager实例
        mFragmentManager = getSupportFragmentManager();

        //获取底部bar自定义控件
        mTabWidget = (MyTabWidget) findViewById(R.id.tab_widget);

        ivHome = (RadioButton) findViewById(R.id.iv_home);

        ivCategory = (RadioButton) findViewById(R.id.iv_category);

        ivShopingCar = (RadioButton) findViewById(R.id.iv_shopingCar);

        ivPersonCenter = (RadioButton) findViewById(R.id.iv_personCenter);

        radioGroup = (RadioGroup) findViewById(R.id.menu_bottom);

        countTextview = (TextView) findViewById(R.id.count_textview);
    }

    /**
     * Starts on the home tab by checking its button, setting mCurrenttag to 0, then adding and
     * showing HomeFragment2. On a fresh launch mHomeFragment2 is null here, so the add branch
     * runs.
     */
    private void initEvents() {
        ivHome.setOnClickListener(this);
        ivCategory.setOnClickListener(this);
        ivShopingCar.setOnClickListener(this);
        ivPersonCenter.setOnClickListener(this);

        ivHome.setChecked(true);
        mCurrenttag = 0;

        if (mHomeFragment2 == null) {
            mHomeFragment2 = new HomeFragment2();
            addFragment(mHomeFragment2);
            showFragment(mHomeFragment2);
        } else {
            showFragment(mHomeFragment2);
        }
    }

    //设置底部选中
    public void setCurrentSelectTab() {
        // Re-checks the radio button of the tab recorded in mCurrenttag. It is used when a tap
        // opens an activity instead of switching tabs, so the bar keeps marking the tab still on
        // screen. Tag 2 has no branch because no fragment backs the cart.
        if (mCurrenttag == 0) {
            ivHome.setChecked(true);
        } else if (mCurrenttag == 1) {
            ivCategory.setChecked(true);
        } else if (mCurrenttag == 2) {
        } else if (mCurrenttag == 3) {
            ivPersonCenter.setChecked(true);
        }
    }

    /**
     * Registers on the application context with a single-action filter; the same receiver object
     * must later be passed to unregisterReceiver on that context.
     */
    public void registerBroadcast(String str, MyBroadcastReciver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(str);
        getApplicationContext().registerReceiver(receiver, filter);
    }

    /**
     * The actions exit_refresh and visit return the bar to the home tab, creating the home
     * fragment if needed. REFRESH_SHOPCAR refetches the cart count, but only when a userId is
     * stored.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // getAction is not null here, since each registration filters on exactly one action.
            if (action.equals("exit_refresh") || action.equals("visit")) {

                ivHome.setChecked(true);
                mCurrenttag = 0;

                if (mHomeFragment2 == null) {
                    mHomeFragment2 = new HomeFragment2();
                    addFragment(mHomeFragment2);
                    showFragment(mHomeFragment2);
                } else {
                    showFragment(mHomeFragment2);
                }

            } else if (action.equals("REFRESH_SHOPCAR")) {
                if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(
                        mActivity, "userId"))) {
                    getShopingCarCountData();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Login state is read from preferences on every tap, so a login or logout elsewhere takes
        // effect on the next tap.
        isLogin = PreferencesUtils.getBooleanPreferences(
                getApplicationContext(), "islogin");

        switch (v.getId()) {
            //切换到首页
            case R.id.iv_home:
                mCurrenttag = 0;
                if (mHomeFragment2 == null) {
                    mHomeFragment2 = new HomeFragment2();
                    addFragment(mHomeFragment2);
                    showFragment(mHomeFragment2);
                } else {
                    showFragment(mHomeFragment2);
                }
                break;
            //切换到分类
            case R.id.iv_category:
                mCurrenttag = 1;
                // Created lazily on the first tap. A newly constructed fragment is not hidden, so
                // it is added to show_layout and shown.
                if (mCategoryFragment == null) {
                    mCategoryFragment = new CategoryFragment();
                    if (!(mCategoryFragment.isHidden())) {
                        addFragment(mCategoryFragment);
                        showFragment(mCategoryFragment);
                    }
                } else {
                    showFragment(mCategoryFragment);
                }
                break;
            //切换到购物车
            case R.id.iv_shopingCar:
                // The cart opens as an activity, so the bar's check returns to the tab that is
                // still showing before anything is launched.
                setCurrentSelectTab();
                // Logged-in users go to ShopingCarActivity and others to LoginActivity; both
                // intents carry FLAG_ACTIVITY_NEW_TASK.
                if (isLogin) {
                    Intent intent = new Intent(getApplicationContext(),
                            ShopingCarActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    enterActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    enterActivity(intent);
                }
                break;
            //切换到个人中心
            case R.id.iv_personCenter:
                // The person-center tab is shown only to logged-in users. mCurrenttag becomes 3
                // only in this branch, so a logged-out tap keeps the previous tab checked.
                if (isLogin) {
                    mCurrenttag = 3;
                    if (mPersonCenterFragment == null) {
                        mPersonCenterFragment = new PersonCenterFragment();
                        if (!(mPersonCenterFragment.isHidden())) {
                            addFragment(mPersonCenterFragment);
                            showFragment(mPersonCenterFragment);
                        }
                    } else {
                        showFragment(mPersonCenterFragment);
                    }

                } else {
                    setCurrentSelectTab();
                    Intent intent = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    enterActivity(intent);
                }
                break;
        }
    }

    /**
     * Hides every fragment created so far and shows the target in one transaction, so exactly one
     * of them is visible. Hide and show keep views and state alive. commitAllowingStateLoss lets
     * this run from a broadcast or handler even after onSaveInstanceState.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        //*注意：hide和show只隐藏fragment而不是销毁，这样可以保证数据不会重新刷新，提高用户体验
        if (mHomeFragment2 != null) {
            transaction.hide(mHomeFragment2);
        }

        if (mPersonCenterFragment != null) {
            transaction.hide(mPersonCenterFragment);
        }

        if (mCategoryFragment != null) {
            transaction.hide(mCategoryFragment);
        }

        //需要切换的显示出来
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds into show_layout with commit(), which is queued. The showFragment call that follows
     * queues its transaction after this one on the same manager, so the add runs before the show.
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.show_layout, fragment);
        transaction.commit();
    }

    /**
     * Uses commit(), which throws IllegalStateException if the activity state has already been
     * saved, unlike showFragment.
     */
    public void removeFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push delivery follows the is_noice preference each time the screen resumes.
        if (PreferencesUtils.getBooleanPreferences(getApplicationContext(), "is_noice")) {
            JPushInterface.resumePush(getApplicationContext());
        } else {
            JPushInterface.stopPush(getApplicationContext());
        }

        // Badge from the cached userShopingCarCount: 1 to 9 shows the number on red_dot, 10 to 99
        // shows the number on red_more_bg, and 100 and up shows "99+"; 0 or less hides it. For
        // example, 42 shows "42" on red_more_bg and 150 shows "99+".
        if (PreferencesUtils.getIntPreferences(mActivity, "userShopingCarCount") > 0) {
            countTextview.setVisibility(View.VISIBLE);
            int countJuHua = PreferencesUtils.getIntPreferences(mActivity, "userShopingCarCount");
            if (countJuHua < 10) {
                countTextview.setText("" + countJuHua);
                countTextview.setBackgroundResource(R.drawable.red_dot);
            } else if (countJuHua >= 10 && countJuHua < 100) {
                countTextview.setText("" + countJuHua);
                countTextview.setBackgroundResource(R.drawable.red_more_bg);
            } else if (countJuHua >= 100) {
                countTextview.setText("99+");
                countTextview.setBackgroundResource(R.drawable.red_more_bg);
            }
        } else {
            countTextview.setVisibility(View.GONE);
        }
    }

    /**
     * Result of the CLOSE request. Success posts 500 to closehandler, which finishes this activity
     * and exits the app through appManager.
     */
    private JobCallback jobCallbackclose = new JobCallback() {

        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    closehandler.obtainMessage(500).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Message msg = closehandler.obtainMessage(502);
                msg.obj = job.errorMsg;
                msg.sendToTarget();
            }
        }
    };

    private Handler closehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 500) {
                finish();
                appManager.AppExit(mActivity);
            }
        }

    };

    /**
     * Does nothing without a network; otherwise it posts an empty parameter map to Contants.CLOSE
     * with jobCallbackclose.
     */
    private void isClose() {
        if (!Tool.getNetworkState(this)) {
            return;
        } else {
            HttpClient client = new HttpClient();
            Map<String, String> params = new HashMap<String, String>();
            client.postRequest(jobCallbackclose, params, Contants.CLOSE);
        }
    }

    //获取购物车商品数量
    @SuppressLint("NewApi")
    public void getShopingCarCountData() {
        // Without a stored userId nothing is requested, and the badge keeps whatever count is
        // cached.
        if (TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
            return;
        }

        // Offline, it shows a toast and calls cancle, matching what the handler's 500 and 502
        // branches do after a response.
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        HttpClient client = new HttpClient();
        Map<String, String> params = new HashMap<String, String>();
        // The body is the JSON {"userId": ...}, which MD5Util.getParams turns into the request
        // map; the empty map created above is replaced.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
        params = MD5Util.getParams(jsonObject.toJSONString());
        client.postRequest(addShopingCarjobCallback, params, Contants.SHOPING_CAR_GOODS_NUM);
    }

    /**
     * Runs when the count request finishes, and the response body must be a plain integer: for
     * example, "12" is stored as 12. Anything Integer.parseInt rejects is caught and posts 503
     * instead of 500, so the stored count stays unchanged.
     */
    private JobCallback addShopingCarjobCallback = new JobCallback() {

        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    PreferencesUtils.setIntPreferences(mActivity, "userShopingCarCount", Integer.parseInt(job.jsonString));
                    addShopingCarhandler.obtainMessage(500).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = addShopingCarhandler.obtainMessage(503);
                    message.obj = "异常";
                    message.sendToTarget();
                }

            } else {
                Message msg = addShopingCarhandler.obtainMessage(502);
                msg.obj = job.errorMsg;
                msg.sendToTarget();
            }
        }
    };

    /**
     * Created on the main thread along with the activity, so these branches run there and may
     * update countTextview. 500 redraws the badge with the same thresholds as onResume, and 502
     * shows the server's error text.
     */
    private Handler addShopingCarhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:

                    if (PreferencesUtils.getIntPreferences(mActivity, "userShopingCarCount") > 0) {
                        countTextview.setVisibility(View.VISIBLE);
                        int countJuHua = PreferencesUtils.getIntPreferences(mActivity, "userShopingCarCount");
                        if (countJuHua < 10) {
                            countTextview.setText("" + countJuHua);
                            countTextview.setBackgroundResource(R.drawable.red_dot);
                        } else if (countJuHua >= 10 && countJuHua < 100) {
                            countTextview.setText("" + countJuHua);
                            countTextview.setBackgroundResource(R.drawable.red_more_bg);
                        } else if (countJuHua >= 100) {
                            countTextview.setText("99+");
                            countTextview.setBackgroundResource(R.drawable.red_more_bg);
                        }
                    } else {
                        countTextview.setVisibility(View.GONE);
                    }

                    cancle(mActivity);
                    break;
                case 502:
                    Toast.makeText(mActivity, (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
            }
        }
    };

    //获取支付方式
    @SuppressLint("NewApi")
    public void getPayTypeData() {

        // Pay types are fetched with an empty JSON object as the body. On success the raw response
        // string is cached under pay_type; on failure nothing is written, so any earlier value
        // stays.
        if (!Tool.getNetworkState(this)) {
            handler.obtainMessage(505).sendToTarget();
            return;
        } else {
            HttpClient client = new HttpClient();
            Map<String, String> params = new HashMap<String, String>();
            JSONObject jsonObject = new JSONObject();
            params = MD5Util.getParams(jsonObject.toString());
            client.postRequest(new JobCallback() {

                @Override
                public void asyncJobForResult(BaseJob job) {
                    if (job.isSuccess) {
                        try {
                            PreferencesUtils.setStringPreferences(mActivity, "pay_type", job.jsonString);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, params, Contants.GET_PAY_TYPE);
        }
    }

    //获取物流公司
    @SuppressLint("NewApi")
    public void getEmsCompanyData() {

        // Same request shape as getPayTypeData against Contants.EMS_COMPANY. A success overwrites
        // ems_company with the raw response text, and a failure leaves it as it was.
        if (!Tool.getNetworkState(this)) {
            handler.obtainMessage(505).sendToTarget();
            return;
        } else {
            HttpClient client = new HttpClient();
            Map<String, String> params = new HashMap<String, String>();
            JSONObject jsonObject = new JSONObject();
            params = MD5Util.getParams(jsonObject.toString());
            client.postRequest(new JobCallback() {

                @Override
                public void asyncJobForResult(BaseJob job) {
                    if (job.isSuccess) {
                        try {
                            PreferencesUtils.setStringPreferences(mActivity, "ems_company", job.jsonString);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, params, Contants.EMS_COMPANY);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only mIndex is written to the bundle.
        outState.putInt("index", mIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mIndex = savedInstanceState.getInt("index");
    }

    /**
     * Both service starts target UpgradeSoftwareService and differ only in the extra: the key is
     * checkVersion here and BootPack in startBootPackService.
     */
    private void startVersionService() {
        Intent intent = new Intent(this, UpgradeSoftwareService.class);
        intent.putExtra("checkVersion", "checkVersion");
        startService(intent);
    }

    private void startBootPackService() {
        Intent intent = new Intent(this, UpgradeSoftwareService.class);
        intent.putExtra("BootPack", "BootPack");
        startService(intent);
    }

    /**
     * Returns this package's versionCode, or 0 if the lookup throws NameNotFoundException.
     */
    public int getVersionsCode() {
        int code = 0;
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            code = info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An exception from any of these three unregister calls skips the rest of this block; the
        // two dialog receivers are unregistered in separate blocks.
        try {
            getApplicationContext().unregisterReceiver(receiver);
            getApplicationContext().unregisterReceiver(receiver1);
            getApplicationContext().unregisterReceiver(receiver2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getApplicationContext().unregisterReceiver(versionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getApplicationContext().unregisterReceiver(bootPackReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press sets exitTag and shows the toast. A second press while it is still
        // set finishes and exits the app via appManager. Other keys fall through to return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitTag == false) {
                passInto();
                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT)
                        .show();
            } else {
                finish();
                appManager.AppExit(mActivity);
            }
        }
        return false;
    }

    // 判断是否可以退出
    private void passInto() {
        // exitTag is set at once and cleared 2000 ms later when the runnable posts
        // Contants.EXIT_APP to handler, so presses more than two seconds apart start the cycle
        // again rather than exiting.
        exitTag = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MainActivity2.this.handler.obtainMessage(Contants.EXIT_APP).sendToTarget();
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    /**
     * Its only action is clearing exitTag on Contants.EXIT_APP; it ignores any other message code
     * sent to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Contants.EXIT_APP) {
                exitTag = false;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 5 opens the scanning screen CaptureActivity; other codes only reach the
        // superclass.
        switch (requestCode) {
            case 5:
                startActivity(new Intent(this, CaptureActivity.class));
                break;
        }
    }
}
