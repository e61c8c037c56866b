/*
 * Shows the signed-in member's points-redemption orders as a paged list and lets the user cancel
 * an order or confirm its receipt. onCreate builds the views and calls postData, which posts the
 * member id and current page and hands a successful reply to setData; setData appends the rows to
 * mList and creates or refreshes ListViewAdapter. Pull-down refresh and load-more go through
 * MyListener, which sets stateLoad and mPageNo before calling postData. The callbacks read
 * stateLoad to end the matching spinner and to step the page back on failure. Row buttons call
 * cancelOrderData or sureOrderAccept, and on success both reload from page one through
 * refreshList.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.DataIntegralRechangeRecodeBean;
import com.sytanix.gj.bean.DataIntegralRechangeRecodeBean2;
import com.sytanix.gj.bean.IntegralRechangerRecodeBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIngegralRechagerRecodeActivity extends BaseActicity implements View.OnClickListener
{

    private Activity mActivity;
    private TextView mTitleTextView;
    private ImageView mBackButton;
    private RelativeLayout mRlEdit;
    private CheckBox mallCheckbox;
    private TextView mtvDelete;
    private ListView mListView;
    /**
     * Rows from every page loaded so far. The refresh paths replace it with a new list instead of
     * clearing it, so the adapter keeps the old reference until setData assigns the new one to
     * adapter.list.
     */
    private ArrayList<IntegralRechangerRecodeBean> mList=new ArrayList<IntegralRechangerRecodeBean>();
    private ListViewAdapter mListViewAdapter;

    /**
     * One-based page number sent as intPage. Load-more increments it, refresh resets it to 1, and
     * a failed load-more steps it back so that the next attempt asks for the same page again.
     */
    private int mPageNo=1;
    private int mPageSize=10;
    private DataIntegralRechangeRecodeBean mBean;
    private double mSumPage;
    private CancelRechangeDialog mCancelRechangeDialog=null;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * 0 until the first gesture, 1 after a pull-down refresh, 2 after a load-more. It picks which
     * finish method the callbacks call on the refresh layout, and it limits the page rollback to
     * load-more. On the first load it is 0, so no spinner is ended.
     */
    private int stateLoad;
    private TextView mNoData;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_integral_recoder);
        mActivity=this;
        appManager.addActivity(mActivity);
        initView();
        // Loading dialog for the first fetch. Every exit path of postData closes it with cancle,
        // either directly or through message 505.
        show(mActivity,"正在加载");
        postData();
    }

    private void initView()
    {
        mTitleTextView= (TextView) findViewById(R.id.top_title_text);
        mTitleTextView.setText("兑换记录");
        //加载暂无数据显示
        mNoData= (TextView) findViewById(R.id.no_data);
        mBackButton= (ImageView) findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);
        mRlEdit= (RelativeLayout) findViewById(R.id.rl_edit);
        mallCheckbox= (CheckBox) findViewById(R.id.all_checkbox);
        mtvDelete= (TextView) findViewById(R.id.tv_delete);
        //PullToRefresh 下拉刷新和上拉加载
        mPullToRefreshLayout= (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
        // MyListener turns the pull gestures into postData calls after setting stateLoad and
        // mPageNo.
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
        mListView= (ListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent=new Intent();
                // position indexes the list the adapter currently shows.
                intent.putExtra("bean",mListViewAdapter.list.get(position));
                intent.setClass(mActivity,MyIngegralRechagerRecodeDetailActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * 点击事件处理
     *
     * @param view
     */
    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.top_back_button:
                exitActivity();
                break;
        }
    }
    @SuppressLint("NewApi")
    public void postData()
    {
        // When offline, no request is sent. Message 505 goes to handler, which ends any spinner,
        // closes the dialog and rolls back a load-more page.
        if(!Tool.getNetworkState(this)){
            handler.obtainMessage(505).sendToTarget();
            return;
        }
        JSONObject jsonObject = null;
        try {
            Map map = new HashMap();
            jsonObject = new JSONObject();
            // The body is built as JSON holding the stored user id and the page number. Its text
            // is passed to MD5Util.getParams, and the returned map is posted as form parameters.
            jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity,"userId"));
            jsonObject.put("intPage",mPageNo);
            Map map2=MD5Util.getParams(jsonObject.toString());
            OkHttpUtils.post().params(map2).url(Contants.INTEGRAL_RECHANGE_RECODE).build().execute(new StringCallback()
            {
                @Override
                public void onError(Call call, Exception e, int id)
                {
                    // Example: a load-more raised mPageNo from 2 to 3. On failure it drops back to
                    // 2, so the next load-more asks for page 3 again and does not skip it.
                    if (stateLoad==2 && mPageNo>1) {//上拉加载失败，页码回退
                        mPageNo--;
                    }
                    // Only the spinner of the gesture that started this request is ended. The
                    // initial load (stateLoad 0) ends neither.
                    if (stateLoad==2 && mPullToRefreshLayout != null) {//结束上拉加载或下拉刷新状态
                        mPullToRefreshLayout.loadmoreFinish(0);
                    } else if (stateLoad==1 && mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.refreshFinish(0);
                    }
                    Log.i("请求失败","请求失败");
                    cancle(mActivity);
                    Toast.makeText(mActivity,"请求失败",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id)
                {
                    if (stateLoad==2 && mPullToRefreshLayout != null) {//结束上拉加载或下拉刷新状态
                        mPullToRefreshLayout.loadmoreFinish(0);
                    } else if (stateLoad==1 && mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.refreshFinish(0);
                    }
                    cancle(mActivity);
                    Tool.longLog("兑换记录response=",response);
                    Tool.longLog("兑换记录url=",Contants.INTEGRAL_RECHANGE_RECODE);
                    DataIntegralRechangeRecodeBean2 dataIntegralRechangeRecodeBean2=new DataIntegralRechangeRecodeBean2();
                    Gson gson = new Gson();
                    try {
                        // A malformed body throws JsonParseException and becomes null. Gson also
                        // returns null for empty input, so both cases reach the failure branch
                        // below.
                        dataIntegralRechangeRecodeBean2 =gson.fromJson(response,DataIntegralRechangeRecodeBean2.class);
                    } catch (JsonParseException e) {
                        dataIntegralRechangeRecodeBean2 = null;
                    }
                    if(dataIntegralRechangeRecodeBean2 == null){
                        if (stateLoad==2 && mPageNo>1) {
                            mPageNo--;
                        }
                        Toast.makeText(mActivity,"请求失败",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // ret 1 means success. Any other value shows the server's msg and rolls back a
                    // load-more page, like a transport failure.
                    if(dataIntegralRechangeRecodeBean2.getRet()==1){
                        mBean=new DataIntegralRechangeRecodeBean();
                        // setData reads the page data from mBean, so mBean must be assigned before
                        // that call.
                        mBean=dataIntegralRechangeRecodeBean2.getData();
                        setData();
                    }else{
                        if (stateLoad==2 && mPageNo>1) {
                            mPageNo--;
                        }
                        Toast.makeText(mActivity,dataIntegralRechangeRecodeBean2.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    //设置数据
    public void setData(){
        //刷新暂无数据显示
        mList.addAll(mBean.getResults());
        // The page's results are appended, so after two pages of 10 rows mList holds 20. The
        // empty-state text appears only when the whole accumulated list is empty, not when one
        // later page is.
        if(mList.size() > 0){
            mPullToRefreshLayout.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            // The first load with rows creates the adapter on mList. Later loads reassign
            // adapter.list because a refresh may have swapped mList for a new object.
            if(mListViewAdapter == null){
                mListViewAdapter =new ListViewAdapter(mActivity,mList);
                mListView.setAdapter(mListViewAdapter );
            }else{
                mListViewAdapter .list = mList;
                mListViewAdapter .notifyDataSetChanged();
            }
        }else{
            // Hides the list area so that the no-data text takes its place.
            mPullToRefreshLayout.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 定义适配器
     */
    class ListViewAdapter extends BaseAdapter
    {
        /**
         * Keeps one inflated row per position. getView only adds entries, so each position keeps
         * its first view for the life of the adapter, and the row is rebound on every call.
         */
        HashMap<Integer,View> hashMap=new HashMap<>();
        public HashMap<Integer, View> getHashMap()
        {
            return hashMap;
        }
        public void setHashMap(HashMap<Integer, View> hashMap)
        {
            this.hashMap = hashMap;
        }
        private LayoutInflater mInflater;
        public ArrayList<IntegralRechangerRecodeBean> list;
        private int count;
        Map<Integer,Boolean> isCheckMap=new HashMap<>();

        public ListViewAdapter(Context context, ArrayList<IntegralRechangerRecodeBean> list)
        {
            this.mInflater = LayoutInflater.from(context);
            this.list=list;
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // The recycled convertView that ListView passes in is replaced by this position's
            // cached view. It is null the first time a position is shown, which triggers inflation
            // below.
            convertView = hashMap.get(position);
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_integral_recoder, null);
                holder.imageview=(ImageView) convertView.findViewById(R.id.imageview);
                holder.order_textview=(TextView) convertView.findViewById(R.id.order_textview);
                holder.integral_textview=(TextView) convertView.findViewById(R.id.integral_textview);
                holder.state_textview=(TextView) convertView.findViewById(R.id.state_textview);
                holder.name_textview=(TextView) convertView.findViewById(R.id.name_textview);
                holder.tv_num=(TextView) convertView.findViewById(R.id.tv_num);
                holder.relativelayout=(RelativeLayout) convertView.findViewById(R.id.relativelayout);
                holder.tv_button=(TextView) convertView.findViewById(R.id.tv_button);
                holder.tv_button1=(TextView) convertView.findViewById(R.id.tv_button1);
                // The holder is stored as the tag so that a cached row can be rebound without
                // repeating the findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row is rebound on every call because a cached view may still show data from an
            // earlier load of the list.
            final IntegralRechangerRecodeBean bean=list.get(position);
            holder.order_textview.setText(bean.getPoint_ordersn());
            holder.integral_textview.setText("积分："+bean.getPoint_goodspoints());
            holder.name_textview.setText(bean.getPoint_goodsname());
            holder.tv_num.setText("x"+bean.getPoint_goodsnum());
            //商品图片
            String urlString=Contants.INTEGERAL_GOODS_IMAGE+bean.getPoint_goodsimage();

            ImageDownloadUtil.getImage(holder.imageview,urlString,200,100,R.drawable.goods_default);
            // State 20 sets the cancel label on tv_button but leaves both buttons hidden. Codes
            // other than 20, 30, 40, 50 and 2 change nothing, so the row keeps the state text and
            // visibility already on that view.
            if(bean.getPoint_orderstate() == 20){//待发货
                holder.state_textview.setText("待发货");
                holder.relativelayout.setVisibility(View.VISIBLE);
                holder.tv_button.setVisibility(View.GONE);
                holder.tv_button1.setVisibility(View.GONE);
                holder.tv_button.setText("取消兑换");
            }else if(bean.getPoint_orderstate() == 30){//已发货
                holder.state_textview.setText("已发货");
                holder.relativelayout.setVisibility(View.VISIBLE);
                holder.tv_button.setVisibility(View.VISIBLE);
                holder.tv_button1.setVisibility(View.GONE);
                // In state 30 only tv_button shows, labelled for confirming receipt. tv_button1
                // gets the logistics label but stays hidden.
                holder.tv_button.setText("确认收货");
                holder.tv_button1.setText("查看物流");
            }else if(bean.getPoint_orderstate() == 40 || bean.getPoint_orderstate() == 50){//交易完成
                holder.state_textview.setText("交易完成");
                holder.relativelayout.setVisibility(View.GONE);
            }else if(bean.getPoint_orderstate() == 2){//交易取消
                holder.state_textview.setText("交易已取消");
                holder.relativelayout.setVisibility(View.GONE);
            }
            //取消兑换、确认收货
            holder.tv_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The action is chosen by the button's current label, so the texts set above
                    // decide between cancelling and confirming. Changing a label means changing
                    // its comparison here as well.
                    if(holder.tv_button.getText().equals("取消兑换")){//取消兑换
                        cancelOrderData(bean);
                    }else if(holder.tv_button.getText().equals("确认收货")){//确认收货
                        sureOrderAccept(bean);
                    }
                }
            });
            //查看物流
            holder.tv_button1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent=new Intent();
                    // LogisticsActivity receives this row's order and from=2.
                    intent.putExtra("bean",bean);
                    intent.putExtra("from",2);
                    intent.setClass(mActivity,LogisticsActivity.class);
                    startActivity(intent);
                }
            });
            // Only the first view built for a position is stored. Later calls reuse it through the
            // lookup at the top of getView.
            if (!hashMap.containsKey(position)) {
                hashMap.put(position, convertView);
            }
            return convertView;
        }
        class ViewHolder {
            TextView integral_textView;
            TextView order_textview,integral_textview,state_textview,name_textview,tv_num,tv_button,tv_button1;
            ImageView imageview;
            RelativeLayout relativelayout;
        }
    }
    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
        {
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1; //表示下拉刷新
            // A new list and page 1 make setData repopulate from scratch. The adapter keeps
            // showing the old rows until the response arrives.
            mList=new ArrayList<IntegralRechangerRecodeBean>();
            mPageNo=1;
            postData();
        }
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
        {
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 2;//表示上拉加载
            // With nothing loaded yet, load-more fetches page 1 instead of page 2.
            if(mList.size()==0){
                mPageNo=1;
            }else{
                mPageNo++;
            }
            postData();
        }

    }
    /**
     * postData sends 505 here when offline. Code 500 closes the dialog and shows mBean through
     * setData; 502 shows msg.obj as text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The finish call runs for every message, so the pull gesture is ended before any
            // branch runs.
            if (stateLoad==2 && mPullToRefreshLayout != null) {//结束上拉加载或下拉刷新状态
                mPullToRefreshLayout.loadmoreFinish(0);
            } else if (stateLoad==1 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.refreshFinish(0);
            }
            switch (msg.what) {
                case 500:
                    cancle(mActivity);
                    setData();
                    break;
                case 502:
                    cancle(mActivity);
                    Toast.makeText(mActivity,(String)msg.obj,Toast.LENGTH_SHORT).show();
                    break;
                case 505:
                    cancle(mActivity);
                    // The same load-more rollback as in postData's failure paths, so that the
                    // unreached page is requested again.
                    if (stateLoad==2 && mPageNo>1) {
                        mPageNo--;
                    }
                    Toast.makeText(mActivity,getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 取消兑换
     */
    @SuppressLint("NewApi")
    public void cancelOrderData(IntegralRechangerRecodeBean bean)
    {
        // The dialog is shown before the network check, so the offline branch must close it again.
        show(mActivity,"正在提交");
        if(!Tool.getNetworkState(this)){
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        JSONObject jsonObject = null;
        try {
            // HttpClient.postRequest delivers its result to cancelOrderjobCallback, which forwards
            // it to cancelOrderhandler as a message.
            HttpClient httpClient = new HttpClient();
            Map map = new HashMap();
            jsonObject = new JSONObject();
            jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity,"userId"));
            jsonObject.put("pointOrderId",bean.getPoint_orderid());
            Map map2=MD5Util.getParams(jsonObject.toString());
            httpClient.postRequest(cancelOrderjobCallback, map2, Contants.INTEGRAL_CANCEL);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * 500 closes the dialog and reloads from page one so that the cancelled order shows its new
     * state. 502 shows the error text carried in msg.obj.
     */
    private Handler cancelOrderhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    cancle(mActivity);
                    refreshList();
                    break;
                case 502:
                    Toast.makeText(getApplicationContext(),(String)msg.obj,Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
                default:
                    break;
            }
        }
    };
    private JobCallback cancelOrderjobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            // job.isSuccess chooses the message. The JSON text travels as 500 and the error text
            // as 502, and the handler branches on these codes.
            if (job.isSuccess) {    //异步任务返回结果正常
                try {
                    Message message = cancelOrderhandler.obtainMessage(500);
                    message.obj = job.jsonString;
                    message.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelOrderhandler.obtainMessage(503).sendToTarget();
                }
            } else {
                Message message = cancelOrderhandler.obtainMessage(502);
                message.obj = job.errorMsg;
                message.sendToTarget();
            }
        }
    };
    /**
     * Same handling as cancelOrderhandler: 500 reloads the list from page one, 502 shows the error
     * text.
     */
    private Handler sureOrderAccepthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    cancle(mActivity);
                    refreshList();
                    break;
                case 502:
                    Toast.makeText(getApplicationContext(),(String)msg.obj,Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 确认收货
     */
    @SuppressLint("NewApi")
    public void sureOrderAccept(IntegralRechangerRecodeBean bean)
    {
        // As in cancelOrderData, the dialog opens before the network check and the offline branch
        // closes it.
        show(mActivity,"正在提交");
        if(!Tool.getNetworkState(this)){
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        JSONObject jsonObject = null;
        try {
            Map map = new HashMap();
            jsonObject = new JSONObject();
            jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity,"userId"));
            jsonObject.put("pointOrderId",bean.getPoint_orderid());
            Map map2=MD5Util.getParams(jsonObject.toString());
            // Same body and signing as cancelOrderData, but sent through OkHttpUtils to the
            // confirm-receipt endpoint.
            OkHttpUtils.post().params(map2).url(Contants.INTEGRAL_SURE_ACCEPT).build().execute(new StringCallback()
            {
                @Override
                public void onError(Call call, Exception e, int id)
                {
                    Log.i("请求失败","请求失败");
                    cancle(mActivity);
                    Toast.makeText(mActivity,"请求失败",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id)
                {
                    cancle(mActivity);
                    Tool.longLog("兑换记录收货response=",response);
                    Tool.longLog("兑换记录收货url=",Contants.INTEGRAL_SURE_ACCEPT);
                    try
                    {
                        JSONObject jsonObject=new JSONObject(response);
                        // ret 1 reloads the list. Otherwise the server's msg is shown. A missing
                        // ret or a body that is not JSON makes getInt or the constructor throw
                        // JSONException, which is only printed, so no message appears.
                        if(jsonObject.getInt("ret") == 1){
                            refreshList();
                        }else{
                            Toast.makeText(mActivity,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    //刷新列表
    public void refreshList(){
        // The list and page are reset, but stateLoad keeps the last gesture's value, so the
        // callbacks may end that gesture's spinner. Because the page is now 1, no rollback can
        // happen.
        mList=new ArrayList<IntegralRechangerRecodeBean>();
        mPageNo=1;
        postData();
    }

    /**
     * Both buttons call dismiss on the outer mCancelRechangeDialog field, so the dialog that is
     * shown must be the instance stored there.
     */
    class CancelRechangeDialog extends Dialog
    {
        Context context;

        public CancelRechangeDialog(Context context)
        {
            super(context);
            this.context = context;
        }

        public CancelRechangeDialog(Context context, int theme)
        {
            super(context, theme);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Reuses the cache-clear dialog layout and overwrites its content text and both button
            // labels below.
            setContentView(R.layout.dialog_clear_cache);

            Button cancel_button = (Button) this.findViewById(R.id.cancel_button);
            Button sure_button = (Button) this.findViewById(R.id.sure_button);
            TextView content_textview = (TextView) this.findViewById(R.id.content_textview);
            content_textview.setText("好货不等人~请三思~~");
            cancel_button.setText("去意已决");
            sure_button.setText("我再想想");
            // 为事件添加监听事件
            cancel_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mCancelRechangeDialog.dismiss();
                }
            });
            sure_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mCancelRechangeDialog.dismiss();
                }
            });

        }
    }

}
