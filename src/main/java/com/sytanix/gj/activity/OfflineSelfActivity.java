/*
 * Shows the offline pickup stores available for the shopping-cart goods passed in through the
 * "list" extra and returns the store the user picks. postData sends every cart entry's goods ids
 * and quantities to the store endpoint. Both network callbacks report back only through handler
 * messages: 500 for a parsed store list, 502 for an error, 291 for a stock check. Tapping a row
 * toggles it as the single selection and posts a stock check for that store's orgCode, and a zero
 * ret undoes the selection. The confirm button returns the chosen shop name, address and org code
 * with result code 95.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.sytanix.gj.bean.OfflineSelfBean;
import com.sytanix.gj.bean.ShopingCarBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineSelfActivity extends BaseActicity implements View.OnClickListener {
	private ListView listView;
	private ListViewAdapter mListViewAdapter;
	private Button btn_sure;
	private ImageView top_back_button;
	private OfflineSelfBean offlineSelfBean;
	private Activity mActivity;
	/**
	 * Never assigned in this class, so it stays 0 and only picks the first cart entry and its
	 * first goods item in onCreate.
	 */
	private int currentIndex;
	/**
	 * Holds at most one store, because the row click handler clears it before adding the tapped
	 * row.
	 */
	private List<OfflineSelfBean.DataBean> beSelectedData=new ArrayList<>();
	/**
	 * Maps each row position to its checked flag; initList rebuilds it with every row false, and
	 * getView reads it for each checkbox.
	 */
	private Map<Integer, Boolean> isSelected;
	/**
	 * Last ret code returned by the stock check for a tapped store.
	 */
	private int storage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offline_self);
		mActivity=OfflineSelfActivity.this;
		mShopingCarList= (ArrayList) getIntent().getSerializableExtra("list");
		// The tax rate is only printed; nothing else in this class reads it.
		double   tax=mShopingCarList.get(currentIndex).getGoodsList().get(currentIndex).getGoods_tax_rate();
		System.out.println("测试税率是否有数据=="+tax);
		initViews();
		postData();
	}

	/**
	 * Builds the order payload from mShopingCarList, shows a loading dialog and posts it to
	 * Contants.SUBLINE_STORE; the dialog is dismissed by whichever handler case the result
	 * reaches.
	 */
	public void postData() {
		show(mActivity, "努力加载中");
		// Without a network the dialog is dismissed at once and no request is sent.
		if (Tool.getNetworkState(this)!=true) {
			Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
		}else{
			String url= Contants.SUBLINE_STORE;
			HttpClient mHttpClient=new HttpClient();
			Map<String, String> params = new HashMap<>();
			JSONObject jsonObject = new JSONObject();
			//订单数据
			JSONArray orderDataArray =new JSONArray();
			// Each cart entry becomes one string of "goodsId,quantity" pairs joined by ";", with
			// no trailing separator; goods (A,2) and (B,1) give "A,2;B,1".
			for (int i = 0; i < mShopingCarList.size(); i++) {
				StringBuffer goodsIdSb = new StringBuffer();
				for (int j = 0; j < mShopingCarList.get(i).getGoodsList().size(); j++) {

					if (j == mShopingCarList.get(i).getGoodsList().size() - 1) {
						goodsIdSb.append(mShopingCarList.get(i).getGoodsList().get(j).getGoods_id() + "," + mShopingCarList.get(i).getGoodsList().get(j).getGoods_num());
						String goods_id=mShopingCarList.get(i).getGoodsList().get(j).getGoods_id();
						// goods_num2 is overwritten on every item, so afterwards it holds the
						// quantity of the last item of the last cart entry.
						goods_num2=mShopingCarList.get(i).getGoodsList().get(j).getGoods_num();
						System.out.println("商品id="+goods_id);
						System.out.println("商品数量="+goods_num2);
					} else {
						goodsIdSb.append(mShopingCarList.get(i).getGoodsList().get(j).getGoods_id() + "," + mShopingCarList.get(i).getGoodsList().get(j).getGoods_num() + ";");
						String goods_id=mShopingCarList.get(i).getGoodsList().get(j).getGoods_id();
						goods_num2=mShopingCarList.get(i).getGoodsList().get(j).getGoods_num();

						System.out.println("商品id=="+goods_id);
						System.out.println("购买数量=="+goods_num2);
					}
				}
				// One JSON object with key goodsId per cart entry, in cart order, under the
				// top-level orderData array.
				JSONObject product = new JSONObject();
				try {
					product.put("goodsId", goodsIdSb.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println();
				orderDataArray.put(product);
		 }
			try {
				jsonObject.put("orderData", orderDataArray);
				// The JSON text is handed to MD5Util.getParams, and the map it returns becomes the
				// request parameters.
				params = MD5Util.getParams(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("aaaa" + jsonObject.toString());
			Log.d("测试走到哪里了===", "0000000");
			// The callback never touches views; it packs the result into a Message for the
			// handler, whose handleMessage runs on the looper thread the activity was created on.
			mHttpClient.postRequest(new JobCallback() {
				@Override
				public void asyncJobForResult(BaseJob baseJob) {
					Log.d("测试ret", baseJob.getRet() + "");
					if (baseJob.isSuccess) {
						try {
							JSONArray array = new JSONArray(baseJob.jsonString);
							Log.d("测试data0", baseJob.jsonString + "");
                            Log.d("测试data1", baseJob.resultJsonString + "");
                            Log.d("测试data2", baseJob.json + "");
							// Each pass parses the whole baseJob.json into offlineSelfBean, so the
							// result is the same for any non-empty array; with an empty array it
							// keeps its earlier value, null on first load, which setData reports
							// as no pickup address.
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								offlineSelfBean=new OfflineSelfBean();
								offlineSelfBean= new Gson().fromJson(baseJob.json, OfflineSelfBean.class);
							}
							Message message=handler.obtainMessage(500);
							message.obj=offlineSelfBean;
							message.sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
							Message message=handler.obtainMessage(502);
							message.obj="数据解析失败";
							Log.d("测试走到哪里了===", "1111111");
							message.sendToTarget();
						}

					} else {
						// A failed request passes the server's errorMsg on as the 502 toast text.
						Message message = handler.obtainMessage(502);
						message.obj= baseJob.errorMsg;
						Log.d("测试msg===",baseJob.errorMsg);
						message.sendToTarget();
					}

				}
			}, params, Contants.SUBLINE_STORE);

		}

	}
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 500:
					cancle(mActivity);
					offlineSelfBean=(OfflineSelfBean)msg.obj;
					Log.d("测试走到哪里了===", "333333");
					System.out.println("测试data2==="+offlineSelfBean);
					System.out.println("测试data3==="+msg.obj);
					setData(offlineSelfBean);
					break;
				case 501:
					cancle(mActivity);
					break;
				case 505:
					cancle(mActivity);
					break;
				// arg1 carries the stock endpoint's ret code and arg2 the row that was tapped.
				case 291:
					cancle(mActivity);
					int code=msg.arg1;
					final int  position=msg.arg2;
					storage=code;
					//无库存
					if (storage==0) {
						Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_LONG).show();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								isSelected.put(position, false);
								beSelectedData.clear();
								mListViewAdapter.notifyDataSetChanged();
								Log.d("无库存", "不让选");
							}
						});
					} else {
						//有库存可选择
						Log.d("有库存", "可选择");
					}
					break;
				case 502:
					cancle(mActivity);
					Toast.makeText(mActivity,(String)msg.obj, Toast.LENGTH_LONG).show();
					Log.d("测试走到哪里了===", "4444444");
					break;
			}

		}
	};
	/**
	 * Store rows behind the list; created empty in initViews and appended to by setData.
	 */
	private List<OfflineSelfBean.DataBean> cs=null;
	private ArrayList<ShopingCarBean> mShopingCarList=new ArrayList<>();
	/**
	 * A null bean means no usable store list and only shows a toast; otherwise its stores are
	 * appended to cs and initList rebuilds the list.
	 */
	public void setData(OfflineSelfBean offlineSelfBean){
		if(offlineSelfBean==null){
			Toast.makeText(mActivity,"暂时没有符合要求的线下自提地址，请选择直接邮寄。",Toast.LENGTH_LONG).show();
		}else{
			Log.i("几个店铺", offlineSelfBean.getData().size() + "");
			// addAll appends, so each successful load adds to whatever cs already holds.
			cs.addAll(offlineSelfBean.getData());
			mListViewAdapter=new ListViewAdapter(mActivity, cs);
			mListViewAdapter.notifyDataSetChanged();
			initList();
		}
	}
	/**
	 * Resets the selection to none, marks every row unchecked, and attaches a fresh adapter over
	 * cs; with no stores it returns and leaves the list untouched.
	 */
	void initList() {
		if (cs == null || cs.size() == 0) {
			return;
		}
		if(beSelectedData.size()>0){
			beSelectedData.clear();
		}
		if (isSelected != null) {
			isSelected = null;
		}
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < cs.size(); i++) {
			isSelected.put(i, false);
		}
		mListViewAdapter=new ListViewAdapter(this, cs);
		listView.setAdapter(mListViewAdapter);
		// Single-choice mode is set, but the checked rows shown come from isSelected, which the
		// row click handler keeps to one true entry.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListViewAdapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("map", cs.get(position).toString());
			}
		});
	}
	private int goods_num2;
	/**
	 * Binds each store's name, address and checkbox, and wires every row to the selection toggle
	 * and stock check.
	 */
	class ListViewAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<OfflineSelfBean.DataBean> cs;
		public ListViewAdapter(Context context, List<OfflineSelfBean.DataBean> cs) {
			this.context = context;
			this.cs = cs;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return cs.size();
		}

		@Override
		public Object getItem(int position) {
			return cs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are addressed by position only.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder= null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_offline_self_item, null);
				holder = new ViewHolder();
				holder.rl_item = (RelativeLayout)convertView.findViewById(R.id.rl_item);
				holder.cb_self_address = (CheckBox)convertView.findViewById(R.id.cb_self_address);
				holder.tv_shop = (TextView)convertView.findViewById(R.id.tv_shop);
				holder.tv_address = (TextView)convertView.findViewById(R.id.tv_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			// A new listener is set on every bind so that it captures the current position,
			// including when views are recycled.
			holder.rl_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the tapped row and clears all others; with row 1 selected, tapping
					// row 2 selects only row 2, and tapping row 2 again leaves nothing selected.
					boolean newState = !(boolean)isSelected.get(position);
					for (Integer p : isSelected.keySet()) {
						isSelected.put(p, false);
					}
					isSelected.put(position, newState);
					notifyDataSetChanged();
					beSelectedData.clear();
					if (newState) {
						beSelectedData.add(cs.get(position));
					}
					Log.i("shop==", cs.get(position).getOrgName() + "");
					Log.i("address==", cs.get(position).getAddress() + "");
					Log.i("orgCode==", cs.get(position).getOrgCode() + "");
					String orgCode=cs.get(position).getOrgCode();
					// The stock check is posted on every tap, including one that deselects the
					// row.
					postStorageData(orgCode,position);

				}
			});

			holder.tv_shop.setText(cs.get(position).getOrgName().toString());
			if(cs.get(position).getAddress()==null){
				holder.tv_address.setText("");
			}else{
				holder.tv_address.setText(cs.get(position).getAddress().toString()+"");
			}

			// Setting the checkbox from isSelected on every bind keeps recycled views from showing
			// a stale check.
			holder.cb_self_address.setChecked(isSelected.get(position));
			return convertView;
		}
	}
	class ViewHolder {
		RelativeLayout rl_item;
		CheckBox cb_self_address;
		TextView tv_shop;
		TextView tv_address;
	}

	/**
	 * Sends the same orderData payload as postData plus the tapped store's orgCode to
	 * Contants.SUBLINE_STORAGE, and reports back as message 291 with the row position.
	 */
	private void postStorageData(String orgCode,final int position) {
		show(mActivity, "努力加载中");
		if (Tool.getNetworkState(this)!=true) {
			Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
		}else {
			HttpClient mHttpClient = new HttpClient();
			Map<String, String> params = new HashMap<>();
			JSONObject jsonObject = new JSONObject();
			//订单数据
			JSONArray orderDataArray = new JSONArray();
			for (int i = 0; i < mShopingCarList.size(); i++) {
				StringBuffer goodsIdSb = new StringBuffer();
				for (int j = 0; j < mShopingCarList.get(i).getGoodsList().size(); j++) {

					if (j == mShopingCarList.get(i).getGoodsList().size() - 1) {
						goodsIdSb.append(mShopingCarList.get(i).getGoodsList().get(j).getGoods_id() + "," + mShopingCarList.get(i).getGoodsList().get(j).getGoods_num());
						String goods_id = mShopingCarList.get(i).getGoodsList().get(j).getGoods_id();
						goods_num2 = mShopingCarList.get(i).getGoodsList().get(j).getGoods_num();
						System.out.println("商品id=" + goods_id);
						System.out.println("商品数量=" + goods_num2);
					} else {
						goodsIdSb.append(mShopingCarList.get(i).getGoodsList().get(j).getGoods_id() + "," + mShopingCarList.get(i).getGoodsList().get(j).getGoods_num() + ";");
						String goods_id = mShopingCarList.get(i).getGoodsList().get(j).getGoods_id();
						goods_num2 = mShopingCarList.get(i).getGoodsList().get(j).getGoods_num();

						System.out.println("商品id==" + goods_id);
						System.out.println("购买数量==" + goods_num2);
					}
				}
				JSONObject product = new JSONObject();
				try {
					product.put("goodsId", goodsIdSb.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println();
				orderDataArray.put(product);
			}
			try {
				jsonObject.put("orderData", orderDataArray);
                jsonObject.put("orgCode", orgCode);
				params = MD5Util.getParams(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("库存aaaa" + jsonObject.toString());
			mHttpClient.postRequest(new JobCallback() {
				@Override
				public void asyncJobForResult(BaseJob baseJob) {
					Log.d("测试库存ret", baseJob.getRet() + "");
					Log.d("测试库存0", baseJob.jsonString + "");
					Log.d("测试库存1", baseJob.resultJsonString + "");
					Log.d("测试库存2", baseJob.json + "");
					try {
						// ret and msg are read from baseJob.json whether or not the job reports
						// success; optInt gives 0 when ret is absent, which the handler treats as
						// no stock.
						JSONObject jsonObject2 = new JSONObject(baseJob.json);
						int code = jsonObject2.optInt("ret");
						String msg = jsonObject2.optString("msg");
						Message message = handler.obtainMessage(291);
						message.arg1 = code;
						message.arg2=position;
						message.obj = msg;
						message.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						// On a parse failure message 502 is sent without any obj text.
						Message message=handler.obtainMessage(502);
						Log.d("测试库存走到哪里了===", "1111111");
						message.sendToTarget();
					}
				}
			}, params, Contants.SUBLINE_STORAGE);
		}
	}
	private void initViews() {
		// cs is created here, before any request is sent, so setData always has a list to append
		// to.
		cs=new ArrayList<>();
		top_back_button=(ImageView)findViewById(R.id.top_back_button);
		btn_sure=(Button)findViewById(R.id.btn_sure);
		top_back_button.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		listView=(ListView)findViewById(R.id.listView);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.top_back_button:
				finish();
				break;
			case R.id.btn_sure:
				// With no stores loaded, confirm just closes the screen without setting a result.
				if(cs.isEmpty()){
					finish();
				}else{
					// Stores exist but none is selected, so the user is asked to choose one and
					// the screen stays open.
					if (beSelectedData.isEmpty()&& !offlineSelfBean.getData().isEmpty()){
						Toast.makeText(mActivity,"您还没有选择自提地址哦~",Toast.LENGTH_SHORT).show();
					}else{
						String shopName=null;
						String address =null;
						String orgCode=null;
						// beSelectedData holds at most one store, so these values come from that
						// store; a null address is returned as an empty string.
						for (int i = 0; i < beSelectedData.size(); i++) {
							beSelectedData.get(i);
							shopName=beSelectedData.get(i).getOrgName().toString();
							orgCode=beSelectedData.get(i).getOrgCode().toString();
							if(beSelectedData.get(i).getAddress() == null){
								address="";
							}else{
								address=beSelectedData.get(i).getAddress().toString();
							}
						}
						// The incoming intent is reused as the result data and returned with
						// result code 95.
						Intent data=getIntent();
						data.putExtra("data_return", shopName);
						data.putExtra("data_return2", address);
						data.putExtra("data_return3", orgCode);
						setResult(95, data);
						finish();
					}


				}
				break;
			default:
				break;
		}
	}
}
