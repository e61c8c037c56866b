/*
 * Hosts the home screen: a tab strip over a ViewPager whose pages are built from a server
 * response. Lifecycle order matters here: onCreate registers with EventBus, onViewCreated binds
 * the views, and onActivityCreated attaches an empty adapter and sends the request. A successful
 * reply makes setData put two fixed tabs first, append the server's tabs, create one child
 * fragment per tab and rebind the pager. Selecting a page stores that tab's special_id in
 * preferences; selecting any page past the first two swaps in a fresh HomeOtherTabFragment. A
 * failed request shows an error layout whose retry button sends the request again.
 */
package com.sytanix.gj.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.activity.RegisterActivity1;
import com.sytanix.gj.activity.SearchActivity;
import com.sytanix.gj.bean.HomeTopThreeBean;
import com.sytanix.gj.bean.HomeTopThreeBean3;
import com.sytanix.gj.bean.SimpleBean;
import com.sytanix.gj.event.VersionEvent;
import com.sytanix.gj.fragment.tabs.HomeOtherTabFragment;
import com.sytanix.gj.fragment.tabs.HomeTabFragment2;
import com.sytanix.gj.fragment.tabs.NewGoodsTabFragment2;
import com.sytanix.gj.utils.AACamera;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.FirstEventBus2;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.CustomProgressDialog;
import com.sytanix.gj.view.TopIndicator;
import com.sytanix.gj.widget.SearchEditText;
import com.sytanix.zxing.scan.activity.CaptureActivity;
import com.google.gson.Gson;
import com.viewpagerindicator.TabPageIndicatorMy;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the static update listener of HomeOtherTabFragment; the TopIndicator and
 * updateView callbacks do nothing here.
 */
public class HomeFragment2 extends BaseFragment implements TopIndicator.OnTopIndicatorListener, View.OnClickListener, HomeOtherTabFragment.updateView {
    public static final String TAG = "HomeFragment2";
    public TabPageIndicatorMy indicator;
    public ViewPager mViewPager;
    private SearchEditText mSearText;
    private ImageView iv_msg;
    private ImageButton mSearchBtn;
    private FragmentAdapter mPagerAdapter;
    /**
     * Gives the adapter its titles and page count; entry i belongs to the fragment at index i of
     * fragmentList.
     */
    public ArrayList<HomeTopThreeBean.SpecListBean> mtabList;
    /**
     * Passed by reference to each adapter, so updatePage edits this same list.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private CustomProgressDialog mProgressDialog;
    private Activity mActivity;
    private ImageView rightImg;
    private ImageView scanImag;
    private int mCurrentIndex;
    private LinearLayout mviewIndiacatorLy;
    private RelativeLayout memptyRlLayout;
    private ImageView memptyiv;
    private TextView memptyNoTv;
    private Button memptyGoButton;
    private TextView mSearchText;
    private RelativeLayout rl_search;
    private SimpleBean simpleBean;
    private HomeTopThreeBean homeTopThreeBean;
    private boolean isLogin;

    /**
     * Starts empty so that getCount returns 0 until the server reply arrives.
     */
    public HomeFragment2() {
        mtabList = new ArrayList<>();
    }

