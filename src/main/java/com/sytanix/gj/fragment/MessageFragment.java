/*
 * Shows the member's messages as a paged list with pull-to-refresh, pull-up load-more and batch
 * deletion of selected messages. initViews wires the views and calls getData for page 1. getData
 * posts the page number and stored user id; its callback parses the reply with Gson and passes the
 * page to setData, which appends it to mList and creates or refreshes the adapter. MyListener sets
 * stateLoad (1 refresh, 2 load more) and mPageNo before each getData, and the callbacks read
 * stateLoad to end the matching gesture and roll back a failed page. Deletion posts the ids in the
 * adapter's isCheckMap, then reloads from page 1.
 */
package com.sytanix.gj.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.activity.MessageDetailActivity;
import com.sytanix.gj.bean.DataMessageBean;
import com.sytanix.gj.bean.DataMessageBean2;
import com.sytanix.gj.bean.MessageBean;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MessageFragment";
    /**
     * Holds every message loaded so far, across pages. Refresh and delete replace it with a new
     * ArrayList, which is why setData hands the current reference to the adapter each time.
     */
    private ArrayList<MessageBean> mList = new ArrayList<MessageBean>();
    private TextView mTitleTextView;
    private ImageView mBackButton;
    private Button mOtherButton;
    private Activity mActivity = null;
    private PullToRefreshLayout mPullToRefreshLayout;
    private TextView mtvDelete;
    private RelativeLayout mRlEdit;
    /**
     * One-based page number sent as intPage. onLoadMore raises it before the request, and
     * undoLoadMorePage lowers it again when that request fails.
     */
    private int mPageNo = 1;
    private int mPageSize = 10;
    private CheckBox mallCheckbox;
    private double mSumPage;
    /**
     * Records which action started the current load: 0 for the first load or the reload after a
     * delete, 1 for pull-to-refresh, 2 for load-more. It picks which PullToRefreshLayout finish
     * method the callbacks call and whether a failed page is rolled back.
     */
    private int stateLoad;
    private DataMessageBean2 dataMessageBean2;
    private ListViewAdapter mListViewAdapter;
    private ListView mListView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for toasts, preferences, the loading dialog and starting the detail screen, all of
        // which run from network callbacks after onAttach.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Binds the header, the edit bar and the list, installs the refresh and select-all listeners,
     * then starts the first load with stateLoad still 0, so no gesture is finished for it.
     */
    private void initViews(View view) {
        mTitleTextView = (TextView) view.findViewById(R.id.top_title_text);
        mTitleTextView.setText("消息");

        mBackButton = (ImageView) view.findViewById(R.id.top_back_button);
        // The back button is hidden but still registered; its case in onClick does nothing.
        mBackButton.setVisibility(View.INVISIBLE);
        mBackButton.setOnClickListener(this);
        mOtherButton = (Button) view.findViewById(R.id.top_other_button);
        mOtherButton.setVisibility(View.GONE);
        mOtherButton.setOnClickListener(this);
        mOtherButton.setText("编辑");
        mRlEdit = (RelativeLayout) view.findViewById(R.id.rl_edit);
        mallCheckbox = (CheckBox) view.findViewById(R.id.all_checkbox);
        mtvDelete = (TextView) view.findViewById(R.id.tv_delete);
        mtvDelete.setOnClickListener(this);
        //1.配置上拉加载下拉刷新的view
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh_view);
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
        mListView = (ListView) view.findViewById(R.id.listView);
        // The fragment instance can outlive its view, so an adapter built by an earlier setData is
        // reattached to the new ListView; otherwise setData attaches one when the first page
        // arrives.
        if (mListViewAdapter != null) {
            mListView.setAdapter(mListViewAdapter);
        }

        // Builds a fresh selection map and replaces the adapter's map with it. Checked puts every
        // loaded message id as a key; unchecked leaves the new map empty, so all rows end up
        // deselected. This assumes setData has already created the adapter.
        mallCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                Map<Integer, Boolean> isCheck = new HashMap<Integer, Boolean>();
                if (isChecked) {
                    for (int i = 0; i < mList.size(); i++) {
                        isCheck.put(mList.get(i).getMessage_id(), isChecked);
                    }
                    mListViewAdapter.setIsCheckMap(isCheck);
                    mListViewAdapter.setVisible(true);
                    mListViewAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < mList.size(); i++) {
                        isCheck.remove(mList.get(i).getMessage_id());
                    }
                    mListViewAdapter.setIsCheckMap(isCheck);
                    mListViewAdapter.setVisible(true);
                    mListViewAdapter.notifyDataSetChanged();

                }
            }
        });

        // Starts from an empty list at page 1 so the first response fills the list from the top.
        mList = new ArrayList<MessageBean>();
        mPageNo = 1;
        getData();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back_button:
                break;
            case R.id.top_other_button:
                break;
            // Collects the ids of loaded messages that are keys in the adapter's selection map.
            // Only key presence counts, not the Boolean value. Example: ids 7 and 12 selected give
            // "7,12,", and the trailing comma is cut off below, sending "7,12".
            case R.id.tv_delete:
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mList.size(); i++) {
                    if (mListViewAdapter.isCheckMap.containsKey(mList.get(i)
                            .getMessage_id())) {
                        sb.append(mList.get(i).getMessage_id());
                        sb.append(",");
                    }
                }
                String delectStringId = sb.toString();
                Log.d("MyBalanceRecharg", "delectStringId== " + delectStringId);
                // An empty string means no loaded message is selected, so a toast is shown and no
                // request is made.
                if (!TextUtils.isEmpty(delectStringId)) {
                    delectOrderData(delectStringId.substring(0, delectStringId
                            .length() - 1));
                } else {
                    Toast.makeText(mActivity, "至少选择一个消息", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    public void getData() {
        // The loading dialog is opened first, and every exit path below calls cancle to close it.
        show(mActivity, "努力加载中");
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity,
                    getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
            // Ends the gesture that started this load so the pull layout stops its animation. With
            // stateLoad 0 there is no gesture to end.
            if(stateLoad == 2 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.loadmoreFinish(0);
            }
            else if(stateLoad == 1 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.refreshFinish(0);
            }
            // When offline, a load-more page increment is undone so the next pull asks for the
            // same page again.
            undoLoadMorePage();
            cancle(mActivity);
        } else {
            try {
                Map<String, String> map2 = new HashMap<String, String>();
                JSONObject json = new JSONObject();
                // The request body is a JSON object with the page number and the stored user id.
                // MD5Util.getParams turns its text into the POST parameter map.
                json.put("intPage", mPageNo);
                json.put("memberId", PreferencesUtils.getStringPreferences(
                        mActivity, "userId"));
                Map<String, String> mapParames = MD5Util.getParams(json
                        .toString());
                OkHttpUtils.post().params(mapParames).url(Contants.MESSAGE_LIST)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(stateLoad == 2 && mPullToRefreshLayout != null) {
                            mPullToRefreshLayout.loadmoreFinish(0);
                        }
                        else if(stateLoad == 1 && mPullToRefreshLayout != null) {
                            mPullToRefreshLayout.refreshFinish(0);
                        }
                        Log.i("请求失败", "请求失败");
                        undoLoadMorePage();
                        cancle(mActivity);
                        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The gesture is ended before parsing, so it stops whether or not the
                        // reply holds usable data.
                        if(stateLoad == 2 && mPullToRefreshLayout != null) {
                            mPullToRefreshLayout.loadmoreFinish(0);
                        }
                        else if(stateLoad == 1 && mPullToRefreshLayout != null) {
                            mPullToRefreshLayout.refreshFinish(0);
                        }
                        cancle(mActivity);
                        Tool.longLog("消息列表response=", response);
                        Tool.longLog("消息列表url=", Contants.MESSAGE_LIST);
                        dataMessageBean2 = new DataMessageBean2();
                        Gson gson = new Gson();
                        try {
                            // A JsonParseException is turned into null, and Gson also returns null
                            // for an empty body, so both take the rollback path below.
                            dataMessageBean2 = gson.fromJson(response, DataMessageBean2.class);
                        } catch (JsonParseException e) {
                            dataMessageBean2 = null;
                        }
                        if (dataMessageBean2 == null) {
                            undoLoadMorePage();
                            return;
                        }
                        // Only ret 1 adds rows. Any other value adds nothing and leaves mPageNo as
                        // it is.
                        if (dataMessageBean2.getRet() == 1) {
                            setData(dataMessageBean2.getData());
                        }

                    }
                });

            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Rolls the page back only for load-more and never below 1. Example: a failed request for page
     * 3 sets mPageNo to 2, so the next pull-up asks for page 3 again.
     */
    private void undoLoadMorePage() {
        if (stateLoad == 2 && mPageNo > 1) {
            mPageNo = mPageNo - 1;
        }
    }

    /**
     * 设置数据
     *
     * @param result
     */
    public void setData(DataMessageBean result) {
        // New rows are appended to whatever is already in mList. After a refresh this is an empty
        // list, so the page replaces the old rows.
        mList.addAll(result.getResults());
        // An empty page means no further messages, so a toast is shown, posted to the UI thread.
        if (result.getResults().isEmpty()) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(mActivity, "加载完毕", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The adapter is created on the first page only; later calls reuse it.
        if (mListViewAdapter == null) {
            mListViewAdapter = new ListViewAdapter(mActivity, mList);
            mListView.setAdapter(mListViewAdapter);
        } else {
            // Refresh and delete assign a new ArrayList to mList. Without this reassignment the
            // adapter would keep showing the old list.
            mListViewAdapter.list = mList;
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends comma-separated message ids for deletion. The response is logged, the selection is
     * cleared and the list is reloaded from the first page.
     */
    @SuppressLint("NewApi")
    public void delectOrderData(String delectStringId) {
        show(mActivity, "正在删除");
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity.getApplicationContext(),
                    getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
            cancle(mActivity);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            JSONObject json = new JSONObject();
            try {
                json.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
                json.put("messageId", delectStringId);

            } catch (JSONException e) {
                // A failure here is only printed, and the request is still sent with whatever
                // fields were added.
                e.printStackTrace();
            }
            Map<String, String> mapParames = MD5Util.getParams(json.toString());
            OkHttpUtils.post().params(mapParames)
                    .url(Contants.MESSAGE_DEL).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.i("请求失败", "请求失败");
                            cancle(mActivity);
                            Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            cancle(mActivity);
                            Tool.longLog("删除消息response=", response);
                            Tool.longLog("删除消息url=", Contants.MESSAGE_DEL);
                            // stateLoad is set to 0 so the reload neither calls a
                            // PullToRefreshLayout finish method nor rolls back the page.
                            mListViewAdapter.setIsCheckMap(new HashMap<Integer, Boolean>());
                            stateLoad = 0;
                            mList = new ArrayList<MessageBean>();
                            mPageNo = 1;
                            getData();

                        }
                    });
        }
    }

    // ListView适配器
    class ListViewAdapter extends BaseAdapter {
        /**
         * Same object as the fragment's mList at the time setData last ran.
         */
        public ArrayList<MessageBean> list;
        /**
         * The keys are the message ids of selected rows, and a key being present marks its row
         * selected. The fragment's delete handler reads this map directly, and select-all replaces
         * it.
         */
        Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
        public boolean isVisible;
        private LayoutInflater mInflater;

        public ListViewAdapter(Context context, ArrayList<MessageBean> lists) {
            mInflater = LayoutInflater.from(context);
            this.list = lists;
        }

        public Map<Integer, Boolean> getIsCheckMap() {
            return isCheckMap;
        }

        public void setIsCheckMap(Map<Integer, Boolean> isCheckMap) {
            this.isCheckMap = isCheckMap;
        }

        public boolean isVisible() {
            return isVisible;
        }

        public void setVisible(boolean isVisible) {
            this.isVisible = isVisible;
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

        /**
         * Reuses recycled rows through the ViewHolder stored as the view's tag. Each row gets a
         * read or unread icon and a one-line text, and tapping a row opens the message detail
         * screen.
         */
        public View getView(final int position, View view, final ViewGroup parent) {
            // 自定义视图
            ViewHolder listContainer = null;
            if (view == null) {
                listContainer = new ViewHolder(); // 创建一个ViewHolder

                view = mInflater.inflate(R.layout.item_message, null);
                listContainer.imageView = (ImageView) view.findViewById(R.id.imageView);
                listContainer.tv_message = (TextView) view.findViewById(R.id.tv_message);
                view.setTag(listContainer);
            } else {
                listContainer = (ViewHolder) view.getTag(); // 通过tag找到缓存的
            }
            final MessageBean bean = list.get(position);
            try {
                // A message counts as read when its read_member_id text contains the current user
                // id. Any exception, such as a null field, falls back to the unread icon.
                if (bean.getRead_member_id().contains(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                    listContainer.imageView.setImageResource(R.drawable.message_tag);
                } else {
                    listContainer.imageView.setImageResource(R.drawable.message_no_sess);
                }
            } catch (Exception e){
                listContainer.imageView.setImageResource(R.drawable.message_no_sess);
                e.printStackTrace();
            }


            try {
                // The title is shown when present. Otherwise the body is shown up to the first "<a
                // href=": "Hi <a href=..." shows "Hi ", so link markup never appears in the row.
                if (TextUtils.isEmpty(bean.getMessage_title())) {
                    if (bean.getMessage_body().contains("<a href=")) {
                        int end = bean.getMessage_body().indexOf("<a href=");
                        listContainer.tv_message.setText(bean.getMessage_body().substring(0, end));
                    } else {
                        listContainer.tv_message.setText(bean.getMessage_body());
                    }

                } else {
                    listContainer.tv_message.setText(bean.getMessage_title());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Passes the row's MessageBean as a Serializable extra named "bean" and starts
            // MessageDetailActivity with request code 1.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mList.size() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("bean",
                                (Serializable) mList.get(position));
                        intent.setClass(mActivity,
                                MessageDetailActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }

            });
            return view;
        }

        class ViewHolder {
            ImageView imageView;
            TextView tv_message;
        }
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    /**
     * 配置上拉加载下拉刷新的view
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1;
            // Refresh drops the loaded rows and restarts at page 1; setData then fills the new
            // list.
            mList = new ArrayList<MessageBean>();
            mPageNo = 1;
            getData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 2;
            // 上拉加载更多
            if (mList.size() == 0) {
                mPageNo = 1;
            } else {
                mPageNo = mPageNo + 1;
            }
            getData();
        }
    }

    /**
     * Parses the HTML with Html.fromHtml and adds a ClickableSpan over the range of every URLSpan
     * it contains.
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(
                spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(),
                URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    /**
     * The new ClickableSpan copies the URLSpan's start, end and flags. Its onClick body is empty,
     * and the URLSpan itself stays in place.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }
}
