/*
 * Collects a rating, an optional text and optional photos for every good in one order, then sends
 * them to the server in a single multipart request. onCreate reads the order from the intent and
 * sets each good's score to 5. The inner adapter builds one row per good and writes star and text
 * changes straight into the shared beans in mList. It also keeps one photo helper per row
 * position. postData turns those beans into JSON, converts it to form parts through
 * MD5Util.getParams and adds every chosen image file; jobCallback and handler then either close
 * the page or show an error.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.MessageEventBean;
import com.sytanix.gj.bean.MyOrderGoodBean;
import com.sytanix.gj.bean.MyOrderShopBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.SL_Photo_Take_Util;
import com.sytanix.gj.utils.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.james.mime4j.util.CharsetUtil;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论页面
 */
public class EditCommentActivity extends BaseActicity implements
        View.OnClickListener {


    private ImageView mBackButton;
    private ListView mListView;
    private TextView mTitleTextView;
    private ListViewAdapter mListViewAdapter;
    /**
     * Shared with the adapter: its star and text listeners change these beans in place, and
     * postData reads them back. After onCreate it is the order's own goods list, not a copy made
     * here.
     */
    private ArrayList<MyOrderGoodBean> mList = new ArrayList<MyOrderGoodBean>();
    /**
     * Order received through the "bean" intent extra; it supplies the goods list, the order id and
     * the store id sent in the request.
     */
    private MyOrderShopBean mBean;
    private Activity mActivity = null;
    private RelativeLayout msureRelativelayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_edit_comment);
        mActivity = this;

        // 添加Activity到堆栈
        appManager.addActivity(mActivity);
        mBean = (MyOrderShopBean) getIntent().getSerializableExtra("bean");
        // The score loop below runs before initView, so a row whose stars are never clicked is
        // still posted with score 5.
        mList = mBean.getOrderGoods();
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setScore(5);
        }
        initView();

    }

    private void initView() {
        mTitleTextView = (TextView) this.findViewById(R.id.top_title_text);
        mTitleTextView.setText("评价");
        mBackButton = (ImageView) findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);

        msureRelativelayout = (RelativeLayout) this
                .findViewById(R.id.sure_relativelayout);
        msureRelativelayout.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.listview);
        // The adapter is created only on the first call. A later call would swap in the new list
        // and redraw; getCount and getView read the activity's mList directly, so mList is what
        // the rows show.
        if (mListViewAdapter == null) {
            mListViewAdapter = new ListViewAdapter(mActivity, mList);
            mListView.setAdapter(mListViewAdapter);
        } else {
            mListViewAdapter.list = mList;
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        switch (v.getId()) {

            case R.id.sure_relativelayout:// 发布
                postData();
                break;

            case R.id.top_back_button:// 返回
                this.finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Every activity result goes to the adapter's current photo helper. If that helper is
            // null or throws, the exception is printed and the result is dropped.
            mListViewAdapter.currentUtil.setResult(requestCode, resultCode, data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("NewApi")
    public void postData() {
        // The progress dialog opens before the network check, so each outcome has to close it: the
        // no-network branch does so here, and a sent request relies on handler's cancle calls.
        show(mActivity, "正在提交");
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
            cancle(mActivity);
        } else {

            try {
                HttpClient client = new HttpClient();
                String commentparam;
                HashMap<String, String> hashMap = new HashMap<String, String>();
                JSONObject jsonObj = new JSONObject();
                // Top-level fields of the request: order, member id and name from preferences, and
                // store; evalMap is added after the per-good loop.
                jsonObj.put("orderId", mBean.getOrder_id());
                jsonObj.put("memberId",
                        PreferencesUtils.getStringPreferences(mActivity, "userId"));
                jsonObj.put("membername",
                        PreferencesUtils.getStringPreferences(mActivity, "userName"));
                jsonObj.put("storeId", mBean.getStore_id());
                JSONArray gevalarr = new JSONArray();
                // Builds one JSON object per good, in list order. For example, two goods rated 5
                // and 3 with text only on the second give evalMap [{score "5", comment ""}, {score
                // "3", comment "<text>"}], each with its rec_id.
                for (int i = 0; i < mList.size(); i++) {
                    MyOrderGoodBean bean = mList.get(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("rec_id", bean.getRec_id());
                    jsonObject.put("score",
                            String.valueOf(bean.getScore()));
                    // An empty or null content is sent as an empty string, so every object always
                    // carries a comment key.
                    if (TextUtils.isEmpty(bean.getContent())) {
                        jsonObject.put("comment", "");
                    } else {
                        jsonObject.put("comment", bean.getContent());
                    }
                    jsonObject.put("anony", "1");
                    // The photo helper is looked up by row position; a row getView has not built
                    // yet has no helper and counts 0. filecnt is that row's chosen image count.
                    SL_Photo_Take_Util currentUtil = mListViewAdapter.map.get(i);
                    jsonObject.put("filecnt",
                            "" + (currentUtil == null ? 0 : currentUtil.imgpathlist.size()));
                    gevalarr.put(jsonObject);

                }
                jsonObj.put("evalMap", gevalarr);
                Log.d("EditCommentActivity", "commentparam==" + jsonObj.toString());
                commentparam = jsonObj.toString();

                // Each entry of the map from MD5Util.getParams becomes a UTF-8 text part. If one
                // entry fails to encode, the error is printed and the request is sent without that
                // part.
                Map<String, String> map = MD5Util.getParams(commentparam);
                MultipartEntity entity = new MultipartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE);
                for (String key : map.keySet()) {
                    try {
                        entity.addPart(
                                key,
                                new StringBody(map.get(key), CharsetUtil.UTF_8));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // All image files share the part name gevalImgs, added row by row and then in
                // selection order, which matches the filecnt values above. With filecnt 2 then 1,
                // the first two gevalImgs parts come from row 0 and the third comes from row 1.
                for (int i = 0; i < mListViewAdapter.map.size(); i++) {

                    for (String path : mListViewAdapter.map.get(i).imgpathlist) {
                        File file = new File(path);
                        FileBody fb = new FileBody(file);
                        entity.addPart("gevalImgs", fb);
                        System.out.println("fileBody==" + fb.toString());
                    }
                }
                // The call returns at once; the server reply comes back through jobCallback.
                client.postRequestMultipart(jobCallback, entity, Contants.ADD_COMMENT);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }


        }

    }

    /**
     * Builds one editable row per good. It ignores the view that ListView offers for recycling and
     * keeps every inflated row in hashMap by position. Each position therefore keeps its own
     * views, listeners and photo helper for the life of the adapter.
     */
    public class ListViewAdapter extends BaseAdapter {
        /**
         * Maps a row position to the view inflated for it; getView fills it the first time a
         * position is drawn and reuses that view afterwards.
         */
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
        Activity mContext;
        private LayoutInflater mInflater;
        public ArrayList<MyOrderGoodBean> list;
        /**
         * 记录当前点击的item编号 也就是当前获得焦点的item编号
         */
        private int index, count;

        public HashMap<Integer, View> getHashMap() {
            return hashMap;
        }

        public void setHashMap(HashMap<Integer, View> hashMap) {
            this.hashMap = hashMap;
        }

        Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
        public ListViewAdapter(Activity context, ArrayList<MyOrderGoodBean> list) {

            mInflater = LayoutInflater.from(context);
            mContext = context;
            this.list = list;

        }

        /**
         * One photo helper per row position, created the first time that position is drawn.
         * postData reads each helper's imgpathlist for the file count and the image parts.
         */
        public Map<Integer, SL_Photo_Take_Util> map = new HashMap<Integer, SL_Photo_Take_Util>();
        /**
         * Photo helper that onActivityResult passes picker results to.
         */
        public SL_Photo_Take_Util currentUtil;


        @Override
        public int getCount() {

            return mList.size();
        }

        @Override
        public Object getItem(int position) {

            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            // The recycled view passed in is replaced by this position's cached view, so a row
            // built for one good is never reused for another. Without this, the listeners and the
            // photo layout would move to a different position.
            convertView = hashMap.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_comment_edit, null);

                holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
                holder.tv_good_name = (TextView) convertView
                        .findViewById(R.id.tv_good_name);
                holder.star_checkbox = (CheckBox) convertView
                        .findViewById(R.id.star_checkbox);
                holder.star_checkbox1 = (CheckBox) convertView
                        .findViewById(R.id.star_checkbox1);
                holder.star_checkbox2 = (CheckBox) convertView
                        .findViewById(R.id.star_checkbox2);
                holder.star_checkbox3 = (CheckBox) convertView
                        .findViewById(R.id.star_checkbox3);
                holder.star_checkbox4 = (CheckBox) convertView
                        .findViewById(R.id.star_checkbox4);
                holder.edittext = (EditText) convertView
                        .findViewById(R.id.edittext);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The helper is tied to this row's photo_value layout. Because row views are cached
            // per position, that layout always belongs to the same position as the helper.
            if (map.get(position) == null) {
                SL_Photo_Take_Util sl_util = new SL_Photo_Take_Util(mListViewAdapter,
                        mContext,
                        (LinearLayout) convertView
                                .findViewById(R.id.photo_value),
                        5);
                map.put(position, sl_util);
            }

            final MyOrderGoodBean bean = mList.get(position);
            holder.tv_good_name.setText(bean.getGoods_name());
            // The image URL is GOODS_IMAGE, then Tool.getImageData of the image name, then "/",
            // then the name itself. With no image name, no download starts and the view keeps its
            // current picture.
            if (!TextUtils.isEmpty(bean.getGoods_image())) {
                String str = Tool.formatImageurl(Contants.GOODS_IMAGE
                        + Tool.getImageData(bean.getGoods_image()) + "/"
                        + bean.getGoods_image());
                ImageDownloadUtil.getImage(holder.imageview, str, 200, 100,
                        R.drawable.goods_default);

            }

            // Records which row was tapped last so getView can give it focus again on the next
            // redraw. Returning false leaves the EditText's own touch handling unchanged.
            holder.edittext.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // 当该EditText获得焦点时
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = position;
                    }
                    return false;
                }
            });


            // A cached row comes back with the same holder, so without this flag every redraw
            // would add another watcher to the same EditText.
            if (!holder.watcherAdded) {
            holder.watcherAdded = true;
            holder.edittext.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;
                private int editStart;
                private int editEnd;

                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Keeps the text after the change; afterTextChanged checks its length against
                    // the limit.
                    temp = s;
                }

                public void afterTextChanged(Editable s) {
                    /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
                    editStart = holder.edittext.getSelectionStart();
                    editEnd = holder.edittext.getSelectionEnd();

                    // Over the limit, the character just before the cursor is removed. Example:
                    // typing one character at the end of 140 gives length 141 and cursor 141, so
                    // delete(140, 141) leaves 140. setText runs this watcher again; that call sees
                    // 140 and only stores the text, and then the cursor is moved back.
                    if (temp.length() > 140) {
                        Toast.makeText(mActivity, "输入的字数最多140个字！",
                                Toast.LENGTH_SHORT).show();
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        holder.edittext.setText(s);
                        holder.edittext.setSelection(tempSelection);
                        mList.get(position).setContent(s.toString());
                    }
                    // Each edit copies the current text into the bean for this position; postData
                    // sends it as comment.
                    mList.get(position).setContent(s.toString());

                }
            });
            }

            // The five boxes act as stars: clicking box n checks boxes 1 to n, unchecks the rest
            // and sets score n. For example, star_checkbox2 checks the first three boxes and
            // stores 3.
            holder.star_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.star_checkbox.setChecked(true);
                    holder.star_checkbox1.setChecked(false);
                    holder.star_checkbox2.setChecked(false);
                    holder.star_checkbox3.setChecked(false);
                    holder.star_checkbox4.setChecked(false);
                    mList.get(position).setScore(1);
                }
            });
            holder.star_checkbox1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.star_checkbox.setChecked(true);
                    holder.star_checkbox1.setChecked(true);
                    holder.star_checkbox2.setChecked(false);
                    holder.star_checkbox3.setChecked(false);
                    holder.star_checkbox4.setChecked(false);
                    mList.get(position).setScore(2);
                }
            });
            holder.star_checkbox2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.star_checkbox.setChecked(true);
                    holder.star_checkbox1.setChecked(true);
                    holder.star_checkbox2.setChecked(true);
                    holder.star_checkbox3.setChecked(false);
                    holder.star_checkbox4.setChecked(false);
                    mList.get(position).setScore(3);
                }
            });
            holder.star_checkbox3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.star_checkbox.setChecked(true);
                    holder.star_checkbox1.setChecked(true);
                    holder.star_checkbox2.setChecked(true);
                    holder.star_checkbox3.setChecked(true);
                    holder.star_checkbox4.setChecked(false);
                    mList.get(position).setScore(4);
                }
            });
            holder.star_checkbox4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.star_checkbox.setChecked(true);
                    holder.star_checkbox1.setChecked(true);
                    holder.star_checkbox2.setChecked(true);
                    holder.star_checkbox3.setChecked(true);
                    holder.star_checkbox4.setChecked(true);
                    mList.get(position).setScore(5);
                }
            });

            // Focus is cleared on every row and given back only to the row that was last touched,
            // with the cursor at the end. This way the row being typed in keeps focus when the
            // list redraws.
            holder.edittext.clearFocus();
            if (index != -1 && index == position) {
                holder.edittext.requestFocus();
                holder.edittext.setSelection(holder.edittext.getText().length());

            }

            // The first view built for a position is the one stored; later draws of that position
            // get it back from the cache.
            if (!hashMap.containsKey(position)) {
                hashMap.put(position, convertView);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_good_name;
            ImageView imageview;
            CheckBox star_checkbox, star_checkbox1, star_checkbox2, star_checkbox3,
                    star_checkbox4;
            EditText edittext;
            /**
             * Set once this holder's EditText has its watcher, so getView adds only one watcher
             * per row.
             */
            boolean watcherAdded;

        }

    }

    /**
     * Only ret == 1 counts as success. Any other value shows baseJob.errorMsg, and a response that
     * fails to parse is printed and reported the same way.
     */
    private JobCallback jobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob baseJob) {
            try {
                // A reply without an integer "ret", or one that is not JSON, ends in the catch
                // below. That catch sends the same failure message as a non-1 ret.
                JSONObject jsonObj = new JSONObject(baseJob.jsonString);
                int ret = jsonObj.getInt("ret");
                if (ret == 1) {

                    try {
                        // The outcome is handled through handler so the dialog, toast and finish
                        // calls run where handler was created, on the activity's main thread.
                        handler.obtainMessage(
                                NETBACK_DATA_SUCCESS).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = handler
                                .obtainMessage(NETBACK_DATA_FAILURE);
                        msg.obj = baseJob.errorMsg;
                        msg.sendToTarget();
                    }

                } else {
                    Message msg = handler
                            .obtainMessage(NETBACK_DATA_FAILURE);
                    msg.obj = baseJob.errorMsg;
                    msg.sendToTarget();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Message msg = handler
                        .obtainMessage(NETBACK_DATA_FAILURE);
                msg.obj = baseJob.errorMsg;
                msg.sendToTarget();
            }

        }

    };
    private static final int NETBACK_DATA_SUCCESS = 500;
    private static final int NETBACK_DATA_NULL = 501;
    private static final int NETBACK_DATA_FAILURE = 502;
    private static final int ISNONET = 505;
    /**
     * Each handled case closes the progress dialog first. On success it also posts a
     * MessageEventBean, so EventBus subscribers to that type receive the text, then thanks the
     * user and closes the page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETBACK_DATA_SUCCESS:
                    cancle(mActivity);
                    EventBus.getDefault().post(new MessageEventBean("刷新立即评价的数据"));
                    Toast.makeText(mActivity, "感谢您的评论", Toast.LENGTH_SHORT).show();

                    finish();
                    break;
                case NETBACK_DATA_NULL:
                    cancle(mActivity);
                    Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
                    break;
                case NETBACK_DATA_FAILURE:
                    cancle(mActivity);
                    // msg.obj holds baseJob.errorMsg as put there by jobCallback.
                    Toast.makeText(mActivity, (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                case ISNONET:
                    cancle(mActivity);
                    Toast.makeText(mActivity, getResources().getString(R.string.nonetwork),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
