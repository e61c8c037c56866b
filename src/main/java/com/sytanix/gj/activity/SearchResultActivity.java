/*
 * Lists goods from a search endpoint page by page and lets the user re-query by keyword, by sort
 * header or through a right-side sliding filter menu. onCreate reads the launch extras, initView
 * wires the views, and postData sends the page, sort tag, category, brand, price band and toggles.
 * Its callback posts a code to handler, which appends the results to mList and refreshes the
 * RecyclerView adapter. New queries reset mPageNo to 1 and replace mList first; load-more raises
 * mPageNo, and failures lower it again. The menu swaps one shared picker view into a ViewFlipper,
 * and row buttons add one unit to the cart.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.BrandBean;
import com.sytanix.gj.bean.BrandBean2;
import com.sytanix.gj.bean.ClassifyBean;
import com.sytanix.gj.bean.ClassifyBean2;
import com.sytanix.gj.bean.ClassifyTwoBean;
import com.sytanix.gj.bean.DataBean;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.bean.MemberLevelBean;
import com.sytanix.gj.bean.PriceBean;
import com.sytanix.gj.callback.DataCallBack;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.HanziToPinyin;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.sytanix.gj.widget.SearchEditText;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.slidingmenu.lib.SlidingMenu;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NAME：搜索（商品列表）
 */
public class SearchResultActivity extends BaseActicity implements OnClickListener, OnItemClickListener {

    /**
     * Latest page parsed from the search response. onResponse replaces it before posting code 500,
     * and handler case 500 reads its results, so it only ever holds the most recent page.
     */
    private DataBean mBean;
    /**
     * Goods shown so far, accumulated across pages by handler case 500. Each fresh query, refresh
     * or sort change assigns a new empty list here before postData. The handler then points the
     * adapter's list at this field, so the adapter keeps showing the old list until a response
     * arrives.
     */
    private ArrayList<GoodsBean> mList = new ArrayList<GoodsBean>();
    /**
     * Price bands built by initPriceData when the price row is tapped. onItemClick reads the
     * tapped position from this list, which is the same list the price adapter was built on.
     */
    private ArrayList<PriceBean> mPriceList = new ArrayList<PriceBean>();
    /**
     * Brands for the brand picker. Emptied when the brand row is tapped, then replaced by the
     * sorted server list in getBrandData; onItemClick indexes it by the tapped row.
     */
    private ArrayList<BrandBean> mBrandList = new ArrayList<BrandBean>();
    /**
     * One-based page number sent as "page". Load-more adds one when mList already has items, and a
     * failed or no-network load-more subtracts one again. For example, page 2 is loaded, a pull-up
     * sends 3, the request fails, and the value goes back to 2.
     */
    private int mPageNo = 1;
    private TextView mTitleTextView;
    /**
     * Sort selector read by postData: 0 sends no order or key, 1 and 2 come from the price header,
     * and 3 comes from the sales header.
     */
    private int tag;
    /**
     * Direction flip for the price header: false means the next price tap picks tag 1, true means
     * it picks tag 2. The default and sales headers set it back to false.
     */
    private boolean order;
    private SearchEditText mSearText;
    private ImageButton mSearchBtn;
    private TextView mSearchText;
    private ListView lv_ceshi;
    /**
     * Created once in initView with mList; the handler swaps its list field instead of building a
     * new adapter.
     */
    private RvSearchResultAdapter mRecyclerViewAdapter;
    /**
     * Keyword sent to the server. It is filled from the "SearchKey" extra when from is 2 to 5, or
     * from the trimmed box text on search. It is sent as an empty string when empty or null.
     */
    private String searchkey;
    /**
     * 菜单、返回键
     */
    private ImageView mBackButton, mBackButton1;
    /**
     * Set to this in onCreate and used as the Context inside listeners, network callbacks and
     * adapters.
     */
    private Activity mActivity = null;
    private Button mOtherButton;
    /**
     * 可以滑动的菜单
     */
    public SlidingMenu menu;
    /**
     * 分类名称
     */
    private String mgcName;
    /**
     * 分类ID
     */
    private String mgcId;
    /**
     * 分类集合
     */
    private ArrayList<ClassifyBean> mListGroup = new ArrayList<ClassifyBean>();
    /**
     * Child lists parallel to mListGroup: entry i holds the sub-categories of group i.
     * onChildClick can therefore index it with the same group and child positions the expandable
     * list reports.
     */
    private ArrayList<ArrayList<ClassifyTwoBean>> mListChild = new ArrayList<ArrayList<ClassifyTwoBean>>();
    /**
     * menu中间的滑动视图
     */
    public ViewFlipper mviewFlipper;
    /**
     * 顶部标题
     */
    private TextView tag_title_tv;
    /**
     * 顶部返回按钮
     */
    private ImageView tag_back_iv;
    /**
     * Single picker view inflated once and shared by the category, brand and price pickers. Each
     * picker click removes all children of mcontentLinearlayout before adding it, so it is not
     * attached twice.
     */
    private View priceOrBrandOrcatagoryview;
    /**
     * 价格listview
     */
    private ListView brand_price_listview;
    /**
     * 分类listview
     */
    private ExpandableListView catagory_expandable_listview;
    /**
     * menu的通用布局
     */
    private LinearLayout mcontentLinearlayout;

    /**
     * 分类、价格、品牌的布局
     */
    private RelativeLayout mrlCatagory, mrlBrand, mrlPrice;
    /**
     * Discount factor set by handler case 18 as the member level's percentage divided by 100, e.g.
     * "85" gives 0.85.
     */
    private float memberDiscount;
    /**
     * Member level parsed in memberLevelJobCallback and read by handler case 18 to derive
     * memberDiscount.
     */
    private MemberLevelBean memberLevelBean;
    /**
     * User id read from preferences by getMemLevel; a blank id means memberId "0" is sent.
     */
    private String userId;
    /**
     * 分类、价格、品牌的文字控件
     */
    private TextView mtvCatagory, mtvBrand, mtvPrice;
    /**
     * 是否显示有货商品--togglebutton
     */
    private ToggleButton mhasGoodsTogglebutton;
    /**
     * 是否显示自营商品--togglebutton
     */
    private ToggleButton mselfTogglebutton;
    /**
     * menu确定、重置按钮
     */
    private Button sure_button, reset_button;
    /**
     * 是否自营商品
     */
    private boolean isSelfGoods;
    /**
     * 是否有货
     */
    private boolean ishasGoods;
    /**
     * 价格
     */
    private String price;
    /**
     * 品牌
     */
    private String brand;
    /**
     * 品牌id
     */
    private String brand_id;
    /**
     * menu的宽度
     */
    private double menuPadding;
    /**
     * Sort header views: default, sales, and the price block with its text and arrow icon. onClick
     * restyles all three whenever one is chosen, so only the chosen one is highlighted.
     */
    private TextView search_default_tv;
    private TextView search_sales_tv;
    private LinearLayout search_price_ll;
    private TextView search_price_tv;
    private ImageView search_price_iv;
    /**
     * Goods list. The view-type button swaps its layout manager between linear and two-column
     * staggered.
     */
    private RecyclerView recycler;
    /**
     * 标题
     */
    private String title;
    /**
     * Launch mode from the "from" extra, default 0. Mode 1 reads a category id and modes 2 to 5
     * read a keyword. Mode 5 shows the plain title bar with the keyword as title, mode 4 hides the
     * search bar too, and any other value reads neither extra.
     */
    private int mFrom;

    /**
     * New queries from search, sort or the menu set 0. Only the value 2 changes behaviour: it
     * allows page rollback on failure, and it makes an empty reply toast "finished loading"
     * instead of clearing the list.
     */
    private int stateLoad;//加载更多为2，刷新为1
    private LinearLayout ll_top;
    private SmartRefreshLayout smartRefresh;
    private LinearLayout rl_title;
    private ImageView iv_viewtype;
    /**
     * Current row layout, 1 for list and 2 for grid. The same numbers serve as the adapter's Line
     * and Grid view types.
     */
    private int viewType = 1;
    /**
     * Spacing used only in grid mode; it is removed when switching back to list.
     */
    private RecycleItemDecoration itemDecoration;