    public static HomeFragment2 newInstance() {
        return new HomeFragment2();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the Context for preferences, toasts, network checks and intents.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("测试该类使用了吗", getFragmentName() + "----看来是使用了啊");
        View view = inflater.inflate(R.layout.fragment_home2, container, false);
        isLogin = PreferencesUtils.getBooleanPreferences(mActivity, "islogin");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus refuses a second registration of the same subscriber, so the check lets
        // onCreate run again without a crash.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initViews(View view) {
        iv_msg = (ImageView) view.findViewById(R.id.iv_msg);
        scanImag = (ImageView) view.findViewById(R.id.scan_img);
        iv_msg.setOnClickListener(this);
        scanImag.setOnClickListener(this);

        mSearText = (SearchEditText) view.findViewById(R.id.search_edittext);
        // The button and the text field are looked up inside the SearchEditText, not in the whole
        // layout.
        mSearchBtn = (ImageButton) mSearText.findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);
        mSearchText = (EditText) mSearText.findViewById(R.id.search_edit);
        mSearchText.setHint("搜索商品");
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        indicator = (TabPageIndicatorMy) view.findViewById(R.id.indicator);
        mviewIndiacatorLy = (LinearLayout) view.findViewById(R.id.viewIndiacator_linearlayout);
        memptyRlLayout = (RelativeLayout) view.findViewById(R.id.empty_shopingcar);
        memptyiv = (ImageView) view.findViewById(R.id.iv);
        memptyNoTv = (TextView) view.findViewById(R.id.no_tv);
        memptyGoButton = (Button) view.findViewById(R.id.go_button);
        // Reuses the empty layout as the network error page: the image is hidden and the text and
        // button are set for a retry. It stays GONE until a request fails.
        memptyiv.setVisibility(View.INVISIBLE);
        memptyNoTv.setText("网络数据错误");
        memptyNoTv.setTextSize(17);
        memptyGoButton.setText("请重试");
        memptyGoButton.setOnClickListener(this);
        memptyRlLayout.setVisibility(View.GONE);
        isLogin = PreferencesUtils.getBooleanPreferences(mActivity, "islogin");
        // A user who is not logged in is sent to registration, but the rest of setup still goes
        // ahead.
        if (!isLogin) {
            Intent intent = new Intent(mActivity, RegisterActivity1.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化界面
        System.out.println("  initDisplay();  initDisplay();");
        // The views bound in onViewCreated already exist by this point, so initDisplay can use
        // them.
        initDisplay();
    }

    private void initDisplay() {
        // At this point fragmentList is empty, so the pager starts with no pages; setData later
        // swaps in a new adapter.
        mPagerAdapter = new FragmentAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        System.out.println("fragmentList.size==" + fragmentList.size());
        indicator.setViewPager(mViewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Stores the chosen tab's id as an int, for example 0 for the first tab; parseInt
                // throws on an id that is not numeric. The first two positions keep their
                // fragments. Any other position gets a new HomeOtherTabFragment, and because
                // getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager
                // build its pages again.
                Log.i("SPid=", mtabList.get(arg0).getSpecial_id());
                PreferencesUtils.setIntPreferences(mActivity, "special_id", Integer.parseInt(mtabList.get(arg0).getSpecial_id()));
                if (arg0 != 0 && arg0 != 1) {
                    mCurrentIndex = arg0;
                    mPagerAdapter.updatePage(mCurrentIndex);
                    mPagerAdapter.notifyDataSetChanged();
                }
                Log.d(TAG, "dddddPageposition===" + arg0);

            }
        });
        // Sent after the page listener is attached, so the tabs created from the reply are tracked
        // at once.
        postData2();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The retry button on the error layout sends the same request again.
            case R.id.go_button:
                postData2();
                break;
            case R.id.scan_img:
                // The scanner opens only after the camera permission check passes.
                if (AACamera.checkMyPer(mActivity)) {
                    startActivity(new Intent(getActivity(), CaptureActivity.class));
                }
                break;
            case R.id.iv_msg:
                Log.e(TAG, "隐藏消息");
                break;
            case R.id.rl_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

    @Override
    public void onIndicatorSelected(int index) {
    }

