/*
 * Creates or edits a shipping address through a form with name, phone, an optional ID number, a
 * region, a detail line and a default toggle. onCreate reads the "from" extra. A value of 1 fills
 * the form from a serialized bean and later sends to the update endpoint; any other value sends to
 * the add endpoint. Tapping the region field opens a popup with three linked wheels (province,
 * city, district) parsed from the text of address.txt, and confirming writes names into the region
 * field and codes into fields that postData reads. Save checks the fields in order, posts the
 * params built by MD5Util.getParams, and finishes when the server replies with ret == 1.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.AddressBean;
import com.sytanix.gj.bean.MyAddressBean2;
import com.sytanix.gj.utils.AddressTool;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.wheelpicker.LoopView;
import com.sytanix.gj.widget.wheelpicker.OnItemSelectedListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: AddressAddActivity.java
 * </p>
 * <p>
 * Description: 收货地址
 * </p>
 * 
 */
public class AddressAddActivity extends BaseActicity implements
        View.OnClickListener {

    /**
     * This activity, used as the context for toasts, the progress dialog calls and preference
     * reads.
     */
    private Activity mActivity = null;

    /**
     * 1 means editing an existing address. Any other value, including the default 0 when the extra
     * is missing, means a new address.
     */
    private int mFrom;

    private TextView mTitleTextView;
    private ImageView mBackButton,mSetDefault;
    private Button mOtherButton;
    private EditText mName, mTel, mID, mAddressDetail;
    private TextView mAddress;
    /**
     * Full-width, wrap-content params used when each wheel is added to its container in the popup.
     */
    private LinearLayout.LayoutParams mlayoutParams;
    /**
     * Built on the first tap of the region field and reused afterwards, so the wheels keep their
     * positions between openings.
     */
    private PopupWindow popupWindowAddress = null;

    /**
     * The province list is fixed after onCreate, while the city and district lists are replaced
     * whenever a higher wheel changes. tv_sure indexes each list by its wheel's selected position,
     * so a list must match what its wheel is showing.
     */
    private List<AddressBean> mPrivceList = new ArrayList<AddressBean>();
    private List<AddressBean> mCityList = new ArrayList<AddressBean>();
    private List<AddressBean> mDistricList = new ArrayList<AddressBean>();

    private LoopView loopView1;
    private LoopView loopView2;
    private LoopView loopView3;
    /**
     * Names and codes are filled by tv_sure and emptied by tv_cancel. In edit mode the city and
     * district codes start from the bean, so a save without reopening the picker resends the
     * stored region.
     */
    private String mprovinceName;// 省份名称
    private String mprovinceCode;
    private String mCityName;
    private String mCityCode;
    private String mDistricName;
    private String mDistricCode;
    TextView tv_cancel = null;
    TextView tv_sure = null;
    /**
     * Raw text of address.txt, parsed again by AddressTool on every wheel change.
     */
    private String addressjson;
    private MyAddressBean2.DataBean  myAddressBean;
    /**
     * Toggled by the default icon and sent as "1" or "0" in postData.
     */
    private boolean isdefault;
    /**
     * Set in postData before the request and read again in onResponse for logging.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_address);
        mlayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mActivity = this;
        appManager.addActivity(mActivity);
        // Missing extra gives 0, i.e. add mode.
        mFrom=getIntent().getIntExtra("from",0);

        mTitleTextView = (TextView) findViewById(R.id.top_title_text);
        mTitleTextView.setText("新建收货地址");

        mBackButton = (ImageView) findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);

        mOtherButton = (Button) findViewById(R.id.top_other_button);
        mOtherButton.setVisibility(View.VISIBLE);
        mOtherButton.setOnClickListener(this);

        mOtherButton.setText("保存");
        mName=(EditText) findViewById(R.id.tv_name);
        mTel=(EditText) findViewById(R.id.tv_tel);
        mID=(EditText) findViewById(R.id.tv_ID);
        mAddress= (TextView) findViewById(R.id.tv_address);
        mAddressDetail= (EditText) findViewById(R.id.tv_address_detail);
        mSetDefault= (ImageView) findViewById(R.id.iv_set_default);
        mAddress.setOnClickListener(this);
        addressjson = Tool.getTxtString(mActivity, "address.txt");
        mPrivceList = AddressTool.parseProvinceJSONObject(addressjson);
        Log.i("aaa=", mPrivceList.get(7).getArea_name()+"");
        mCityList = AddressTool.parseCityJSONObject(addressjson, mPrivceList.get(0).getArea_name());
        // 根据省份和城市获取区县信息集合
        mDistricList = AddressTool.parseCountyJSONObject(addressjson, mPrivceList.get(0).getArea_name(), mCityList.get(0).getArea_name());
        mSetDefault.setOnClickListener(this);

           // Edit mode copies the bean into the form. Only the district and city codes are
           // restored; the province code stays unset.
           if(mFrom==1){ //编辑
               myAddressBean= (MyAddressBean2.DataBean) getIntent().getSerializableExtra("bean");
                mName.setText(myAddressBean.getTrue_name());
                mTel.setText(myAddressBean.getMob_phone());
                mID.setText(myAddressBean.getId_card());
                mAddress.setText(myAddressBean.getArea_info());
                mAddressDetail.setText(myAddressBean.getAddress());
                mDistricCode=String.valueOf(myAddressBean.getArea_id());
                mCityCode=String.valueOf(myAddressBean.getCity_id());
                // Only the exact string "1" marks the address as default; any other value leaves
                // it off.
                if(myAddressBean.getIs_default().equals("1")){
                    isdefault=true;
                }else{
                    isdefault=false;
                }
            }


            // Shows the icon matching isdefault, which stays false for a new address.
            if(isdefault){
                mSetDefault.setImageResource(R.drawable.address_default_tag);
            }else{
                mSetDefault.setImageResource(R.drawable.address_no_select);
            }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_set_default:
                // Flips the flag and the icon together, so the icon always shows what postData
                // will send.
                if(isdefault==true){
                    mSetDefault.setImageResource(R.drawable.address_no_select);
                    isdefault=false;
                }else{
                    mSetDefault.setImageResource(R.drawable.address_default_tag);
                    isdefault=true;
                }

                break;


            case R.id.top_back_button:
                finish();
                break;
            case R.id.top_other_button://保存
                // Each check shows a toast and returns, so only the first problem is reported and
                // postData runs only after every check passes.
                if(TextUtils.isEmpty(mName.getText().toString().trim())){
                    Toast.makeText(mActivity,"请填写收货人姓名",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rejects trimmed names longer than 50 characters.
                if(mName.getText().toString().trim().length()>50){
                    Toast.makeText(mActivity,"收货人姓名15个字以内",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mTel.getText().toString().trim())){
                    Toast.makeText(mActivity,"请填写手机号",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Tool.isMobileNO(mTel.getText().toString().trim())){
                    Toast.makeText(mActivity,"手机号格式不正确",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The ID number is optional. When it is filled, Tool.IDCardValidate must return
                // "ok", and any other returned string becomes the toast text. The untrimmed text
                // is validated.
                if(TextUtils.isEmpty(mID.getText().toString().trim())){
                    System.out.println("空空空空空空空");
                }else {
                    if (!Tool.IDCardValidate(mID.getText().toString()).equals("ok")){

                        Toast.makeText(mActivity,Tool.IDCardValidate(mID.getText().toString()),Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Tests the displayed region text, not the stored codes.
                if(TextUtils.isEmpty(mAddress.getText().toString().trim())){
                    Toast.makeText(mActivity,"请填写省市区",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mAddressDetail.getText().toString().trim())){
                    Toast.makeText(mActivity,"请填写详细地址",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rejects a trimmed detail address longer than 50 characters.
                if(mAddressDetail.getText().toString().trim().length()>50){
                    Toast.makeText(mActivity,"详细地址100个字以内",Toast.LENGTH_SHORT).show();
                    return;
                }
            postData();
                break;

            case R.id.tv_address:
                // Hides the soft keyboard first so it does not cover the wheel popup.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if(imm != null ) {
                    imm.hideSoftInputFromWindow( getWindow().getDecorView().getWindowToken(), 0 );
                }
                showAddressWindow(mAddress);
                break;
        }
    }





    private void showAddressWindow(View view) {

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Setup order matters. The wheels get their items from the current lists, and setwheelCity
        // preselects the first city's name and code, before the wheels are added to their
        // containers.
        if (null == popupWindowAddress) {
            loopView1 = new LoopView(this);
            loopView2 = new LoopView(this);
            loopView3 = new LoopView(this);
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View tempView = inflater.inflate(R.layout.pop_address, null,
                    true);
            tv_cancel = (TextView) tempView
                    .findViewById(R.id.tv_cancel);
            tv_sure = (TextView) tempView
                    .findViewById(R.id.tv_sure);
            LinearLayout l1 = (LinearLayout) tempView.findViewById(R.id.l1);
            LinearLayout l2 = (LinearLayout) tempView.findViewById(R.id.l2);
            LinearLayout l3 = (LinearLayout) tempView.findViewById(R.id.l3);
            setwheelPrivince(l1, l2, l3);
            setwheelCity(l1, l2, l3);
            setwheelDistrict(l1, l2, l3);
            l1.addView(loopView1, mlayoutParams);
            l2.addView(loopView2, mlayoutParams);
            l3.addView(loopView3, mlayoutParams);

            // The popup covers the full display width and height.
            popupWindowAddress = new PopupWindow(tempView, windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
        }
        // These settings are applied on every showing, not only when the popup is built.
        popupWindowAddress.setFocusable(true);
        popupWindowAddress.setOutsideTouchable(true);
        popupWindowAddress.setBackgroundDrawable(new BitmapDrawable());
        popupWindowAddress.showAtLocation(view, Gravity.CENTER, 0, 0);

        // Both listeners are attached again each time the popup is shown, replacing the earlier
        // ones.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel empties every picked name and code, including the codes loaded in edit
                // mode, and the text in mAddress.
                mprovinceName = "";
                mprovinceCode = "";
                mCityCode = "";
                mCityName = "";
                mDistricCode = "";
                mDistricName = "";
                mAddress.setText("");

                if (popupWindowAddress != null) {
                    popupWindowAddress.dismiss();
                }

            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each size check skips a level whose list is empty instead of get() throwing.
                // Province and city keep their previous values; an empty district list clears them.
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

                // Example: a pick with no districts shows "province city"; otherwise it shows
                // "province city district", separated by single spaces.
                if (TextUtils.isEmpty(mDistricName)) {
                    mAddress.setText(mprovinceName
                            + " "
                            + mCityName);
                } else {
                    mAddress.setText(mprovinceName
                            + " "
                            + mCityName
                            + " " + mDistricName);
                }

                if (popupWindowAddress != null) {
                    popupWindowAddress.dismiss();
                }

            }
        });
    }

    /**
     * 设置省份的弹出视图
     */
    public void setwheelPrivince(LinearLayout l1, LinearLayout l2, LinearLayout l3) {



        // A province change resets both lower lists, parses the cities of the chosen province, and
        // moves the city wheel back to position 0. It then loads the districts of the first city;
        // a province without cities leaves the district wheel empty.
        loopView1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mCityList = new ArrayList<AddressBean>();
                mDistricList = new ArrayList<AddressBean>();
                if (index >= 0) {
                    mprovinceName = mPrivceList.get(index).getArea_name();
                    mCityList = AddressTool.parseCityJSONObject(addressjson, mprovinceName);
                    loopView2.setItems(mCityList);
                    loopView2.setInitPosition(0);

                    if (mCityList.size() > 0) {
                        mDistricList = AddressTool.parseCountyJSONObject(addressjson, mprovinceName, mCityList.get(0).getArea_name());
                        AddressTool.parseCountyJSONObject(addressjson, mprovinceName, mCityList.get(0).getArea_id());
                    }
                    loopView3.setItems(mDistricList);
                    loopView3.setInitPosition(0);
                }
            }
        });

        // The province wheel starts on the full list from onCreate at position 0, with text size
        // 15.
        loopView1.setItems(mPrivceList);
        loopView1.setInitPosition(0);
        loopView1.setInitPosition(0);
        loopView1.setTextSize(15);
        loopView1.setNotLoop();


    }


    /**
     * 设置城市的弹出视图
     */
    public void setwheelCity(LinearLayout l1, LinearLayout l2, LinearLayout l3) {



        loopView2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Picking a city refreshes only the district wheel. Districts are looked up by
                // the province currently selected on the province wheel.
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

        // Initially shows the city list parsed in onCreate.
        loopView2.setItems(mCityList);
        loopView2.setInitPosition(0);
        loopView2.setTextSize(15);
        loopView2.setNotLoop();


        // Runs on the first popup opening. In edit mode it replaces the city code loaded from the
        // bean with the first city of the current list.
        if (mCityList.size() > 0) {
            mCityName = mCityList.get(0).getArea_name();
            mCityCode = mCityList.get(0).getArea_id();
        }

    }



    /**
     * 设置区县的弹出视图
     */
    public void setwheelDistrict(LinearLayout l1, LinearLayout l2, LinearLayout l3) {


        // Selections are ignored here; tv_sure reads the district only through getSelectedItem.
        loopView3.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
            }
        });

        loopView3.setItems(mDistricList);
        loopView3.setInitPosition(0);
        loopView3.setTextSize(15);
        loopView3.setNotLoop();


    }
    /**
     * Created while the activity is constructed, so messages are handled on the main thread. 500
     * closes the progress dialog and the screen, 502 shows msg.obj as a toast, and other codes
     * such as 503 match no case.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 500:
                    cancle(mActivity);
                    finish();
                    break;
                case 502:
                    Toast.makeText(getApplicationContext(), (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
            }
        }

    };


    /**
     * Turns a BaseJob result into handler messages: 500 on success, or 502 carrying job.errorMsg
     * on failure.
     */
    private JobCallback jobCallback = new JobCallback() {


        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    handler.obtainMessage(500).sendToTarget();

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(503).sendToTarget();

                }

            } else {
                Message msg = handler.obtainMessage(502);
                msg.obj = job.errorMsg;
                msg.sendToTarget();
            }

        }
    };


    //上传数据
    @SuppressLint("NewApi")
    public void postData(){
        // The progress dialog is shown before the network check; the no-network return, onError
        // and onResponse each dismiss it.
        show(mActivity, "正在提交");
        System.out.println("===================================");
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        try{
            Map<String, String> params = new HashMap<String, String>();
            JSONObject jsonObject = new JSONObject();
            // addressId is added only in edit mode to identify the address being updated.
            if(mFrom==1){
             jsonObject.put("addressId",myAddressBean.getAddress_id());
             }
            jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity,
                    "userId"));
            jsonObject.put("trueName", mName.getText().toString());
            // Example: choosing a province and city whose district list is empty makes tv_sure set
            // mDistricCode to "", so areaId carries mCityCode instead. A null code also takes this
            // branch.
            if (TextUtils.isEmpty(mDistricCode)) {
                jsonObject.put("areaId", mCityCode);
            } else {
                jsonObject.put("areaId", mDistricCode);
            }
            jsonObject.put("cityId", mCityCode);
            jsonObject.put("areaInfo", mAddress.getText().toString());
            jsonObject.put("address", mAddressDetail.getText().toString());
            // The same phone text is sent as both telPhone and mobPhone.
            jsonObject.put("telPhone", mTel.getText().toString());
            jsonObject.put("mobPhone", mTel.getText().toString());
            jsonObject.put("idCard", mID.getText().toString());
            if(isdefault){
                jsonObject.put("isDefault","1");
            }else{
                jsonObject.put("isDefault", "0");
            }

          // Replaces the empty map with params built from the JSON string.
          params = MD5Util.getParams(jsonObject.toString());
           // Edit mode goes to the update endpoint, everything else to the add endpoint.
           if(mFrom==1){
              url=Contants.UPDATE_ADDRESS;
           }else{
               url=Contants.ADD_ADDRESS;
           }

            OkHttpUtils
                    .post()
                    .params(params)
                    .url(url)
                    .build()
                    .execute(new StringCallback() {

                        // On transport failure, closes the dialog and stays on the form so the
                        // user can retry.
                        @Override
                        public void onError(Call call, Exception e,int id) {
                            Log.i("请求失败", "请求失败");
                            cancle(mActivity);
                            Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response,int id) {
                            // Success means the "ret" field equals 1, which closes the form;
                            // otherwise the server's "msg" is shown. Unparseable replies are only
                            // printed.
                            cancle(mActivity);
                            Tool.longLog("添加编辑地址response=",response);
                            Tool.longLog("添加编辑地址url=",url);
                            try {
                                JSONObject jsonObject1 = new JSONObject(response);
                                if (jsonObject1.getInt("ret") == 1) {
                                    //成功
                                    finish();

                                } else {
                                    Toast.makeText(mActivity, jsonObject1.getString("msg"), Toast.LENGTH_SHORT).show();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

}