    /**
     * Image options for RecyclerView rows: center crop, the default goods image as placeholder and
     * error image, high priority and no disk cache. ListViewAdapter loads without these options.
     */
    private RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.goods_default)
            .error(R.drawable.goods_default)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.NONE);


    /**
     * Reads the launch extras before initView, because initView puts searchkey into the search box
     * and chooses the title bar by mFrom; then it requests the first page. requestWindowFeature
     * comes before setContentView because Android only accepts window features before content is
     * set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_result);
        mActivity = this;
        appManager.addActivity(mActivity);
        // The default 0 matches no branch below, so neither gc_id nor SearchKey is read, and the
        // first request sends an empty keyword.
        mFrom = getIntent().getIntExtra("from", 0);
        System.out.println("mfrom==" + mFrom);
        title = getIntent().getStringExtra("title");
        if (mFrom == 1) {
            mgcId = getIntent().getStringExtra("gc_id");
        } else if (mFrom == 2 || mFrom == 3 || mFrom == 5 || mFrom == 4) {
            searchkey = getIntent().getStringExtra("SearchKey");
        }

        // Tag 0 keeps the order and key fields out of the first request.
        tag = 0;// 默认排序的值
        System.out.println("SearchResultActivity");


        initView();
        // Runs after initView because postData's callbacks use smartRefresh, and the handler it
        // feeds uses recycler and the adapter created there.
        postData();

    }

    /**
     * Row click callback for RvSearchResultAdapter. It receives the clicked row view and the
     * holder's layout position at the moment of the click.
     */
    public interface MyOnItemClickListener {
        void onItemClick(View v, int position);
    }


    /**
     * Finds and wires the views: search box, title bars, sort headers, the right sliding filter
     * menu with its pickers, the RecyclerView with both layout managers, and the pull-to-refresh
     * layout. It must run after setContentView and before postData.
     */
    private void initView() {

        ll_top = (LinearLayout) findViewById(R.id.top);
        rl_title = (LinearLayout) findViewById(R.id.rl_title);
        mBackButton = (ImageView) findViewById(R.id.top_back_button);
        mTitleTextView = (TextView) findViewById(R.id.top_title_text);
        mBackButton1 = (ImageView) findViewById(R.id.top_back_button1);
        mOtherButton = (Button) findViewById(R.id.other_button);
        mBackButton.setOnClickListener(this);
        mBackButton1.setOnClickListener(this);

        recycler = (RecyclerView) findViewById(R.id.recycler);
        mSearText = (SearchEditText) findViewById(R.id.search_edittext);
        // The button and the text field are looked up inside the SearchEditText widget, not
        // through the activity.
        mSearchBtn = (ImageButton) mSearText.findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);
        mSearchText = (EditText) mSearText.findViewById(R.id.search_edit);
        mSearchText.setHint("搜索商品");
        // Shows the launch keyword; a null keyword leaves the box empty.
        mSearchText.setText(searchkey);

        mSearchText.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            // 点击键盘上的回车键时。。。
            @Override
            public boolean onEditorAction(android.widget.TextView arg0, int actionId, KeyEvent event) {

                // Reacts to the IME send action or to an Enter key event. The event is null for
                // plain IME actions, which is why the null check comes first.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {// 如果是回车键
                    // Blank or whitespace-only text only shows the "please enter a search term"
                    // toast; no request is made.
                    if (TextUtils.isEmpty(mSearchText.getText().toString().trim())) {
                        Toast.makeText(getApplicationContext(), "请输入搜索词", Toast.LENGTH_LONG).show();

                    } else {
                        // Same new-query reset as the search button: first page, non-load-more
                        // state, a fresh list, then the request.
                        mPageNo = 1;
                        stateLoad = 0;
                        searchkey = mSearchText.getText().toString().trim();
                        mList = new ArrayList<GoodsBean>();
                        postData();
                    }
                }
                // Returning false leaves the action unconsumed, so the default IME handling still
                // runs.
                return false;
            }
        });
        // Mode 5 shows the plain title bar titled with the keyword and hides the search bar; every
        // other mode shows the search bar.
        if (mFrom == 5) {
            ll_top.setVisibility(View.VISIBLE);
            rl_title.setVisibility(View.GONE);
            mTitleTextView.setText(searchkey);
        } else {
            ll_top.setVisibility(View.GONE);
            rl_title.setVisibility(View.VISIBLE);
        }
        // Runs after the branch above, so mode 4 ends with both title bars hidden.
        if (mFrom == 4) {
            rl_title.setVisibility(View.GONE);
        }

        search_default_tv = (TextView) findViewById(R.id.search_default_tv);
        search_sales_tv = (TextView) findViewById(R.id.search_sales_tv);
        search_price_ll = (LinearLayout) findViewById(R.id.search_price_ll);
        search_price_tv = (TextView) findViewById(R.id.search_price_tv);
        search_price_iv = (ImageView) findViewById(R.id.search_price_iv);

        search_default_tv.setOnClickListener(this);
        search_sales_tv.setOnClickListener(this);
        search_price_ll.setOnClickListener(this);
        // The menu width is 80% of the screen width. For example, 1080 px gives 864.0, which is
        // cast to 864 for setBehindWidth.
        menuPadding = mScreenWith * 0.8;

        // Right-side menu that can be dragged from anywhere on the screen. setMenu inflates its
        // layout before the filter controls below are looked up.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.slidling_shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setBehindWidth((int) menuPadding);
        menu.setFadeDegree(0.1f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.search_menu_right);
        mBackButton.setOnClickListener(this);
        mOtherButton.setOnClickListener(this);

        mviewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        mcontentLinearlayout = (LinearLayout) findViewById(R.id.content_linearlayout);
        reset_button = (Button) findViewById(R.id.reset_button);

        sure_button = (Button) findViewById(R.id.sure_button);
        mhasGoodsTogglebutton = (ToggleButton) findViewById(R.id.has_goods_togglebutton);
        mselfTogglebutton = (ToggleButton) findViewById(R.id.self_togglebutton);
        mrlCatagory = (RelativeLayout) findViewById(R.id.rl_catagory);
        mtvCatagory = (TextView) findViewById(R.id.tv_catagory);
        mrlBrand = (RelativeLayout) findViewById(R.id.rl_brand);
        mtvBrand = (TextView) findViewById(R.id.tv_brand);
        mrlPrice = (RelativeLayout) findViewById(R.id.rl_price);
        mtvPrice = (TextView) findViewById(R.id.tv_price);
        sure_button.setOnClickListener(this);
        reset_button.setOnClickListener(this);
        mrlCatagory.setOnClickListener(this);
        mrlBrand.setOnClickListener(this);
        mrlPrice.setOnClickListener(this);

        lv_ceshi = (ListView) findViewById(R.id.lv_ceshi);
        // Inflated without a parent so it can be added to mcontentLinearlayout later, whenever a
        // picker opens.
        priceOrBrandOrcatagoryview = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.search_menu_right_condition_price_brand_catagory, null);
        tag_back_iv = (ImageView) priceOrBrandOrcatagoryview.findViewById(R.id.tag_back_iv);

        tag_title_tv = (TextView) priceOrBrandOrcatagoryview.findViewById(R.id.tag_title_tv);
        brand_price_listview = (ListView) priceOrBrandOrcatagoryview.findViewById(R.id.brand_price_listview);
        brand_price_listview.setOnItemClickListener(this);
        catagory_expandable_listview = (ExpandableListView) priceOrBrandOrcatagoryview
                .findViewById(R.id.catagory_expandable_listview);
        // Removes the built-in group arrow; getGroupView draws its own up or down arrow instead.
        catagory_expandable_listview.setGroupIndicator(null);
        tag_back_iv.setOnClickListener(this);
        // Picking a sub-category stores its name and id and flips back to the main menu page. It
        // does not reload; the id is sent when the confirm button runs postData. Returning false
        // leaves the click unconsumed.
        catagory_expandable_listview.setOnChildClickListener(new OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {

                mgcName = mListChild.get(groupPosition).get(childPosition).getGc_name();
                mgcId = mListChild.get(groupPosition).get(childPosition).getGc_id();
                mtvCatagory.setText(mgcName);
                mviewFlipper.setInAnimation(mActivity, R.anim.in_leftright);
                mviewFlipper.setOutAnimation(mActivity, R.anim.out_leftright);
                mviewFlipper.showPrevious();

                return false;
            }
        });

        // Keeps ishasGoods equal to the toggle state; postData sends goods_storage "1" only while
        // it is true.
        mhasGoodsTogglebutton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean checked) {
                if (checked) {
                    ishasGoods = true;
                } else {
                    ishasGoods = false;
                }
            }
        });
        // Mirrors the toggle into isSelfGoods. The setChecked call passes the state the button
        // already has, so CompoundButton does not fire this listener again.
        mselfTogglebutton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean selected) {
                if (selected) {
                    isSelfGoods = true;

                    mselfTogglebutton.setChecked(true);
                } else {
                    isSelfGoods = false;
                    mselfTogglebutton.setChecked(false);
                }
            }
        });
        // Both layout managers are built once and kept final, so the view-type listener can swap
        // them without recreating them.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setAutoMeasureEnabled(true);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        // Grid mode uses two vertical staggered columns.
        final StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setAutoMeasureEnabled(true);
        recycler.setLayoutManager(linearLayoutManager);//设置为一个线性布局方式，有两种：LinearLayoutManager.VERTICAL和LinearLayoutManager.HORIZONTAL
        recycler.setHasFixedSize(true);//如果可以确保每个item的高度是一致的，那么我们可以将int设置成true，避免走多余的计算流程，可以显著提高效率
        // Nested scrolling is off, so the list does not hand its scroll events to a nested
        // scrolling parent.
        recycler.setNestedScrollingEnabled(false);

        // The adapter holds the mList reference current at this moment. Later reassignments of
        // mList reach it only when the handler sets the adapter's list field.
        mRecyclerViewAdapter = new RvSearchResultAdapter(mList, this, viewType);
        mRecyclerViewAdapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Reads the adapter's own list. Right after a new query starts, and before its
                // response arrives, this can differ from the field mList.
                List<GoodsBean> mList = mRecyclerViewAdapter.list;
                if (mList != null && mList.size() > 0) {

                    // Goods with stock open the detail screen with the goods id and from 1. Goods
                    // with zero or negative stock only toast "sold out".
                    if (mList.get(position).getGoods_storage() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, GoodsDetailActivity.class);
                        intent.putExtra("good_id", mList.get(position).getGoods_id());
                        intent.putExtra("from", 1);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mActivity, "已抢完！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        recycler.setAdapter(mRecyclerViewAdapter);
        // Adds 15 px on the left, right and bottom of every grid cell.
        itemDecoration = new RecycleItemDecoration(15);


        iv_viewtype = (ImageView) findViewById(R.id.iv_viewtype);
        // Flips between list (1) and grid (2): updates the adapter type and the icon, swaps the
        // layout manager, and adds the spacing only for grid. The decoration is removed before
        // being added, so repeated switches never stack it.
        iv_viewtype.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewType == 1) {
                    viewType = 2;
                    mRecyclerViewAdapter.setType(viewType);
                    iv_viewtype.setImageResource(R.drawable.ic_switch_card);
                    recycler.setLayoutManager(manager);
                    recycler.removeItemDecoration(itemDecoration);
                    recycler.addItemDecoration(itemDecoration);
                } else {
                    viewType = 1;
                    mRecyclerViewAdapter.setType(viewType);
                    iv_viewtype.setImageResource(R.drawable.ic_switch_list);
                    recycler.setLayoutManager(linearLayoutManager);
                    recycler.removeItemDecoration(itemDecoration);
                }
                // RecyclerView does not accept adapter notifications while it computes a layout,
                // so in that case the notification is posted to run afterwards.
                if (recycler.isComputingLayout()) {
                    recycler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 让适配器重新绑定数据, 从而达到切换类型的目的
                            mRecyclerViewAdapter.notifyItemChanged(0);
                        }
                    });
                } else {
                    // 让适配器重新绑定数据, 从而达到切换类型的目的
                    mRecyclerViewAdapter.notifyItemChanged(0);
                }
            }
        });

        // The header and footer give the pull-down and pull-up indicators. Auto load-more is off,
        // so load-more starts only when the user pulls up.
        smartRefresh = (SmartRefreshLayout) findViewById(R.id.smartRefresh);
        smartRefresh.setRefreshHeader(new ClassicsHeader(mActivity));
        smartRefresh.setRefreshFooter(new ClassicsFooter(mActivity));
        smartRefresh.setEnableAutoLoadMore(false);
        // Pull-down reloads page 1 into a new list. With stateLoad 1, an empty reply clears the
        // list, and a failure leaves the page at 1.
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                stateLoad = 1;
                mList = new ArrayList<GoodsBean>();
                mPageNo = 1;
                postData();
            }
        });
        // Pull-up asks for the next page, or for page 1 when nothing is shown yet. For example, 20
        // items from page 1 lead to page 2, while an empty list stays at 1.
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                stateLoad = 2;
                if (mList.size() == 0) {
                    mPageNo = 1;

                } else {
                    mPageNo += 1;
                }
                postData();
            }
        });

    }

    /**
     * 清除筛选数据
     */
    public void clearFilterData() {
        // Resets the menu filters without reloading; the confirm button sends the result. Empty
        // strings make postData leave out gc_id, brand_id and price. setChecked(false) also fires
        // the toggle listeners, which set the flags false again. The sort order and keyword are
        // kept.
        isSelfGoods = false;
        ishasGoods = false;
        mhasGoodsTogglebutton.setChecked(false);
        mselfTogglebutton.setChecked(false);
        mgcName = "";
        mgcId = "";
        mtvCatagory.setText("");
        price = "";
        mtvPrice.setText("");
        brand = "";
        brand_id = "";
        mtvBrand.setText("");
    }

    /**
     * 初始化价格数据
     *
     * @return
     */
    private ArrayList<PriceBean> initPriceData() {
        // Builds the eight fixed price bands in display order. postData splits a name at '-' into
        // price_from and price_to. "1000以上" (1000 and above) has no '-', so only its digits are
        // sent, as price_from.
        ArrayList<PriceBean> mList = new ArrayList<PriceBean>();
        PriceBean bean = new PriceBean();
        bean.setName("0-50");
        PriceBean bean1 = new PriceBean();
        bean1.setName("50-100");
        PriceBean bean2 = new PriceBean();
        bean2.setName("100-200");
        PriceBean bean3 = new PriceBean();
        bean3.setName("200-400");
        PriceBean bean4 = new PriceBean();
        bean4.setName("400-600");
        PriceBean bean5 = new PriceBean();
        bean5.setName("600-800");
        PriceBean bean6 = new PriceBean();
        bean6.setName("800-1000");
        PriceBean bean7 = new PriceBean();
        bean7.setName("1000以上");
        mList.add(bean);
        mList.add(bean1);
        mList.add(bean2);
        mList.add(bean3);
        mList.add(bean4);
        mList.add(bean5);
        mList.add(bean6);
        mList.add(bean7);

        return mList;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then the view id decides the action.
        super.onClick(v);
        switch (v.getId()) {
            // Both back buttons close the activity.
            case R.id.top_back_button:
                finish();
                break;
            case R.id.top_back_button1:
                finish();
                break;
            // Same as pressing Enter in the search box: blank text only toasts, otherwise the
            // trimmed text becomes the keyword for a page-1 query.
            case R.id.search_btn:
                System.out.println("sossososoo");

                if (TextUtils.isEmpty(mSearchText.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请输入搜索词", Toast.LENGTH_LONG).show();

                } else {
                    mPageNo = 1;
                    stateLoad = 0;
                    searchkey = mSearchText.getText().toString().trim();
                    mList = new ArrayList<GoodsBean>();
                    postData();
                }

                break;
            // Default sort: tag 0 and order reset, the default header highlighted, the others
            // greyed, the price arrow reset, then a page-1 reload.
            case R.id.search_default_tv:// 默认搜索
                tag = 0;
                order = false;
                search_default_tv.setBackgroundResource(R.drawable.orange_tag_bg1);
                search_default_tv.setTextColor(getResources().getColor(R.color.text_orager));
                search_sales_tv.setBackgroundResource(R.drawable.transparent);
                search_sales_tv.setTextColor(getResources().getColor(R.color.text_color_light));
                search_price_ll.setBackgroundResource(R.drawable.transparent);
                search_price_tv.setTextColor(getResources().getColor(R.color.text_color_light));
                search_price_iv.setImageResource(R.drawable.price_default);
                mList = new ArrayList<GoodsBean>();
                mPageNo = 1;
                stateLoad = 0;
                postData();
                break;
            case R.id.search_price_ll:// 价格排序

                // Alternates the price sort. The first tap sets tag 1 with the ascending icon, the
                // second sets tag 2 with the descending icon, and the third sets tag 1 again.
                // Coming from default or sales, order is false, so the first price tap is always
                // tag 1.
                if (!order) {
                    tag = 1;
                    order = true;
                    search_price_iv.setImageResource(R.drawable.price_asc);
                } else {
                    tag = 2;
                    order = false;
                    search_price_iv.setImageResource(R.drawable.price_desc);
                }
                search_default_tv.setBackgroundResource(R.drawable.transparent);
                search_default_tv.setTextColor(getResources().getColor(R.color.text_color_light));
                search_sales_tv.setBackgroundResource(R.drawable.transparent);
                search_sales_tv.setTextColor(getResources().getColor(R.color.text_color_light));
                search_price_ll.setBackgroundResource(R.drawable.orange_tag_bg1);
                search_price_tv.setTextColor(getResources().getColor(R.color.text_orager));
                mList = new ArrayList<GoodsBean>();
                mPageNo = 1;
                stateLoad = 0;
                postData();
                break;
            // Sales sort: tag 3, with order reset so a later price tap starts at tag 1, then a
            // page-1 reload.
            case R.id.search_sales_tv:// 销量排序
                tag = 3;
                order = false;
                search_default_tv.setBackgroundResource(R.drawable.transparent);
                search_default_tv.setTextColor(getResources().getColor(R.color.text_color_light));
                search_sales_tv.setBackgroundResource(R.drawable.orange_tag_bg1);
                search_sales_tv.setTextColor(getResources().getColor(R.color.text_orager));
                search_price_ll.setBackgroundResource(R.drawable.transparent);
                search_price_tv.setTextColor(getResources().getColor(R.color.text_color_light));
                search_price_iv.setImageResource(R.drawable.price_default);
                mList = new ArrayList<GoodsBean>();
                mPageNo = 1;
                stateLoad = 0;
                postData();
                break;
            // Confirm in the filter menu: toggles the sliding menu and reloads page 1 with the
            // current category, brand, price band and toggles.
            case R.id.sure_button:
                //menu的确定按钮
                mList = new ArrayList<GoodsBean>();
                mPageNo = 1;
                stateLoad = 0;
                menu.toggle();
                postData();
                break;
            // Only clears the filter fields; the list keeps its current results until confirm is
            // pressed.
            case R.id.reset_button:
                //menu的重置按钮
                clearFilterData();
                break;
            case R.id.rl_catagory:
                //menu的分类筛选点击
                mcontentLinearlayout.removeAllViews();
                // Puts the shared picker in category mode: shows the expandable list, hides the
                // flat list, moves the flipper forward, then fetches the categories.
                tag_title_tv.setText("分类");
                brand_price_listview.setVisibility(View.GONE);
                catagory_expandable_listview.setVisibility(View.VISIBLE);
                mcontentLinearlayout.addView(priceOrBrandOrcatagoryview);
                mviewFlipper.setInAnimation(this, R.anim.in_rightleft);
                mviewFlipper.setOutAnimation(this, R.anim.out_rightleft);
                mviewFlipper.showNext();
                getClassifyData();

                break;
            case R.id.rl_brand:
                //menu的品牌筛选点击

                mcontentLinearlayout.removeAllViews();

                // An empty brand adapter is shown at once, so the picker does not list entries
                // from an earlier fetch while getBrandData runs. getBrandData then installs a new
                // adapter on the sorted list. The title "品牌" (brand) tells onItemClick which list
                // to read.
                mBrandList = new ArrayList<>();
                BrandListViewAdapter adapter2 = new BrandListViewAdapter(getApplicationContext(), mBrandList);

                brand_price_listview.setAdapter(adapter2);
                tag_title_tv.setText("品牌");
                brand_price_listview.setVisibility(View.VISIBLE);
                catagory_expandable_listview.setVisibility(View.GONE);
                mcontentLinearlayout.addView(priceOrBrandOrcatagoryview);
                mviewFlipper.setInAnimation(this, R.anim.in_rightleft);
                mviewFlipper.setOutAnimation(this, R.anim.out_rightleft);
                mviewFlipper.showNext();
                getBrandData();
                break;
            case R.id.rl_price:
                //menu的价格格筛选点击
                mcontentLinearlayout.removeAllViews();
                //添加数据
                mPriceList = initPriceData();
                // Price bands are built locally, so the picker is filled at once without a
                // request. The title "价格" (price) tells onItemClick which list to read.
                PriceListViewAdapter adapter = new PriceListViewAdapter(getApplicationContext(), mPriceList);

                brand_price_listview.setAdapter(adapter);
                tag_title_tv.setText("价格");
                brand_price_listview.setVisibility(View.VISIBLE);
                catagory_expandable_listview.setVisibility(View.GONE);
                mcontentLinearlayout.addView(priceOrBrandOrcatagoryview);
                mviewFlipper.setInAnimation(this, R.anim.in_rightleft);
                mviewFlipper.setOutAnimation(this, R.anim.out_rightleft);
                mviewFlipper.showNext();
                break;
            // The extra title-bar button opens or closes the filter menu.
            case R.id.other_button:
                menu.toggle();
                break;
            // Leaves a picker without choosing anything, flipping back with the left-right
            // animations.
            case R.id.tag_back_iv:
                //分类，品牌，价格的返回按钮点击
                mviewFlipper.setInAnimation(SearchResultActivity.this, R.anim.in_leftright);
                mviewFlipper.setOutAnimation(SearchResultActivity.this, R.anim.out_leftright);
                mviewFlipper.showPrevious();
                break;
            default:
                break;
        }

    }

    /**
     * Handles taps in the shared price or brand list; the picker title set in onClick decides
     * which list is read. The position indexes mPriceList or mBrandList, the same list the current
     * adapter shows. Either way the flipper returns to the main menu page, and the choice is only
     * sent on confirm.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


        if (tag_title_tv.getText().equals("价格")) {
            price = mPriceList.get(position).getName();
            mtvPrice.setText(price);
        } else if (tag_title_tv.getText().equals("品牌")) {
            brand = mBrandList.get(position).getBrand_name();
            brand_id = mBrandList.get(position).getBrand_id();
            mtvBrand.setText(brand);
        }
        mviewFlipper.setInAnimation(this, R.anim.in_leftright);
        mviewFlipper.setOutAnimation(this, R.anim.out_leftright);
        mviewFlipper.showPrevious();

    }

    /**
     * Sends one search request built from the activity state and hands the outcome to handler as a
     * code. Callers set mPageNo, stateLoad and mList first. Order, gc_id, brand_id, price and the
     * toggle fields are added only when set; page, keyword and memberId are always present.
     */
    @SuppressLint("NewApi")
    public void postData() {

        // The loading text is shown before the network check; the handler cases call cancle when
        // the outcome arrives.
        show(mActivity, "努力加载中");
        // Without a network, code 505 is posted; the handler then rolls back a load-more page and
        // shows a toast.
        if (!Tool.getNetworkState(SearchResultActivity.this)) {
            handler.obtainMessage(505).sendToTarget();
        } else {
            try {
                Map<String, String> map = new HashMap<String, String>();
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("page", mPageNo);

                // Tag 1 sends order "1" and tag 2 sends order "2", both with key "3". Tag 3 sends
                // order "2" with key "1". Tag 0 sends neither field.
                if (tag == 1) {
                    jsonObject.put("order", "1");
                    jsonObject.put("key", "3");
                } else if (tag == 2) {
                    jsonObject.put("order", "2");
                    jsonObject.put("key", "3");
                } else if (tag == 3) {
                    jsonObject.put("order", "2");
                    jsonObject.put("key", "1");
                }

                // Category and brand ids are only sent when non-empty, so the empty strings from
                // clearFilterData remove them from the request.
                if (!TextUtils.isEmpty(mgcId)) {
                    jsonObject.put("gc_id", mgcId);
                }
                if (!TextUtils.isEmpty(brand_id)) {
                    jsonObject.put("brand_id", brand_id);
                }
                // keyword is always sent, as an empty string when there is no search text.
                if (!TextUtils.isEmpty(searchkey)) {

                    jsonObject.put("keyword", searchkey);
                } else {
                    jsonObject.put("keyword", "");
                }
                if (!TextUtils.isEmpty(price)) {
                    // A band such as "200-400" has its '-' at index 3 and splits into price_from
                    // "200" and price_to "400".
                    int index = price.indexOf("-");
                    if (index >= 0) {
                        String price_from = price.substring(0, index);

                        String price_to = price.substring(index + 1);
                        jsonObject.put("price_from", price_from);
                        jsonObject.put("price_to", price_to);
                    } else {
                        // 没有上限的价格区间（如“1000以上”）只传下限
                        jsonObject.put("price_from", price.replaceAll("[^0-9]", ""));
                    }
                }
                // The toggles add "1" flags only when on; off means the field is absent, not "0".
                if (isSelfGoods) {
                    jsonObject.put("own_shop", "1");
                }
                if (ishasGoods) {
                    jsonObject.put("goods_storage", "1");
                }
                // Signed-in users send their stored id; everyone else sends "0".
                if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                    jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
                } else {
                    jsonObject.put("memberId", "0");

                }

                // MD5Util.getParams turns the JSON text into the form parameter map, which is
                // posted to Contants.SEARCH_RESULT.
                map = com.sytanix.gj.utils.MD5Util.getParams(jsonObject.toString());
                PostFormBuilder builder = OkHttpUtils.post().tag(this);
                builder.params(map).url(Contants.SEARCH_RESULT).build().execute(new DataCallBack() {


                    // Stops both refresh animations, undoes a load-more page increment, and posts
                    // code 502 with "fetch failed".
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (smartRefresh != null) {
                            smartRefresh.finishRefresh();
                            smartRefresh.finishLoadMore();
                        }

                        e.printStackTrace();
                        // Only a load-more above page 1 is rolled back. For example, page 4
                        // failing returns to 3, so the next pull asks for 4 again; a new query
                        // stays at 1.
                        if (stateLoad == 2 && mPageNo > 1) {
                            mPageNo -= 1;
                        }
                        Message message = handler.obtainMessage(502);
                        message.obj = "获取失败";
                        message.sendToTarget();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (smartRefresh != null) {
                            smartRefresh.finishRefresh();
                            smartRefresh.finishLoadMore();
                        }

                        // An empty body is handled like a failure, with the same rollback and code
                        // 502 "fetched data is empty".
                        if (TextUtils.isEmpty(response) == true) {

                            if (stateLoad == 2 && mPageNo > 1) {
                                mPageNo -= 1;
                            }
                            Message message = handler.obtainMessage(502);
                            message.obj = "获取数据为空";
                            message.sendToTarget();
                        } else {
                            Log.e("测试", response);
                            mBean = new DataBean();
                            // Parses the body into mBean. A non-empty results list posts 500; an
                            // empty one posts 501.
                            mBean = new com.google.gson.Gson().fromJson(response, DataBean.class);
                            if (mBean.getResults().size() > 0) {
                                handler.obtainMessage(500).sendToTarget();
                            } else {

                                handler.obtainMessage(501).sendToTarget();

                            }

                        }
                    }
                });


            } catch (JSONException e) {

                // A JSON build error only stops the refresh animations; no handler message is
                // posted.
                if (smartRefresh != null) {
                    smartRefresh.finishRefresh();
                    smartRefresh.finishLoadMore();
                }
                e.printStackTrace();

            }
        }

    }

    /**
     * Applies search and member-level outcomes on the looper of the thread that constructed the
     * activity. Codes used: 505 no network, 500 new results, 501 empty page, 502 error text in
     * obj, 18 member discount ready, 291 member-level failure text in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 505:
                    cancle(mActivity);
                    // Rolls back a load-more page, the same way the error paths in postData do.
                    if (stateLoad == 2 && mPageNo > 1) {
                        mPageNo -= 1;
                    }
                    Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();

                    break;
                case 500:


                    cancle(mActivity);
                    // Appends the page to mList and points the adapter at it, since mList may be a
                    // new list created by the query that produced this page. The notify is posted
                    // to the RecyclerView's queue instead of being called directly.
                    mList.addAll(mBean.getResults());
                    // initView creates the adapter, so normally the else branch runs; the null
                    // branch builds one with the current view type.
                    if (mRecyclerViewAdapter == null) {
                        mRecyclerViewAdapter = new RvSearchResultAdapter(mList, mActivity, viewType);
                        recycler.setAdapter(mRecyclerViewAdapter);
                    } else {
                        mRecyclerViewAdapter.list = mList;

                        recycler.post(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    break;
                case 501:
                    cancle(mActivity);
                    // An empty first page, refresh or new query clears the list and toasts "no
                    // matching goods found". An empty load-more keeps the list and toasts
                    // "finished loading".
                    if (stateLoad != 2) {
                        mList = new ArrayList<GoodsBean>();
                        if (mRecyclerViewAdapter == null) {
                            mRecyclerViewAdapter = new RvSearchResultAdapter(mList, mActivity, viewType);
                            recycler.setAdapter(mRecyclerViewAdapter);
                        } else {
                            mRecyclerViewAdapter.list = mList;
                            recycler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mRecyclerViewAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        Toast.makeText(mActivity, "抱歉，没有找到相关商品", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "加载完毕", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 502:

                    cancle(mActivity);
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();

                    break;
                // For example, a member discount of "95" becomes 0.95; a non-numeric value makes
                // Float.parseFloat throw.
                case 18:// 获取会员等级折扣
                    memberDiscount = Float.parseFloat(memberLevelBean.getMemberDiscount()) / 100;
                    System.out.println("memberDiscount=" + memberDiscount);

                    break;
                // Shows the server error text passed on by memberLevelJobCallback.
                case 291:// 获取会员等级失败
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };
    /**
     * Reports add-to-cart outcomes: 502 shows the error text, while 500 and 503 both show "added
     * to cart".
     */
    private Handler addShopingCarhandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 502:

                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
                case 500:
                case 503:
                    Toast.makeText(mActivity, "成功加入购物车", Toast.LENGTH_SHORT).show();
                    cancle(mActivity);

                    break;
            }
        }
    };
    private JobCallback addShopingCarjobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            // On success, the response text is stored as the cart-count preference, e.g. "3"
            // stores 3. Text that is not an integer skips the store and posts 503, which still
            // shows the success toast.
            if (job.isSuccess) {
                try {
                    PreferencesUtils.setIntPreferences(mActivity, "userShopingCarCount",
                            Integer.parseInt(job.jsonString));
                    addShopingCarhandler.obtainMessage(500).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    addShopingCarhandler.obtainMessage(503).sendToTarget();
                }

            } else {


                // A failed job posts 502 with the job's error text.
                Message message = addShopingCarhandler.obtainMessage(502);
                message.obj = job.errorMsg;
                message.sendToTarget();

            }

        }
    };


    /**
     * Adds quantity units of one goods item to the cart for the stored user; the outcome arrives
     * in addShopingCarjobCallback. Callers in this class pass 1, after checking that a user id
     * exists and the stock is not zero. Without a network it toasts and calls cancle instead.
     */
    @SuppressLint("NewApi")
    public void addShopingCarData(GoodsBean mBean, int quantity) {
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
        } else {
            try {
                HttpClient client = new HttpClient();
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("user_id", PreferencesUtils.getStringPreferences(mActivity, "userId"));
                jsonObject.put("goods_id", mBean.getGoods_id());

                jsonObject.put("quantity", quantity);
                map = MD5Util.getParams(jsonObject.toString());

                // HttpClient.postRequest receives the callback, the parameter map and
                // Contants.SHOPING_CAR_ADD.
                client.postRequest(addShopingCarjobCallback, map, Contants.SHOPING_CAR_ADD);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * RecyclerView adapter for the goods list. All rows share one view type, so setType switches
     * the whole list between LineHolder and GridHolder rows. The activity replaces its list field
     * directly and then notifies.
     */
    class RvSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Replaced directly by the activity's handler on each response; getItemCount and binding
         * read it.
         */
        private List<GoodsBean> list;

        private Context context;
        private MyOnItemClickListener mOnItemClickListener;
        /**
         * 1 or 2, returned for every position by getItemViewType.
         */
        private int type;
        /**
         * These must equal the activity's viewType values 1 and 2, or onCreateViewHolder returns
         * null.
         */
        private final int Line = 1;
        private final int Grid = 2;

        /**
         * initView sets it; rows get a click handler only while it is non-null.
         */
        public void setOnItemClickListener(MyOnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;

        }

        public RvSearchResultAdapter(List<GoodsBean> list, Context context, int type) {
            this.list = list;
            this.context = context;
            this.type = type;
        }


        /**
         * Grid row holder. Unlike LineHolder, it also has tv_sale_num3, the second place for the
         * sold count when the row shows many marks.
         */
        class GridHolder extends RecyclerView.ViewHolder {


            ImageView goods_imageview;

            ImageView rub_over_imageview;
            /**
             * 商品图片上的促销图标
             */
            ImageView tag_imageview;

            /**
             * 商品名称
             */
            TextView name_textView;
            /**
             * 实际价格
             */
            TextView fact_price_textview;
            /**
             * 标签价格
             */
            TextView price_textView;
            /**
             * 加入购物车图标
             */
            ImageView add_shopingcar_iv;
            TextView tv_sale_num;
            ImageView iv_ziying;
            TextView tv_sale_num2;
            View line1, line2, line3, line4, line5;
            TextView tv_spec;
            //F码商品
            ImageView iv_fcode_goods;
            //优惠券
            ImageView iv_coupon;
            //满减
            ImageView iv_manjian;
            // 折扣
            ImageView iv_zhekou;
            // 抢购
            ImageView iv_qianggou;
            View view_line;
            ImageView iv_member_center;
            TextView  tv_vip_price;
            TextView tv_sale_num3;

            private GridHolder(@NonNull View itemView) {
                super(itemView);
                goods_imageview = (ImageView) itemView.findViewById(R.id.goods_imageview);
                rub_over_imageview = (ImageView) itemView.findViewById(R.id.rub_over_imageview);
                tag_imageview = (ImageView) itemView.findViewById(R.id.tag_imageview);
                name_textView = (TextView) itemView.findViewById(R.id.name_textview);
                fact_price_textview = (TextView) itemView.findViewById(R.id.fact_price_textview);
                price_textView = (TextView) itemView.findViewById(R.id.price_textview);
                add_shopingcar_iv = (ImageView) itemView.findViewById(R.id.add_shopingcar_imageview);
                tv_sale_num = (TextView) itemView.findViewById(R.id.tv_sale_num);
                iv_ziying = (ImageView) itemView.findViewById(R.id.iv_ziying);
                tv_sale_num2 = (TextView) itemView.findViewById(R.id.tv_sale_num2);
                tv_sale_num3 = (TextView) itemView.findViewById(R.id.tv_sale_num3);
                tv_spec = (TextView) itemView.findViewById(R.id.tv_spec);
                iv_ziying = (ImageView) itemView.findViewById(R.id.iv_ziying);
                iv_fcode_goods = (ImageView) itemView.findViewById(R.id.iv_fcode_goods);
                iv_coupon = (ImageView) itemView.findViewById(R.id.iv_coupon);
                iv_manjian = (ImageView) itemView.findViewById(R.id.iv_manjian);
                iv_zhekou = (ImageView) itemView.findViewById(R.id.iv_zhekou);
                iv_qianggou = (ImageView) itemView.findViewById(R.id.iv_qianggou);
                view_line = itemView.findViewById(R.id.view_line);
                iv_member_center = (ImageView) itemView.findViewById(R.id.iv_member_center);
                tv_vip_price = (TextView) itemView.findViewById(R.id.tv_vip_price);
                // The crossed-out market price starts hidden; onBindViewHolder shows it when the
                // market price is not 0.
                price_textView.setVisibility(View.GONE);
            }
        }


        /**
         * List row holder over item_search_result2, the same layout ListViewAdapter inflates.
         */
        class LineHolder extends RecyclerView.ViewHolder {

            /**
             * 商品图片
             */
            ImageView goods_imageview;

            ImageView rub_over_imageview;
            /**
             * 商品图片上的促销图标
             */
            ImageView tag_imageview;

            /**
             * 商品名称
             */
            TextView name_textView;
            /**
             * 实际价格
             */
            TextView fact_price_textview;
            /**
             * 标签价格
             */
            TextView price_textView;
            /**
             * 加入购物车图标
             */
            ImageView add_shopingcar_iv;
            TextView tv_sale_num;
            ImageView iv_ziying;
            TextView tv_sale_num2;
            View line1, line2, line3, line4, line5;
            TextView tv_spec;
            //F码商品
            ImageView iv_fcode_goods;
            //优惠券
            ImageView iv_coupon;
            //满减
            ImageView iv_manjian;
            // 折扣
            ImageView iv_zhekou;
            // 抢购
            ImageView iv_qianggou;
            View view_line;
            ImageView iv_member_center;
            TextView  tv_vip_price;

            private LineHolder(@NonNull View itemView) {
                super(itemView);
                goods_imageview = (ImageView) itemView.findViewById(R.id.goods_imageview);
                rub_over_imageview = (ImageView) itemView.findViewById(R.id.rub_over_imageview);
                tag_imageview = (ImageView) itemView.findViewById(R.id.tag_imageview);
                name_textView = (TextView) itemView.findViewById(R.id.name_textview);
                fact_price_textview = (TextView) itemView.findViewById(R.id.fact_price_textview);
                price_textView = (TextView) itemView.findViewById(R.id.price_textview);
                add_shopingcar_iv = (ImageView) itemView.findViewById(R.id.add_shopingcar_imageview);
                tv_sale_num = (TextView) itemView.findViewById(R.id.tv_sale_num);
                iv_ziying = (ImageView) itemView.findViewById(R.id.iv_ziying);
                tv_sale_num2 = (TextView) itemView.findViewById(R.id.tv_sale_num2);
                tv_spec = (TextView) itemView.findViewById(R.id.tv_spec);
                iv_ziying = (ImageView) itemView.findViewById(R.id.iv_ziying);
                iv_fcode_goods = (ImageView) itemView.findViewById(R.id.iv_fcode_goods);
                iv_coupon = (ImageView) itemView.findViewById(R.id.iv_coupon);
                iv_manjian = (ImageView) itemView.findViewById(R.id.iv_manjian);
                iv_zhekou = (ImageView) itemView.findViewById(R.id.iv_zhekou);
                iv_qianggou = (ImageView) itemView.findViewById(R.id.iv_qianggou);
                view_line = itemView.findViewById(R.id.view_line);
                iv_member_center = (ImageView) itemView.findViewById(R.id.iv_member_center);
                tv_vip_price = (TextView) itemView.findViewById(R.id.tv_vip_price);
                price_textView.setVisibility(View.GONE);
            }
        }


        /**
         * Returns the same type for every position. After setType and a notify, holders of the
         * other class are created.
         */
        @Override
        public int getItemViewType(int position) {
            return type;
        }

        // 创建ViewHolder
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without a parent; any viewType other than Line or Grid returns
            // null.
            RecyclerView.ViewHolder holder = null;

            View view;
            switch (viewType) {
                case Line:
                    view = LayoutInflater.from(context).inflate(R.layout.item_search_result2, null);
                    holder = new LineHolder(view);
                    break;
                case Grid:
                    view = LayoutInflater.from(context).inflate(R.layout.item_search_result2_grid, null);
                    holder = new GridHolder(view);
                    break;
            }
            return holder;
        }


        // 数据的绑定显示
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            // Anything that is not a LineHolder is bound as a GridHolder. Both branches fill
            // image, spec, marks, name, prices, sold counts, stock state and click handlers from
            // the GoodsBean at this position.
            if (holder instanceof LineHolder) {
                final GoodsBean goodsBean = list.get(position);
                String is_vip_price = goodsBean.getIs_vip_price();
                // The image URL is GOODS_IMAGE, then the result of Tool.getImageData for the image
                // name, then "/", then the image name. List mode passes it through
                // Tool.formatImageurl.
                String s = (Contants.GOODS_IMAGE + Tool.getImageData(goodsBean.getGoods_image())
                        + "/"
                        + goodsBean.getGoods_image());

                String s2 = Tool.formatImageurl(s);
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(mActivity)
                        .load(s2)
                        .apply(options);
                drawableRequestBuilder.into(((LineHolder) holder).goods_imageview);

                // Spec array to text: an empty array prints "[]" and shows "规格|无" (spec: none).
                // ["red","XL"] prints "[red, XL]"; the brackets are cut off, showing "规格|red, XL".
                String goods_spec = Arrays.toString(goodsBean.getGoods_spec());
                if (goods_spec.equals("[]")) {
                    ((LineHolder) holder).tv_spec.setText("规格|无");
                } else {
                    goods_spec = goods_spec.substring(1, goods_spec.length() - 1);
                    ((LineHolder) holder).tv_spec.setText("规格|" + goods_spec);
                }
                //    进口
                if (goodsBean.getIs_mode().equals("2")) {
                    ((LineHolder) holder).tag_imageview.setVisibility(View.VISIBLE);
                    ((LineHolder) holder).tag_imageview.setImageResource(R.drawable.cross_tag2);
                } else if (goodsBean.getIs_mode().equals("1")) {// 保税仓
                    ((LineHolder) holder).tag_imageview.setVisibility(View.VISIBLE);
                    ((LineHolder) holder).tag_imageview.setImageResource(R.drawable.bonded1);
                } else {
                    ((LineHolder) holder).tag_imageview.setVisibility(View.GONE);
                }


                int goods_salenum = goodsBean.getGoods_salenum();

                // Counts of 10000 or more are shown in units of ten thousand with one decimal. For
                // example, 12345 gives 1.2345, formatted as "1.2", so the label reads "1.2万人已付款".
                // Smaller counts are shown as they are, e.g. "950人已付款".
                if (goods_salenum >= 10000) {
                    DecimalFormat df = new DecimalFormat("#.0");
                    String format = df.format(goods_salenum / 10000.0);
                    System.out.println("format=" + format);
                    ((LineHolder) holder).tv_sale_num.setText(format + "万人已付款");
                } else {
                    ((LineHolder) holder).tv_sale_num.setText(goodsBean.getGoods_salenum() + "人已付款");
                }

                // Same scaling for the sold label, e.g. 25000 gives "2.5件 已售".
                if (goods_salenum >= 10000) {
                    DecimalFormat df = new DecimalFormat("#.0");
                    String format = df.format(goods_salenum / 10000.0);
                    System.out.println("format=" + format);
                    ((LineHolder) holder).tv_sale_num2.setText(format + "件 已售");
                } else {
                    ((LineHolder) holder).tv_sale_num2.setText(goods_salenum + "件 已售");
                }

                int own_shop = goodsBean.getIs_own_shop();
                String fcode = goodsBean.getIs_fcode();
                System.out.println("搜索框F码=" + fcode);
                System.out.println("是否为自营商品====" + own_shop);
                // Own-shop goods show the own-shop icon and the plain name. Other goods render the
                // name as HTML, with imageGetter turning img tags into drawables. In both cases an
                // F-code value of "1" shows the F-code icon.
                if (own_shop == 1) {//自营
                    System.out.println("是自营商品--");
                    ((LineHolder) holder).iv_ziying.setVisibility(View.VISIBLE);

                    if (fcode.equals("1")) {

                        ((LineHolder) holder).name_textView.setText(goodsBean.getGoods_name());
                        ((LineHolder) holder).iv_fcode_goods.setVisibility(View.VISIBLE);
                    } else {
                        ((LineHolder) holder).name_textView.setText(goodsBean.getGoods_name());
                        ((LineHolder) holder).iv_fcode_goods.setVisibility(View.GONE);
                    }
                } else {//非自营
                    System.out.println("不是自营商品--");
                    ((LineHolder) holder).iv_ziying.setVisibility(View.GONE);
                    if (fcode.equals("1")) {

                        ((LineHolder) holder).name_textView.setText(Html.fromHtml(goodsBean.getGoods_name(), imageGetter, null));
                        ((LineHolder) holder).iv_fcode_goods.setVisibility(View.VISIBLE);
                    } else {
                        ((LineHolder) holder).name_textView
                                .setText(Html.fromHtml(goodsBean.getGoods_name(), imageGetter, null));
                        ((LineHolder) holder).iv_fcode_goods.setVisibility(View.GONE);
                    }
                }
                PreferencesUtils.getBooleanPreferences(getApplicationContext(),
                        "islogin");
                // VIP price "1" shows the normal price plus the member icon, the divider and the
                // VIP price. "0" shows only the normal price and hides the member views with
                // INVISIBLE, which keeps their space.
                if (is_vip_price.equals("1")) {
                    Log.i("是自营", "是自营");


                    (((LineHolder) holder).fact_price_textview)
                            .setText(
                                    "\u00a5" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
                    ((LineHolder) holder).iv_member_center.setImageResource(R.drawable.member_v);
                    ((LineHolder)holder).iv_member_center.setVisibility(View.VISIBLE);
                    ((LineHolder) holder).tv_vip_price.setVisibility(View.VISIBLE);
                    ((LineHolder) holder).view_line.setVisibility(View.VISIBLE);

                    (((LineHolder) holder).tv_vip_price)
                            .setText(
                                    "\u00a5" + PriceCalculationTool.priceFormat(goodsBean.getGoods_vip_price()));

                } else if (is_vip_price.equals("0")) {
                    Log.i("不是自营", "不是自营");


                    (((LineHolder) holder).fact_price_textview)
                            .setText(
                                    "\u00a5" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
                    ((LineHolder) holder).iv_member_center.setVisibility(View.INVISIBLE);
                    ((LineHolder) holder).tv_vip_price.setVisibility(View.INVISIBLE);
                    ((LineHolder) holder).view_line.setVisibility(View.INVISIBLE);
                }

                // Each promotion flag hides its icon on "0" and shows it on "1": coupon here, then
                // full-reduction, discount and group buy.
                if (goodsBean.getIs_quan().equals("0")) {//优惠券标签
                    ((LineHolder) holder).iv_coupon.setVisibility(View.GONE);
                } else if (goodsBean.getIs_quan().equals("1")) {
                    ((LineHolder) holder).iv_coupon.setVisibility(View.VISIBLE);

                }

                if (goodsBean.getIs_manjian().equals("0")) {
                    ((LineHolder) holder).iv_manjian.setVisibility(View.GONE);
                } else if (goodsBean.getIs_manjian().equals("1")) {
                    ((LineHolder) holder).iv_manjian.setVisibility(View.VISIBLE);

                }
                if (goodsBean.getIs_xianshi().equals("0")) {
                    ((LineHolder) holder).iv_zhekou.setVisibility(View.GONE);
                } else if (goodsBean.getIs_xianshi().equals("1")) {
                    ((LineHolder) holder).iv_zhekou.setVisibility(View.VISIBLE);
                }
                if (goodsBean.getIs_groupbuy().equals("0")) {
                    ((LineHolder) holder).iv_qianggou.setVisibility(View.GONE);
                } else if (goodsBean.getIs_groupbuy().equals("1")) {
                    ((LineHolder) holder).iv_qianggou.setVisibility(View.VISIBLE);
                }
                ((LineHolder) holder).iv_member_center.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The member icon opens MemberActivity2 when a user id is stored;
                        // otherwise it opens LoginActivity with from 3.
                        if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                            Intent intent = new Intent(mActivity, MemberActivity2.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            intent.putExtra("from", 3);
                            startActivity(intent);
                        }
                    }
                });

                // A market price of 0 hides the label. Otherwise the label is shown, with the
                // strike-through flag added to the current paint flags.
                if (goodsBean.getGoods_marketprice() == 0) {
                    (((LineHolder) holder).price_textView).setVisibility(View.GONE);
                } else {
                    (((LineHolder) holder).price_textView).setVisibility(View.VISIBLE);
                    (((LineHolder) holder).price_textView)
                            .setText(
                                    "\u00a5"
                                            + PriceCalculationTool.priceFormat(goodsBean.getGoods_marketprice()));
                    (((LineHolder) holder).price_textView).setPaintFlags(((LineHolder) holder).price_textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }

                // Zero stock shows the sold-out overlay and the disabled cart background; any
                // other value restores the normal ones. Both cases are set because holders are
                // reused.
                if (goodsBean.getGoods_storage() == 0) {

                    ((LineHolder) holder).rub_over_imageview.setVisibility(View.VISIBLE);

                    (((LineHolder) holder).add_shopingcar_iv)
                            .setBackgroundResource(R.drawable.not_add_shopingcar);

                } else {
                    ((LineHolder) holder).rub_over_imageview.setVisibility(View.GONE);

                    (((LineHolder) holder).add_shopingcar_iv)
                            .setBackgroundResource(R.drawable.add_shopingcar);
                }
                // F-code goods hide the cart button but keep its space.
                if (fcode.equals("1")) {//F码商品
                    ((LineHolder) holder).add_shopingcar_iv.setVisibility(View.INVISIBLE);
                } else {
                    ((LineHolder) holder).add_shopingcar_iv.setVisibility(View.VISIBLE);
                }
                (((LineHolder) holder).add_shopingcar_iv).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Signed-out users go to login. Signed-in users get "out of stock" when
                        // stock is zero; otherwise one unit is added through addShopingCarData.
                        if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                            if (goodsBean.getGoods_storage() == 0) {
                                Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
                            } else {
                                addShopingCarData(goodsBean, 1);
                            }
                        } else {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            intent.putExtra("from", 3);
                            startActivity(intent);
                        }
                    }
                });
                //通过回调设置条目的点击事件
                if (mOnItemClickListener != null) {
                    ((LineHolder) holder).itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read when the row is clicked, not captured at bind
                            // time; the activity's listener uses it to index the adapter's list.
                            mOnItemClickListener.onItemClick(view, holder.getLayoutPosition());
                        }
                    });
                }
            } else {
                // Grid rows bind like list rows, but also count the visible marks in ret to choose
                // where the sold count goes.
                final GoodsBean goodsBean = list.get(position);
                String is_vip_price = goodsBean.getIs_vip_price();
                String s = (Contants.GOODS_IMAGE + Tool.getImageData(goodsBean.getGoods_image())
                        + "/"
                        + goodsBean.getGoods_image());

                // Grid images load the URL string as built, without Tool.formatImageurl.
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(mActivity)
                        .load(s)
                        .apply(options);
                drawableRequestBuilder.into(((GridHolder) holder).goods_imageview);
                // Same spec text rule as list mode: "[]" gives "规格|无", anything else is shown
                // without its brackets.
                String goods_spec = Arrays.toString(goodsBean.getGoods_spec());
                if (goods_spec.equals("[]")) {
                    ((GridHolder) holder).tv_spec.setText("规格|无");
                } else {
                    goods_spec = goods_spec.substring(1, goods_spec.length() - 1);
                    ((GridHolder) holder).tv_spec.setText("规格|" + goods_spec);
                }
                //    进口
                if (goodsBean.getIs_mode().equals("2")) {
                    ((GridHolder) holder).tag_imageview.setVisibility(View.VISIBLE);
                    ((GridHolder) holder).tag_imageview.setImageResource(R.drawable.cross_tag2);
                } else if (goodsBean.getIs_mode().equals("1")) {// 保税仓
                    ((GridHolder) holder).tag_imageview.setVisibility(View.VISIBLE);
                    ((GridHolder) holder).tag_imageview.setImageResource(R.drawable.bonded1);
                } else {
                    ((GridHolder) holder).tag_imageview.setVisibility(View.GONE);
                }
                // 统计显示的标签个数，标签多时销量换到另一个位置显示
                int ret = 0;
                // ret counts the coupon, full-reduction, discount, group-buy, own-shop and F-code
                // marks, so it ranges from 0 to 6.
                if (goodsBean.getIs_quan().equals("0")) {//优惠券标签
                    ((GridHolder) holder).iv_coupon.setVisibility(View.GONE);
                } else if (goodsBean.getIs_quan().equals("1")) {
                    ((GridHolder) holder).iv_coupon.setVisibility(View.VISIBLE);
                    ret++;

                }

                if (goodsBean.getIs_manjian().equals("0")) {
                    ((GridHolder) holder).iv_manjian.setVisibility(View.GONE);
                } else if (goodsBean.getIs_manjian().equals("1")) {
                    ++ret;
                    ((GridHolder) holder).iv_manjian.setVisibility(View.VISIBLE);

                }
                if (goodsBean.getIs_xianshi().equals("0")) {
                    ((GridHolder) holder).iv_zhekou.setVisibility(View.GONE);
                } else if (goodsBean.getIs_xianshi().equals("1")) {
                    ++ret;
                    ((GridHolder) holder).iv_zhekou.setVisibility(View.VISIBLE);
                }
                if (goodsBean.getIs_groupbuy().equals("0")) {
                    ((GridHolder) holder).iv_qianggou.setVisibility(View.GONE);
                } else if (goodsBean.getIs_groupbuy().equals("1")) {
                    ++ret;
                    ((GridHolder) holder).iv_qianggou.setVisibility(View.VISIBLE);
                }
                // Own-shop and F-code each add one more to ret, on top of the promotion flags
                // counted above.
                int own_shop = goodsBean.getIs_own_shop();
                String fcode = goodsBean.getIs_fcode();
                System.out.println("搜索框F码=" + fcode);
                System.out.println("是否为自营商品====" + own_shop);
                if (own_shop == 1) {//自营
                    ++ret;
                    System.out.println("是自营商品--");
                    ((GridHolder) holder).iv_ziying.setVisibility(View.VISIBLE);

                    if (fcode.equals("1")) {
                        ++ret;
                        ((GridHolder) holder).name_textView.setText(goodsBean.getGoods_name());
                        ((GridHolder) holder).iv_fcode_goods.setVisibility(View.VISIBLE);
                    } else {
                        ((GridHolder) holder).name_textView.setText(goodsBean.getGoods_name());
                        ((GridHolder) holder).iv_fcode_goods.setVisibility(View.GONE);
                    }
                } else {//非自营
                    System.out.println("不是自营商品--");
                    ((GridHolder) holder).iv_ziying.setVisibility(View.GONE);
                    if (fcode.equals("1")) {
                        ++ret;
                        ((GridHolder) holder).name_textView.setText(Html.fromHtml(goodsBean.getGoods_name(), imageGetter, null));
                        ((GridHolder) holder).iv_fcode_goods.setVisibility(View.VISIBLE);
                    } else {
                        ((GridHolder) holder).name_textView
                                .setText(Html.fromHtml(goodsBean.getGoods_name(), imageGetter, null));
                        ((GridHolder) holder).iv_fcode_goods.setVisibility(View.GONE);
                    }
                }
                PreferencesUtils.getBooleanPreferences(getApplicationContext(),
                        "islogin");
                // Same VIP-price rule as list mode: "1" adds the member icon and VIP price, "0"
                // hides those views but keeps their space.
                if (is_vip_price.equals("1")) {
                    Log.i("是会员", "是会员");


                    (((GridHolder) holder).fact_price_textview)
                            .setText(
                                    "\u00a5" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
                    ((GridHolder) holder).iv_member_center.setImageResource(R.drawable.member_v);
                    ((GridHolder)holder).iv_member_center.setVisibility(View.VISIBLE);
                    ((GridHolder) holder).tv_vip_price.setVisibility(View.VISIBLE);
                    ((GridHolder) holder).view_line.setVisibility(View.VISIBLE);

                    (((GridHolder) holder).tv_vip_price)
                            .setText(
                                    "\u00a5" + PriceCalculationTool.priceFormat(goodsBean.getGoods_vip_price()));

                } else if (is_vip_price.equals("0")) {
                    Log.i("不是会员", "不是是会员");


                    (((GridHolder) holder).fact_price_textview)
                            .setText(
                                    "\u00a5" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
                    ((GridHolder) holder).iv_member_center.setVisibility(View.INVISIBLE);
                    ((GridHolder) holder).tv_vip_price.setVisibility(View.INVISIBLE);
                    ((GridHolder) holder).view_line.setVisibility(View.INVISIBLE);
                }
                // The paid-count label uses the same ten-thousand scaling as list mode.
                int goods_salenum = goodsBean.getGoods_salenum();

                if (goods_salenum >= 10000) {
                    DecimalFormat df = new DecimalFormat("#.0");
                    String format = df.format(goods_salenum / 10000.0);
                    System.out.println("format=" + format);
                    ((GridHolder) holder).tv_sale_num.setText(format + "万人已付款");
                } else {
                    ((GridHolder) holder).tv_sale_num.setText(goodsBean.getGoods_salenum() + "人已付款");
                }
                Log.e("测试ret","-------ret=:" + ret);
                // Same ten-thousand scaling. The sold count goes to tv_sale_num3 when more than
                // two marks show and to tv_sale_num2 otherwise, with the other label hidden. For
                // example, coupon, own shop and F-code give ret 3, so tv_sale_num3 is used.
                if (goods_salenum >= 10000) {
                    DecimalFormat df = new DecimalFormat("#.0");
                    String format = df.format(goods_salenum / 10000.0);
                    System.out.println("format=" + format);
                    if (ret > 2){
                        ((GridHolder) holder).tv_sale_num2.setVisibility(View.GONE);
                        ((GridHolder) holder).tv_sale_num3.setVisibility(View.VISIBLE);
                        ((GridHolder) holder).tv_sale_num3.setText(format + "件 已售");
                    } else {
                        ((GridHolder) holder).tv_sale_num3.setVisibility(View.GONE);
                        ((GridHolder) holder).tv_sale_num2.setVisibility(View.VISIBLE);
                        ((GridHolder) holder).tv_sale_num2.setText(format + "件 已售");
                    }

                } else {
                    if (ret > 2){
                        ((GridHolder) holder).tv_sale_num2.setVisibility(View.GONE);
                        ((GridHolder) holder).tv_sale_num3.setVisibility(View.VISIBLE);
                        ((GridHolder) holder).tv_sale_num3.setText(goodsBean.getGoods_salenum() + "件 已售");
                    } else {
                        ((GridHolder) holder).tv_sale_num3.setVisibility(View.GONE);
                        ((GridHolder) holder).tv_sale_num2.setVisibility(View.VISIBLE);
                        ((GridHolder) holder).tv_sale_num2.setText(goodsBean.getGoods_salenum() + "件 已售");
                    }

                }


                ((GridHolder) holder).iv_member_center.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                            Intent intent = new Intent(mActivity, MemberActivity2.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            intent.putExtra("from", 3);
                            startActivity(intent);
                        }
                    }
                });

                // A market price of 0 hides the struck-through label; other values show it with
                // the strike-through flag.
                if (goodsBean.getGoods_marketprice() == 0) {
                    (((GridHolder) holder).price_textView).setVisibility(View.GONE);
                } else {
                    (((GridHolder) holder).price_textView).setVisibility(View.VISIBLE);
                    (((GridHolder) holder).price_textView)
                            .setText(
                                    "\u00a5"
                                            + PriceCalculationTool.priceFormat(goodsBean.getGoods_marketprice()));
                    (((GridHolder) holder).price_textView).setPaintFlags(((GridHolder) holder).price_textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }

                // The sold-out overlay and the cart background follow the stock, reset in both
                // directions for reused holders.
                if (goodsBean.getGoods_storage() == 0) {

                    ((GridHolder) holder).rub_over_imageview.setVisibility(View.VISIBLE);

                    (((GridHolder) holder).add_shopingcar_iv)
                            .setBackgroundResource(R.drawable.not_add_shopingcar);

                } else {
                    ((GridHolder) holder).rub_over_imageview.setVisibility(View.GONE);

                    (((GridHolder) holder).add_shopingcar_iv)
                            .setBackgroundResource(R.drawable.add_shopingcar);
                }
                if (fcode.equals("1")) {//F码商品
                    ((GridHolder) holder).add_shopingcar_iv.setVisibility(View.INVISIBLE);
                } else {
                    ((GridHolder) holder).add_shopingcar_iv.setVisibility(View.VISIBLE);
                }
                (((GridHolder) holder).add_shopingcar_iv).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The same login and stock checks as list rows run before one unit is
                        // added to the cart.
                        if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                            if (goodsBean.getGoods_storage() == 0) {
                                Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
                            } else {
                                addShopingCarData(goodsBean, 1);
                            }
                        } else {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            intent.putExtra("from", 3);
                            startActivity(intent);
                        }
                    }
                });
                //通过回调设置条目的点击事件
                if (mOnItemClickListener != null) {
                    ((GridHolder) holder).itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read at click time and passed to the activity's
                            // listener.
                            mOnItemClickListener.onItemClick(view, holder.getLayoutPosition());
                        }
                    });
                }
            }
        }

        /**
         * Counts the list currently held; a reassigned list is only reflected once a notify runs.
         */
        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Only stores the type; the caller notifies afterwards so rows are recreated with the new
         * holder class.
         */
        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Resolves img tags in HTML goods names. The src must be a decimal drawable resource id, which
     * is parsed and loaded; a non-numeric src makes Integer.parseInt throw NumberFormatException.
     * Bounds are set to the intrinsic size so the image span has a size to draw at.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            int rid = Integer.parseInt(source);
            drawable = getResources().getDrawable(rid);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;

        }
    };

    /**
     * ListView adapter that binds goods the same way as list mode of RvSearchResultAdapter.
     * Instead of using convertView, it keeps one view per position in hashMap, so each position
     * gets back the view first built for it.
     */
    class ListViewAdapter extends BaseAdapter {

        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
        private LayoutInflater mInflater;
        public ArrayList<GoodsBean> list;
        private int count;

        public ListViewAdapter(Context context, ArrayList<GoodsBean> mList) {
            mInflater = LayoutInflater.from(context);
            list = mList;
        }

        public HashMap<Integer, View> getHashMap() {
            return hashMap;
        }

        public void setHashMap(HashMap<Integer, View> hashMap) {
            this.hashMap = hashMap;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public android.view.View getView(final int position, View convertView, ViewGroup parent) {
            // The cached view for this position, or null the first time this position is shown.
            View view = hashMap.get(position);
            ViewHolder holder;
            //缓存为空，则重新创建
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_search_result2, null);
                holder.goods_imageview = (ImageView) view.findViewById(R.id.goods_imageview);

                holder.rub_over_imageview = (ImageView) view.findViewById(R.id.rub_over_imageview);
                holder.tag_imageview = (ImageView) view.findViewById(R.id.tag_imageview);
                holder.name_textView = (TextView) view.findViewById(R.id.name_textview);
                holder.fact_price_textview = (TextView) view.findViewById(R.id.fact_price_textview);
                holder.price_textView = (TextView) view.findViewById(R.id.price_textview);
                holder.add_shopingcar_iv = (ImageView) view.findViewById(R.id.add_shopingcar_imageview);
                holder.tv_sale_num = (TextView) view.findViewById(R.id.tv_sale_num);
                holder.iv_ziying = (ImageView) view.findViewById(R.id.iv_ziying);
                holder.tv_sale_num2 = (TextView) view.findViewById(R.id.tv_sale_num2);

                holder.tv_spec = (TextView) view.findViewById(R.id.tv_spec);
                holder.iv_ziying = (ImageView) view.findViewById(R.id.iv_ziying);
                holder.iv_fcode_goods = (ImageView) view.findViewById(R.id.iv_fcode_goods);
                holder.iv_coupon = (ImageView) view.findViewById(R.id.iv_coupon);
                holder.iv_manjian = (ImageView) view.findViewById(R.id.iv_manjian);
                holder.iv_zhekou = (ImageView) view.findViewById(R.id.iv_zhekou);
                holder.iv_qianggou = (ImageView) view.findViewById(R.id.iv_qianggou);
                holder.view_line = view.findViewById(R.id.view_line);
                holder.iv_member_center = (ImageView) view.findViewById(R.id.iv_member_center);
                holder.tv_vip_price = (TextView) view.findViewById(R.id.tv_vip_price);
                holder.price_textView.setVisibility(View.GONE);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Binding runs on every getView call, cached view or not, so the row shows the bean
            // currently at this position.
            final GoodsBean goodsBean = list.get(position);
            String is_vip_price = goodsBean.getIs_vip_price();
            String s = (Contants.GOODS_IMAGE + Tool.getImageData(goodsBean.getGoods_image()) + "/" + goodsBean
                    .getGoods_image());
            Log.i("imageurl=", Tool.formatImageurl(s));

            String s2 = Tool.formatImageurl(s);
            // Loads without the shared RequestOptions, so no placeholder, error image or crop is
            // applied here.
            Glide.with(mActivity)
                    .load(s2)
                    .into(holder.goods_imageview);
            String goods_spec = Arrays.toString(goodsBean.getGoods_spec());
            if (goods_spec.equals("[]")) {
                holder.tv_spec.setText("规格|无");
            } else {
                goods_spec = goods_spec.substring(1, goods_spec.length() - 1);
                holder.tv_spec.setText("规格|" + goods_spec);
            }
            //    进口
            if (goodsBean.getIs_mode().equals("2")) {
                // An is_mode of "2" shows the import tag, "1" shows the bonded-warehouse tag, and
                // anything else hides the tag.
                holder.tag_imageview.setVisibility(View.VISIBLE);
                holder.tag_imageview.setImageResource(R.drawable.cross_tag2);
            } else if (goodsBean.getIs_mode().equals("1")) {// 保税仓
                holder.tag_imageview.setVisibility(View.VISIBLE);
                holder.tag_imageview.setImageResource(R.drawable.bonded1);
            } else {
                holder.tag_imageview.setVisibility(View.GONE);
            }


            // Same paid and sold count formatting as the RecyclerView rows, e.g. 12345 shows
            // "1.2万人已付款".
            int goods_salenum = goodsBean.getGoods_salenum();

            if (goods_salenum >= 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                String format = df.format(goods_salenum / 10000.0);
                System.out.println("format=" + format);
                holder.tv_sale_num.setText(format + "万人已付款");
            } else {
                holder.tv_sale_num.setText(goodsBean.getGoods_salenum() + "人已付款");
            }

            if (goods_salenum >= 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                String format = df.format(goods_salenum / 10000.0);
                System.out.println("format=" + format);
                holder.tv_sale_num2.setText(format + "件 已售");
            } else {
                holder.tv_sale_num2.setText(goods_salenum + "件 已售");
            }

            int own_shop = goodsBean.getIs_own_shop();
            String fcode = goodsBean.getIs_fcode();
            System.out.println("搜索框F码=" + fcode);
            System.out.println("是否为自营商品====" + own_shop);
            if (own_shop == 1) {//自营
                System.out.println("是自营商品--");
                holder.iv_ziying.setVisibility(View.VISIBLE);
                if (fcode.equals("1")) {

                    holder.name_textView.setText(goodsBean.getGoods_name());
                    holder.iv_fcode_goods.setVisibility(View.VISIBLE);
                } else {
                    holder.name_textView.setText(goodsBean.getGoods_name());
                    holder.iv_fcode_goods.setVisibility(View.GONE);
                }
            } else {//非自营
                System.out.println("不是自营商品--");
                holder.iv_ziying.setVisibility(View.GONE);
                if (fcode.equals("1")) {
                    holder.name_textView.setText(Html.fromHtml(goodsBean.getGoods_name(), imageGetter, null));
                    holder.iv_fcode_goods.setVisibility(View.VISIBLE);
                } else {
                    holder.name_textView
                            .setText(Html.fromHtml(goodsBean.getGoods_name(), imageGetter, null));
                    holder.iv_fcode_goods.setVisibility(View.GONE);
                }
            }
            PreferencesUtils.getBooleanPreferences(getApplicationContext(),
                    "islogin");

            // VIP price "1" shows the member icon, divider and VIP price next to the normal price;
            // "0" hides them with INVISIBLE.
            if (is_vip_price.equals("1")) {
                Log.i("是自营", "是自营");


                (holder.fact_price_textview)
                        .setText(
                                "\u00a5" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
                holder.iv_member_center.setImageResource(R.drawable.member_v);
                holder.iv_member_center.setVisibility(View.VISIBLE);
                holder.tv_vip_price.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
                (holder.tv_vip_price)
                        .setText(
                                "\u00a5" + PriceCalculationTool.priceFormat(goodsBean.getGoods_vip_price()));

            } else if (is_vip_price.equals("0")) {
                Log.i("不是自营", "不是自营");
                (holder.fact_price_textview)
                        .setText(
                                "\u00a5" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
                holder.iv_member_center.setVisibility(View.INVISIBLE);
                holder.tv_vip_price.setVisibility(View.INVISIBLE);
                holder.view_line.setVisibility(View.INVISIBLE);
            }

            if (goodsBean.getIs_quan().equals("0")) {//优惠券标签
                holder.iv_coupon.setVisibility(View.GONE);
            } else if (goodsBean.getIs_quan().equals("1")) {
                holder.iv_coupon.setVisibility(View.VISIBLE);

            }

            if (goodsBean.getIs_manjian().equals("0")) {
                holder.iv_manjian.setVisibility(View.GONE);
            } else if (goodsBean.getIs_manjian().equals("1")) {
                holder.iv_manjian.setVisibility(View.VISIBLE);

            }
            if (goodsBean.getIs_xianshi().equals("0")) {
                holder.iv_zhekou.setVisibility(View.GONE);
            } else if (goodsBean.getIs_xianshi().equals("1")) {
                holder.iv_zhekou.setVisibility(View.VISIBLE);
            }
            if (goodsBean.getIs_groupbuy().equals("0")) {
                holder.iv_qianggou.setVisibility(View.GONE);
            } else if (goodsBean.getIs_groupbuy().equals("1")) {
                holder.iv_qianggou.setVisibility(View.VISIBLE);
            }
            holder.iv_member_center.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                        Intent intent = new Intent(mActivity, MemberActivity2.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        intent.putExtra("from", 3);
                        startActivity(intent);
                    }
                }
            });

            if (goodsBean.getGoods_marketprice() == 0) {
                (holder.price_textView).setVisibility(View.GONE);
            } else {
                (holder.price_textView).setVisibility(View.VISIBLE);
                (holder.price_textView)
                        .setText(
                                "\u00a5"
                                        + PriceCalculationTool.priceFormat(goodsBean.getGoods_marketprice()));
                (holder.price_textView).setPaintFlags(holder.price_textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            if (goodsBean.getGoods_storage() == 0) {

                holder.rub_over_imageview.setVisibility(View.VISIBLE);

                (holder.add_shopingcar_iv)
                        .setBackgroundResource(R.drawable.not_add_shopingcar);

            } else {
                holder.rub_over_imageview.setVisibility(View.GONE);

                (holder.add_shopingcar_iv)
                        .setBackgroundResource(R.drawable.add_shopingcar);
            }
            if (fcode.equals("1")) {//F码商品
                holder.add_shopingcar_iv.setVisibility(View.INVISIBLE);
            }
            (holder.add_shopingcar_iv).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Requires a stored user id, then refuses zero stock with "out of stock",
                    // otherwise adds one unit.
                    if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                        if (goodsBean.getGoods_storage() == 0) {
                            Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
                        } else {
                            addShopingCarData(goodsBean, 1);
                        }
                    } else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        intent.putExtra("from", 3);
                        startActivity(intent);
                    }
                }
            });
            // The first view built for a position is stored here; later calls find it at the start
            // of getView.
            if (!(hashMap.containsKey(position))) {
                hashMap.put(position, view);
            }
            return view;
        }

        class ViewHolder {
            ImageView goods_imageview;
            ImageView rub_over_imageview;
            /**
             * 商品图片上的促销图标
             */
            ImageView tag_imageview;

            /**
             * 商品名称
             */
            TextView name_textView;
            /**
             * 实际价格
             */
            TextView fact_price_textview;
            /**
             * 标签价格
             */
            TextView price_textView;
            /**
             * 加入购物车图标
             */
            ImageView add_shopingcar_iv;
            TextView tv_sale_num;
            ImageView iv_ziying;
            TextView tv_sale_num2;
            View line1, line2, line3, line4, line5;
            TextView tv_spec;
            //F码商品
            ImageView iv_fcode_goods;
            //优惠券
            ImageView iv_coupon;
            //满减
            ImageView iv_manjian;
            // 折扣
            ImageView iv_zhekou;
            // 抢购
            ImageView iv_qianggou;
            View view_line;
            ImageView iv_member_center;
            TextView  tv_vip_price;
        }
    }

    /**
     * Flat list adapter for the price bands. It caches one view per position in hashMap and shows
     * each band's name.
     */
    class PriceListViewAdapter extends BaseAdapter {
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
        private LayoutInflater mInflater;
        public ArrayList<PriceBean> list;

        public PriceListViewAdapter(Context context, ArrayList<PriceBean> mList) {
            mInflater = LayoutInflater.from(context);
            list = mList;
        }

        public HashMap<Integer, View> getHashMap() {
            return hashMap;
        }

        public void setHashMap(HashMap<Integer, View> hashMap) {
            this.hashMap = hashMap;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public android.view.View getView(final int position, View convertView, ViewGroup parent) {
            View view = hashMap.get(position);
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_brand_price, null);
                holder.textView = (TextView) view.findViewById(R.id.tv_name);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The cached or new row shows the name of the band at this position, the same name
            // onItemClick stores as price.
            final PriceBean bean = list.get(position);
            holder.textView.setText(bean.getName());
            if (!(hashMap.containsKey(position))) {
                hashMap.put(position, view);
            }
            return view;
        }

        class ViewHolder {
            TextView textView;

        }
    }

    /**
     * Flat list adapter for brand names, with the same per-position view cache; onItemClick reads
     * the brand at the same position from mBrandList.
     */
    class BrandListViewAdapter extends BaseAdapter {
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
        private LayoutInflater mInflater;
        public ArrayList<BrandBean> list;

        public BrandListViewAdapter(Context context, ArrayList<BrandBean> mList) {
            mInflater = LayoutInflater.from(context);
            list = mList;
        }

        public HashMap<Integer, View> getHashMap() {
            return hashMap;
        }

        public void setHashMap(HashMap<Integer, View> hashMap) {
            this.hashMap = hashMap;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public android.view.View getView(final int position, View convertView, ViewGroup parent) {
            View view = hashMap.get(position);
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_brand_price, null);
                holder.textView = (TextView) view.findViewById(R.id.tv_name);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final BrandBean bean = list.get(position);
            holder.textView.setText(bean.getBrand_name());
            if (!(hashMap.containsKey(position))) {
                hashMap.put(position, view);
            }
            return view;
        }

        class ViewHolder {
            TextView textView;

        }

    }

    /**
     * Fetches the categories for the category picker from Contants.CATAGORY, sending an empty JSON
     * body. A ret of 1 fills mListGroup and mListChild and installs a new CatagoryAdapter; any
     * other ret toasts the server message. Without a network it calls cancle and toasts.
     */
    @SuppressLint("NewApi")
    public void getClassifyData() {


        show(mActivity, "努力加载中");
        if (!Tool.getNetworkState(mActivity)) {
            cancle(mActivity);
            Toast
                    .makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT)
                    .show();
        } else {


            Map<String, String> map = new HashMap<String, String>();
            JSONObject jsonObject = new JSONObject();


            // An empty JSONObject serialises to "{}", so the parameter map carries no filters.
            map = MD5Util.getParams(jsonObject.toString());

            PostFormBuilder builder = OkHttpUtils.post();
            builder.params(map).url(Contants.CATAGORY).build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.i("请求失败", "请求失败");
                    cancle(mActivity);
                    Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {

                    cancle(mActivity);
                    Tool.longLog("分类response=", response);
                    Tool.longLog("分类url=", Contants.CATAGORY);
                    ClassifyBean2 classifyBean2 = new ClassifyBean2();
                    // Parsed with Gson; the ret field decides whether the data is used.
                    classifyBean2 = new com.google.gson.Gson().fromJson(response, ClassifyBean2.class);

                    int ret = classifyBean2.getRet();
                    switch (ret) {
                        case 1:

                            // Both lists are replaced, not cleared, so the adapter installed
                            // earlier keeps its old lists until setClassifyData installs a new
                            // one.
                            mListGroup = new ArrayList<>();
                            mListChild = new ArrayList<>();
                            mListGroup = (ArrayList<ClassifyBean>) classifyBean2.getData();


                            // Builds mListChild in group order, so entry i is the sub-category
                            // list of group i.
                            for (int i = 0; i < classifyBean2.getData().size(); i++) {

                                mListChild.add(classifyBean2.getData().get(i).getSubCats2());

                            }


                            setClassifyData();

                            break;
                        default:


                            Toast.makeText(mActivity, classifyBean2.getMsg(), Toast.LENGTH_SHORT).show();

                            break;
                    }
                }
            });

        }

    }

    /**
     * Installs a fresh adapter over the current group and child lists; the expandable list
     * collapses to the new data.
     */
    public void setClassifyData() {
        CatagoryAdapter adapter = new CatagoryAdapter(mActivity, mListGroup, mListChild);
        catagory_expandable_listview.setAdapter(adapter);

    }

    /**
     * Fetches brands from Contants.BRAND with an empty JSON body, sorts them by header letter and
     * installs a new adapter. Any other ret toasts the server message, and without a network it
     * only toasts.
     */
    @SuppressLint("NewApi")
    public void getBrandData() {


        if (!Tool.getNetworkState(mActivity)) {
            Toast
                    .makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT)
                    .show();
        } else {


            Map<String, String> map = new HashMap<String, String>();
            JSONObject jsonObject = new JSONObject();


            map = MD5Util.getParams(jsonObject.toString());

            PostFormBuilder builder = OkHttpUtils.post();
            builder.params(map).url(Contants.BRAND).build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.i("请求失败", "请求失败");
                    cancle(mActivity);
                    Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {

                    cancle(mActivity);
                    Tool.longLog("品牌response=", response);
                    Tool.longLog("品牌url=", Contants.BRAND);
                    BrandBean2 brandBean2 = new BrandBean2();
                    brandBean2 = new com.google.gson.Gson().fromJson(response, BrandBean2.class);

                    int ret = brandBean2.getRet();
                    switch (ret) {
                        case 1:

                            mBrandList = new ArrayList<BrandBean>();
                            mBrandList = (ArrayList<BrandBean>) brandBean2.getData();

                            // Orders brands by comparing their mHeader strings, e.g. "#" comes
                            // before "A", which comes before "B". When either header is null, the
                            // pair counts as equal.
                            Collections.sort(mBrandList, new Comparator<BrandBean>() {
                                @Override
                                public int compare(BrandBean o1, BrandBean o2) {
                                    if (o1.getmHeader() != null && o2.getmHeader() != null) {
                                        return o1.getmHeader().compareTo(o2.getmHeader());
                                    }
                                    return 0;
                                }
                            });

                            setBrandData();

                            break;
                        default:


                            Toast.makeText(mActivity, brandBean2.getMsg(), Toast.LENGTH_SHORT).show();

                            break;
                    }
                }
            });

        }


    }

    /**
     * 将品牌换成首字母排序
     *
     * @param bean
     * @return
     */
    private BrandBean initHead(BrandBean bean) {
        // Sets a brand's index letter. A leading digit gives "#". Otherwise the first character
        // goes through HanziToPinyin, and the first letter of the first token's target is
        // upper-cased; anything outside a to z falls back to "#". An empty name makes charAt(0)
        // throw.
        String name = bean.getBrand_name();

        if (Character.isDigit(name.charAt(0))) {//数字
            bean.setmHeader("#");
        } else {
            String mHeader = HanziToPinyin.getInstance().get(name.substring(0, 1)).get(0).target.substring(0, 1)
                    .toUpperCase();
            char header = mHeader.toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {//实在没办法就放在#号里面
                bean.setmHeader("#");
            } else {
                bean.setmHeader(mHeader);
            }
        }

        return bean;
    }

    /**
     * New adapter over mBrandList, the same list onItemClick reads by position.
     */
    public void setBrandData() {
        BrandListViewAdapter adapter2 = new BrandListViewAdapter(mActivity, mBrandList);

        brand_price_listview.setAdapter(adapter2);
    }

    /**
     * Two-level adapter for the category picker: groups come from grouplist, and children from
     * childlist at the same group index.
     */
    class CatagoryAdapter extends BaseExpandableListAdapter {

        class ViewHolder {

            ImageView parentImage;

            TextView textView;
        }

        private LayoutInflater mInflater;
        public ArrayList<ClassifyBean> grouplist;
        public ArrayList<ArrayList<ClassifyTwoBean>> childlist;

        public CatagoryAdapter(Context mClassify, ArrayList<ClassifyBean> grouplist,
                               ArrayList<ArrayList<ClassifyTwoBean>> childlist) {

            this.mInflater = LayoutInflater.from(mClassify);
            this.grouplist = grouplist;
            this.childlist = childlist;


        }

        @Override
        public int getGroupCount() {
            return this.grouplist.size();
        }

        /**
         * Reads the parallel child list, so childlist needs an entry for every group index.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return this.childlist.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return grouplist.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childlist.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Ids are positions, and they are reported as stable.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses convertView through its ViewHolder; the arrow is set from isExpanded on every
            // bind, so a reused row does not keep a stale arrow.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_classify, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                holder.parentImage = (ImageView) convertView.findViewById(R.id.arrow_imageview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (isExpanded) {
                holder.parentImage.setBackgroundResource(R.drawable.arrow_up_gray);
            } else {
                holder.parentImage.setBackgroundResource(R.drawable.arrow_down_gray);
            }
            holder.textView.setText(grouplist.get(groupPosition).getGc_name());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child rows use their own layout and only fill the text, with the sub-category name
            // onChildClick later stores.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_classify_two,
                        null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(childlist.get(groupPosition).get(childPosition).getGc_name());


            return convertView;
        }

    }


    /**
     * Requests the member level with a fastjson body, sending the stored user's id, or memberId
     * "0" when signed out. The reply comes back through memberLevelJobCallback.
     */
    private void getMemLevel() {
        if (!Tool.getNetworkState(this)) {
            Toast
                    .makeText(getApplicationContext(), getResources().getString(R.string.nonetwork),
                            Toast.LENGTH_SHORT).show();
            cancle(mActivity);
        } else {
            HttpClient client = new HttpClient();
            Map<String, String> map = new HashMap<String, String>();
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
            if (TextUtils.isEmpty(userId)) {
                jsonObject.put("memberId", "0");
            } else {
                jsonObject.put("memberId", userId);
            }

            map = MD5Util.getParams(jsonObject.toJSONString());

            client.postRequest(memberLevelJobCallback, map, Contants.GET_MEMBER_LEVEL);

        }
    }

    private JobCallback memberLevelJobCallback = new JobCallback() {


        @Override
        public void asyncJobForResult(BaseJob job) {
            // Success parses resultJsonString into memberLevelBean and posts 18, so the handler
            // computes memberDiscount. A parse error posts 503, and a failed job posts 291 with
            // its error text.
            if (job.isSuccess) {
                try {
                    memberLevelBean = new MemberLevelBean();
                    memberLevelBean = new Gson().fromJson(job.resultJsonString, MemberLevelBean.class);
                    Message message = handler.obtainMessage();
                    message.what = 18;
                    message.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(503).sendToTarget();
                }

            } else {


                Message message = handler.obtainMessage();
                message.what = 291;
                message.obj = job.errorMsg;
                message.sendToTarget();
            }
        }

    };


    /**
     * PullToRefreshLayout listener with the same refresh and load-more rules as the
     * SmartRefreshLayout listeners in initView: refresh resets to page 1, and load-more advances
     * only when items are shown.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            stateLoad = 1;
            mList = new ArrayList<GoodsBean>();
            mPageNo = 1;
            postData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            stateLoad = 2;
            if (mList.size() == 0) {
                mPageNo = 1;

            } else {
                mPageNo += 1;
            }
            postData();
        }


    }

    public void setData() {

    }

    /**
     * RecyclerView的分割线
     * */
    public class RecycleItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Pixels added on the left, right and bottom of each item; the top stays 0. With 15, two
         * neighbouring grid cells end up 30 px apart.
         */
        private int space;

        public RecycleItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
        }
    }

}
