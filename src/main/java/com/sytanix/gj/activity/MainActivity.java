/*
 * Hosts the app's main screen: a bottom bar of radio buttons switches among home, selection,
 * message and personal-center fragments that share one container, while the cart button opens a
 * separate activity. Each tab fragment is created on first use, added once under its class name as
 * tag, and afterwards only shown with the others hidden, so switching tabs does not recreate a
 * fragment. Receivers registered in onCreate send the screen back to the home tab or refresh the
 * cart badge, and a sticky EventBus subscription shows the update dialog. A delayed start of the
 * upgrade service, an immediate cart-count request and a two-press back exit round out the screen.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.MessageEventBean;
import com.sytanix.gj.event.VersionEvent;
import com.sytanix.gj.fragment.CategoryFragment;
import com.sytanix.gj.fragment.HomeFragment;
import com.sytanix.gj.fragment.HomeFragment2;
import com.sytanix.gj.fragment.MessageFragment;
import com.sytanix.gj.fragment.PersonCenterFragment;
import com.sytanix.gj.fragment.SpecialSelectionFragment;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.service.UpgradeSoftwareService;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.BootPackDialog;
import com.sytanix.gj.view.MyTabWidget;
import com.sytanix.gj.view.UpdateVersionDialog;
import com.sytanix.zxing.scan.activity.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class MainActivity extends BaseActicity implements View.OnClickListener {


	private RadioButton ivHome, ivPersonCenter, ivCategory, ivShopingCar, ivMessage;
	private MyTabWidget mTabWidget;



	/**
	 * Badge over the cart button; onResume and the cart-count response both set its text,
	 * background and visibility from the stored userShopingCarCount.
	 */
	public TextView countTextview;



	/**
	 * True for two seconds after a first back press; a second press inside that window exits.
	 * handler clears it on EXIT_APP.
	 */
	private boolean exitTag = false;


	private RadioGroup radioGroup;
	/**
	 * Three instances of one receiver class, one per action, so onDestroy can unregister each
	 * separately.
	 */
	private MyBroadcastReciver receiver,receiver1,receiver2;
	private MyBootPackBroadcastReciver bootPackReceiver;




	/**
	 * Holds the last transaction begun; every helper starts a new one before committing, so no
	 * transaction is reused across calls.
	 */
	FragmentTransaction ft;
	public HomeFragment mHomeFragment;

	public HomeFragment2 mHomeFragment2;

	private SpecialSelectionFragment specialSelectionFragment;



	private CategoryFragment mCategoryFragment;

	private MessageFragment mMessageFragment;
	private PersonCenterFragment mPersonCenterFragment;

	private FragmentManager mFragmentManager;
	private static final String TAG = "MainActivity";
	private MainActivity mActivity;
	private TextView tvHome, tvPersonCenter, tvCategory, tvShopingCar;
	private boolean isLogin;

	private int mIndex = 0;
	private int mBeforeTag = -1;
	/**
	 * Index of the tab whose fragment is shown: 0 home, 1 selection, 2 message, 3 personal center.
	 * setCurrentSelectTab maps it back to a button; the cart has no value here.
	 */
	private int mCurrenttag;

	/**
	 * 程序更新
	 */
	UpdateVersionDialog versionDialog;
	private DownloadManager downloadManager;
	/**
	 * 下载服务
	 */

	private long mTaskId;

	private BroadcastReceiver receiver7 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkDownloadStatus();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// EventBus throws if the same subscriber registers twice, hence the check. Because
		// setVersionEvent is sticky, a VersionEvent posted before this activity existed is
		// delivered during this register call.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
			Log.e("[ERROR]", "EventBus.getDefault().register");
		}


		// A window feature must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_fa);
		mActivity = this;
		appManager.addActivity(mActivity);

		// initViews must run first: initEvents uses the buttons and the fragment manager it looks
		// up.
		initViews();
		initEvents();
		Log.e("[ERROR]", "MainActivity ==> onCreate");

		//退出登录刷新商品展示页面
		receiver = new MyBroadcastReciver();
		// exit_refresh and visit both bring back the home tab; REFRESH_SHOPCAR re-requests the
		// cart count. MyBroadcastReciver dispatches on the action.
		registerBroadcast("exit_refresh", receiver);


		//跳到首页
        receiver1 = new MyBroadcastReciver();
		registerBroadcast("visit", receiver1);

		//购物车数量
		receiver2 = new MyBroadcastReciver();
		registerBroadcast("REFRESH_SHOPCAR", receiver2);

		// A failure here is printed and onCreate carries on without the boot-pack receiver.
		try {
			//书包弹框
			bootPackReceiver = new MyBootPackBroadcastReciver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("CheckBootPack");
			registerAppReceiver(bootPackReceiver, intentFilter);
		}catch (Exception e){
			e.printStackTrace();
		}


		/**
		 * 检测版本信息
		 */
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on handler one second after creation, asking the service for both the
				// boot-pack and version checks.
				startUpgradeService();
			}
		}, 1000);


		// Fetched at once; it returns early when no userId is stored or there is no network.
		getShopingCarCountData2();

	}

	/**
	 * 检查下载状态
	 */
	private void checkDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(mTaskId);//筛选下载任务，传入任务ID，可变参数
		Cursor c = downloadManager.query(query);
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
				case DownloadManager.STATUS_PAUSED:
					Log.i("TAGM", ">>>下载暂停");
				case DownloadManager.STATUS_PENDING:
					Log.i("TAGM", ">>>下载延迟");
				case DownloadManager.STATUS_RUNNING:
					Log.i("TAGM", ">>>正在下载");
					return;
				case DownloadManager.STATUS_SUCCESSFUL:
					Log.i("TAGM", ">>>下载完成");
					String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "示例商城.apk";
					installingAPK(new File(downloadPath));
					break;
				case DownloadManager.STATUS_FAILED:
					Log.i("TAGM", ">>>下载失败");
					return;
			}
		}
	}


	/**
	 * 安装apk
	 */
	private void installingAPK(File fileUrl) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri apkUri =
					FileProvider.getUriForFile(this, "com.sytanix.gj.fileprovider", new File(fileUrl.getPath()));
			install.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.setDataAndType(Uri.fromFile(fileUrl), "application/vnd.android.package-archive");
		}
		this.startActivity(install);

	}

	/**
	 * Only looks up views and the fragment manager; listeners and the first fragment are set up in
	 * initEvents.
	 */
	private void initViews() {
		mFragmentManager = getSupportFragmentManager();
		mTabWidget = (MyTabWidget) findViewById(R.id.tab_widget);
		ivHome = (RadioButton) findViewById(R.id.iv_home);
		ivCategory = (RadioButton) findViewById(R.id.iv_category);
		ivShopingCar = (RadioButton) findViewById(R.id.iv_shopingCar);
		ivMessage = (RadioButton) findViewById(R.id.iv_message);
		ivPersonCenter = (RadioButton) findViewById(R.id.iv_personCenter);
		radioGroup = (RadioGroup) findViewById(R.id.menu_bottom);
		countTextview = (TextView) findViewById(R.id.count_textview);

	}
    
    /**
     * Switches to the personal-center tab from outside the bottom bar, without the login check or
     * the refresh event that the button path in onClick uses, then checks the matching button.
     */
    public void goPersoncenter(){
		mCurrenttag = 3;
		if (mPersonCenterFragment == null) {
			mPersonCenterFragment = new PersonCenterFragment();
			// A new fragment is not hidden, so this branch always runs. It adds and shows the
			// fragment beside the other tabs, as the bottom bar's button does.
			if (!mPersonCenterFragment.isHidden()) {
				Log.i("为空=","为空");
				addFragment(mPersonCenterFragment);
				showFragment(mPersonCenterFragment);
			}
		} else {
			Log.i("不为空=","不为空");
			showFragment(mPersonCenterFragment);
		}
		setCurrentSelectTab();
	}
	
	
	private void initEvents() {
		ivHome.setOnClickListener(this);
		ivCategory.setOnClickListener(this);
		ivMessage.setOnClickListener(this);
		ivShopingCar.setOnClickListener(this);
		ivPersonCenter.setOnClickListener(this);
		// Looks fragments up by the class-name tags addFragment gives them, so after the system
		// recreates the activity the restored fragments are reused rather than added again next to
		// new copies.
		mHomeFragment2 = (HomeFragment2) mFragmentManager.findFragmentByTag(HomeFragment2.class.getName());
		specialSelectionFragment = (SpecialSelectionFragment) mFragmentManager.findFragmentByTag(SpecialSelectionFragment.class.getName());
		mMessageFragment = (MessageFragment) mFragmentManager.findFragmentByTag(MessageFragment.class.getName());
		mPersonCenterFragment = (PersonCenterFragment) mFragmentManager.findFragmentByTag(PersonCenterFragment.class.getName());
		// Home is always the starting tab, even if another tab was showing before recreation;
		// showFragment hides any restored ones.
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


	/**
	 * Re-checks the button for mCurrenttag. Called after presses that do not change the shown
	 * fragment (cart, or personal center while logged out) so the check returns to the tab still
	 * showing. Any other value changes nothing.
	 */
	public void setCurrentSelectTab() {
		if (mCurrenttag == 0) {
			ivHome.setChecked(true);
		} else if (mCurrenttag == 1) {
			ivCategory.setChecked(true);
		} else if (mCurrenttag == 2) {
			ivMessage.setChecked(true);
		} else if (mCurrenttag == 3) {
			ivPersonCenter.setChecked(true);
		}

	}


	/**
	 * Each receiver gets its own filter holding a single action.
	 */
	public void registerBroadcast(String type, MyBroadcastReciver mRe) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(type);

		registerAppReceiver(mRe, filter);
	}

	@Override
	public void onClick(View v) {
		// Read on every click, so a login or logout since the last click is seen.
		isLogin = PreferencesUtils.getBooleanPreferences(getApplicationContext(), "islogin");
		switch (v.getId()) {
			case R.id.iv_home:
				Log.i("点击了首页","点击了首页");
				mCurrenttag = 0;
				if (mHomeFragment2 == null) {
					mHomeFragment2 = new HomeFragment2();
					addFragment(mHomeFragment2);
					showFragment(mHomeFragment2);
				} else {
					showFragment(mHomeFragment2);
				}
				break;

			case R.id.iv_category:
				mCurrenttag = 1;
				if (specialSelectionFragment == null) {
					specialSelectionFragment = new SpecialSelectionFragment();
					if (!specialSelectionFragment.isHidden()) {
						addFragment(specialSelectionFragment);
						showFragment(specialSelectionFragment);
					}
				} else {
					showFragment(specialSelectionFragment);
				}
				break;

			case R.id.iv_shopingCar:
				
              // mCurrenttag is not changed, so this re-checks the previous tab's button; the cart
              // opens as its own activity and the shown fragment stays.
              setCurrentSelectTab();
              
				// Logged-out users are sent to login instead of the cart.
				if (isLogin) {
					Intent intent = new Intent(getApplicationContext(), ShopingCarActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					enterActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					enterActivity(intent);
				}
				break;
			case R.id.iv_message:
				mCurrenttag = 2;
				if (mMessageFragment == null) {
					mMessageFragment = new MessageFragment();
					if (!mMessageFragment.isHidden()) {
						addFragment(mMessageFragment);
						showFragment(mMessageFragment);
					}
				} else {
					showFragment(mMessageFragment);
				}
				break;
			case R.id.iv_personCenter:
				// mCurrenttag changes only when logged in; otherwise the check goes back to the
				// current tab and login opens.
				if(isLogin){
					mCurrenttag = 3;
					//发送EventBus刷新我的页面
					EventBus.getDefault().post(new MessageEventBean("从首页底部按钮刷新我的页面"));
					if (mPersonCenterFragment == null) {
						mPersonCenterFragment = new PersonCenterFragment();
						if (!mPersonCenterFragment.isHidden()) {
							addFragment(mPersonCenterFragment);
							showFragment(mPersonCenterFragment);
						}
					} else {
						showFragment(mPersonCenterFragment);
					}
				}else{
					setCurrentSelectTab();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    enterActivity(intent);
				}
	
				break;

		}

	}

	/**
	 * Hides every tab fragment created so far, then shows the requested one in the same
	 * transaction, so only that tab is visible. commitAllowingStateLoss lets this run from
	 * receivers after state is saved, but such a change is lost if the activity is then recreated.
	 */
	private void showFragment(Fragment currentFragment) {

		ft = getSupportFragmentManager().beginTransaction();
		if (mHomeFragment2 != null) {
			ft.hide(mHomeFragment2);
		}
		if (specialSelectionFragment != null) {
			ft.hide(specialSelectionFragment);
		}
		if (mMessageFragment != null) {
			ft.hide(mMessageFragment);
		}
		if (mPersonCenterFragment != null) {
			ft.hide(mPersonCenterFragment);
		}

		ft.show(currentFragment);

		ft.commitAllowingStateLoss();

	}

	/**
	 * commit is asynchronous, but pending transactions run in the order committed, so the
	 * showFragment call that follows each add applies after the fragment is attached.
	 */
	private void addFragment(Fragment addfragment) {

		ft = getSupportFragmentManager().beginTransaction();
		// The class name is the tag initEvents searches for when restoring fragments.
		ft.add(R.id.show_layout, addfragment, addfragment.getClass().getName());
		ft.commit();

	}

	public void removeFragment(Fragment addfragment) {

		ft = getSupportFragmentManager().beginTransaction();
		ft.remove(addfragment);
		ft.commit();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Push is resumed or stopped on each resume from is_noice, so a setting changed on another
		// screen takes effect on return.
		if (PreferencesUtils.getBooleanPreferences(getApplicationContext(), "is_noice")) {
			JPushInterface.resumePush(getApplicationContext());
		} else {
			JPushInterface.stopPush(getApplicationContext());
		}
		//刷新购物车角标
		if (PreferencesUtils.getIntPreferences(mActivity, "userShopingCarCount") > 0) {
			countTextview.setVisibility(View.VISIBLE);
			int count = PreferencesUtils.getIntPreferences(mActivity, "userShopingCarCount");
			if(count < 10){
				countTextview.setText("" + count);
				countTextview.setBackgroundResource(R.drawable.red_dot);
			}else if(count >=10 && count < 100){
				countTextview.setText("" + count);
				countTextview.setBackgroundResource(R.drawable.red_more_bg);
			}else if(count >= 100){
				countTextview.setText("99+");
				countTextview.setBackgroundResource(R.drawable.red_more_bg);
			}
		} else {
			countTextview.setVisibility(View.GONE);
		}

	}



	private void isClose() {
		if (!Tool.getNetworkState(this)) {
			return;
		}
		HttpClient client = new HttpClient();
		HashMap params = new HashMap<String, String>();
		client.postRequest(jobCallbackclose, params, Contants.CLOSE);

	}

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
				Message message = closehandler.obtainMessage(502);
				message.obj = job.errorMsg;
				message.sendToTarget();
			}
		}
	};

	private Handler closehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 500) {
				MainActivity.this.finish();
				appManager.AppExit(mActivity);
			}
		}
	};


	/**
	 * 获取购物车商品数量
	 */
	@SuppressLint("NewApi")
	public void getShopingCarCountData2() {
		// No request without a stored userId or network; the badge keeps whatever onResume last
		// set.
		if(TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))){
			return;
		}
		if (!Tool.getNetworkState(mActivity)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();

		json.put("userId", PreferencesUtils.getStringPreferences(mActivity, "userId"));

		// The userId JSON goes to MD5Util.getParams, and the map it returns replaces the empty one
		// as the form parameters.
		params = MD5Util.getParams(json.toJSONString());

		OkHttpUtils
				.post()
				.params(params)
				.url(Contants.SHOPING_CAR_GOODS_NUM)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.i("请求失败","请求失败");
						cancle(mActivity);
						Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						cancle(mActivity);
						Tool.longLog("购物车数量response=", response);
						Tool.longLog("购物车数量url=", Contants.SHOPING_CAR_GOODS_NUM);
						try {
							org.json.JSONObject jsonObject = new org.json.JSONObject(response);
							// Only ret == 1 changes anything; other values leave both the stored
							// count and the badge as they were.
							if (jsonObject.getInt("ret") == 1) {
								String data = jsonObject.getString("data");
								Log.i("购物车数量",data);
								// data is parsed as an int and stored first; the badge is then
								// redrawn from the stored value with the same rules as onResume.
								PreferencesUtils.setIntPreferences(mActivity, "userShopingCarCount", Integer.parseInt(data));
								if (PreferencesUtils.getIntPreferences(mActivity, "userShopingCarCount") > 0) {
									countTextview.setVisibility(View.VISIBLE);
									int count = PreferencesUtils.getIntPreferences(mActivity, "userShopingCarCount");
									if(count < 10){
										countTextview.setText("" + count);
										countTextview.setBackgroundResource(R.drawable.red_dot);
									}else if(count >=10 && count < 100){
										countTextview.setText("" + count);
										countTextview.setBackgroundResource(R.drawable.red_more_bg);
									}else if(count >= 100){
										countTextview.setText("99+");
										countTextview.setBackgroundResource(R.drawable.red_more_bg);
									}
								} else {
									countTextview.setVisibility(View.GONE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取快递公司数据
	 */
	@SuppressLint("NewApi")
	public void getEmsCompanyData() {
		// Without network it only posts 505 to handler, where handleMessage acts on EXIT_APP
		// alone, and returns.
		if (!Tool.getNetworkState(this)) {
			handler.obtainMessage(505).sendToTarget();
			return;
		}
		HttpClient client = new HttpClient();
		Map<String, String> params = new HashMap<String, String>();
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();

		// An empty JSON object is turned into the signed request parameters.
		params = MD5Util.getParams(json.toString());

		client.postRequest(new JobCallback() {
			@Override
			public void asyncJobForResult(BaseJob job) {
				if (job.isSuccess) {
					try {
						// On success the raw response text is cached under ems_company; a failed
						// job leaves the cache untouched.
						PreferencesUtils.setStringPreferences(mActivity, "ems_company", job.jsonString);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}, params, Contants.EMS_COMPANY);
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mIndex = savedInstanceState.getInt("index");
	}


	private void startVersionService() {
		Log.e("ERROR", "startVersionService  ==>");
		Intent startServices = new Intent(MainActivity.this, UpgradeSoftwareService.class);

		startServices.putExtra("checkVersion", "checkVersion");
		startService(startServices);
	}


	private void startBootPackService() {
		Intent startServices = new Intent(MainActivity.this, UpgradeSoftwareService.class);
		startServices.putExtra("BootPack", "BootPack");
		startService(startServices);
	}


    private void startUpgradeService(){
		Intent startServices = new Intent(MainActivity.this, UpgradeSoftwareService.class);
		startServices.putExtra("BootPack", "BootPack");
		startServices.putExtra("checkVersion", "checkVersion");
		startService(startServices);
	}




	//接收版本更新EventBus
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void setVersionEvent(VersionEvent versionEvent) {
		Log.e("[ERROR]", this.getClass().getSimpleName() + " ==> " + versionEvent.getRet());
		try {
			versionDialog = new UpdateVersionDialog(MainActivity.this, R.style.MyDialog, versionEvent.getMyvalue(),
					versionEvent.getMyremark(), versionEvent.isCompel());
			versionDialog.show();
			Window versionWindow = versionDialog.getWindow();
			versionWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Returns 0 when the package lookup fails.
	 */
	public int getVersionsCode() {
		int versionCode = 0;
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}


	private class MyVersionBroadcastReciver extends BroadcastReceiver {
		@Override
		@RequiresApi(api = Build.VERSION_CODES.O)
		public void onReceive(Context context, Intent intent) {
			Log.e("[后台版本检测结果通知]", "MyVersionBroadcastReciver");
			try {
				versionDialog = new UpdateVersionDialog(MainActivity.this, R.style.MyDialog,
						intent.getStringExtra("myvalue"), intent.getStringExtra("myremark"),
						intent.getBooleanExtra("compel", false));

				Log.i("Mira:", "onReceive: " + "myvalue:"+intent.getStringExtra("myvalue")
						+"myremark:"+intent.getStringExtra("myremark")
						+"compel:"+intent.getBooleanExtra("compel", false));


				versionDialog.show();
				Window versionWindow = versionDialog.getWindow();
				versionWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}



	/**
	 * Handles CheckBootPack: loads the image at BOOK_PACKAGE_IMG plus the pack_img extra and, only
	 * once it has loaded, shows BootPackDialog with that URL, the type and myid extras and the
	 * home fragment. A failed load shows nothing.
	 */
	private class MyBootPackBroadcastReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {



			ImageLoader.getInstance().loadImage(Contants.BOOK_PACKAGE_IMG+intent.getStringExtra("pack_img"), new SimpleImageLoadingListener(){
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					try {
						BootPackDialog bootPackDialog = new BootPackDialog(MainActivity.this, R.style.MyDialog,
								Contants.BOOK_PACKAGE_IMG + intent.getStringExtra("pack_img"),
								intent.getStringExtra("type"),
								intent.getStringExtra("myid"),
								mHomeFragment2);

						bootPackDialog.show();
						Window versionWindow = bootPackDialog.getWindow();
						// Full width, with height wrapping the content.
						versionWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

					} catch (Exception e) {

						e.printStackTrace();
					}

				}
			});


		}


	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Same effect as pressing the home button, including checking it, since no click
			// handler runs for a broadcast.
			if (action.equals("exit_refresh")||action.equals("visit")){
				ivHome.setChecked(true);
				mCurrenttag = 0;
				if (mHomeFragment2 == null) {
					mHomeFragment2 = new HomeFragment2();
					addFragment(mHomeFragment2);
					showFragment(mHomeFragment2);
				} else {
					showFragment(mHomeFragment2);
				}
			}else if(action.equals("REFRESH_SHOPCAR")){
				// Repeats the userId check that getShopingCarCountData2 also makes.
				if(!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))){
					getShopingCarCountData2();
				}
			}

		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// All four unregisters share one try, so if one throws, those after it are skipped; the
		// EventBus unregister below runs regardless.
		try {
			getApplicationContext().unregisterReceiver(receiver);
			getApplicationContext().unregisterReceiver(receiver1);
			Log.i("关闭版本更新服务=","关闭服务");
			getApplicationContext().unregisterReceiver(receiver2);
			getApplicationContext().unregisterReceiver(bootPackReceiver);
		}catch (Exception e){
			e.printStackTrace();
		}

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

	}

	/*
	 * 点击两次 退出应用
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled; the first press opens the two-second window with a hint, a
		// second press within it finishes and calls AppExit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!exitTag) {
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
	/**
	 * After 2000 ms the runnable posts EXIT_APP, whose handling clears exitTag, so a press after
	 * that starts the cycle again.
	 */
	private void passInto() {
		exitTag = true;
		Runnable run = new Runnable() {

			@Override
			public void run() {
				handler.obtainMessage(Contants.EXIT_APP).sendToTarget();
			}
		};
		handler.postDelayed(run, 2000);
	}

	/**
	 * Created on the main thread, so it runs the delayed service start and the back-press reset
	 * there; only EXIT_APP has an effect.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case Contants.EXIT_APP:
					exitTag = false;
					break;
			}
		}
	};



	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 5 opens the scanner whatever the grant results are.
		if (requestCode == 5) {
			Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
			startActivity(intent);
		}

	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private boolean isHasInstallPermissionWithO(Context context) {
		if (context == null) {
			return false;
		}
		return context.getPackageManager().canRequestPackageInstalls();
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private void startInstallPermissionSettingActivity(Context context) {

		if (context == null) {
			return;
		}
		Intent intent;
		Uri packageURI = Uri.parse("package:" + context.getPackageName());
		intent = new Intent();
		intent.setData(packageURI);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


			intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			intent.setAction(Settings.ACTION_SECURITY_SETTINGS);

		}

		((Activity) context).startActivity(intent);

		Toast.makeText(mActivity, "请打开未知应用安装权限", Toast.LENGTH_SHORT).show();



	}







}
