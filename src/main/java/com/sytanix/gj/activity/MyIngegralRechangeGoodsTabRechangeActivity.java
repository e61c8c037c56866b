/*
 * Lets a user redeem points for one goods item: it shows the item passed in the starting Intent,
 * loads the member's shipping address, and sends the exchange order. Network results come back
 * through JobCallback objects and are handed to one of two Handlers as message codes, so the
 * loading indicator and views are only changed inside handleMessage. The address part has two
 * modes chosen by mMyAddressBean: a summary row when an address exists, or an entry form whose
 * area is picked on three linked wheels filled from a bundled address.txt file. Saving that form
 * posts a new address, whose response replaces mMyAddressBean and redraws the summary. A
 * successful exchange stores the server's reply as the user's points, sets result code 2 and
 * closes the screen.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.AddressBean;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.bean.IntegralRechargeGoodDetailBean;
import com.sytanix.gj.bean.MessageEventBean;
import com.sytanix.gj.bean.MyAddressBean;
import com.sytanix.gj.bean.ShopBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.AddressTool;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.wheelpicker.LoopView;
import com.sytanix.gj.widget.wheelpicker.OnItemSelectedListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提交订单  地址管理
 * 
 */
public class MyIngegralRechangeGoodsTabRechangeActivity extends BaseActicity implements View.OnClickListener {
    private TextView mTitleTextView;
    private ImageView mBackButton;

    private TextView mTvAll;
    private Button mOtherButton;
    private Activity mActivity = null;

    private EditText mName;// 收货人姓名
    private EditText mTel;// 手机号
    private EditText mID;// 身份证号
    private TextView mAddress;// 所在城市
    private EditText mAddressDetail;// 详细地址
    private ImageView mSetDefault;
    private RelativeLayout mSureRelativelayout;// 确定按钮
    private boolean isdefault;
    private EditText mremarkTv;// 订单留言

    private TextView mtvName;// 收货人姓名
    private TextView mtvTel;// 电话号码
    private TextView mtvDefault;// 默认标签
    private TextView mtvAddress;// 用户所有选择的收货地址
    private LinearLayout mlyAddress;// 地址布局
    private LinearLayout mlyEditAddress;
    private TextView mtvSubmint;// 提交按钮

    private MyAddressBean mMyAddressBean;// 默认地址bean

    private TextView mNameTextview;
    private ImageView mImageview;
    private TextView mTvNum;
    private TextView mIntegralTextview;
    private TextView mSumIntegralTextview;
    private IntegralRechargeGoodDetailBean mBean;// 商品信息
    

