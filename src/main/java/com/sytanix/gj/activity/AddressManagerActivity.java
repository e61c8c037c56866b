/*
 * Shows the signed-in member's saved delivery addresses and lets them add, edit, delete or mark
 * one as the default. For callers whose "from" extra is not 2, a tapped address is checked against
 * the server and may be returned as the activity result. onResume reloads the list through
 * getData2, which posts the member id and, on a ret of 1, replaces myAddressBean2 and feeds its
 * rows to setData. Delete and set-default requests follow the same post-then-parse pattern and
 * call getData2 again on success. Row taps index into myAddressBean2, so a list must have loaded
 * first. Leaving by the back button or back key posts a refresh event on EventBus.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.BaseBean;
import com.sytanix.gj.bean.MessageEventBean;
import com.sytanix.gj.bean.MyAddressBean2;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.FirstEventBus;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManagerActivity extends BaseActicity implements View.OnClickListener {

    /**
     * mNoData takes the list's place when the loaded address list is empty.
     */
    private TextView mTitleTextView,mNoData;
    private ImageView  mBackButton;
    private ListView mListView;
    private ListViewAdapter mListViewAdapter;
    /**
     * Last response whose ret was 1; null until the first such load. Its data list is the same
     * list the adapter shows, so a row position indexes both.
     */
    private MyAddressBean2 myAddressBean2;
    private Activity mActivity = null;
    /**
     * Holds the latest delete confirmation; its buttons dismiss through this field, so it must
     * point at the dialog being shown.
     */
    private CancelRechangeDialog mCancelOrderDialog = null;
    private Button mAddAddress;

    /**
     * Taken from the "from" extra, 0 when absent. A value of 2 turns off row taps; a value of 1
     * returns a tapped address even when the validity check's ret is not 1.
     */
    private int mFrom;
    /**
     * Goods ids sent with the address check, with the extra's last character dropped; for example
     * "12,34," becomes "12,34". Stays "" when the extra is missing or empty.
     */
    private String goodsidss="";
    /**
     * ret and msg are written by determinAdress's callback and read by the Runnable it posts to
     * the UI thread, so they live on the activity rather than in the callback.
     */
    private int ret;
    private String  msg;

    /**
     * Turns the outcome of a delete job into UI work: 500 closes the progress dialog and reloads
     * the list, 502 shows the error text carried in obj and closes the progress dialog.
     */
    private Handler delhandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 500:
                    cancle(mActivity);
                    getData2();
                    break;
                case 502:
                    Toast.makeText(getApplicationContext(), (String) message.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
            }
        }
    };

    /**
     * Converts a BaseJob result into delhandler messages: success sends 500, failure sends 502
     * with job.errorMsg attached as obj so the handler can toast it.
     */
    private JobCallback deljobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    delhandler.obtainMessage(500).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    delhandler.obtainMessage(503).sendToTarget();
                }
            } else {
                Message message = delhandler.obtainMessage(502);
                message.obj = job.errorMsg;
                message.sendToTarget();
            }
        }
    };

    /**
     * Same message scheme as delhandler, for set-default jobs: 500 reloads, 502 toasts the error.
     */
    private Handler setdefaulthandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 500:
                    cancle(mActivity);
                    getData2();
                    break;
                case 502:
                    Toast.makeText(getApplicationContext(), (String) message.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
            }
        }
    };

    /**
     * Routes a set-default BaseJob result to setdefaulthandler, 500 on success and 502 with
     * errorMsg on failure.
     */
    private JobCallback setdefaultjobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    setdefaulthandler.obtainMessage(500).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    setdefaulthandler.obtainMessage(503).sendToTarget();
                }
            } else {
                Message message = setdefaulthandler.obtainMessage(502);
                message.obj = job.errorMsg;
                message.sendToTarget();
            }
        }
    };

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Android requires window features to be requested before setContentView adds content, so
         // this call must stay above it.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_address_manager);
        // mActivity is the context that the network callbacks, the adapter and the dialog use
        // later.
        mActivity = this;
        appManager.addActivity(mActivity);
         try {
             String      goodsid = getIntent().getStringExtra("goodsid");
             System.out.println("chuancan=="+goodsid);

             Log.d("商品传入id==", ""+goodsid);
             // A null extra throws here and an empty one makes substring(0, -1) throw; the catch
             // below covers both, leaving goodsidss as "".
             int length = goodsid.length();
              goodsidss = goodsid.substring(0, length - 1);
             Log.d("商品传入id截取==", ""+goodsidss);

         } catch (Exception e) {
             e.printStackTrace();
         }
         mNoData=(TextView) findViewById(R.id.no_data);
        mTitleTextView = (TextView) findViewById(R.id.top_title_text);
        mTitleTextView.setText("收货地址管理");

        mBackButton = (ImageView) findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.listView);
        mAddAddress = (Button) findViewById(R.id.btn_add_address);
        mAddAddress.setOnClickListener(this);
        // Read once here; both determinAdress methods consult it later when deciding whether to
        // return a tapped address.
        mFrom = getIntent().getIntExtra("from",0);
        System.out.println("mFrom="+mFrom);

        // Only when from is not 2 does a row tap run the server check in determinAdress2; with 2
        // the list is view-only apart from its buttons.
        if (mFrom!=2){
            System.out.println("不等于2");
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    determinAdress2(position);
                }
            });

        }else{
            System.out.println("等于2");
        }




    }
    //验证收货地址是否有效
    public  void  determinAdress(   final int posotion){
        // Builds the same check request as determinAdress2 but sends it through HttpClient with a
        // JobCallback. The callback parses ret and msg from job.json and then switches to the UI
        // thread before deciding whether to return the address.
        HttpClient mHttpClient = new HttpClient();
        Map<String, String> params = new HashMap<String, String>();

        JSONObject jsonObject = new JSONObject();
        try {
            Log.e("shuai,goodsidss",""+ goodsidss);
            jsonObject.put("goodsIds", ""+goodsidss);
            // posotion must be a valid index into myAddressBean2's data, which must already be
            // loaded; both ids are sent as strings.
            jsonObject.put("addressId", ""+myAddressBean2.getData().get(posotion ).getAddress_id());
            jsonObject.put("cityId", ""+myAddressBean2.getData().get(posotion ).getCity_id());
            Log.e("shuai,addressId",""+myAddressBean2.getData().get(posotion ).getAddress_id());
            Log.e("shuai,cityId",""+myAddressBean2.getData().get(posotion ).getCity_id());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is passed to MD5Util.getParams, and the map it returns becomes the form
        // body of the request.
        params = MD5Util.getParams(jsonObject.toString());
        mHttpClient.postRequest(new JobCallback() {
            @Override
            public void asyncJobForResult(BaseJob job) {

                Log.e("shuai,地址json:",""+job.json);
                try {

                    JSONObject obj = new JSONObject(job.json);
                     ret = obj.getInt("ret");
                     msg = obj.getString("msg");
                    Log.e("shuai,地址json:","解析完");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Here a ret of 0 returns the tapped address as result code 1 and
                            // closes the screen; any other ret returns it only when mFrom is 1.
                            if (ret ==0){
                                Log.e("shuai,地址json:","验证收货地址是否有货失败了呀");

                                MyAddressBean2.DataBean bean = (MyAddressBean2.DataBean) myAddressBean2.getData().get(posotion) ;
                                Intent intent = new Intent();
                                intent.putExtra("bean", bean);
                                // The caller receives result code 1 with the chosen DataBean under
                                // the "bean" extra.
                                setResult(1, intent);
                                finish();
                            }else {

                                if (mFrom == 1) {
                                    Log.e("shuai,地址json:","跳转");

                                    MyAddressBean2.DataBean bean = (MyAddressBean2.DataBean) myAddressBean2.getData().get(posotion) ;
                                    Intent intent = new Intent();
                                    intent.putExtra("bean", bean);
                                    setResult(1, intent);
                                    finish();
                                }
                            }
                        }
                    });



                } catch (Exception e) {
                    // If job.json cannot be parsed or lacks ret or msg, the address is still
                    // returned when mFrom is 1; otherwise the tap has no visible effect.
                    e.printStackTrace();
                    if (mFrom == 1) {

                        MyAddressBean2.DataBean bean = (MyAddressBean2.DataBean) myAddressBean2.getData().get(posotion) ;
                        Intent intent = new Intent();
                        intent.putExtra("bean", bean);
                        setResult(1, intent);
                        finish();
                    }

                }
            }
        }, params, Contants.DETERMINE_ADDRESS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means addresses added or edited in AddressAddActivity appear
        // when the user comes back to this screen.
        getData2();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_button:
                // Posts the refresh event and finishes without setting a result, so the caller
                // gets the default canceled result.
                EventBus.getDefault().post(new MessageEventBean("刷新我选的收货地址"));
                finish();
                break;
            case R.id.btn_add_address:
                Intent intent = new Intent();
                // Opens the add form with no extras; the edit path in the adapter passes "bean"
                // and from 1 instead.
                intent.setClass(mActivity, AddressAddActivity.class);
                startActivity(intent);
                break;
        }


    }
    //验证收货地址是否有效
    public  void  determinAdress2(final int posotion){

        // Returns with a toast when offline, before any read of myAddressBean2 and before any
        // request is sent.
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity,
                    getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT)
                    .show();
            return;
        }


        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            Log.e("shuai,goodsidss",""+ goodsidss);
            jsonObject.put("goodsIds", ""+goodsidss);
            // The row position indexes myAddressBean2's data, which is the list the adapter
            // displays.
            jsonObject.put("addressId", ""+myAddressBean2.getData().get(posotion ).getAddress_id());
            jsonObject.put("cityId", ""+myAddressBean2.getData().get(posotion ).getCity_id());
            Log.e("shuai,addressId",""+myAddressBean2.getData().get(posotion ).getAddress_id());
            Log.e("shuai,cityId",""+myAddressBean2.getData().get(posotion ).getCity_id());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params = MD5Util.getParams(jsonObject.toString());


         // Posts the same goodsIds, addressId and cityId fields as determinAdress, signed by
         // MD5Util.getParams, to the address check URL.
         OkHttpUtils.post().params( params ).url( Contants.DETERMINE_ADDRESS).build()
                .execute(new StringCallback() {


            @Override
            public void onError(Call call, Exception e, int i) {
                Log.i("请求失败", "请求失败") ;
                // 关闭进度条
                cancle(mActivity);
                Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {        // 关闭进度条

                cancle(mActivity);
                Tool.longLog("详情页跳地址response=", s) ;
                Tool.longLog("详情页跳地址url=", Contants.DETERMINE_ADDRESS) ;
                BaseBean baseBean = new BaseBean();
                Gson gson = new Gson();
                // The reply is parsed only into BaseBean's ret. A ret of 1 returns the address as
                // result code 1; any other ret returns it only when mFrom is 1. For example, mFrom
                // 0 with ret 0 leaves the user on this screen with no message.
                baseBean = gson.fromJson(s, BaseBean.class) ;
                if (baseBean.getRet() == 1) {
                    Log.e("shuai,地址json:","验证收货地址是否有货失败了呀");

                    MyAddressBean2.DataBean bean = (MyAddressBean2.DataBean) myAddressBean2.getData().get(posotion) ;
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    setResult(1, intent);
                    finish();
                }else {

                    if (mFrom == 1) {
                        Log.e("shuai,地址json:","跳转");

                        MyAddressBean2.DataBean bean = (MyAddressBean2.DataBean) myAddressBean2.getData().get(posotion) ;
                        Intent intent = new Intent();
                        intent.putExtra("bean", bean);
                        setResult(1, intent);
                        finish();
                    }
                }


            }
        });
    }

    /**
     * 获取数据
     */
    @SuppressLint("NewApi")
    public void getData2() {
        // The progress dialog opens before the network check, so the offline branch must close it
        // before it returns.
        show(mActivity, "努力加载中");
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity,
                    getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT)
                    .show();
            cancle(mActivity);
            return;
        }


        Map<String, String> params = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {

            // The member id comes from the "userId" preference written elsewhere; it is the only
            // field sent.
            obj.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params = MD5Util.getParams(obj.toString());
        OkHttpUtils.post().params( params ).url( Contants.MY_ADDRESS).build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.i("请求失败", "请求失败") ;
                        // 关闭进度条
                        cancle(mActivity);
                        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {        // 关闭进度条

                        cancle(mActivity);
                        Tool.longLog("收货地址response=", s) ;
                        Tool.longLog("收货地址url=", Contants.MY_ADDRESS) ;

                        MyAddressBean2 addressBean2 = new MyAddressBean2() ;
                        Gson gson = new Gson();
                        addressBean2 = gson.fromJson(s, MyAddressBean2.class) ;
                        // Only a ret of 1 refreshes the list. Any other ret leaves the previous
                        // rows and the myAddressBean2 that row taps read.
                        if (addressBean2.getRet() == 1) {
                            myAddressBean2 = addressBean2;
                            setData(myAddressBean2.getData());
                        }
                    }
                });
    }

    /**
     * An empty list hides the ListView and shows mNoData, and the old adapter list stays in place
     * behind it. A non-empty list builds the adapter on the first load; later loads swap in the
     * new list and call notifyDataSetChanged, so getView rebinds each row from it.
     */
    public void setData(List<MyAddressBean2.DataBean> dataBeans) {
        if (dataBeans.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            if (mListViewAdapter == null) {
                // The raw ArrayList cast works because Gson builds List fields as ArrayList when
                // it parses the response.
                mListViewAdapter = new ListViewAdapter(mActivity, (ArrayList) dataBeans);
                mListView.setAdapter(mListViewAdapter);
            } else {
                mListViewAdapter.list = (ArrayList) dataBeans;
                mListViewAdapter.notifyDataSetChanged();
            }
        } else {
            mListView.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除收货地址
     */
    @SuppressLint("NewApi")
    public void delData(MyAddressBean2.DataBean bean) {
        // Opens a progress dialog, returns early when offline, and posts only the address id. Both
        // response paths close the progress dialog. A ret of 1 reloads the list and toasts
        // success; any other ret toasts the server's msg.
        show(mActivity, "正在提交");
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }


        Map<String, String> params = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {
            // Only addressId is sent for a delete; unlike set-default, no memberId goes with it.
            obj.put("addressId", bean.getAddress_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params = MD5Util.getParams(obj.toString());
          OkHttpUtils.post().params( params ).url( Contants.DEL_ADDRESS).build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.i("请求失败", "请求失败") ;
                        // 关闭进度条
                        cancle(mActivity);
                        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {        // 关闭进度条

                        cancle(mActivity);
                        Tool.longLog("删除response=", s) ;
                        Tool.longLog("删除url=", Contants.DEL_ADDRESS) ;
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(s);
                            int ret = obj.getInt("ret");
                            // On success the toast is shown right away while getData2 opens its
                            // own progress dialog and reloads. A reply that is not valid JSON, or
                            // has no ret, is only printed.
                            if (ret == 1) {
                                getData2();
                                Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

    /**
     * 设置默认收货地址
     */
    @SuppressLint("NewApi")
    public void setdefaultData(MyAddressBean2.DataBean bean) {
        // Works like delData, but sends both the address id and the member id to the set-default
        // URL and toasts its own success text.
        show(mActivity, "正在提交");
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }


        Map<String, String> params = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("addressId", bean.getAddress_id());
            obj.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params = MD5Util.getParams(obj.toString());
        OkHttpUtils.post().params( params ).url( Contants.SET_DEFAULT_ADDRESS).build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.i("请求失败", "请求失败") ;
                        // 关闭进度条
                        cancle(mActivity);
                        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {        // 关闭进度条

                        cancle(mActivity);
                        Tool.longLog("默认地址地址response=", s) ;
                        Tool.longLog("默认地址地址url=", Contants.SET_DEFAULT_ADDRESS) ;
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(s);
                            int ret = obj.getInt("ret");
                            // A successful change is made visible by reloading the whole list, so
                            // the default tag moves to the newly chosen row.
                            if (ret == 1) {
                                getData2();
                                Toast.makeText(mActivity, "设置成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

    /**
     * Confirmation dialog for deleting one address. It keeps the DataBean passed in by the row's
     * delete button and calls delData with it only when the sure button is pressed.
     */
    class CancelRechangeDialog extends Dialog {
        Context context;
        MyAddressBean2.DataBean addressbean;

        public CancelRechangeDialog(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * The constructor used by the delete tap; it applies the given theme and binds the address
         * to delete.
         */
        public CancelRechangeDialog(Context context, int theme, MyAddressBean2.DataBean addressbean) {
            super(context, theme);
            this.context = context;
            this.addressbean = addressbean;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reuses the shared two-button dialog layout and replaces its text with the delete
            // question and the cancel and confirm labels.
            setContentView(R.layout.dialog_clear_cache);

            Button mCancelButton = (Button) findViewById(R.id.cancel_button);
            Button mSureButton = (Button) findViewById(R.id.sure_button);

            TextView contentTextView = (TextView) findViewById(R.id.content_textview);
            contentTextView.setText("您确定要删除此收货地址吗？");
            mCancelButton.setText("取消");
            mSureButton.setText("确定");

            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses through the activity field; the delete tap assigns that field just
                    // before show, so it refers to this dialog.
                    if (mCancelOrderDialog != null) {
                        mCancelOrderDialog.dismiss();
                    }
                }
            });

            mSureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the request starts, so delData's progress dialog is
                    // the only one left on screen.
                    if (mCancelOrderDialog != null) {
                        mCancelOrderDialog.dismiss();
                    }
                    delData(addressbean);
                }
            });
        }
    }


    /**
     * Caches one row view per position in hashMap instead of reusing the convertView that ListView
     * passes in. The first getView for a position inflates the row and tags it with a ViewHolder;
     * later calls take the stored view. Every call rebinds the texts and listeners from list, so
     * swapping list and notifying is enough to show new data.
     */
    class ListViewAdapter extends BaseAdapter {
        private int count;
        public ArrayList<MyAddressBean2.DataBean> list;
        /**
         * Keyed by list position, so a cached row view stays tied to its index across reloads and
         * is refilled from whatever item now sits there.
         */
        HashMap<Integer , View> hashMap = new HashMap<>() ;

        public HashMap<Integer, View> getHashMap() {
            return hashMap;
        }

        public void setHashMap(HashMap<Integer, View> hashMap) {
            this.hashMap = hashMap;
        }

        private LayoutInflater mInflater;

        public ListViewAdapter(Context context, ArrayList<MyAddressBean2.DataBean> list) {
            mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is simply the position; onItemClick uses the position, not the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Any convertView supplied by ListView is ignored; the cache lookup by position
            // decides between inflating a new row and reusing a stored one.
            if ( hashMap.get(position) == null){
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_address, null);
                holder.top_rl = (RelativeLayout) convertView.findViewById(R.id.top_rl);
                holder.rl_address_detail = (RelativeLayout) convertView.findViewById(R.id.rl_address_detail);

                holder.iv_default = (ImageView) convertView.findViewById(R.id.iv_default);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);

                holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
                holder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);

                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                convertView = hashMap.get(position);
                holder = (ViewHolder) convertView.getTag();
            }
            final MyAddressBean2.DataBean bean = list.get(position);
            Log.i("pos=",""+position);
            // An is_default value of "0" shows the unselected icon and hides the default tag; any
            // other value shows the default icon and tag. The value must not be null.
            if (bean.getIs_default().equals("0")) {
                holder.iv_default.setImageResource(R.drawable.address_no_select);
                holder.tv_default.setVisibility(View.GONE);
            } else {
                holder.iv_default.setImageResource(R.drawable.address_default_tag);
                holder.tv_default.setVisibility(View.VISIBLE);
            }
            holder.tv_name.setText(bean.getTrue_name());
            holder.tv_tel.setText(bean.getMob_phone());
            holder.tv_address.setText(bean.getArea_info() + "  " + bean.getAddress());
            // Tapping the icon of a non-default address requests the change and posts
            // FirstEventBus at once, without waiting for the server's reply; tapping a default
            // address does nothing.
            holder.iv_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getIs_default().equals("0")) {
                        setdefaultData(bean);
                        EventBus.getDefault().post(new FirstEventBus("修改默认地址"));
                    }
                }
            });

            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is made for each tap and bound to this row's bean, replacing
                    // the one in mCancelOrderDialog.
                    mCancelOrderDialog = new CancelRechangeDialog(mActivity, R.style.MyDialog, bean);
                    mCancelOrderDialog.show();
                    // setLayout is called after show so the dialog's window spans the full width
                    // with height fitted to its content.
                    mCancelOrderDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            });

            holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same form used for adding, with the row's bean and from 1 so that
                    // it edits this address.
                    Intent intent = new Intent();
                    intent.setClass(mActivity, AddressAddActivity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
            });
            // Stores the row only the first time, so later calls for this position keep returning
            // the same view.
            if ( !hashMap.containsKey(position))
                hashMap.put(position ,  convertView) ;




            return convertView;
        }

        /**
         * Holds the row's looked-up views and is stored as the row's tag, so a cached view can be
         * rebound without repeating the findViewById calls.
         */
        class ViewHolder {
            RelativeLayout top_rl;
            RelativeLayout rl_address_detail;

            ImageView iv_default;
            ImageView iv_delete;
            ImageView iv_select;


            TextView tv_edit;
            TextView tv_name;
            TextView tv_tel;
            TextView tv_default;
            TextView tv_address;
        }
    }

    /**
     * The back key posts the same refresh event as the back button and closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new MessageEventBean("刷新我选的收货地址"));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
