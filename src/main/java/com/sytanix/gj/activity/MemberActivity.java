/*
 * Shows the member-level screen by sending the stored user id as memberId in a POST to
 * Contants.GET_MEMBER_LEVEL and listing each returned level's experience threshold and name. The
 * OkHttp callback parses the reply with Gson into MemberLevelBean2. When ret is 1, its data
 * becomes memberLevelBean and setData copies the levels into mList, which ListViewAdapter draws
 * one row per level. Views must be bound before the request starts. The offline check and both
 * request callbacks each call cancle(mActivity).
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.bean.MemberLevelBean;
import com.sytanix.gj.bean.MemberLevelBean2;
import com.sytanix.gj.bean.MyBean;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MemberActivity extends BaseActicity implements View.OnClickListener {
	private Activity mActivity;
	private TextView mTitleTextView;
	private ImageView mBackButton;
	private String userId;
	/**
	 * Backing list shared by reference with the adapter; setData appends to it, so each successful
	 * response adds its levels after any already shown.
	 */
	private ArrayList<MemberLevelBean.LevelBean> mList = new ArrayList<MemberLevelBean.LevelBean>();
	private ListViewAdapter mListViewAdapter;
	private ListView lv_level;
	private TextView tv_level;
	private ImageView iv_bg;
	private TextView tv_exp;
	private LinearLayout ll_exp;
	private MemberLevelBean memberLevelBean;
	private MyBean mMyBean;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.activity_member);
		mActivity = this;
		appManager.addActivity(mActivity);
		userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
		System.out.println("userid==" + userId);
		this.mMyBean=(MyBean) (MemberActivity.this.getIntent().getSerializableExtra("bean"));
		// Order matters: initView binds mBackButton and lv_level, which initEvent and the later
		// call to setData dereference.
		initView();
		initEvent();
		postData();
	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("会员中心");
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		lv_level = (ListView) findViewById(R.id.lv_level);
	}

	private void initEvent() {
		mBackButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back_button:
			MemberActivity.this.finish();
			break;
		}
	}

	private void postData() {
		// With no network, the nonetwork string is shown and the method returns before any request
		// is built.
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			MemberActivity.this.cancle(mActivity);
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject object = new JSONObject();
		object.put("memberId", userId);
		// The request carries only memberId, serialized to JSON and turned into form parameters by
		// MD5Util.getParams.
		Map<String, String> param = MD5Util.getParams(object.toJSONString());
		OkHttpUtils.post().params(param).url(Contants.GET_MEMBER_LEVEL).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.i("请求失败", "请求失败");
						MemberActivity.this.cancle(mActivity);
						Toast.makeText(MemberActivity.this.mActivity, "请求失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						// Called before parsing, so it runs whether or not the reply can be used.
						MemberActivity.this.cancle(mActivity);
						Tool.longLog("会员等级response=", response);
						Tool.longLog("会员等级url=", Contants.GET_MEMBER_LEVEL);
						MemberLevelBean2 bean2 = new MemberLevelBean2();
						Gson gson = new Gson();
						// A malformed body throws JsonParseException and an empty body makes Gson
						// return null; both reach the null check below and show the same failure
						// toast.
						try {
							bean2 = gson.fromJson(response, MemberLevelBean2.class);
						} catch (JsonParseException e) {
							bean2 = null;
						}
						if (bean2 == null) {
							Toast.makeText(MemberActivity.this.mActivity, "请求失败",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Only ret 1 counts as success; any other value shows the server's msg
						// instead.
						if (bean2.getRet() == 1) {
							memberLevelBean = bean2.getData();
							setData();

						} else {
							Toast.makeText(MemberActivity.this.mActivity,
									bean2.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	protected void setData() {
		// Appends rather than replaces. The first call creates the adapter; later calls hand it
		// the same mList reference and refresh the view.
		mList.addAll(memberLevelBean.getMemberLevel());
		if (mListViewAdapter == null) {
			mListViewAdapter = new ListViewAdapter(
					MemberActivity.this.mActivity, mList);
			lv_level.setAdapter(mListViewAdapter);
		} else {
			mListViewAdapter.list = mList;
			mListViewAdapter.notifyDataSetChanged();
		}
	}

	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<MemberLevelBean.LevelBean> list;

		public ListViewAdapter(Context context,
				ArrayList<MemberLevelBean.LevelBean> list) {
			this.mInflater = LayoutInflater.from(context);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a row is inflated and its TextView cached in the tag only when
			// convertView is null; otherwise the cached holder is reused.
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_member_level,
						null);
				holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			 MemberLevelBean.LevelBean bean = this.list.get(position);
			 // For example, exppoints 100 and level_name V2 give the text 当前经验值达到100升级为V2.
			 holder.tv_1.setText("当前经验值达到"+bean.getExppoints()+"升级为"+bean.getLevel_name());
			return convertView;
		}

		class ViewHolder {
			TextView tv_1;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// On what 500 the list is refilled through setData. On 502, msg.obj is cast to String
			// and shown as a toast, so it must hold a String, and then cancle(mActivity) is
			// called.
			switch (msg.what) {
			case 500:
				setData();
				break;
			case 502:
				Toast.makeText(MemberActivity.this.getApplicationContext(),
						(String) msg.obj, Toast.LENGTH_SHORT).show();
				MemberActivity.this.cancle(mActivity);
				break;
			}
		};
	};

}