    private void postData2() {
        // With no network only a toast appears, and whatever layout is showing stays as it is.
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // An empty JSON object is serialized and passed to MD5Util.getParams, which builds the
        // posted form parameters.
        JSONObject json = new JSONObject();
        String content = json.toJSONString();

        params = MD5Util.getParams(content);

        OkHttpUtils.post().params(params).url(Contants.HOME_TOPTHREE)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On failure the progress dialog is dismissed, and the tabs and pager are
                        // hidden in favour of the retry layout.
                        cancle(mActivity);
                        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                        System.out.println("homefragmenthomefragment");
                        mviewIndiacatorLy.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.GONE);
                        memptyRlLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancle(mActivity);
                        Tool.longLog("顶部topthree response=", response);
                        Tool.longLog("顶部topthree url=", Contants.HOME_TOPTHREE);
                        HomeTopThreeBean3 homeTX3Bean = new HomeTopThreeBean3();
                        Gson gson = new Gson();
                        // The reply is parsed with Gson; only ret == 1 shows the pager and builds
                        // the tabs, and any other value leaves the screen unchanged.
                        homeTX3Bean = gson.fromJson(response, HomeTopThreeBean3.class);
                        if (homeTX3Bean.getRet() == 1) {
                            cancle(mActivity);
                            //从网络得到新的数值了，更新底部界面
                            mviewIndiacatorLy.setVisibility(View.VISIBLE);
                            mViewPager.setVisibility(View.VISIBLE);
                            memptyRlLayout.setVisibility(View.GONE);
                            HomeTopThreeBean homeTopThreeBean = homeTX3Bean.getData();
                            setData(homeTopThreeBean);

                        }
                    }
                });
    }


    public void setData(HomeTopThreeBean homeTopThreeBean) {
        // Builds the tab list again with fixed tabs "0" and "1" first. For example, three specials
        // from the server give five tabs: page 0 is HomeTabFragment2, page 1 is
        // NewGoodsTabFragment2 and pages 2 to 4 are HomeOtherTabFragment.
        mtabList = new ArrayList<HomeTopThreeBean.SpecListBean>();
        HomeTopThreeBean.SpecListBean homeTopThreeBeanBean1 = new HomeTopThreeBean.SpecListBean();
        homeTopThreeBeanBean1.setSpecial_id("0");
        homeTopThreeBeanBean1.setSpecial_desc("推荐");
        HomeTopThreeBean.SpecListBean homeTopThreeBeanBean2 = new HomeTopThreeBean.SpecListBean();
        homeTopThreeBeanBean2.setSpecial_id("1");
        homeTopThreeBeanBean2.setSpecial_desc("新品");

        mtabList.add(homeTopThreeBeanBean1);
        mtabList.add(homeTopThreeBeanBean2);
        ArrayList<HomeTopThreeBean.SpecListBean> mtabListFromServer = homeTopThreeBean.getSpecList();

        // addAll needs a non-null list, so the reply must contain specList.
        mtabList.addAll(mtabListFromServer);
        // Saves the combined list as JSON under "tab_list" for reading elsewhere.
        PreferencesUtils.setStringPreferences(mActivity, "tab_list", Tool.tablistToJson2(mtabList));

        for (int i = 0; i < mtabList.size(); i++) {
            if (i == 0) {
                Fragment hometab = new HomeTabFragment2();
                fragmentList.add(hometab);
            } else if (i == 1) {
                Fragment newgoods = new NewGoodsTabFragment2();
                fragmentList.add(newgoods);
            } else {
                Fragment fragment = new HomeOtherTabFragment();
                // A static setter, so each call sets the same listener that all
                // HomeOtherTabFragment instances share.
                HomeOtherTabFragment.setUpdateViewListener(this);
                fragmentList.add(fragment);
            }
        }

        // A new adapter is built so that its flag array is sized to the current fragmentList; the
        // indicator is then rebound and refreshed so the new titles show.
        mPagerAdapter = new FragmentAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.invalidate();
        indicator.setViewPager(mViewPager);
        indicator.notifyDataSetChanged();
    }


    @Override
    public String getFragmentName() {
        return "HomeFragment2";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Takes its page count and titles from mtabList and its pages from the shared fragment list. A
     * flag marks each position whose fragment updatePage replaced.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;
        private int isUpdateIndex;// 更新的index
        private boolean[] fragmentsUpdateFlag = null;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            // The length is fixed here, so only positions that exist when the adapter is built can
            // be flagged.
            fragmentsUpdateFlag = new boolean[fragments.size()];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mtabList.get(position).getSpecial_desc();
        }

        @Override
        public int getCount() {
            return mtabList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The modulo keeps the index inside the list; with five tabs and five fragments,
            // position p maps to fragment p.
            return fragments.get(position % fragments.size());
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so notifyDataSetChanged destroys and
            // re-creates the pages around the current one.
            return POSITION_NONE;
        }

        /**
         * Puts a new fragment at index and raises its flag; instantiateItem acts on the flag the
         * next time that position is built.
         */
        public void updatePage(int index) {
            this.isUpdateIndex = index;
            Fragment hometab = new HomeOtherTabFragment();
            fragments.set(index, hometab);
            fragmentsUpdateFlag[index] = true;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem can hand back the fragment the FragmentManager already holds
            // under this position's tag, not the new list entry. For a flagged position the old
            // one is removed and the new one added under the same tag, so later lookups find it.
            // Clearing the flag makes the swap happen only once.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            String fragmentTag = f.getTag();
            if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(f);// 添加之前，移除已存在的Fragment
                f = fragments.get(position % fragments.size());
                ft.add(container.getId(), f, fragmentTag);// 重新添加
                ft.attach(f);
                ft.commit();
                fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
            }
            return f;
        }

    }

    /**
     * Sticky, so the last VersionEvent posted is delivered on registration, on the main thread; it
     * only logs the ret value.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void VersionEvent(VersionEvent event) {
        Log.e("[ERROR]", getClass().getSimpleName() + " ==> " + event.getRet());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(FirstEventBus2 userEvent) {

    }

    @Override
    public void cancle(Activity mActivity) {
        // Dismisses only while the activity is alive and the dialog is showing. The field is then
        // set to null, so a second call does nothing.
        try {
            if (mActivity != null && !mActivity.isFinishing()) {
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
    public void updateView(int position) {

    }

    /**
     * Logs a long message in parts of 3072 characters, and does nothing if the title or message is
     * null or empty. For example, a message of 7000 characters logs as 3072, 3072 and 856.
     */
    public static void e(String title, String msg) {
        if (title == null || title.length() == 0) {
            return;
        }
        if (msg == null || msg.length() == 0) {
            return;
        }
        if (msg.length() <= 3072) {//默认每次打印的长度，设置每次打印的长度一般为这个值
            Log.e(title, msg);
        } else {
            // 剩余的字符串如果大于规定打印的长度
            while (msg.length() > 3072) {
                //剩余字符串
                String str = msg.substring(0, 3072);
                // Cuts the printed part off the front; the loop ends once 3072 or fewer characters
                // remain, and that rest is logged below.
                msg = msg.substring(3072);
                Log.e(title, str);
            }
            //打印剩余字符串
            Log.e(title, msg);
        }
    }

}