    /**
     * Handles results of the address requests. On 500 it hides the loading indicator and redraws
     * the address section from mMyAddressBean. On 502 it shows msg.obj, which both address
     * callbacks fill with job.errorMsg, as a toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    cancle(mActivity);
                    setDefaultAddressData();
                    break;
                case 501:
                    // 没有数据
                    cancle(mActivity);
                    Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
                    break;
                case 502:
                    // 获取失败
                    cancle(mActivity);
                    Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 505:
                    cancle(mActivity);
                    Toast.makeText(mActivity, MyIngegralRechangeGoodsTabRechangeActivity.this.getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Callback for saving a new address. The server's reply is parsed as the saved address and
     * becomes mMyAddressBean, so code 500 switches the screen from the form to the summary. A
     * literal "null" body leaves mMyAddressBean as it was, and a parse failure reports
     * job.errorMsg through code 502.
     */
    private JobCallback postAddAddressjobCallback = new JobCallback() {

        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess == true) {
                try {
                    if (!job.jsonString.equals("null")) {
                        mMyAddressBean = new MyAddressBean();
                        mMyAddressBean = new Gson().fromJson(job.jsonString, MyAddressBean.class);
                    }
                    handler.obtainMessage(500).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = handler.obtainMessage(502);
                    message.obj = job.errorMsg;
                    message.sendToTarget();
                }

            } else {
                Message message = handler.obtainMessage(502);
                message.obj = job.errorMsg;
                message.sendToTarget();
            }
        }
    };

    /**
     * Requires the "bean" extra. Without it, mBean is null and the first line that reads goods
     * data throws. initView must run before the views below are filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_integral_rechange_goods_tag_rechange);
        mActivity = this;
        appManager.addActivity(mActivity);
        mBean = (IntegralRechargeGoodDetailBean) getIntent().getSerializableExtra("bean");
        initView();
        
        String imageUrl = Contants.INTEGERAL_GOODS_IMAGE + mBean.getGoods().getPgoodsImage();
        ImageDownloadUtil.getImage(mImageview, imageUrl, 200, 100, R.drawable.default_country);
        mNameTextview.setText(mBean.getGoods().getPgoodsName());
        // Quantity is shown with an "x" prefix, for example an edit count of 3 gives "x3".
        mTvNum.setText("x" + mBean.getEditNum() );
        mIntegralTextview.setText("积分：" + mBean.getGoods().getPgoodsPoints());
        // The total is per-item points times quantity. The product sits inside parentheses, so it
        // is computed as a number before being joined to the closing tag, giving for example 200 ×
        // 3 = "600</font>" and not joined digits.
        mSumIntegralTextview.setText(Html.fromHtml("<font color=" + getResources().getColor(R.color.text_color_light) + ">共"
                + mBean.getEditNum() + "件          </font>"
                + "<font color=" + getResources().getColor(R.color.text_orager) +">合计：积分"+ (mBean.getGoods().getPgoodsPoints() * mBean.getEditNum() +"</font>")));
        
        
        mTvAll.setText(Html.fromHtml("<font color=" + getResources().getColor(R.color.text_color_light) + ">所需总积分："
                + "</font>"
                + "<font color=" + getResources().getColor(R.color.text_orager) +">"+ (mBean.getGoods().getPgoodsPoints() * mBean.getEditNum() +"</font>")));
        // Starts the asynchronous default-address request; the address section is only filled once
        // handler receives code 500.
        getDefaultAddressData();// 获取默认地址
        
      
    }

    /**
     * Loads the data for the area wheels. It reads all provinces, then the cities of the first
     * province, then the districts of that first city, so the wheels open on the first entry at
     * each level. An empty province or city list makes get(0) throw. It also builds mlayoutParams,
     * which showAddressWindow uses when it adds the wheels, so this must run before the picker is
     * first opened.
     */
    public void getInitAddressData() {
        mlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 初始化地址
        addressjson = Tool.getTxtString(mActivity, "address.txt");
        mPrivceList = AddressTool.parseProvinceJSONObject(addressjson);// 获取省份
                                                                       // 用户默认选中第一项
        mCityList = AddressTool.parseCityJSONObject(addressjson, mPrivceList.get(0).getArea_name());// 获取默认选中省份下面的城市信息
        mDistricList = AddressTool.parseCountyJSONObject(addressjson, mPrivceList.get(0).getArea_name(), mCityList.get(0).getArea_name());// 获取默认选中城市下面的县城信息    
    }

    /**
     * Binds every view and routes the clicks of the back button, the support button, the default
     * toggle, the area field, the save button, the address row and the submit button to onClick.
     */
    public void initView() {
        mTitleTextView = (TextView)findViewById(R.id.top_title_text);
        mTitleTextView.setText("提交");
        mBackButton = (ImageView)findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);
        mOtherButton = (Button)findViewById(R.id.top_other_button);
        mOtherButton.setVisibility(View.VISIBLE);
        mOtherButton.setText("联系客服");
        mOtherButton.setOnClickListener(this);

        mActivity = this;
        mName = (EditText)findViewById(R.id.et_name);
        mTel = (EditText)findViewById(R.id.et_tel);
        mID = (EditText)findViewById(R.id.et_ID);
        mAddress = (TextView)findViewById(R.id.et_address);
        mAddressDetail = (EditText)findViewById(R.id.et_address_detail);
        mSetDefault = (ImageView)findViewById(R.id.iv_set_default);
        mtvName = (TextView)findViewById(R.id.tv_name);
        mtvTel = (TextView)findViewById(R.id.tv_tel);
        mtvDefault = (TextView)findViewById(R.id.tv_default);
        mtvAddress = (TextView)findViewById(R.id.tv_address);
        mSureRelativelayout = (RelativeLayout)findViewById(R.id.sure_relativelayout);

        mremarkTv = (EditText)findViewById(R.id.remark_et);
        mlyAddress = (LinearLayout)findViewById(R.id.ly_address);
        mlyEditAddress = (LinearLayout)findViewById(R.id.ly_edit_address);
        mtvSubmint = (TextView)findViewById(R.id.tv_submit);
        
        mNameTextview = (TextView)findViewById(R.id.name_textview);
        mImageview = (ImageView)findViewById(R.id.imageview);
        mTvNum = (TextView)findViewById(R.id.tv_num);
        mIntegralTextview = (TextView)findViewById(R.id.integral_textview);
        mSumIntegralTextview = (TextView)findViewById(R.id.sum_integral_textview);
        mTvAll = (TextView)findViewById(R.id.tv_all);
        
        

        mSetDefault.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mAddress.setOnClickListener(this);
        mSureRelativelayout.setOnClickListener(this);
        mlyAddress.setOnClickListener(this);
        mtvSubmint.setOnClickListener(this);
    }

    /**
     * Registers once per instance. EventBus throws if the same subscriber is registered twice, and
     * onStart runs again after each return from another screen. Registration lasts until
     * onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * As a sticky subscriber it also receives the last MessageEventBean posted before
     * registration. The event's content is only logged; any event triggers a fresh default-address
     * request.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void receiveEventBus(MessageEventBean str) {
        Log.i("测试用户选择的地址====", str.toString());
        getDefaultAddressData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_address:
                // 获取地址列表
                InputMethodManager manager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null)
                    manager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
                showAddressWindow(mAddress);
                break;
            case R.id.top_back_button:
                exitActivity();
                break;
            case R.id.iv_set_default:
                // 设置是否默认地址
                if (isdefault) {
                    mSetDefault.setImageResource(R.drawable.address_no_select);
                    isdefault = false;
                } else {
                    mSetDefault.setImageResource(R.drawable.address_default_tag);
                    isdefault = true;
                }
                break;
            // The checks run in order, and the first that fails shows a toast and returns, so
            // postAddAddressData is only reached when all of them pass. Tool.IDCardValidate
            // returns "ok" for an accepted number and otherwise a message that is shown directly.
            case R.id.sure_relativelayout:
                if (TextUtils.isEmpty(mName.getText().toString().trim())) {
                    Toast.makeText(mActivity, "请填写收货人姓名", Toast.LENGTH_SHORT).show();
                    return;
                }if (mName.getText().toString().trim().length() > 50) {
                    Toast.makeText(mActivity,"收货人姓名15个字以内",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mTel.getText().toString().trim())) {
                    Toast.makeText(mActivity, "请填写手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Tool.isMobileNO(mTel.getText().toString().trim())) {
                    Toast.makeText(mActivity, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mID.getText().toString().trim())) {
                    Toast.makeText(mActivity, "请填身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // ==================身份证格式检测=================
                if (TextUtils.isEmpty(mID.getText().toString().trim())) {
                    System.out.println("空空空空空空空");
                } else {

                    if (!Tool.IDCardValidate(mID.getText().toString()).equals("ok")) {
                        Toast.makeText(mActivity, Tool.IDCardValidate(mID.getText().toString()), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (TextUtils.isEmpty(mAddressDetail.getText().toString().trim())) {
                    Toast.makeText(mActivity, "请填写详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }if (mAddressDetail.getText().toString().trim().length() > 50) {
                    Toast.makeText(mActivity,"详细地址100个字以内",Toast.LENGTH_SHORT).show();
                    return;
                }
                // 提交
                postAddAddressData();
                break;
            case R.id.top_other_button:
                // Opens Contants.SERVICE_HOTLINE with ACTION_VIEW, so the app that handles that
                // URI's scheme opens it.
                Uri uri = Uri.parse(Contants.SERVICE_HOTLINE);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.ly_address:
            	// 用户主动选择地址
                Intent addressIntent = new Intent();
                addressIntent.setClass(mActivity, AddressManagerActivity.class);
                //区分我个人中心的一般请求和提交订单时反回地址数据的请求
                addressIntent.putExtra("from", 1);
                addressIntent.putExtra("goodsid", mBean.getGoods().getPgoodsId() + ",");
                Log.d("商品传出id==", ""+mBean.getGoods().getPgoodsId());
                startActivityForResult(addressIntent, 1);
                break;
            case R.id.tv_submit:
            	// An address is required because rechangeData reads its address id.
            	if (mMyAddressBean == null) {
            		Toast.makeText(mActivity,"请选择或新建一个收获地址",Toast.LENGTH_SHORT).show();
            	}else {
            		rechangeData();
				}
                break;
            default:
                break;
        }
    }

    /**
     * The picker popup and its three wheels are built once and reused. The name and code fields
     * hold the confirmed area that postAddAddressData sends.
     */
    private PopupWindow popupWindowAddress;
    private LoopView loopView1;
    private LoopView loopView2;
    private LoopView loopView3;
    private String mprovinceName;
    private String mprovinceCode;

    private String mCityCode;
    private String mCityName;
    private String mDistricCode;
    private String mDistricName;

    // 三级联动数据
    private List<AddressBean> mPrivceList = new ArrayList<AddressBean>();
    private List<AddressBean> mCityList = new ArrayList<AddressBean>();
    private List<AddressBean> mDistricList = new ArrayList<AddressBean>();
    TextView tv_cancel = null;
    TextView tv_sure = null;
    private LinearLayout.LayoutParams mlayoutParams;
    private String addressjson;

    /**
     * 显示地址选择器
     * 
     * @param v
     */
    private void showAddressWindow(View v) {
        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

        if (popupWindowAddress == null) {
            loopView1 = new LoopView(this);
            loopView2 = new LoopView(this);
            loopView3 = new LoopView(this);
            // 获取弹出窗口的实例
            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popwindowView = layoutInflater.inflate(R.layout.pop_address, null, true);
            tv_cancel = (TextView)popwindowView.findViewById(R.id.tv_cancel);
            tv_sure = (TextView)popwindowView.findViewById(R.id.tv_sure);
            LinearLayout itemPrivce = (LinearLayout)popwindowView.findViewById(R.id.l1);
            LinearLayout itemCity = (LinearLayout)popwindowView.findViewById(R.id.l2);
            LinearLayout itemDistric = (LinearLayout)popwindowView.findViewById(R.id.l3);

            // 三级联动
            setwheelPrivince(itemPrivce, itemCity, itemDistric);
            setwheelCity(itemPrivce, itemCity, itemDistric);
            setwheelDistrict(itemPrivce, itemCity, itemDistric);

            itemPrivce.addView(loopView1, mlayoutParams);
            itemCity.addView(loopView2, mlayoutParams);
            itemDistric.addView(loopView3, mlayoutParams);
            // 设置按钮有影响和PopupWindow宽高
            popupWindowAddress = new PopupWindow(popwindowView, windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay()
                    .getHeight());
        }
        popupWindowAddress.setFocusable(true);
        popupWindowAddress.setOutsideTouchable(true);
        popupWindowAddress.setBackgroundDrawable(new BitmapDrawable());
        popupWindowAddress.showAtLocation(v, Gravity.CENTER, 0, 0);

        // Listeners are set again on every open and replace the previous ones. Cancel empties all
        // six selection fields and the area text shown in mAddress.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mprovinceName = "";
                mprovinceCode = "";

                mCityCode = "";
                mCityName = "";

                mDistricCode = "";
                mDistricName = "";
                mAddress.setText("");
                // 选择完地区popupWindow消失
                if (popupWindowAddress != null) {
                    popupWindowAddress.dismiss();
                }
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each level is read from the wheel's current index. An empty district list clears
                // the district fields; other empty levels keep the values their fields held before.
                if (mPrivceList.size() > 0) {
                    mprovinceName = mPrivceList.get(loopView1.getSelectedItem()).getArea_name();
                    mprovinceCode = mPrivceList.get(loopView1.getSelectedItem()).getArea_id();
                }
                if (mCityList.size() > 0) {
                    mCityName = mCityList.get(loopView2.getSelectedItem()).getArea_name();
                    mCityCode = mCityList.get(loopView2.getSelectedItem()).getArea_id();
                }
                if (mDistricList.size() > 0) {
                    mDistricName = mDistricList.get(loopView3.getSelectedItem()).getArea_name();
                    mDistricCode = mDistricList.get(loopView3.getSelectedItem()).getArea_id();
                } else {
                    mDistricName = "";
                    mDistricCode = "";
                }

                // For example, when the district list is empty the field reads "province city";
                // otherwise it reads "province city district".
                if (TextUtils.isEmpty(mDistricName)) {
                    mAddress.setText(mprovinceName + " " + mCityName);
                } else {
                    mAddress.setText(mprovinceName + " " + mCityName + " " + mDistricName);
                }
                // 选择完地区popupWindow消失
                if (popupWindowAddress != null) {
                    popupWindowAddress.dismiss();
                }
            }
        });
    }

    /**
     * 设置三个滚轴
     */
    public void setwheelPrivince(LinearLayout itemPrivce, LinearLayout itemCity, LinearLayout itemDistric) {
        loopView1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Both lower lists start empty on each selection, so a province with no cities
                // leaves no districts either.
                mCityList = new ArrayList<AddressBean>();
                mDistricList = new ArrayList<AddressBean>();
                if (index >= 0) {
                    mprovinceName = mPrivceList.get(index).getArea_name();
                    // 联动
                    mCityList = AddressTool.parseCityJSONObject(addressjson, mprovinceName);
                    loopView2.setItems(mCityList);
                    loopView2.setInitPosition(0);
                    // Guards get(0): districts are loaded only when the new province has at least
                    // one city.
                    if (mCityList.size() > 0) {
                        mDistricList = AddressTool.parseCountyJSONObject(addressjson, mprovinceName, mCityList.get(0).getArea_name());
                    }
                    loopView3.setItems(mDistricList);
                    loopView3.setInitPosition(0);
                }
            }
        });
        loopView1.setItems(mPrivceList);
        loopView1.setInitPosition(0);
        loopView1.setInitPosition(0);
        loopView1.setTextSize((float)15);
        loopView1.setNotLoop();
    }

    /**
     * Scrolling the city wheel reloads districts for the selected city under the province
     * currently selected on loopView1, and returns the district wheel to position 0.
     */
    public void setwheelCity(LinearLayout itemPrivce, LinearLayout itemCity, LinearLayout itemDistric) {
        loopView2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mDistricList = new ArrayList<AddressBean>();
                if (index >= 0) {
                    mCityName = mCityList.get(index).getArea_name();
                    mprovinceName = mPrivceList.get(loopView1.getSelectedItem()).getArea_name();
                    mDistricList = AddressTool.parseCountyJSONObject(addressjson, mprovinceName, mCityName);
                    loopView3.setItems(mDistricList);
                    loopView3.setInitPosition(0);
                }
            }
        });
        loopView2.setItems(mCityList);
        loopView2.setInitPosition(0);
        loopView2.setTextSize((float)15);
        loopView2.setNotLoop();
        if (mCityList.size() > 0) {
            mCityName = mCityList.get(0).getArea_name();
            mCityCode = mCityList.get(0).getArea_id();
        }
    }

    /**
     * The district wheel needs no listener work: its choice is read only when the confirm button
     * is pressed.
     */
    public void setwheelDistrict(LinearLayout itemPrivce, LinearLayout itemCity, LinearLayout itemDistric) {
        loopView3.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

            }
        });
        loopView3.setItems(mDistricList);
        loopView3.setInitPosition(0);
        loopView3.setTextSize((float)15);
        loopView3.setNotLoop();

    }

    /**
     * 获取默认地址
     */
    @SuppressLint("NewApi")
    public void getDefaultAddressData() {

        show(mActivity, "努力加载中");
        if (!Tool.getNetworkState(MyIngegralRechangeGoodsTabRechangeActivity.this.mActivity)) {
            Toast.makeText(mActivity, MyIngegralRechangeGoodsTabRechangeActivity.this.getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        HttpClient client = new HttpClient();
        Map<String, String> data = new HashMap<String, String>();

        com.alibaba.fastjson.JSONObject jsonObj = new com.alibaba.fastjson.JSONObject();
        jsonObj.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
        Map<String, String> sendPost = MD5Util.getParams(jsonObj.toString());

        client.postRequest(new JobCallback() {
            @Override
            public void asyncJobForResult(BaseJob job) {
                if (job.isSuccess == true) {
                    try {
                        // A literal "null" body means the member has no default address.
                        // mMyAddressBean keeps its previous value, and code 500 is still sent, so
                        // setDefaultAddressData shows the entry form when that value is null.
                        if (!job.jsonString.equals("null")) {
                            mMyAddressBean = new MyAddressBean();
                            mMyAddressBean = new Gson().fromJson(job.jsonString, MyAddressBean.class);
                        }
                        handler.obtainMessage(500).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = handler.obtainMessage(502);
                        message.obj = job.errorMsg;
                        message.sendToTarget();
                    }

                } else {
                    Message message = handler.obtainMessage(502);
                    message.obj = job.errorMsg;
                    message.sendToTarget();
                }
            }
        }, sendPost, Contants.GET_DEFAULT_ADDRESS);
    }

    /**
     * 如果获取默认地址为空，直接显示编写地址
     * 如果获取默认地址成功，直接显示默认地址,此地址可以让用户改变
     */
    public void setDefaultAddressData() {
        if (mMyAddressBean != null) {
            mlyAddress.setVisibility(View.VISIBLE);
            mlyEditAddress.setVisibility(View.GONE);
            mtvName.setText(mMyAddressBean.getTrue_name());
            mtvTel.setText(mMyAddressBean.getMob_phone());
            mtvAddress.setText(mMyAddressBean.getArea_info() + "  " + mMyAddressBean.getAddress());
            if (mMyAddressBean.getIs_default().equals("0")) {
                mtvDefault.setVisibility(View.GONE);
            } else {
                mtvDefault.setVisibility(View.VISIBLE);
            }
        } else {
            getInitAddressData();
            if (isdefault) {
                mSetDefault.setImageResource(R.drawable.address_default_tag);
            } else {
                mSetDefault.setImageResource(R.drawable.address_no_select);
            }
            mlyAddress.setVisibility(View.GONE);
            mlyEditAddress.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 提交新的收货地址
     */
    @SuppressLint("NewApi")
    public void postAddAddressData() {
        show(mActivity, "正在提交");
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        HttpClient client = new HttpClient();
        Map<String, String> data = new HashMap<String, String>();

        com.alibaba.fastjson.JSONObject jsonObj = new com.alibaba.fastjson.JSONObject();
        jsonObj.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
        jsonObj.put("trueName", mName.getText().toString());
        if (TextUtils.isEmpty(mDistricCode)) {
            jsonObj.put("areaId", mCityCode);
        } else {
            jsonObj.put("areaId", mDistricCode);
        }
        jsonObj.put("cityId", mCityCode);
        jsonObj.put("areaInfo", mAddress.getText().toString());
        jsonObj.put("address", mAddressDetail.getText().toString());
        jsonObj.put("telPhone", mTel.getText().toString());
        jsonObj.put("mobPhone", mTel.getText().toString());
        jsonObj.put("idCard", mID.getText().toString());
        if (isdefault) {
            jsonObj.put("isDefault", "1");
        } else {
            jsonObj.put("isDefault", "0");
        }

        Map<String, String> sendPost = MD5Util.getParams(jsonObj.toString());
        client.postRequest(postAddAddressjobCallback, sendPost, Contants.ADD_ADDRESS);

    }
    
    /**
     * 提交积分兑换
     */
    @SuppressLint("NewApi")
    public void rechangeData() {
        show(mActivity, "正在提交");
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        HttpClient client = new HttpClient();
        Map<String, String> data = new HashMap<String, String>();

        com.alibaba.fastjson.JSONObject jsonObj = new com.alibaba.fastjson.JSONObject();
        jsonObj.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
        jsonObj.put("pgoodsId", Integer.valueOf(mBean.getGoods().getPgoodsId()));
        jsonObj.put("addressId", Integer.valueOf(mMyAddressBean.getAddress_id()));
        jsonObj.put("shopSum", Integer.valueOf(mBean.getEditNum()));
        jsonObj.put("allPoints", Integer.valueOf(mBean.getEditNum() * mBean.getGoods().getPgoodsPoints()));
        jsonObj.put("orderMessage", mremarkTv.getText().toString());
        
        Map<String, String> sendPost = MD5Util.getParams(jsonObj.toJSONString());
        client.postRequest(rechangejobCallback, sendPost, Contants.INTEGRAL_RECHANGE);        
        
    }
    
    /**
     * On 500 it stores the reply string unchanged under "userIntegral", sets result code 2 for the
     * calling screen and finishes. On 502 it shows job.errorMsg. Any other code, such as 503 from
     * the callback's catch block, falls to default and does nothing.
     */
    private Handler rechangehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 获取成功
                case 500:
                    cancle(mActivity);
                    Toast.makeText(getApplicationContext(), "兑换成功", Toast.LENGTH_SHORT).show();
                    PreferencesUtils.setStringPreferences(mActivity, "userIntegral", (String) msg.obj);
                    setResult(2);
                    finish();
                    break;
                case 502:
                    // 获取失败
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * On success the raw reply is passed on unparsed as msg.obj, which the handler stores as the
     * user's points.
     */
    private JobCallback rechangejobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess == true) {
                try {
                    Message msg = rechangehandler.obtainMessage(500);
                    msg.obj = job.jsonString;
                    msg.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    rechangehandler.obtainMessage(503).sendToTarget();
                }

            } else {
                Message msg = rechangehandler.obtainMessage(502);
                msg.obj = job.errorMsg;
                msg.sendToTarget();
            }
        }
    };

    /**
     * Two-level list adapter in which group g is grouplist.get(g) and its children are
     * childlist.get(g), so the two lists must line up by index. Group and child ids are their
     * positions, which is why hasStableIds returns false.
     */
    class MyListAdapter extends BaseExpandableListAdapter {
        private LayoutInflater mInflater;
        public ArrayList<ShopBean> grouplist;
        public ArrayList<ArrayList<GoodsBean>> childlist;

        public MyListAdapter(Context context, ArrayList<ShopBean> grouplist, ArrayList<ArrayList<GoodsBean>> childlist) {
            mInflater = LayoutInflater.from(context);
            this.grouplist = grouplist;
            this.childlist = childlist;
        }

        @Override
        public int getGroupCount() {
            return grouplist.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // childlist must have an entry for every group position, or get throws.
            return childlist.get(groupPosition).size();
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

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses convertView through the ViewHolder stored in its tag and only inflates a row when
         * none is recycled. The checkbox is always hidden, and the text shows getBind_all_gc of
         * the group.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_shop_car_shop, null);
                holder = new ViewHolder();
                holder.shop_checkbox = (CheckBox)convertView.findViewById(R.id.shop_checkbox);
                holder.shoptextView = (TextView)convertView.findViewById(R.id.tv_shop_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.shop_checkbox.setVisibility(View.GONE);
            holder.shoptextView.setText(grouplist.get(groupPosition).getBind_all_gc());

            return convertView;
        }

        /**
         * 商品列表
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_shop_car_submit_order_goods, null);
                holder = new ViewHolder();
                // 商品信息
                holder.imageview = (ImageView)convertView.findViewById(R.id.imageview);
                holder.iv_tag = (ImageView)convertView.findViewById(R.id.iv_tag);
                holder.tv_good_name = (TextView)convertView.findViewById(R.id.tv_good_name);
                holder.tv_spec = (TextView)convertView.findViewById(R.id.tv_spec);
                holder.tv_monery = (TextView)convertView.findViewById(R.id.tv_monery);
                holder.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
                // 可用优惠券和运费
                holder.tv_cate = (TextView)convertView.findViewById(R.id.tv_cate);
                holder.tv_cate_monery = (TextView)convertView.findViewById(R.id.tv_cate_monery);
                holder.rl_coupon = (RelativeLayout)convertView.findViewById(R.id.rl_coupon);
                holder.tv_coupon = (TextView)convertView.findViewById(R.id.tv_coupon);
                holder.tv_sum_cates = (TextView)convertView.findViewById(R.id.tv_sum_cates);
                holder.tv_EMS = (TextView)convertView.findViewById(R.id.tv_EMS);
                holder.tv_sum_monery = (TextView)convertView.findViewById(R.id.tv_sum_monery);
                holder.ly_sum = (LinearLayout)convertView.findViewById(R.id.ly_sum);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.tv_good_name.setText((childlist.get(groupPosition).get(childPosition)).getGoods_id());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * One holder class serves both row types; group rows fill only the shop fields and child
         * rows only the goods fields.
         */
        class ViewHolder {
            CheckBox shop_checkbox;
            ImageView imageView;
            TextView shoptextView;
            // 商品信息
            ImageView imageview;
            CheckBox good_checkbox;
            ImageView iv_tag;
            TextView tv_good_name;
            TextView tv_spec;
            TextView tv_monery;
            TextView tv_num;
            // 可以优惠卷信息
            TextView tv_cate;
            TextView tv_cate_monery;
            RelativeLayout rl_coupon;
            TextView tv_coupon;
            // 合计优惠卷和运费
            TextView tv_sum_cates;
            TextView tv_EMS;
            TextView tv_sum_monery;
            LinearLayout ly_sum;
        }
    }

    /**
     * 当用户主动改变地址的时候回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 1) {
            mMyAddressBean = (MyAddressBean)data.getSerializableExtra("bean");
            setDefaultAddressData();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
