/*
 * Builds the member account page. It fills in balances, card values, points, the avatar and
 * order-count badges, and turns each row tap into an Intent for the matching screen. Figures are
 * first painted from preferences so the page has content at once. getMydata then fetches fresh
 * data, and setData redraws it and writes it back to preferences for the next onResume. A second
 * request, checkPromoterState, stores a result code and message in fields that the distributor row
 * reads when it is tapped. Both requests run from initViews and again on every onResume, and a
 * sticky EventBus event repeats the promoter check.
 */
package com.sytanix.gj.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.activity.AccountSecurityActivity;
import com.sytanix.gj.activity.AddressManagerActivity;
import com.sytanix.gj.activity.BecomeDistributorActivity;
import com.sytanix.gj.activity.MemberActivity2;
import com.sytanix.gj.activity.MessageActivity;
import com.sytanix.gj.activity.MyBalanceActivity;
import com.sytanix.gj.activity.MyCollectActivity;
import com.sytanix.gj.activity.MyCouponActivity;
import com.sytanix.gj.activity.MyIntegralActivity;
import com.sytanix.gj.activity.MyInviteCodeActivity;
import com.sytanix.gj.activity.MyMealCardActivity;
import com.sytanix.gj.activity.MyOrderActivity;
import com.sytanix.gj.activity.MyOrderServerActivity;
import com.sytanix.gj.activity.MyRechargeableCard;
import com.sytanix.gj.activity.PersonCenterActivity;
import com.sytanix.gj.activity.PromotersActivity;
import com.sytanix.gj.activity.SettingActivity;
import com.sytanix.gj.bean.MessageEventBean;
import com.sytanix.gj.bean.MyBean;
import com.sytanix.gj.bean.MyBean2;
import com.sytanix.gj.utils.AACamera;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;
import com.slidingmenu.lib.SlidingMenu;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the click listener for every row and icon looked up in initViews; onClick tells
 * them apart by view id, so a new row needs both a setOnClickListener call there and a case in the
 * switch.
 */
public class PersonCenterFragment extends BaseFragment implements View.OnClickListener {

    public SlidingMenu menu;
    protected int mScreenWith;
    private double menuPadding;
    private TextView      mTitleTv;
    private ImageView ivMessage;
    private ImageView ivSetting;
    private ImageView ivHead;
    private TextView  tvNickName;
    private Activity    mActivity;
    private RelativeLayout  mycoupons;
    private RelativeLayout manageAddress;
    private RelativeLayout myCollection;
    private RelativeLayout rlMyBalance;
    private RelativeLayout rlMyRechangeCard;
    private RelativeLayout rlMyIntegral;
    private RelativeLayout become_distributor;
    private RelativeLayout mInviteCode;
    private RelativeLayout rl_all;
    private RelativeLayout rl_server;
    private RelativeLayout receiceTelephone;
    private RelativeLayout rl_waitForBuy;
    private RelativeLayout rl_waitForReceive;
    private RelativeLayout rl_waitForComment;
    private RelativeLayout rl_waitforSend;
    private RelativeLayout rl_one_card;
    private TextView tv_one_card_charge;
    private TextView mtvMyBalance;
    private TextView mtvMyCharge_card;
    private TextView mtvMyIntegral;
    private TextView mtvWaitForBuycount;
    private TextView mtvWaitforSendcount;
    private TextView mtvWaitForReceivecount;
    private TextView mtvWaitForCommentcount;
    private TextView mtvServercount;
    private RelativeLayout rl_account_security;
    private RelativeLayout rl_member;
    private String imagepath;
    /**
     * Built lazily on the first tap on the customer-service row and then reused, so later taps
     * only call show again when it is not already on screen.
     */
    private AlertDialog dialog;
    /**
     * Used twice: in the confirm dialog's message and as the tel: URI that is dialed. The message
     * is fixed when the cached dialog is first built, while the number is read again each time
     * Confirm is pressed.
     */
    private String phoneNumber="400-000-0000";
    /**
     * Copied from mBean only when the distributor row is tapped; a value of 1 or 2 sends the user
     * straight to PromotersActivity.
     */
    private  int  isFenXiao;
    /**
     * Holds the "ret" value from the promoter check. It is written inside OkHttp's enqueue
     * callback and read by onClick, where only 1 opens the application screen. It stays 0 until a
     * check answers.
     */
    private int checkState;
    /**
     * Text for the long toast shown when the distributor row opens neither screen. It is null
     * until the first promoter check answers.
     */
    private String checkMsg;
    /**
     * Last member data passed to setData. It stays null until the first successful getMydata
     * response, so rows that pass it as the "bean" extra send null before then, and the
     * distributor row returns early.
     */
    private MyBean mBean;
    private static final String TAG="PersonCenterFragment";
    /**
     * Opens PromotersActivity directly, without the is_fenxiao or checkState tests that the
     * distributor row applies.
     */
    TextView tv_ceshi;

