/*
 * Home screen fragment: it loads the home data and builds a tabbed ViewPager from it, or shows a
 * retry panel. postData shows a progress dialog, checks the network and posts the optional stored
 * userId to the home endpoint. jobCallback parses the reply with Gson and hands the result or
 * error to handler as a Message; handler switches between the pager/indicator and the error panel
 * and dismisses the dialog. On success, setData puts two fixed tabs before the server's tab list
 * and creates one child fragment per tab. FragmentAdapter rebuilds a tab's fragment each time a
 * tab past the first two is selected.
 */
package com.sytanix.gj.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.activity.SearchActivity;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.HomeBean;
import com.sytanix.gj.bean.TabBean;
import com.sytanix.gj.fragment.tabs.HomeOtherTabFragment;
import com.sytanix.gj.fragment.tabs.HomeShopTabFragment;
import com.sytanix.gj.fragment.tabs.HomeTabFragment;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.AACamera;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.CustomProgressDialog;
import com.sytanix.gj.view.TopIndicator;
import com.sytanix.zxing.scan.activity.CaptureActivity;
import com.google.gson.Gson;
import com.viewpagerindicator.TabPageIndicatorMy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements
		TopIndicator.OnTopIndicatorListener, View.OnClickListener,
		HomeOtherTabFragment.updateView {
	public  static final String TAG= "HomeFragment";

	// 消息类型
	private static final int HOME_DATA_SUCCESS = 500;
	private static final int HOME_DATA_FAILURE = 502;
	/**
	 * Sent when parsing the reply or building the success message throws, so the error panel
	 * appears with no toast.
	 */
	private static final int CHECK_ERROR = 503;
	/**
	 * Sent by postData before any request is made, when Tool reports no network.
	 */
	private static final int NO_NETWORK = 505;

	public static TabBean bean;

	public ViewPager mViewPager;
	private FragmentAdapter mPagerAdapter;
	private Activity mActivity;
	private CustomProgressDialog mProgressDialog;
	/**
	 * Replaced on each setData call; indexes 0 and 1 are always the fixed hot and shop tabs. The
	 * adapter's page count and titles are read from this list, not from fragmentList.
	 */
	public ArrayList<TabBean> mtabList = new ArrayList<TabBean>();//总共标签

	private TextView mTitleTv;// 标题
	private ImageView scanImag;// 扫一扫
	private ImageView rightImg;// 右上搜索图片

	private LinearLayout mviewIndiacatorLy;
	public TabPageIndicatorMy indicator;


	/**
	 * Only updated for positions 2 and up, because the two fixed tabs are never rebuilt.
	 */
	private int mCurrentIndex;// 当前游览的栏目对应的角标

	/**
	 * Shared by reference with every FragmentAdapter, so updatePage's set calls change this same
	 * list; it is index-aligned with mtabList.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	private RelativeLayout memptyRlLayout;
	private ImageView memptyiv;
	private TextView memptyNoTv;
	private Button memptyGoButton;

	public static HomeFragment newInstance() {
		HomeFragment fragment = new HomeFragment();
		return fragment;
	}

	public HomeFragment() {
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_home1, container,false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are bound here, before onActivityCreated, because initDisplay uses mViewPager and
		// indicator.
		initViews(view);


	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDisplay();
	}

	// 初始化视图
	private void initViews(View view) {
		mTitleTv = (TextView) view.findViewById(R.id.title_tv);
		scanImag = (ImageView)view.findViewById(R.id.scan_img);
		rightImg = (ImageView)view.findViewById(R.id.right_img);
		scanImag.setOnClickListener(this);
		rightImg.setOnClickListener(this);

		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		indicator = (TabPageIndicatorMy) view.findViewById(R.id.indicator);// Viewpage小标题

		mviewIndiacatorLy = (LinearLayout) view.findViewById(R.id.viewIndiacator_linearlayout);//标签容器

		memptyRlLayout = (RelativeLayout) view.findViewById(R.id.empty_shopingcar);
		memptyiv = (ImageView) view.findViewById(R.id.iv);
		memptyNoTv = (TextView) view.findViewById(R.id.no_tv);
		memptyGoButton = (Button) view.findViewById(R.id.go_button);

		// The empty layout is reused as a network error panel with a retry button, and stays
		// hidden until a failure message arrives.
		memptyiv.setVisibility(View.INVISIBLE);
		memptyNoTv.setText("网络数据错误");
		memptyNoTv.setTextSize(17);
		memptyGoButton.setText("请重试");


		memptyGoButton.setOnClickListener(this);

		memptyRlLayout.setVisibility(View.GONE);

	}

	// 初始化其他
	private void initDisplay() {
		 // The first adapter wraps the still-empty fragmentList and reads its count from the empty
		 // mtabList, so the pager has no pages until setData builds a new adapter.
		 mPagerAdapter = new FragmentAdapter(
				getChildFragmentManager(), fragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		indicator.setViewPager(mViewPager);
		indicator.setOnTabReselectedListener(new TabPageIndicatorMy.OnTabReselectedListener() {
			
			@Override
			public void onTabReselected(int position) {
				
				
			}
		});

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {

				// Stores the selected tab's id as an int; the fixed tabs store 0 and 1. The id
				// string must be numeric, or parseInt throws.
				PreferencesUtils.setIntPreferences(mActivity,"special_id",Integer.parseInt(mtabList.get(position).getSpecial_id()));
				// Example: selecting position 3 puts a fresh HomeOtherTabFragment at index 3 and
				// flags it. notifyDataSetChanged then re-instantiates pages through
				// getItemPosition, and instantiateItem swaps the new fragment in.
				if(position != 0 && position !=1){//不刷新热门和店铺
					mCurrentIndex = position;
					mPagerAdapter.updatePage(mCurrentIndex);
					mPagerAdapter.notifyDataSetChanged();//刷新当前页面
				}
				Log.d(TAG, "dddddPageposition===" + position);


			}
		});
		postData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	// 保存状态
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onIndicatorSelected(int position) {


	}
	
	/**
	 * 点击事件
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.scan_img:
				// When the camera permission check fails, nothing further happens here.
				if (!AACamera.checkMyPer(mActivity)) {
				} else {
					startActivity(new Intent(getActivity(), CaptureActivity.class));
				}
				break;
			case R.id.right_img:
				startActivity(new Intent(getActivity(), SearchActivity.class));
				break;

			case R.id.go_button://网络数据错误时点击重试的按钮
				// Retry runs the whole load again, including the progress dialog and the network
				// check.
				postData();
				break;

			default:
				break;
		}

	}


	/**************************************************************
	 * 获取首页全部信息
	 ***************************************************************/
	@SuppressLint("NewApi")
	public void postData() {
		// The dialog is shown before the network check, so the NO_NETWORK branch in handler must
		// dismiss it too.
		show(mActivity,  "努力加载中" );
		if (!Tool.getNetworkState(mActivity)) {
			handler.obtainMessage(NO_NETWORK).sendToTarget();

			return;
		}
		HttpClient client = new  HttpClient();
		HashMap<String, String> parms = new HashMap<String, String>();

		JSONObject infoObj1 = new JSONObject();
		// With no stored userId, an empty JSON object is sent.
		if(!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
			//用户不为空时传入用户Id
			infoObj1.put("userId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
		}
		Map<String, String> params = MD5Util.getParams(infoObj1.toJSONString());

		// The reply arrives in jobCallback, which passes results to handler as messages instead of
		// touching views itself.
		client.postRequest(jobCallback, params, Contants.HOME);


	}

	/*** 首页网络请求回调，以json方式获得数据 处理数据**/
	private JobCallback jobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {
			if (job.isSuccess) {
				try {
					HomeBean homeBean = new HomeBean();
					Gson gson =new Gson();
					// Any exception in this block, including a Gson parse failure, falls to
					// CHECK_ERROR.
					HomeBean response = gson.fromJson(job.resultJsonString,HomeBean.class);
					Message msg = handler.obtainMessage(HOME_DATA_SUCCESS);
					e("首页===",job.jsonString+"");
					msg.obj = response;
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(CHECK_ERROR).sendToTarget();
				}

			} else {
				// errorMsg is shown as the toast text in the HOME_DATA_FAILURE branch.
				Message msg = handler.obtainMessage(HOME_DATA_FAILURE);
				msg.obj = job.errorMsg;
				msg.sendToTarget();
			}

		}
	};

	/**
	 * Built with no Looper argument, so messages are handled on the thread that constructed the
	 * fragment. All view updates after a request go through here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

				// Success reveals the pager and tabs, hides the error panel, builds the tabs, then
				// dismisses the dialog.
				case HOME_DATA_SUCCESS:
					mviewIndiacatorLy.setVisibility(View.VISIBLE);
					mViewPager.setVisibility(View.VISIBLE);
					memptyRlLayout.setVisibility(View.GONE);

					HomeBean bean = (HomeBean) msg.obj;
					setData(bean);
					cancle(mActivity);
					break;
				// Server failure: toast the error message and show the retry panel in place of the
				// pager.
				case HOME_DATA_FAILURE:
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
					mviewIndiacatorLy.setVisibility(View.GONE);
					mViewPager.setVisibility(View.GONE);
					memptyRlLayout.setVisibility(View.VISIBLE);
					cancle(mActivity);
					break;
				case CHECK_ERROR:
					mviewIndiacatorLy.setVisibility(View.GONE);
					mViewPager.setVisibility(View.GONE);
					memptyRlLayout.setVisibility(View.VISIBLE);
					cancle(mActivity);
					break;
				case NO_NETWORK:
					Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
					mviewIndiacatorLy.setVisibility(View.GONE);
					mViewPager.setVisibility(View.GONE);
					memptyRlLayout.setVisibility(View.VISIBLE);
					cancle(mActivity);
					break;
				default:
					break;
			}
		}

	};


	/**
	 * Splits long messages into pieces of up to 3072 characters. Example: a 7000-character message
	 * logs 3072, 3072, then 856 characters. A null or empty tag or message logs nothing.
	 */
	public static void e(String tag, String msg) { //信息太长,分段打印，每段最多3072个字符
		if (tag == null || tag.length() == 0 || msg == null || msg.length() == 0) {
			return;
		}
		int max_str_length = 3072;
		while (msg.length() > max_str_length) {

			Log.e(tag, msg.substring(0, max_str_length));

			msg = msg.substring(max_str_length);

		}
		//剩余部分
		Log.e(tag, msg);

	}


	/**
	 * 成功获取到主界面信息 下一步
	 */
	public void setData(HomeBean bean) {
		// Builds the tab list: position 0 is hot (id "0"), position 1 is shop (id "1"), then the
		// server's specList in its own order.
		mtabList = new ArrayList<>();

		TabBean tabBean = new TabBean();//加入一个tab 热门
		tabBean.setSpecial_id("0");
		tabBean.setSpecial_desc("热门");

		TabBean tabBean1 = new TabBean();//加入一个tab 店铺
		tabBean1.setSpecial_id("1");
		tabBean1.setSpecial_desc("店铺");

		mtabList.add(tabBean);
		mtabList.add(tabBean1);
		ArrayList<TabBean> specList = bean.getSpecList();
		mtabList.addAll(specList);

		// Saves the combined tab list as JSON under "tab_list" in preferences.
		PreferencesUtils.setStringPreferences(mActivity,"tab_list", Tool.tablistToJson(mtabList));

		
		// Adds one fragment per tab, in tab order: a HomeTabFragment, a HomeShopTabFragment, then
		// HomeOtherTabFragments, each also registering this fragment through the static
		// setUpdateViewListener.
		for (int i = 0; i < mtabList.size(); i++) {

			//设置热门 为第一个tab
			if (i == 0) {
				HomeTabFragment tab = new HomeTabFragment();
				fragmentList.add(tab);
			} else if (i == 1) {//设置店铺 为第二个tab
				HomeShopTabFragment tab = new HomeShopTabFragment();
				fragmentList.add(tab);
			}else {
				HomeOtherTabFragment tab = new HomeOtherTabFragment();
				HomeOtherTabFragment.setUpdateViewListener(this);
				fragmentList.add(tab);
			}
		}

		// A new adapter is needed because its update-flag array is sized when it is built, and
		// fragmentList has only now been filled. Setting the pager on the indicator again rebuilds
		// its titles.
		mPagerAdapter = new FragmentAdapter(
				getChildFragmentManager(), fragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.invalidate();
		indicator.setViewPager(mViewPager);
		indicator.notifyDataSetChanged();

	}
	@Override
	public void show(Activity activity, String message) {
		// The dialog is created once and reused until cancle clears it, so the message only
		// applies when a new dialog is made. Nothing is shown if the activity is null or
		// finishing.
		try {
			if (activity != null && !activity.isFinishing()) {
				if (this.mProgressDialog == null)
					this.mProgressDialog = new CustomProgressDialog(activity, message);
				if ((this.mProgressDialog != null) && (!this.mProgressDialog.isShowing())) {
					this.mProgressDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pages are counted and titled from mtabList but filled from the fragments list. A
	 * per-position flag makes instantiateItem swap in a replacement fragment once after
	 * updatePage.
	 */
	public class FragmentAdapter extends  FragmentPagerAdapter {

		public List<Fragment> fragments;

		private boolean[] fragmentsUpdateFlag; // 判断当前fragment是不是需要更新
		private int isUpdateIndex ;//判断需要更新的页面


		public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			// The flag array's length is fixed here and does not grow with later changes to the
			// list.
			fragmentsUpdateFlag = new boolean[fragments.size()];

		}

		public void updatePage(int  IndexPage) {

			isUpdateIndex = IndexPage;
			HomeOtherTabFragment tab = new HomeOtherTabFragment();
			// Replaces the entry in the shared list, which is also fragmentList, with a fresh
			// instance.
			fragments.set(IndexPage, tab);

			fragmentsUpdateFlag[IndexPage] = true;//设置需要更新

		}


		@Override
		public CharSequence getPageTitle(int position) {
			return mtabList.get(position).getSpecial_desc();
		}



		@Override
		public int getCount() {
			return mtabList.size();
		}
		

	
		
		/**
		 * Return the Fragment associated with a specified position.
		 */
		@Override
		public Fragment getItem(int position) {
			// The modulo maps a position past the end of the list back into range. Example: 5 tabs
			// and 5 fragments map position 3 to 3.
			return fragments.get(position % fragments.size());
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment already in the manager for this position, if one
			// exists. A flagged position has that fragment removed and the replacement added under
			// the same tag, so later lookups find the new one.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			String fragmentTag = fragment.getTag();

			if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				//移除旧的fragment
				ft.remove(fragment);
				fragment = fragments.get(position % fragments.size());
				//换成新的fragment
				ft.add(container.getId(), fragment, fragmentTag);
				ft.attach(fragment);
				ft.commit();
				//设置不刷新
				fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
			}
			return fragment;
		}


		/**
		 * POSITION_NONE makes notifyDataSetChanged treat every page as changed, so instantiateItem
		 * runs again and can apply pending swaps.
		 */
		@Override
		public int getItemPosition(Object object) {
			//使notifyDataSetChanged有效
			return POSITION_NONE;

		}
	}

	@Override
	public void updateView(int requestCode) {


	}

	/**
	 * 让progress dialog消失
	 */
	@Override
	public void cancle(Activity activity) {
		// Only dismisses while the activity is alive. Nulling the field makes the next show create
		// a new dialog.
		try {
			if (activity != null && !activity.isFinishing()) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}
}
