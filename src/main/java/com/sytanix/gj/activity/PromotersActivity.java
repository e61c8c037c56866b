/*
 * Shows a promoter's commission figures, hosts three order lists as embedded activities in a
 * swipeable pager, and runs a multi-step settlement flow through popup windows. postData fetches
 * the amounts and then calls postData3, whose reply sets ret and msg; the settle button opens the
 * first popup only when ret is 1. Choosing the balance option leads to a confirm popup, then
 * postData4 and a success popup. A successful transfer posts a MessageEventBean, which this
 * activity's own subscriber receives and answers by reloading the figures. The radio group and
 * ViewPager each update the other so the checked tab always matches the visible page.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.MessageEventBean;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotersActivity extends BaseActicity implements OnClickListener {

    private TextView account, unaccount1, history, settlement_next;
    private Button sure_button, cancel_button, btn_settlement, btn_sure;
    private ImageView top_back_button;
    private LinearLayout ll_order_management, ll_team_composition, ll_settlement_records;
    private ViewPager order_viewpager;
    private RadioGroup radiogroup;
    private RadioButton rbtn1, rbtn2, rbtn3;
    private RadioButton settlement_vip, settlement_alipay, settlement_net_silver;
    private PopupWindow popupWindow1, popupWindow2, popupWindow3;
    /**
     * ret value from the last transfer-to-balance reply; 1 means success. Set on the OkHttp thread
     * in postData4 and read in the UI-thread runnable that follows.
     */
    private int isSuccess;
    private View view1, view2, view3;
    private double commi2;
    private double accountMoney;//结算金额
    /**
     * Starts at 0, so the settle button refuses until a condition reply has arrived; written on
     * the OkHttp thread, read in onClick.
     */
    private int ret;//结算条件查询结果，为1时允许结算
    /**
     * Server message from the last condition check, shown as a toast when settlement is refused;
     * null until the first reply arrives.
     */
    private String msg;
    /**
     * Context used by the network callbacks for toasts and preference reads; assigned in onCreate
     * before postData runs.
     */
    private Activity mActivity;

    /**
     * Hosts the three embedded order activities under the ids "A", "B" and "C", which
     * setViewPagerSelect uses to look them up again.
     */
    LocalActivityManager manager = null;
    /**
     * True until the first scroll callback has synced the radio buttons with the pager's starting
     * page.
     */
    private boolean isFirst;
    private int amount = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promoters);

        // Must run before any listener is attached below, since every view field is still null
        // until these lookups are done.
        initView();
        // Set before postData because that request reads the user id from preferences through this
        // context.
        mActivity = this;
        postData();
        top_back_button.setOnClickListener(this);
        btn_settlement.setOnClickListener(this);
        ll_order_management.setOnClickListener(this);
        ll_team_composition.setOnClickListener(this);
        ll_settlement_records.setOnClickListener(this);

        rbtn1.setOnClickListener(this);
        rbtn2.setOnClickListener(this);
        rbtn3.setOnClickListener(this);

        //LocalActivityManager管理 activity
        manager = new LocalActivityManager(PromotersActivity.this, true);
        // The manager must receive the create dispatch before initPagerViewer starts the embedded
        // activities through it.
        manager.dispatchCreate(savedInstanceState);
        hostTabs(manager);
        initPagerViewer();
        // Maps each radio button to page index 0, 1 or 2. Checking a button from
        // setViewPagerSelect also fires this listener, but it only selects the page already shown,
        // which raises no new page selection, so the two listeners do not loop.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbtn_1) {
                    order_viewpager.setCurrentItem(0);
                } else if (checkedId == R.id.rbtn_2) {
                    order_viewpager.setCurrentItem(1);
                } else if (checkedId == R.id.rbtn_3) {
                    order_viewpager.setCurrentItem(2);
                }
            }
        });

    }
    @Override
    public void onStart() {
        super.onStart();
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Because the subscription is sticky, a MessageEventBean posted as sticky before registration
     * is delivered as soon as onStart registers; delivery is always on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void receiveEventBus(MessageEventBean messageEventBean) {
        Log.d("测试===", "" + messageEventBean.getMessage());
        // Reloads the figures; postData itself calls postData3 again with the new amount once it
        // arrives.
        postData();
        // This condition check is sent at once with the amount held now, before the reload above
        // has replied.
        postData3(accountMoney);
        Log.d("刷新后拿到的结算金额=", "" + accountMoney);
    }

    /**
     * Binds the header amounts, the settle button, the three navigation rows, the tab radio
     * buttons and the pager; the popup views are bound later, when each popup is first built.
     */
    public void initView(){
        top_back_button = (ImageView) findViewById(R.id.top_back_button);
        account = (TextView) findViewById(R.id.account);
        unaccount1 = (TextView) findViewById(R.id.unaccount1);
        history = (TextView) findViewById(R.id.history);

        btn_settlement = (Button) findViewById(R.id.btn_settlement);
        ll_order_management = (LinearLayout) findViewById(R.id.ll_order_management);
        ll_team_composition = (LinearLayout) findViewById(R.id.ll_team_composition);
        ll_settlement_records = (LinearLayout) findViewById(R.id.ll_settlement_records);

        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        rbtn1 = (RadioButton) findViewById(R.id.rbtn_1);
        rbtn2 = (RadioButton) findViewById(R.id.rbtn_2);
        rbtn3 = (RadioButton) findViewById(R.id.rbtn_3);

        order_viewpager = (ViewPager) findViewById(R.id.order_viewpager);
    }

    /**
     * 获取佣金信息
     */
    private void postData(){
        final JSONObject jsonObject = new JSONObject();
        HashMap<String, String> hashMap = new HashMap<>();

        // If put fails, the stack trace is printed and the request is still sent without a
        // memberId.
        try {
            jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity,"userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each entry of the map built from the JSON text becomes one form field of the POST body,
        // so the server receives whatever keys MD5Util.getParams produces.
        Map<String, String> params = MD5Util.getParams(jsonObject.toString());
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        for (String key: params.keySet()) {
            builder.add(key, params.get(key));
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder()
                .post(formBody)
                .url(Contants.COMMISSION_MESSAGE)
                .build();
        // enqueue runs both callbacks on an OkHttp worker thread, which is why every view or toast
        // change is wrapped in runOnUiThread.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in data for parsing and logging.
                final String data = response.body().string();
                Log.i("有效数据==", "" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // ret is read here as a string and compared with "0", while postData3 reads
                    // its own ret as an int.
                    final String state = jsonObject.getString("ret");
                    final String message = jsonObject.getString("msg");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Only "0" is treated as an error and shows the server message; any
                            // other value is handled as success.
                            if(state.equals("0")){
                                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                            } else {
                                Log.i("拿到的信息和状态：", state + ",,," + message);
                                // commi2 is the amount to settle, commi1 the pending amount,
                                // commi4 the historical total; optDouble yields NaN for a missing
                                // key, and a missing data object leaves jsonObject1 null.
                                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                accountMoney = jsonObject1.optDouble("commi2");
                                double unaccountMoney = jsonObject1.optDouble("commi1");
                                double historyMoney = jsonObject1.optDouble("commi4");
                                Log.i("结算金额", "待结算：" + accountMoney + ",待入账：" + unaccountMoney + ",历史总额：" + historyMoney);
                                //金额格式化小数点后面两位
                                account.setText(PriceCalculationTool.priceFormat(accountMoney));
                                unaccount1.setText(PriceCalculationTool.priceFormat(unaccountMoney));
                                history.setText(PriceCalculationTool.priceFormat(historyMoney));

                                // The condition check is chained after the amount is known, so ret
                                // describes the amount just shown; for example, after commi2 =
                                // 35.5 the check is sent with fxcAmount 35.5.
                                postData3(accountMoney);
                            }
                        }
                    });
                } catch (JSONException e) {
                    // On malformed JSON nothing is shown and ret keeps its previous value.
                    e.printStackTrace();
                }
            }
        });
    }
    //判断结算条件
    @SuppressLint("NewApi")
    public void postData3(double money){

        // Without a network the check is skipped, so ret and msg keep whatever an earlier reply
        // set.
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            JSONObject jsonObject = new JSONObject();

            //memberId 会员id
            jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
            // fxcAmount carries the amount the server judges; callers pass accountMoney.
            jsonObject.put("fxcAmount", money);
            System.out.println("d======== " + money);

            Map<String, String> getSign = MD5Util.getParams(jsonObject.toString());
            OkHttpClient okHttpClient = new OkHttpClient();
            FormBody.Builder builder = new FormBody.Builder();
            for (String key : getSign.keySet()) {
                builder.add(key, getSign.get(key));
            }
            FormBody formBody = builder.build();
            Request request = new Request.Builder()
                    .post(formBody)
                    .url(Contants.SETTLEMENT_CONDITION)
                    .build();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String data = response.body().string();
                    Log.i("待结算数据判断=", "" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Both values are stored on the worker thread and nothing is shown here;
                        // they are only read when the user taps the settle button.
                        ret = jsonObject.getInt("ret");
                        msg = jsonObject.getString("msg");
                        Log.d("手动解析获取数据：", ret + "\n" + msg);
                    } catch (JSONException e) {
                        // If ret or msg is missing, getInt or getString throws before both are
                        // assigned, so either field can stay from an earlier reply.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    //初始化PagerViewer
    private void initPagerViewer() {
        //将要分页显示的View装入数组中
        ArrayList<View> pageview = new ArrayList<View>();
        // All three pages run OrderManagementTabActivity and differ only in the state extra 1, 2
        // or 3; the ids "A", "B" and "C" must match the lookups in setViewPagerSelect.
        Intent mIntent = new Intent(mActivity, OrderManagementTabActivity.class);
        mIntent.putExtra("state", 1);
        pageview.add(getView("A", mIntent));

        Intent mIntent2 = new Intent(mActivity, OrderManagementTabActivity.class);
        mIntent2.putExtra("state", 2);
        pageview.add(getView("B", mIntent2));

        Intent mIntent3 = new Intent(mActivity, OrderManagementTabActivity.class);
        mIntent3.putExtra("state", 3);
        pageview.add(getView("C", mIntent3));

        // Set just before the adapter is attached so the first scroll callback syncs the radio
        // buttons with the initial page.
        isFirst = true;
        //数据适配器
        PagerAdapter mPagerAdapter = new MyPagerAdapter(pageview);
        //绑定适配器
        order_viewpager.setAdapter(mPagerAdapter);
        //设置ViewPager的滑动监听，同步选项卡的选中状态
        order_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Keeps the radio buttons in step with swipes; the radio group's own listener covers the
     * opposite direction.
     */
    public class MyOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // The first scroll callback syncs the tabs once even if no page selection has happened
            // yet; afterwards only onPageSelected does the syncing.
            if (isFirst) {
                setViewPagerSelect();
                isFirst = false;
            }
        }

        @Override
        public void onPageSelected(int arg0) {
            // Fires when the visible page changes, whether by swipe or by setCurrentItem from the
            // radio group.
            setViewPagerSelect();
        }

    }

    /**
     * Starts or resumes the embedded activity under this id and uses its window's decor view as
     * the page content.
     */
    private View getView(String id, Intent intent) {
        return manager.startActivity(id, intent).getDecorView();
    }

    /**
     * 绑定选项卡
     */
    public void setViewPagerSelect() {
        // Reads the current page index and checks only the matching radio button: 0 to rbtn1, 1 to
        // rbtn2, 2 to rbtn3. Any other index changes nothing.
        if (order_viewpager != null) {

            int postion = order_viewpager.getCurrentItem();
            switch (postion) {
                case 0:
                    rbtn1.setChecked(true);
                    rbtn2.setChecked(false);
                    rbtn3.setChecked(false);

                    // getActivity returns null when nothing was started under "A", so the cast and
                    // call are guarded.
                    Activity activityA = manager.getActivity("A");
                    if (activityA != null) {
                        ((OrderManagementTabActivity) activityA).invisibleOnScreen();
                    }
                    break;
                case 1:
                    rbtn1.setChecked(false);
                    rbtn2.setChecked(true);
                    rbtn3.setChecked(false);
                    Activity activityB = manager.getActivity("B");
                    if (activityB != null) {
                        ((OrderManagementTabActivity) activityB).invisibleOnScreen();
                    }
                    break;

                case 2:
                    rbtn1.setChecked(false);
                    rbtn2.setChecked(false);
                    rbtn3.setChecked(true);
                    Activity activityC = manager.getActivity("C");
                    if (activityC != null) {
                        ((OrderManagementTabActivity) activityC).invisibleOnScreen();
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * 适配器
     */
    public class MyPagerAdapter extends PagerAdapter {

        /**
         * Holds the three page views for the adapter's whole life; pages are added to and removed
         * from the pager but never rebuilt.
         */
        List<View> list = new ArrayList<View>();

        public MyPagerAdapter(ArrayList<View> list) {
            this.list = list;
        }

        /**
         * Removing the stored view by position detaches it from the pager while the list keeps it
         * for reuse.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(list.get(position));
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Adds the prebuilt view and returns the view itself as the page key, which is why
         * isViewFromObject can compare by identity.
         */
        @Override
        public Object instantiateItem(View contain, int position) {
            ((ViewPager) contain).addView(list.get(position));
            return list.get(position);
        }

        @Override
        public boolean isViewFromObject(View contain, Object object) {
            // Works only because instantiateItem returns the page view as its key.
            return contain == object;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so after recreation the pages come back from the list built
            // in initPagerViewer.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

    }

    @Override
    public void onClick(View v) {
        // The tab radio buttons and the three settlement options are also routed here but fall
        // into default: paging is handled by the radio group listener, and the options' checked
        // state is read later by settlement_next.
        switch (v.getId()) {
            case R.id.top_back_button:
                finish();
                break;
            //点击结算
            case R.id.btn_settlement:
                // Only ret == 1 from the last condition check opens the payout popup; otherwise
                // the server's msg is shown, and msg is null if no reply has arrived yet.
                if(ret == 1) {
                    popupWindow(btn_settlement);
                } else {
                    Toast.makeText(PromotersActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_order_management:
                startActivity(new Intent(PromotersActivity.this, OrderManagementActivity.class));
                break;
            case R.id.ll_team_composition:
                startActivity(new Intent(PromotersActivity.this, TeamCompositionActivity.class));
                break;
            case R.id.ll_settlement_records:
                startActivity(new Intent(PromotersActivity.this, SettlementRecordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the payout-method popup on first use and keeps it in popupWindow1, so later calls
     * reuse the same views and the options checked before.
     */
    private void popupWindow(View parent) {

        // 一个自定义的布局，作为显示的内容
        if (popupWindow1 == null) {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            view1 = inflater.inflate(R.layout.activity_settlement_dialog, null,
                    true);
            // On ACTION_UP, a release beyond any edge of the pop_settlement panel dismisses the
            // popup. For example, with the panel's top at 300 and bottom at 900, a release at y =
            // 200 dismisses it and one at y = 500 keeps it if x lies within the sides. The edges
            // come from getTop, getBottom, getLeft and getRight, which are in the panel's parent's
            // coordinates.
            view1.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = v.findViewById(R.id.pop_settlement).getTop();
                    int y1 = (int) event.getY();

                    int height2 = v.findViewById(R.id.pop_settlement).getBottom();
                    int y2 = (int) event.getY();

                    int height3 = v.findViewById(R.id.pop_settlement).getLeft();
                    int x1 = (int) event.getX();

                    int height4 = v.findViewById(R.id.pop_settlement).getRight();
                    int x2 = (int) event.getX();

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y1 < height) {
                            popupWindow1.dismiss();
                        }
                        if (y2 > height2) {
                            popupWindow1.dismiss();
                        }
                        if (x1 < height3) {
                            popupWindow1.dismiss();
                        }
                        if (x2 > height4) {
                            popupWindow1.dismiss();
                        }
                    }
                    // Returning true consumes every touch on the overlay, so no touch passes
                    // through to the screen underneath.
                    return true;
                }
            });

            // Clicks on the options reach onClick's default branch; only their checked state
            // matters, and settlement_next reads it.
            settlement_vip = view1.findViewById(R.id.settlement_vip);
            settlement_vip.setOnClickListener(this);

            settlement_alipay = view1.findViewById(R.id.settlement_alipay);
            settlement_alipay.setOnClickListener(this);

            settlement_net_silver = view1
                    .findViewById(R.id.settlement_net_silver);
            settlement_net_silver.setOnClickListener(this);

            settlement_next = view1.findViewById(R.id.settlement_next);

            // 创建PopupWindow对象
            popupWindow1 = new PopupWindow(view1, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            popupWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow1.setFocusable(true);
            popupWindow1.setOutsideTouchable(true);
            popupWindow1.setBackgroundDrawable(new BitmapDrawable());
            popupWindow1.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }

        // These settings are applied and the popup is shown on every call, including reuse of the
        // cached popup.
        popupWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow1.setFocusable(true);
        popupWindow1.setOutsideTouchable(true);
        popupWindow1.setBackgroundDrawable(new BitmapDrawable());
        popupWindow1.showAtLocation(parent, Gravity.CENTER, 0, 0);

        // 按下跳转
        settlement_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks the options in order: vip, then alipay, then net silver. With none
                // checked nothing happens and the popup stays open.
                if (settlement_vip.isChecked()) {
                    popupWindow1.dismiss();
                    // The balance option does not leave the screen; it opens the confirm popup
                    // anchored to the vip option view.
                    popupWindow2(settlement_vip);
                } else if (settlement_alipay.isChecked()) {
                    popupWindow1.dismiss();
                    Intent intent = new Intent(PromotersActivity.this, SettlementAlipayActivity.class);
                    // The amount is passed as a string extra, for example "35.5", so the receiving
                    // screen must parse it.
                    intent.putExtra("accountMoney", "" + accountMoney);
                    startActivity(intent);
                } else if (settlement_net_silver.isChecked()) {
                    popupWindow1.dismiss();
                    Intent intent = new Intent(PromotersActivity.this, SettlementNetSilverActivity.class);
                    intent.putExtra("accountMoney", "" + accountMoney);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds the confirm popup once and caches it in popupWindow2; cancel closes it, and confirm
     * closes it and starts the transfer.
     */
    private void popupWindow2(View parent) {

        // 一个自定义的布局，作为显示的内容
        if (popupWindow2 == null) {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            view2 = inflater.inflate(R.layout.activity_settlement_judge, null,
                    true);
            // Dismisses on ACTION_UP outside the pop_settlement_judge panel, by the same edge test
            // as the payout popup.
            view2.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = v.findViewById(R.id.pop_settlement_judge).getTop();
                    int y1 = (int) event.getY();

                    int height2 = v.findViewById(R.id.pop_settlement_judge).getBottom();
                    int y2 = (int) event.getY();

                    int height3 = v.findViewById(R.id.pop_settlement_judge).getLeft();
                    int x1 = (int) event.getX();

                    int height4 = v.findViewById(R.id.pop_settlement_judge).getRight();
                    int x2 = (int) event.getX();

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y1 < height) {
                            popupWindow2.dismiss();
                        }
                        if (y2 > height2) {
                            popupWindow2.dismiss();
                        }
                        if (x1 < height3) {
                            popupWindow2.dismiss();
                        }
                        if (x2 > height4) {
                            popupWindow2.dismiss();
                        }
                    }
                    return true;
                }
            });

            cancel_button = view2.findViewById(R.id.cancel_button);
            sure_button = view2.findViewById(R.id.sure_button);


            // 创建PopupWindow对象
            popupWindow2 = new PopupWindow(view2, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            popupWindow2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow2.setFocusable(true);
            popupWindow2.setOutsideTouchable(true);
            popupWindow2.setBackgroundDrawable(new BitmapDrawable());
            popupWindow2.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }

        popupWindow2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow2.setFocusable(true);
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setBackgroundDrawable(new BitmapDrawable());
        popupWindow2.showAtLocation(parent, Gravity.CENTER, 0, 0);
        cancel_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing the popup sends no request.
                popupWindow2.dismiss();
            }
        });

        sure_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.sure_button:
                        // The popup closes before the request starts, so the success popup in
                        // postData4 is anchored to sure_button while this window is no longer
                        // showing.
                        popupWindow2.dismiss();
                        //发起结算到会员账户余额的网络请求。
                        postData4(accountMoney);
                        // postData4 only enqueues the request, so this logs isSuccess from any
                        // earlier reply, or 0 if none has arrived.
                        Log.d("测试是否成功拿到状态：", "" + isSuccess);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //结算到会员账户余额-网络请求
    @SuppressLint("NewApi")
    public void postData4(double money){

        // Without a network no transfer is sent and no popup follows.
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
            jsonObject.put("fxcAmount", money);
            // cashtype "1" marks this request as the transfer to the member balance, the option
            // chosen in the first popup.
            jsonObject.put("cashtype", "1");
            System.out.println("d======== " + money);

            Map<String, String> getSign = MD5Util.getParams(jsonObject.toString());
            OkHttpClient okHttpClient = new OkHttpClient();
            FormBody.Builder builder = new FormBody.Builder();
            for (String key : getSign.keySet()) {
                builder.add(key, getSign.get(key));
            }
            FormBody formBody = builder.build();
            Request request = new Request.Builder()
                    .post(formBody)
                    .url(Contants.SUBMIT_TO_ALIPAY)
                    .build();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String data = response.body().string();
                    Log.i("结算到会员余额数据=", "" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Written on the OkHttp callback thread, before the runnable below reads
                        // it on the UI thread.
                        isSuccess = jsonObject.getInt("ret");
                        final String message = jsonObject.getString("msg");
                        Log.d("手动解析获取数据：", ret + "\n" + msg);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Success shows the server message, posts an event that this
                                // activity's own subscriber receives on the main thread and
                                // answers by reloading the amounts, and then opens the success
                                // popup.
                                if (isSuccess == 1) {
                                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                                    EventBus.getDefault().post(new MessageEventBean("刷新小店后台"));
                                    // A screen left while the request ran has no window to show on.
                                    if (!isFinishing() && !isDestroyed()) {
                                        popupWindow3(sure_button);
                                    }
                                } else {
                                    // Any ret other than 1 only shows the server message; the
                                    // amounts are not reloaded.
                                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Builds the success notice once and caches it in popupWindow3; btn_sure or a release outside
     * the pop_success panel closes it.
     */
    private void popupWindow3(View parent) {


        // 一个自定义的布局，作为显示的内容
        if (popupWindow3 == null) {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            view3 = inflater.inflate(R.layout.activity_settlement_success, null,
                    true);
            // Bound before the touch listener so the click listener set on each call has a button
            // to attach to.
            btn_sure = view3.findViewById(R.id.btn_sure);

            // Same edge test as the other popups, using the pop_success panel.
            view3.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = v.findViewById(R.id.pop_success).getTop();
                    int y1 = (int) event.getY();

                    int height2 = v.findViewById(R.id.pop_success).getBottom();
                    int y2 = (int) event.getY();

                    int height3 = v.findViewById(R.id.pop_success).getLeft();
                    int x1 = (int) event.getX();

                    int height4 = v.findViewById(R.id.pop_success).getRight();
                    int x2 = (int) event.getX();

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y1 < height) {
                            popupWindow3.dismiss();
                        }
                        if (y2 > height2) {
                            popupWindow3.dismiss();
                        }
                        if (x1 < height3) {
                            popupWindow3.dismiss();
                        }
                        if (x2 > height4) {
                            popupWindow3.dismiss();
                        }
                    }
                    return true;
                }
            });

            // 创建PopupWindow对象
            popupWindow3 = new PopupWindow(view3, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            popupWindow3.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow3.setFocusable(true);
            popupWindow3.setOutsideTouchable(true);
            popupWindow3.setBackgroundDrawable(new BitmapDrawable());
            popupWindow3.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }

        popupWindow3.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow3.setFocusable(true);
        popupWindow3.setOutsideTouchable(true);
        popupWindow3.setBackgroundDrawable(new BitmapDrawable());
        popupWindow3.showAtLocation(parent, Gravity.CENTER, 0, 0);
        btn_sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only closes the notice; the amounts were already refreshed by the event posted
                // in postData4.
                popupWindow3.dismiss();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onStart; without this, EventBus would keep a
        // reference to the destroyed activity and keep calling it.
        EventBus.getDefault().unregister(this);
    }
}