    /**
     * Creates the fragment with no arguments Bundle; everything it shows comes from preferences
     * and the two requests.
     */
    public static PersonCenterFragment newInstance() {

        return new PersonCenterFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host activity as the Context for preferences, toasts, Intents and dialogs.
        // onAttach runs before the view callbacks, so mActivity is already set when initViews and
        // onResume use it.
        mActivity = activity;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_person_center, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs the inflated view tree, so it runs here rather than in onCreate.
        initViews(view);

        //数组排序测试输出
        String[] args=new String[]{"addressid", "clientId","addressName","addressPhone","detail","province","city","area"};
        // String.compareTo compares UTF-16 code units, and uppercase letters sort below lowercase
        // ones. The sorted order is therefore addressName, addressPhone, addressid, area, city,
        // clientId, detail, province, since 'N' and 'P' come before 'i'.
        Arrays.sort(args);
        System.out.print(Arrays.toString(args));
        // With the order above, args[0] is addressName and args[2] is addressid. The block only
        // writes to standard output and changes nothing on the page.
        String str1=args[0];
        String str2=args[2];
        System.out.println(str1);
        System.out.println(str2);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        //默认隐藏软键盘
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mTitleTv = (TextView) view.findViewById(R.id.title_tv);
        mTitleTv.setText(R.string.my);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        tvNickName = (TextView) view.findViewById(R.id.tv_nickname);

        rlMyBalance = (RelativeLayout) view.findViewById(R.id.rl_my_balance);
        rlMyRechangeCard = (RelativeLayout) view.findViewById(R.id.rl_my_charge_card);
        rl_one_card=(RelativeLayout)view.findViewById(R.id.rl_one_card);
        tv_one_card_charge=(TextView)view.findViewById(R.id.tv_one_card_charge);
        rlMyIntegral = (RelativeLayout) view.findViewById(R.id.rl_my_Integral);
        rl_member=(RelativeLayout)view.findViewById(R.id.rl_member);
        rl_account_security=(RelativeLayout)view.findViewById(R.id.rl_account_security);

        myCollection = (RelativeLayout) view.findViewById(R.id.MyCollection_layout);
        mycoupons = (RelativeLayout) view.findViewById(R.id.Mycoupons);
        manageAddress = (RelativeLayout) view.findViewById(R.id.PersonAddressManage);
        mInviteCode = (RelativeLayout) view.findViewById(R.id.InviteCode);
        become_distributor = (RelativeLayout) view.findViewById(R.id.become_distributor);
        //分享者测试
        tv_ceshi=(TextView) view.findViewById(R.id.tv_ceshi);
        tv_ceshi.setOnClickListener(this);
        receiceTelephone = (RelativeLayout) view.findViewById(R.id.Receive_telephone);
        //接收数据显示
        mtvMyBalance = (TextView) view.findViewById(R.id.tv_my_balance);
        mtvMyCharge_card = (TextView) view.findViewById(R.id.tv_my_charge_card);
        mtvMyIntegral = (TextView) view.findViewById(R.id.tv_my_Integral);
        //消息
        ivMessage = (ImageView) view.findViewById(R.id.iv_message);
        ivSetting = (ImageView) view.findViewById(R.id.iv_setting);

        rl_waitForBuy = (RelativeLayout) view.findViewById(R.id.rl_waitForBuy);
        rl_waitforSend=(RelativeLayout)view.findViewById(R.id.rl_waitforSend);
        rl_waitForReceive = (RelativeLayout) view.findViewById(R.id.rl_waitForRec);
        rl_waitForComment = (RelativeLayout) view.findViewById(R.id.rl_waitForComment);
        rl_all = (RelativeLayout) view.findViewById(R.id.rl_all);
        rl_server = (RelativeLayout) view.findViewById(R.id.rl_server);
        //显示数量
        mtvWaitForBuycount = (TextView) view.findViewById(R.id.tv_waitForBuycount);
        mtvWaitforSendcount=(TextView)view.findViewById(R.id.tv_waitforSendcount);
        mtvWaitForReceivecount = (TextView) view.findViewById(R.id.tv_waitForReceivecount);
        mtvWaitForCommentcount = (TextView) view.findViewById(R.id.tv_waitForCommentcount);
        mtvServercount = (TextView) view.findViewById(R.id.tv_servercount);

        rl_waitForBuy.setOnClickListener(this);
        rl_waitforSend.setOnClickListener(this);
        rl_waitForReceive.setOnClickListener(this);
        rl_waitForComment.setOnClickListener(this);
        rl_all.setOnClickListener(this);
        rl_server.setOnClickListener(this);

        ivMessage.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        rlMyRechangeCard.setOnClickListener(this);
        mInviteCode.setOnClickListener(this);
        become_distributor.setOnClickListener(this);

        rlMyIntegral.setOnClickListener(this);
        rl_account_security.setOnClickListener(this);
        myCollection.setOnClickListener(this);
        mycoupons.setOnClickListener(this);
        manageAddress.setOnClickListener(this);
        receiceTelephone.setOnClickListener(this);
        rlMyBalance.setOnClickListener(this);
        rl_one_card.setOnClickListener(this);
        rl_member.setOnClickListener(this);
        // The shareId preference is only logged here; nothing else on this page reads it.
        String shareIdxxx=PreferencesUtils.getStringPreferences(mActivity,"shareId");
        if (shareIdxxx!=null){
            Log.d("推广测试分享者==",""+shareIdxxx);
        }
        // Both requests also run in onResume, so on first display each is sent twice. Their
        // callbacks overwrite the same views and fields, and whichever answers last decides what
        // stays.
        getMydata();
        //测试你是否是推广商
        checkPromoterState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check stops a second onStart from registering the fragment twice.
        // Registration lasts until onDestroy, so events also arrive while the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    /**
     * Because the subscription is sticky, EventBus also delivers the most recent MessageEventBean
     * posted before registration, which reruns the promoter check. MAIN mode delivers on the main
     * thread, and the message text is only logged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void receiveEventBus(MessageEventBean bean) {
        String message=bean.getMessage();
        Log.d("测试推广商返回后是否刷新？===",""+message);
        checkPromoterState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // getMydata answers asynchronously, so the lines below first paint the values setData
        // cached during an earlier visit, and its response repaints them later.
        getMydata();
         // Shows the nickname when that preference is non-empty, and otherwise falls back to the
         // user name.
         String nickname = TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userNick")) ? PreferencesUtils.getStringPreferences(mActivity,"userName") : PreferencesUtils.getStringPreferences(mActivity, "userNick");
        tvNickName.setText(nickname);
        //换成bitmap
        String userImagePath = PreferencesUtils.getStringPreferences(mActivity, "userImagePath");
        // A local image path wins over the userPic value, which wins over the h001 drawable. With
        // none of them set, the default picture is shown.
        if (TextUtils.isEmpty(userImagePath)) {
            if(TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userPic")))
            {
                ivHead.setBackgroundResource(R.drawable.h001);

            }else {
                // The remote avatar is loaded by ImageDownloadUtil with h001 as its default image
                // and the same 1000 radius value used for local files below.
                ImageDownloadUtil.getRoundImage(ivHead, PreferencesUtils.getStringPreferences(mActivity, "userPic"), 60, 60, R.drawable.h001, 1000f);
            }

        } else {
            // decodeFile returns null when the file cannot be read. The background is replaced
            // only when makeRoundCorner returns a non-null bitmap; otherwise the previous avatar
            // stays.
            Bitmap bitmap = BitmapFactory.decodeFile(userImagePath);
            Bitmap roundBitmap = Tool.makeRoundCorner(bitmap, 1000);
            if (roundBitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(roundBitmap);
                ivHead.setBackground(bitmapDrawable);
            }
        }

        // Each cached figure is parsed back into a double and passed through priceFormat, and a
        // missing or empty preference shows priceFormat(0.0). Unlike setData, no 元 suffix is added
        // here, and points go through priceFormat instead of being shown raw.
        if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userBalance"))) {
            mtvMyBalance.setText(PriceCalculationTool.priceFormat(Double.parseDouble(PreferencesUtils.getStringPreferences(mActivity, "userBalance"))));
        } else {
            mtvMyBalance.setText(PriceCalculationTool.priceFormat(0.0));
        }

        if (! TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userRechargeCard"))) {
            mtvMyCharge_card.setText(PriceCalculationTool.priceFormat(Double.parseDouble(PreferencesUtils.getStringPreferences(mActivity,"userRechargeCard"))));
        } else {
            mtvMyCharge_card.setText(PriceCalculationTool.priceFormat(0.0));
        }

        // A cardno of "0" hides the one-card row and any other value shows it. When the preference
        // is empty, the row keeps whatever visibility it already had.
        if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity,"cardno"))){
            String one_card=PreferencesUtils.getStringPreferences(mActivity,"cardno");
            System.out.println("cardno=="+one_card);
            if (one_card.equals("0")){
                rl_one_card.setVisibility(View.GONE);
            }else {
                rl_one_card.setVisibility(View.VISIBLE);
            }


        }
        // The one-card balance follows the same pattern: the cached string is parsed and
        // formatted, or zero is shown when the preference is empty.
        if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity,"userOneCardBalance"))){
            tv_one_card_charge.setText(PriceCalculationTool.priceFormat(Double.parseDouble(PreferencesUtils.getStringPreferences(mActivity,"userOneCardBalance"))));

        }else {
            tv_one_card_charge.setText(PriceCalculationTool.priceFormat(0.0));
        }
        if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userIntegral"))) {
            mtvMyIntegral.setText(PriceCalculationTool.priceFormat(Double.parseDouble(PreferencesUtils.getStringPreferences(mActivity,"userIntegral"))));
        } else {
            mtvMyIntegral.setText(PriceCalculationTool.priceFormat(0.0));
        }
          //测试你是否是推广商了
        checkPromoterState();
        // The promoter check above refreshes checkState and checkMsg, so a tap on the distributor
        // row after returning from another screen uses the newest answer.
        Log.d("测试推广商是否刷新？","刷新咯");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onStart, so the EventBus default
        // instance no longer holds this fragment after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onClick(View v) {
        // One Intent is filled per click. An id without a case leaves it unused and starts
        // nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_message:
                intent.setClass(mActivity, MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_setting:
                intent.setClass(mActivity, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_waitForBuy:
                intent.setClass(mActivity, MyOrderActivity.class);
                // The "from" extra tells MyOrderActivity which row was tapped: 1 for
                // rl_waitForBuy, 2 for rl_waitforSend, 3 for rl_waitForRec, 4 for
                // rl_waitForComment and 5 for rl_all.
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
            case R.id.rl_waitforSend:
                intent.setClass(mActivity,MyOrderActivity.class);
                intent.putExtra("from",2);
                startActivity(intent);
                break;

            case R.id.rl_waitForRec:
                intent.setClass(mActivity, MyOrderActivity.class);
                intent.putExtra("from", 3);
                startActivity(intent);
                break;
            case R.id.rl_waitForComment:
                intent.setClass(mActivity, MyOrderActivity.class);
                intent.putExtra("from", 4);
                startActivity(intent);
                break;
            case R.id.rl_all:
                intent.setClass(mActivity, MyOrderActivity.class);
                intent.putExtra("from", 5);
                startActivity(intent);
                break;
            case R.id.rl_one_card:
                intent.setClass(mActivity, MyMealCardActivity.class);
                // mBean goes into the extra as it is, so it is null if the row is tapped before
                // getMydata's first successful response.
                intent.putExtra("bean", mBean);
                startActivity(intent);
                break;
            case R.id.rl_server:
                intent.setClass(mActivity, MyOrderServerActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_my_balance:
                intent.setClass(mActivity, MyBalanceActivity.class);
                intent.putExtra("bean",mBean);
                startActivity(intent);
                break;
            case R.id.rl_my_charge_card:
                // Same as the balance row: the destination receives mBean, possibly null, under
                // the key "bean".
                intent.putExtra("bean",mBean);
                intent.setClass(mActivity, MyRechargeableCard.class);
                startActivity(intent);
                break;
            case R.id.rl_my_Integral:
                intent.putExtra("bean",mBean);
                intent.setClass(mActivity, MyIntegralActivity.class);
                startActivity(intent);
                break;
            case R.id.become_distributor:
                   //判断商户是否申请成为推广员
              if (mBean==null){
                  // Without mBean the is_fenxiao flag is unknown, so the tap is only logged and
                  // ignored until member data arrives.
                  Log.d("加载","太慢了，下面报空");
                  return;
              }else {
                  isFenXiao=mBean.getIs_fenxiao();
                  Log.d("是否是推广商==",""+isFenXiao);
                  // An is_fenxiao of 1 or 2 goes straight to PromotersActivity. Any other value
                  // falls back to the separate check: ret 1 opens BecomeDistributorActivity, and
                  // anything else shows the server's msg. For example, is_fenxiao 0 with
                  // checkState 1 opens the application screen.
                  if (isFenXiao==1||isFenXiao==2){
                      //已是推广商，读取推广商类别
                      int Promoter=PreferencesUtils.getIntPreferences(mActivity,"Promoter");
                      Log.d("推广","yes");
                      Log.d("推广商的类别是：",""+Promoter);
                      intent.setClass(mActivity,PromotersActivity.class);
                      startActivity(intent);
                  }else if (checkState==1){
                      //如果可以申请，跳转申请界面
                      Log.d("推广","可以申请");
                      intent.setClass(mActivity,BecomeDistributorActivity.class);
                      startActivity(intent);
                  }else {
                      // checkMsg holds whatever the last promoter check stored: the server's msg,
                      // its failure text, or null before any answer.
                      Toast.makeText(mActivity,checkMsg,Toast.LENGTH_LONG).show();
                      return;
                  }
              }

                break;
            case R.id.InviteCode:
                intent.setClass(mActivity, MyInviteCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_head:
                intent.setClass(mActivity, PersonCenterActivity.class);
                startActivity(intent);
                break;
            /**
             * 个人会员
             */
            case R.id.rl_member:
                intent.setClass(mActivity, MemberActivity2.class);
               intent.putExtra("bean",mBean);
               startActivity(intent);
                break;
            case R.id.rl_account_security:
                intent.setClass(mActivity, AccountSecurityActivity.class);
                startActivity(intent);
                break;
            case R.id.MyCollection_layout:
                intent.setClass(mActivity, MyCollectActivity.class);
                startActivity(intent);
                break;
            case R.id.Mycoupons:
                intent.setClass(mActivity, MyCouponActivity.class);
                startActivity(intent);
                break;
            case R.id.PersonAddressManage:
                intent.setClass(mActivity, AddressManagerActivity.class);
                // This page always sends 2 as "from" to AddressManagerActivity; what that value
                // selects is decided by that activity.
                intent.putExtra("from", 2);
                startActivity(intent);
                break;
            case R.id.Receive_telephone:
                // The call-permission helper runs on every tap, before the dialog is built or
                // reshown.
                AACamera.checkCallPhone(getActivity());
                if (dialog == null) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    // The message text is built once, because later taps reuse the cached dialog
                    // instead of rebuilding it.
                    dialogBuilder.setMessage("是否要拨打客服电话："+phoneNumber);
                    dialogBuilder.setTitle("提示");
                    dialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed first, so it is gone whether the call starts
                            // or a permission prompt appears.
                            dialog.dismiss();
                            //用intent启动拨打电话

                            if (ContextCompat.checkSelfPermission(mActivity,
                                    Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {

                                // Should we show an explanation?
                                if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                                        Manifest.permission.CALL_PHONE)) {

                                    // shouldShowRequestPermissionRationale is true after an
                                    // earlier denial. This branch shows no explanation of its own
                                    // and, like the else branch, asks for CALL_PHONE with request
                                    // code 1.
                                    ActivityCompat.requestPermissions(mActivity,
                                            new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.CALL_PHONE},
                                            1);

                                } else {

                                    // The request goes through ActivityCompat on mActivity, so the
                                    // result is delivered to the host activity's
                                    // onRequestPermissionsResult. No call is placed here after a
                                    // grant, so the user has to press Confirm again.
                                    ActivityCompat.requestPermissions(mActivity,
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            1);
                                }
                            } else {
                                Intent intent = new Intent();
                                // ACTION_CALL with a tel: URI places the call without a dialer
                                // step, which is why the CALL_PHONE grant is checked just above.
                                intent.setAction("android.intent.action.CALL");
                                intent.setData(Uri.parse("tel:" + phoneNumber));
                                startActivity(intent);
                            }

                        }
                    });
                    dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    // The created dialog is kept in the field, which is how later taps find it and
                    // skip rebuilding.
                    dialog = dialogBuilder.create();
                    dialog.show();
                } else if (!dialog.isShowing()) {
                    dialog.show();
                }
                break;
            //推广商测试分支
            case R.id.tv_ceshi:
                intent.setClass(mActivity,PromotersActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Messages with what 500 pass a MyBean to setData, and messages with what 502 show a String
     * toast; other codes are ignored. The no-argument Handler binds to the Looper of the thread
     * that builds the fragment. checkPromoterState posts a Runnable here to reach that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    setData((MyBean) msg.obj);
                    break;
                case 502:
                    Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    /**
     * 获取我的数据
     */
    @SuppressLint("NewApi")
    public void getMydata() {

        // Offline, a toast appears and nothing is sent. This check comes before the userId test,
        // so a signed-out user who is offline still sees the toast.
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> myaddressMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject();

        // The member id is wrapped in a JSON object, and MD5Util.getParams turns that JSON text
        // into the POST parameters. checkPromoterState repeats the same construction.
        jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
        Map<String, String> longin_Params = MD5Util.getParams(jsonObject.toJSONString());

        // Only a non-empty userId preference triggers the request; otherwise the page keeps its
        // cached values.
        if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
            OkHttpUtils
                    .post()
                    .params(longin_Params)
                    .url(Contants.MY)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Log.i("请求失败","请求失败");
                            // On failure the cached figures stay on screen, and only a short toast
                            // reports it.
                            cancle(mActivity);
                            Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onResponse(String response, int code) {
                            cancle(mActivity);
                            Tool.longLog("我的response=", response);
                            Tool.longLog("我的url=",Contants.MY);
                            MyBean2 bean = new MyBean2();
                            // A parse exception turns bean into null, and any ret other than 1 is
                            // dropped, so only a parsed response with ret 1 reaches setData. For
                            // example, a body with ret 0 leaves every view unchanged.
                            try {
                                bean = new Gson().fromJson(response, MyBean2.class);
                            } catch (Exception e) {
                                bean = null;
                            }
                            if (bean != null && bean.getRet() == 1) {
                                setData(bean.getData());
                            }


                        }
                    });

        }

    }

    /**
     * 显示我的数据并保存到本地
     *
     * @param bean
     */
    public void setData(MyBean bean) {
        // Changes views, which Android allows only on the main thread. It is reached from
        // getMydata's response and from handler messages with what 500. Storing the bean first
        // lets the click handlers pass the new data right away.
        mBean = bean;
        // Same rule as onResume: "0" hides the one-card row, other values show it, and an empty
        // cardno leaves it unchanged.
        if (!TextUtils.isEmpty(bean.getCardno())){
            if (bean.getCardno().equals("0")){
                rl_one_card.setVisibility(View.GONE);
            }else {
                rl_one_card.setVisibility(View.VISIBLE);
            }

        }
        //所有该页面的接口的数据
        mtvMyBalance.setText(PriceCalculationTool.priceFormat(bean.getAvailable_predeposit()) + "元");
        mtvMyCharge_card.setText(PriceCalculationTool.priceFormat(bean.getAvailable_rc_balance()) + "元");
        mtvMyIntegral.setText(bean.getMember_points() + "");
        tv_one_card_charge.setText(bean.getBalance()+"元");

        //增加一卡通数据返回
        PreferencesUtils.setStringPreferences(mActivity,"userOneCardBalance",""+bean.getBalance());
        PreferencesUtils.setStringPreferences(mActivity, "userRechargeCard", bean.getAvailable_rc_balance() + "");
        PreferencesUtils.setStringPreferences(mActivity, "userRechargeCardFreeze", bean.getFreeze_rc_balance() + "");
        PreferencesUtils.setStringPreferences(mActivity, "userBalance", bean.getAvailable_predeposit() + "");

        PreferencesUtils.setStringPreferences(mActivity, "userBalanceFreeze", bean.getFreeze_predeposit() + "");
        PreferencesUtils.setStringPreferences(mActivity, "userIntegral", bean.getMember_points() + "");
        // is_fenxiao is kept under "Promoter" as an int; onClick reads it back only for logging.
        PreferencesUtils.setIntPreferences(mActivity,"Promoter",bean.getIs_fenxiao());
        // Any positive message count switches the icon to the message drawable; zero or less uses
        // message1.
        if (bean.getMessageSize() > 0) {

            ivMessage.setImageResource(R.drawable.message);

        } else {
            ivMessage.setImageResource(R.drawable.message1);
        }

        // Each order badge follows one rule. 1 to 9 shows the number on red_dot, 10 to 99 shows it
        // on red_more_bg, and 100 or more shows "99+" on red_more_bg. For example, 7 gives "7" on
        // red_dot, 42 gives "42", and 150 gives "99+".
        if (bean.getOrderCnt1() > 0) {
            if (bean.getOrderCnt1() < 10) {
                mtvWaitForBuycount.setText(bean.getOrderCnt1() + "");
                mtvWaitForBuycount.setBackgroundResource(R.drawable.red_dot);
            } else if (bean.getOrderCnt1() >= 10 && bean.getOrderCnt1() < 100) {
                mtvWaitForBuycount.setText(bean.getOrderCnt1() + "");
                mtvWaitForBuycount.setBackgroundResource(R.drawable.red_more_bg);

            } else if (bean.getOrderCnt1() >= 100) {
                mtvWaitForBuycount.setText("99+");
                mtvWaitForBuycount.setBackgroundResource(R.drawable.red_more_bg);
            }
            mtvWaitForBuycount.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so a count of zero or less does
            // not shift the row layout.
            mtvWaitForBuycount.setVisibility(View.INVISIBLE);
        }


        // orderCnt2 drives the badge on the rl_waitforSend row with the same thresholds.
        if (bean.getOrderCnt2() > 0) {
            if (bean.getOrderCnt2() < 10) {
                mtvWaitforSendcount.setText(bean.getOrderCnt2() + "");
                mtvWaitforSendcount.setBackgroundResource(R.drawable.red_dot);
            } else if (bean.getOrderCnt2() >= 10 && bean.getOrderCnt2() < 100) {
                mtvWaitforSendcount.setText(bean.getOrderCnt2() + "");
                mtvWaitforSendcount.setBackgroundResource(R.drawable.red_more_bg);

            } else if (bean.getOrderCnt2() >= 100) {
                mtvWaitforSendcount.setText("99+");
                mtvWaitforSendcount.setBackgroundResource(R.drawable.red_more_bg);
            }
            mtvWaitforSendcount.setVisibility(View.VISIBLE);
        } else {
            mtvWaitforSendcount.setVisibility(View.INVISIBLE);
        }

        // orderCnt3 drives the badge on the rl_waitForRec row.
        if (bean.getOrderCnt3() > 0) {
            if (bean.getOrderCnt3() < 10) {
                mtvWaitForReceivecount.setText(bean.getOrderCnt3() + "");
                mtvWaitForReceivecount.setBackgroundResource(R.drawable.red_dot);
            } else if (bean.getOrderCnt3() >= 10 && bean.getOrderCnt3() < 100) {
                mtvWaitForReceivecount.setText(bean.getOrderCnt3() + "");
                mtvWaitForReceivecount.setBackgroundResource(R.drawable.red_more_bg);

            } else if (bean.getOrderCnt3() >= 100) {
                mtvWaitForReceivecount.setText("99+");
                mtvWaitForReceivecount.setBackgroundResource(R.drawable.red_more_bg);
            }
            mtvWaitForReceivecount.setVisibility(View.VISIBLE);
        } else {
            mtvWaitForReceivecount.setVisibility(View.INVISIBLE);
        }

        // orderCnt4 drives the badge on the rl_waitForComment row.
        if (bean.getOrderCnt4() > 0) {
            if (bean.getOrderCnt4() < 10) {
                mtvWaitForCommentcount.setText(bean.getOrderCnt4() + "");
                mtvWaitForCommentcount.setBackgroundResource(R.drawable.red_dot);
            } else if (bean.getOrderCnt4() >= 10 && bean.getOrderCnt4() < 100) {
                mtvWaitForCommentcount.setText(bean.getOrderCnt4() + "");
                mtvWaitForCommentcount.setBackgroundResource(R.drawable.red_more_bg);

            } else if (bean.getOrderCnt4() >= 100) {
                mtvWaitForCommentcount.setText("99+");
                mtvWaitForCommentcount.setBackgroundResource(R.drawable.red_more_bg);
            }
            mtvWaitForCommentcount.setVisibility(View.VISIBLE);
        } else {
            mtvWaitForCommentcount.setVisibility(View.INVISIBLE);
        }

        // orderCnt5 drives the badge on the rl_server row. That row opens MyOrderServerActivity
        // rather than MyOrderActivity.
        if (bean.getOrderCnt5() > 0) {
            if (bean.getOrderCnt5() < 10) {
                mtvServercount.setText(bean.getOrderCnt5() + "");
                mtvServercount.setBackgroundResource(R.drawable.red_dot);
            } else if (bean.getOrderCnt5() >= 10 && bean.getOrderCnt5() < 100) {
                mtvServercount.setText(bean.getOrderCnt5() + "");
                mtvServercount.setBackgroundResource(R.drawable.red_more_bg);

            } else if (bean.getOrderCnt5() >= 100) {
                mtvServercount.setText("99+");
                mtvServercount.setBackgroundResource(R.drawable.red_more_bg);
            }
            mtvServercount.setVisibility(View.VISIBLE);
        } else {
            mtvServercount.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public String getFragmentName() {
        // Returns the TAG constant, "PersonCenterFragment".
        return TAG;
    }
    //**********************************************************测试自己是否是推广商的接口
    private void checkPromoterState(){
        // Same offline guard as getMydata. Unlike getMydata, no userId test follows, so the
        // request is sent even when that preference is empty.
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> myaddressMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
        Map<String, String> longin_Params = MD5Util.getParams(jsonObject.toJSONString());

        // A new OkHttpClient is created on every call, and the request is queued with enqueue, so
        // both callbacks below run on OkHttp's worker threads rather than the main thread.
        OkHttpClient client=new OkHttpClient();
        FormBody.Builder formBody=new FormBody.Builder();
        for (String key:longin_Params.keySet())
        {
            // Each signed parameter becomes one form field of the POST body.
            formBody.add(key,longin_Params.get(key));
        }
        FormBody body=formBody.build();
        Request request = new Request.Builder()
                .post(body)
                .url(Contants.CHECK_DISTRIBUTOR)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // 如果调用失败，走该回调方法
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // 如果调用成功，走该回调方法
                String mData = response.body().string();
                Log.d("获取的数据==",""+mData);
                // optInt gives 0 when "ret" is absent and optString gives "" when "msg" is absent.
                // A body that is not JSON resets checkState to 0 and checkMsg to a failure message,
                // so a later click shows that message.
                try {
                    org.json.JSONObject object=new org.json.JSONObject(mData);
                    checkState=object.optInt("ret");
                    Log.i("推广state=",""+checkState);
                    checkMsg=object.optString("msg");
                } catch (Exception e) {
                    checkState = 0;
                    checkMsg = "请求失败";
                }}
        });

    }



}
