/*
 * Runs the search screen, where the user types a keyword or taps a tag and is sent to a results
 * screen. The hot-keyword grid starts from the JSON cached under "Search_Hot_Keys" and is
 * refreshed from the server by postData on each onResume, and setData then caches it again.
 * History is stored as JSON under the "SearchHistory" preference, with new terms added at the
 * front when absent. The target screen is picked from the text of tv_type_name, which only the
 * type popup changes.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.SearchTagBean;
import com.sytanix.gj.bean.SearchTagBean2;
import com.sytanix.gj.utils.AACom;
import com.sytanix.gj.utils.AAMethod3;
import com.sytanix.gj.utils.AASharedPre;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Handles clicks for the back button, clear label, type selector and search icon, and item taps
 * for both tag grids, telling them apart by view id.
 */
public class SearchActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView mBackButton;
	private LinearLayout mLyHistory;
	private TextView mTvClear;
	private EditText mSearchText;
	private GridView mGridView;
	private GridView mGridviewHistory;
	private MyListAdapter mAdapter;
	private MyListAdapter mAdapterHistory;
	private RelativeLayout rel_choice_type;
	private ImageView iv_search;
	private TextView tv_type_name;

	/**
	 * Hot keywords shown in mGridView; replaced wholesale by postData, so the adapter must be
	 * repointed at each new list.
	 */
	private ArrayList<SearchTagBean> mList = new ArrayList<SearchTagBean>();
	/**
	 * Search history shown in mGridviewHistory; reassigned from preferences in several places, so
	 * it is not always the same object the adapter holds.
	 */
	private ArrayList<SearchTagBean> mHistoryList = new ArrayList<SearchTagBean>();
	private Activity mActivity = null;
	private String mId;
	/**
	 * Holds the trimmed search term only during one search, then is reset to an empty string.
	 */
	private String mName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		mActivity = this;
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setOnClickListener(this);
		mSearchText = (EditText) findViewById(R.id.search_edit);
		mLyHistory = (LinearLayout) findViewById(R.id.ly_history);
		mTvClear = (TextView) findViewById(R.id.tv_clear);
		tv_type_name = (TextView) findViewById(R.id.tv_type_name);
		rel_choice_type = (RelativeLayout) findViewById(R.id.rel_choice_type);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		rel_choice_type.setOnClickListener(this);
		mTvClear.setOnClickListener(this);
		mGridviewHistory = (GridView)findViewById(R.id.gridview_history);
		mGridView = (GridView) findViewById(R.id.gridview);
		try {
			// Starts from the cached hot keys so the grid has content before the network request
			// finishes; a parse exception leaves the empty list from the field initializer.
			String list = AASharedPre.getStrFrTemp(this, "Search_Hot_Keys");
			mList = AACom.getGson().fromJson(list, new TypeToken<ArrayList<SearchTagBean>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing cache can yield null from fromJson, so an empty list is substituted because
		// the adapter calls size() on it.
		if (mList == null) {
			mList = new ArrayList<SearchTagBean>();
		}
		mAdapter = new MyListAdapter(this,mList);
		mGridView.setAdapter(mAdapter);
		// History is still empty here; onResume, which follows onCreate, loads it from
		// preferences.
		mAdapterHistory = new MyListAdapter(this,mHistoryList);
		mGridviewHistory.setAdapter(mAdapterHistory);
		mGridView.setOnItemClickListener(this);
		mGridviewHistory.setOnItemClickListener(this);
		mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires for the keyboard's send action or for any Enter key event; returning false
				// below leaves the default editor handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (TextUtils.isEmpty(mSearchText.getText().toString().trim())) {
						Toast.makeText(getApplicationContext(), "请输入搜索词", Toast.LENGTH_LONG).show();
					} else {
						mName = mSearchText.getText().toString().trim();
						Intent intent = new Intent();
						intent.putExtra("SearchKey", mName);
						intent.putExtra("from", 2);
						// Routing depends only on the label text: "店铺" opens shop results and any
						// other text, such as "商品", opens SearchResultActivity.
						if(tv_type_name.getText().toString().equals("店铺")){
							intent.setClass(SearchActivity.this, SearchResultShopActivity.class);
						}else{
							intent.setClass(SearchActivity.this, SearchResultActivity.class);
						}
						startActivity(intent);
						SearchTagBean bean = new SearchTagBean();
						bean.setName(mName);
						// History is reread from preferences, not taken from memory, so the saved
						// JSON decides duplicates; the match is an exact name comparison.
						mHistoryList = Tool.jsonToList(PreferencesUtils.getStringPreferences(mActivity,"SearchHistory"));
						int n = 0;
						for (int i=0; i<mHistoryList.size(); i++) {
							if (mName.equals(mHistoryList.get(i).getName())) {
								n++;
							}
						}
						// Only a new term is stored, and at index 0, so the newest comes first:
						// with [a, b], searching c gives [c, a, b] and searching a leaves [a, b]
						// in the same order.
						if(n == 0) {
							mHistoryList.add(0, bean);
							// The adapter still points at the earlier list, so the history grid
							// shows the new entry only after onResume reloads it on return from
							// the results screen.
							PreferencesUtils.setStringPreferences(mActivity,"SearchHistory", Tool.listToJson(mHistoryList));
						}
						mName = "";
						mSearchText.setText("");
					}
				}
				return false;
			}
		});
	}
	@Override
	protected void onResume() {
		// An empty preference, which the clear action writes, keeps the in-memory list instead of
		// parsing an empty string.
		if(!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity,"SearchHistory"))){
			mHistoryList = Tool.jsonToList(PreferencesUtils.getStringPreferences(mActivity,"SearchHistory"));
		}
		
		// The clear label is only shown when there is something to clear.
		if(mHistoryList.size()>0){
			mTvClear.setVisibility(View.VISIBLE);
		}else{
			mTvClear.setVisibility(View.GONE);
		}
		if(mAdapterHistory!=null){
			// mHistoryList was replaced above, so the adapter's own reference must be updated
			// before notifying, or it would keep drawing the old list.
			mAdapterHistory.list=mHistoryList;
			mAdapterHistory.notifyDataSetChanged();
		}else {
			mAdapterHistory = new MyListAdapter(this,mHistoryList);
			mGridviewHistory.setAdapter(mAdapterHistory);
		}
		// Hot keywords are requested again on every resume, including each return from a results
		// screen.
		postData();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.top_back_button:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mBackButton, InputMethodManager.SHOW_FORCED);
			// 隐藏软键盘
			imm.hideSoftInputFromWindow(mBackButton.getWindowToken(), 0);
			finish();
			break;
		case R.id.tv_clear:
			
			// Writing an empty string makes onResume's isEmpty check skip parsing, so the cleared
			// state lasts across resumes.
			PreferencesUtils.setStringPreferences(mActivity,"SearchHistory", "");
			// A fresh list is given to the adapter instead of clearing in place, because the
			// adapter may hold a list read from preferences earlier.
			mHistoryList = new ArrayList<SearchTagBean>();
			if(mAdapterHistory!=null){
				mAdapterHistory.list=mHistoryList;
				mAdapterHistory.notifyDataSetChanged();
			}else {
				mAdapterHistory = new MyListAdapter(this,mHistoryList);
				mGridviewHistory.setAdapter(mAdapterHistory);
			}
			mTvClear.setVisibility(View.GONE);
			break;
		// Unlike the other search paths, this one always opens SearchResultActivity, whatever the
		// type label says.
		case R.id.search_btn:
			if(mSearchText.getText().toString().trim().equals("")){
				Toast.makeText(getApplicationContext(), "请输入搜索词", Toast.LENGTH_LONG).show();
				return;
			}
			mName = mSearchText.getText().toString().trim();
			Intent intent = new Intent();
			intent.putExtra("SearchKey", mName);
			intent.putExtra("from", 2);
			intent.setClass(SearchActivity.this, SearchResultActivity.class);
			startActivity(intent);
			SearchTagBean bean = new SearchTagBean();
			bean.setName(mName);
			mHistoryList = Tool.jsonToList(PreferencesUtils.getStringPreferences(mActivity,"SearchHistory"));
			int n = 0;
			for (int i=0; i<mHistoryList.size(); i++) {
				if (mName.equals(mHistoryList.get(i).getName())) {
					n++;
				}
			}
			if(n == 0) {
				mHistoryList.add(0, bean);
				PreferencesUtils.setStringPreferences(mActivity,"SearchHistory", Tool.listToJson(mHistoryList));
			}
			mName = "";
			mSearchText.setText("");
			break;
		case R.id.rel_choice_type:
			final View popLayout = getLayoutInflater().inflate(R.layout.sl_search_list_popupwindow_show, null);
			int wh = AAMethod3.dip2px(this,80);
			// The popup is 80dp by 80dp and created focusable, so it takes input until dismissed.
			final PopupWindow mPopupWindow = new PopupWindow(popLayout,AAMethod3.dip2px(this,80), wh,true);
			mPopupWindow.setTouchable(true);

			// A background drawable is set so that touches outside the popup dismiss it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

			// Shown as a dropdown under the tapped type selector, 3dp lower.
			mPopupWindow.showAsDropDown(v, 0, AAMethod3.dip2px( this,3));
			popLayout.findViewById(R.id.line_goods).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Setting the label is the whole effect of the choice, since every search path
					// reads the type back from this text.
					tv_type_name.setText("商品");
					mPopupWindow.dismiss();
				}
			});
			popLayout.findViewById(R.id.line_store).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_type_name.setText("店铺");
					mPopupWindow.dismiss();
				}
			});

			break;
			case R.id.iv_search:

				System.out.println("sossosoossoso");
				if(TextUtils.isEmpty(mSearchText.getText().toString().trim())){
					Toast.makeText(getApplicationContext(), "请输入搜索词", Toast.LENGTH_LONG).show();
				}else{
					// Same sequence as the keyboard action: route by type label, add the term to
					// history if new, then clear the field.
					mName = mSearchText.getText().toString().trim();
					Intent intent1 = new Intent();
					intent1.putExtra("SearchKey", mName);
					intent1.putExtra("from", 2);

					if(tv_type_name.getText().toString().equals("店铺")){
						intent1.setClass(SearchActivity.this, SearchResultShopActivity.class);
					}else{
						intent1.setClass(SearchActivity.this, SearchResultActivity.class);
					}
					startActivity(intent1);
					SearchTagBean bean1 = new SearchTagBean();
					bean1.setName(mName);
					mHistoryList = Tool.jsonToList(PreferencesUtils.getStringPreferences(mActivity,"SearchHistory"));
					int n1 = 0;
					for (int i=0; i<mHistoryList.size(); i++) {
						if (mName.equals(mHistoryList.get(i).getName())) {
							n1++;
						}
					}
					if(n1 == 0) {
						mHistoryList.add(0, bean1);
						PreferencesUtils.setStringPreferences(mActivity,"SearchHistory", Tool.listToJson(mHistoryList));
					}
					mName = "";
					mSearchText.setText("");
				}
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The grid id decides whether position indexes mList or mHistoryList; tag taps open
		// results but do not add to history.
		switch (parent.getId()) {
		case R.id.gridview:
			Intent intent1 = new Intent();
			intent1.putExtra("SearchKey", mList.get(position).getName());
			intent1.putExtra("from", 2);
			if(tv_type_name.getText().toString().equals("店铺")){
				intent1.setClass(SearchActivity.this, SearchResultShopActivity.class);
			}else{
				intent1.setClass(SearchActivity.this, SearchResultActivity.class);
			}
			startActivity(intent1);
			break;
			case R.id.gridview_history:
				Intent intent = new Intent();
				intent.putExtra("SearchKey", mHistoryList.get(position).getName());
				intent.putExtra("from", 2);
				if(tv_type_name.getText().toString().equals("店铺")){
					intent.setClass(SearchActivity.this, SearchResultShopActivity.class);
				}else{
					intent.setClass(SearchActivity.this, SearchResultActivity.class);
				}
				startActivity(intent);
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@SuppressLint("NewApi")
    public void postData(){
		if(!Tool.getNetworkState(mActivity)){
			Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> hashMap = new HashMap<>();
		Map<String, String> paramsMap;
		// The request parameters come from MD5Util.getParams applied to an empty JSON object.
		paramsMap = MD5Util.getParams(new JSONObject().toString());
        OkHttpUtils
                .post()
                .params(paramsMap)
                .url(Contants.HOT_NAME)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                        Log.i("请求失败", "请求失败");
                    		Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response,int id) {
                        Tool.longLog("搜索-热门response=",response);
						Tool.longLog("搜索-热门url=",Contants.HOT_NAME);
                        // A parse exception sets the bean to null, and the null check below then
                        // drops the response with no message.
                        searchTagBean2 = new SearchTagBean2();
                        try {
                            searchTagBean2 = new Gson().fromJson(response,SearchTagBean2.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            searchTagBean2 = null;
                        }
                        if (searchTagBean2 == null) {
                            return;
                        }
                        // ret 1 means success; any other value shows the server's msg as a toast
                        // and leaves the keywords unchanged.
                        if (searchTagBean2.getRet() == 1) {
                            if (searchTagBean2.getData() == null || searchTagBean2.getData().getValue() == null) {
                                return;
                            }
                            String str = searchTagBean2.getData().getValue();
                            // The keywords arrive as one comma-separated string: "a,b,c" becomes
                            // three tags, and an empty value becomes a single tag with an empty
                            // name.
                            String[] strs = str.split(",");
                            mList = new ArrayList<SearchTagBean>();
                            for (int i = 0;i<strs.length;i++){
                                SearchTagBean bean = new SearchTagBean();
                                bean.setName(strs[i]);
                                mList.add(bean);
                            }
                            setData();
                        } else {
                        	Toast.makeText(mActivity, searchTagBean2.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
		
	}

		/**
		 * Holds the most recently parsed hot-keyword response; it is replaced on each onResponse.
		 */
		private SearchTagBean2 searchTagBean2;
    /**
     * Points the hot-keyword adapter at the current mList, refreshes it, and writes the list to
     * the "Search_Hot_Keys" cache that onCreate reads on the next launch.
     */
    public void setData(){
            if (mAdapter == null) {
                mAdapter = new MyListAdapter(mActivity, mList);
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.list=mList;
                mAdapter.notifyDataSetChanged();
            }

			AASharedPre.setStrToTemp(this, "Search_Hot_Keys", AACom.getGson().toJson(mList));
		}
	
	/**
	 * Created with no explicit Looper, it binds to the looper of the thread that builds the
	 * activity, so setData and the toasts run on that thread; code 500 refreshes, 502 shows
	 * msg.obj, and any other code, such as 503, is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 502:
				Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				setData();
				break;
			default:
				break;
			}
		}
	};
	
	private JobCallback jobCallback = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob job) {
			Message msg;
			// On success, the job's JSON object's "value" field is split on commas into mList; an
			// empty jsonString skips parsing yet still posts 500, so the grid is redrawn with the
			// current list.
			if (job.isSuccess) {
				try {
					if(!TextUtils.isEmpty(job.jsonString)){
						JSONObject jObject = new JSONObject(job.jsonString);
						String str = jObject.getString("value");
						String[] strs = str.split(",");
						mList = new ArrayList<SearchTagBean>();
						for (int i = 0;i<strs.length;i++){
							SearchTagBean bean = new SearchTagBean();
							bean.setName(strs[i]);
							mList.add(bean);
						}
					}
					msg = handler.obtainMessage(500);
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					// A JSON failure posts 503, which the handler's default case ignores, so no
					// error is shown.
					msg = handler.obtainMessage(503);
					msg.sendToTarget();
				}
			}else {
				msg = handler.obtainMessage(502);
				msg.obj = job.errorMsg;
				msg.sendToTarget();
			}
		}
	};
	
	/**
	 * Feeds a grid of tag names, keeping one inflated view per position in hashMap for the
	 * adapter's lifetime in place of convertView recycling.
	 */
	class MyListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<SearchTagBean> list;
		private int count;
		HashMap<Integer,View> hashMap=new HashMap<Integer,View>();
		
		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}
	
		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}
	
		public MyListAdapter(Context context, ArrayList<SearchTagBean> list) {
			mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean, so callers that use getItem get an Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are cached per position; convertView is not reused
			View view = hashMap.get(position);
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.item_search_tag,null);
				holder.name_textview = (TextView) view.findViewById(R.id.text);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The text is set on every call, so a cached view shows the right name after the list
			// is swapped and notifyDataSetChanged runs.
			SearchTagBean bean = list.get(position);
			holder.name_textview.setText(bean.getName());

			// Stores each view only the first time its position is inflated; after that the cached
			// view is reused.
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, view);
			}

			return view;
		}

		/**
		 * Stored as the view's tag so a cached view gets its TextView back without another
		 * findViewById.
		 */
		class ViewHolder {
			RelativeLayout relativeLayout;
			TextView name_textview;
		}
	}
	
}
