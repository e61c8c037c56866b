/*
 * Shows one product's detail page, where the user can favorite the product or its store, add it to
 * the cart or buy it at once. onCreate reads the product id and an entry code from the intent, and
 * postData2 posts a request for the product. On ret 1, setData fills the gallery, prices, freight,
 * tax, review, store, description and promotion rows from the parsed GoodsBean3. The bottom
 * buttons open the spec popup from showSpecWindow, which checks the quantity and then calls
 * addShopingCarData2 or opens the order page. Picking a spec sets mspecPop to 1 and refetches, so
 * setData rebuilds the popup.
 */
package com.sytanix.gj.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.BaseBean;
import com.sytanix.gj.bean.GoodManSongBean;
import com.sytanix.gj.bean.GoodsBean3;
import com.sytanix.gj.bean.GoodsImage;
import com.sytanix.gj.bean.GoodsSpecsBean;
import com.sytanix.gj.bean.MemberLevelBean;
import com.sytanix.gj.bean.PlateBean;
import com.sytanix.gj.bean.ShopingCarBean;
import com.sytanix.gj.fragment.Goods_Detail_Coupon_Frag;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.ShareUtil;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.utils.Utility;
import com.sytanix.gj.view.CustomDigitalClock;
import com.sytanix.gj.view.FlowLayout;
import com.sytanix.gj.view.GoodDetailGallery;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情activity
 */
public class GoodsDetailActivity extends BaseActicity implements OnClickListener {
  private static final View cancel_button = null;
  /**上下文**/
  private Activity mActivity = null;
  /**标题名称**/
  private TextView mTitleTextView;
  /**返回按钮**/
  private ImageView mBackButton;
  /*分享按钮*/
  private Button mOtherButton;
  /**轮播图**/
  private GoodDetailGallery gallery;
  /**轮播图指示点**/
  LinearLayout ovalLayout;
  /**参数**/
  private LinearLayout mparamLinearlayout;
  /**商品外部的linearlayout**/
  private LinearLayout mgoodLinearlayout;
  /**参数提示**/
  private TextView mparamTextview;
  /**税率说明**/
  private RelativeLayout mrateInstructionRelativelayout;
  /**商品名称**/
  private TextView mNameTextview;
  private TextView name_textview;
  /**手机专享价**/
  private RelativeLayout mAppPriceRelativelayout;
  /**手机专享价格**/
  private TextView mAppPriceTextview;
  /**实际价格**/
  private TextView mfactPriceTextview;
  /**商品价格**/
  private TextView mpriceTextview;
  /**商品税率**/
  private TextView mrateTextview;
  /**单件税金**/
  private TextView mrateMoneryTextview;
  /**EMS提示**/
  private TextView mEMSTextview;
  /**小跳士**/
  private TextView mtipTextview;
  /**开闭**/
  private ImageView mopenCloseImageview;
  /**小跳士**/
  private RelativeLayout mtipRelativelayout;
  /**规格**/
  private RelativeLayout mspecRelativelayout;
  /**规格**/
  private TextView mspecTextview;
  /**满赠换购**/
  private RelativeLayout mMansongGiftRl;
  /**满增**/
  private RelativeLayout mMansongRelativelayout;
  /**满增提示**/
  private TextView mMansong_tv;
  /**换购**/
  private RelativeLayout mGiftRelativelayout;
  /**换购提示**/
  private TextView mGiftTv;
  /**暂无评价**/
  private TextView mnohasCommentTextview;
  /**有评论**/
  private LinearLayout mhasCommentLinearlayout;
  /**宝贝评价**/
  private RelativeLayout mcommentRelativelayout;
  /**宝贝评价**/
  private TextView mcommentTextview;
  /**头像**/
  private ImageView mheadImageview;
  /**用户名**/
  private TextView musernameTextview;
  /**评论内容**/
  private TextView mcommentContentTextview;
  /**评论时间**/
  private TextView mcommentTimeTextview;
  /**店铺头像**/
  private ImageView mshopImageview;
  /**店铺名称**/
  private TextView mshopnameTextview;
  /**收藏店铺**/
  private TextView mcollectShopTextview;
  /**进入店铺**/
  private TextView mgoShopTextview;
  /**商品详情组**/
  private RadioGroup mradiogroup;
  /**detail**/
  private WebView mWebView;
  /**限时折扣**/
  private RelativeLayout mLimitRelativelayout;
  /**倒计时**/
  private CustomDigitalClock remainTime;
  /**限时折扣数量**/
  private TextView mLimitNumTextview;
  /** 倒计时文本标题“距结束”**/
  private TextView mTvStartorEnd;
  /**
   * Shows "客服：" followed by the store phone from the last response; tapping it leads to the call
   * confirmation dialog in onClick.
   */
  private TextView tv_shopphone ;
  /**店铺**/
  private RelativeLayout mbottomShopRalativelayout;
  /**客服**/
  private RelativeLayout mbottomChatRalativelayout;
  /**收藏**/
  private RelativeLayout mbottomCollectRalativelayout;
  /**收藏**/
  private ImageView mcollectImageview;
  /**加入购物车**/
  private TextView maddShopcarTextview;
  /**领取优惠券**/
  private RelativeLayout rel_yhq;
  /**领取优惠券1**/
  private RelativeLayout rel_1;
  /**领取优惠券2**/
  private RelativeLayout rel_2;
  /**领取优惠券文本1**/
  private TextView tv_yhq1;
  /**领取优惠券文本2**/
  private TextView tv_yhq2;
  /**显示销量**/
  private TextView tv_sale_num;
  /**店铺电话**/
  private String storePhone;
  /**结算**/
  private TextView mBalanceTextview;
  /**限时限购标志**/
  private ImageView mXianshiImageview;
  /**数据**/
  private GoodsBean3 goodsBean3;

  /** 处理从哪个页面跳转过来
   *
   * 3限时折扣进入
   * 12商品详情满增赠品、赠品
   * 14即将开抢
   * */
  private int mFrom =0;
  /**
   * Product id sent as goods_id by postData2. It starts as the good_id intent extra and is
   * replaced with the chosen spec's goods id when a spec checkbox is tapped, so the next refetch
   * loads that variant.
   */
  private String mGoodId;
  /**商品数量**/
  private int mNum;
  /**收藏请求Url**/
  private String urlCollect;
  /**收藏类型**/
  private int mCollectTag;
  /**规格选择**/
  private PopupWindow popupWindowSpec;
  /**弹出框显示**/
  private int mspecPop;
  private String userId;
  /**
   * Set before each favorite request and cleared by postShopCollect2; while true, taps on both the
   * product favorite and the store favorite controls are ignored.
   */
  private boolean isclick;
  /**
   * A new dialog is built on every tap of the tax row; the dialog's close icon dismisses whichever
   * instance this field holds at that moment.
   */
  private RateInstructionDialog mRateInstructionDialog;

  /**商品图片集合**/
  private  ArrayList<GoodsImage> mGoodsimageList=new ArrayList<GoodsImage>();
  private  ArrayList<GoodsImage> mGoodsimageList2=new ArrayList<GoodsImage>();

  /**商品版式集合**/
  private  ArrayList<PlateBean> goodsPlateList=new ArrayList<PlateBean>();

  /**是否显示商品描述**/
  private boolean misopen;
  /**商品规格集合**/
  private ArrayList<GoodsSpecsBean> mspecList=new ArrayList<GoodsSpecsBean>();
  /**选中规格**/
  private int mSpec=-1;

  /**
   * Copied from the response's transport object only when that object is present, so it can still
   * hold a value from an earlier response; in the shown code it is only printed and compared for
   * logging.
   */
  private int transport_id;

  /**
   * Built on the first phone tap and shown again on later taps, so its message keeps the phone
   * number it was built with.
   */
  private AlertDialog dialog;
  /**
   * Root of the spec popup layout; showSpecWindow inflates a new one on each call and the popup
   * window wraps it.
   */
  View view;
  /**
   * Stays true until the first detail response with ret 1, so onResume skips the refetch on the
   * initial resume, which directly follows onCreate's own request.
   */
  private  boolean isFirstIn=true;

  /**会员商品的价格**/
  private double price;
  /**
   * Product flag from the response: "1" shows a member price and multiplies amounts by
   * memberDiscount, "0" hides the member row; any other value leaves those texts as they were.
   */
  private String is_vip_price;
  /**
   * Server percentage divided by 100 in setData; for example "95" becomes 0.95, so a price of 200
   * shows a member price of 190.
   */
  private float memberDiscount;
  private String memberDiscount1;
  /**
   * Member price text inside ll_member_price, filled only for products whose is_vip_price is "1".
   */
  private TextView fact_price_member;
  private LinearLayout ll_member_price;
  /**
   * Unit price currently in force. setData picks it from the group-buy, limited-time, app or
   * regular price, showSpecWindow recomputes it, and it is sent as the favorite price and used for
   * the 5000 limit check at purchase.
   */
  private double mfactPrice;
  /**与手机专享价比较的价格**/
  private double oldprice;
  private MemberLevelBean memberLevelBean ;
  /**
   * Found in the spec popup layout and kept; nothing else in the shown code reads it.
   */
  private View view_line;

  /**
   * The layout must be set before initView looks up views, and initView must run before postData2
   * because the response handler writes into those views.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature only takes effect before setContentView, which is why it comes first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_goods_detail);
    mActivity=this;
    // Registers this activity with the base class's appManager.
    appManager.addActivity(mActivity);

    mTitleTextView=(TextView) findViewById(R.id.top_title_text);
    mTitleTextView.setText("商品详情");
    mBackButton=(ImageView) findViewById(R.id.top_back_button);
    mBackButton.setVisibility(View.VISIBLE);
    mBackButton.setOnClickListener(this);
    mOtherButton = (Button) findViewById(R.id.top_other_button);
    mOtherButton.setVisibility(View.VISIBLE);
    mOtherButton.setOnClickListener(this);
    mOtherButton.setText("分享");
    // A missing extra leaves mGoodId null and mFrom 0; code 3 means entry from a limited-time
    // discount, 12 from a gift or full-reduction row, 14 from an upcoming sale.
    mGoodId=getIntent().getStringExtra("good_id");
    mFrom=getIntent().getIntExtra("from", 0);
    System.out.println("oncreate  mfrom=="+mFrom);
    initView();
    postData2();
    System.out.println("oncreate");
    // Upcoming-sale entry: the buy button is relabelled and recoloured and add-to-cart greyed
    // before any data arrives; setData repeats this and also disables both buttons once the
    // response confirms an upcoming sale.
    if(mFrom==14){
      mBalanceTextview.setText("即将开抢");
      mBalanceTextview.setBackgroundColor(Color.parseColor("#01b94c"));
      maddShopcarTextview.setBackgroundColor(Color.parseColor("#c8c8c8"));
      maddShopcarTextview.setTextColor(Color.parseColor("#ffffff"));
    }
  }

  /**
   * Restarts the gallery's auto-scroll each time the page becomes visible; onStop stops it again.
   */
  @Override
  protected void onStart() {
    gallery.startTimer();
    super.onStart();
  }

  /**
   * Refetches on every return to the page after the first successful load, so favorite state,
   * prices and stock are read again from the server.
   */
  @Override
  protected void onResume() {
    super.onResume();
    System.out.println("onresume");
    if(isFirstIn){
      Log.i("isFirstIn",isFirstIn+"第一次");
    }else{
      Log.i("c",isFirstIn+"不是第一次");
      postData2();
    }
  }

  /**
   * Looks up every view of the main layout and wires the click listeners; it only binds views, and
   * all content is filled later by setData.
   */
  public void initView(){
    mparamLinearlayout=(LinearLayout) findViewById(R.id.param_relativelayout);
    mgoodLinearlayout=(LinearLayout) findViewById(R.id.good_linearlayout);
    mparamTextview=(TextView) findViewById(R.id.param_textview);
    mrateInstructionRelativelayout=(RelativeLayout) findViewById(R.id.rate_instruction_relativelayout);
    mNameTextview=(TextView) findViewById(R.id.name_textview);
    mAppPriceRelativelayout=(RelativeLayout) findViewById(R.id.app_price_relativelayout);
    mAppPriceTextview=(TextView) findViewById(R.id.app_price_tv);
    mfactPriceTextview=(TextView) findViewById(R.id.fact_price_textview);
    ll_member_price = (LinearLayout) findViewById(R.id.ll_member_price);
    fact_price_member = (TextView) findViewById(R.id.fact_price_member);
    mpriceTextview=(TextView) findViewById(R.id.price_textview);
    mrateTextview=(TextView) findViewById(R.id.rate_textview);
    mrateMoneryTextview=(TextView) findViewById(R.id.rate_monery_textview);
    mEMSTextview=(TextView) findViewById(R.id.EMS_textview);
    mtipTextview=(TextView) findViewById(R.id.tip_textview);
    mopenCloseImageview=(ImageView) findViewById(R.id.open_close_imageview);
    mtipRelativelayout=(RelativeLayout) findViewById(R.id.tip_relativelayout);
    mspecRelativelayout=(RelativeLayout) findViewById(R.id.spec_relativelayout);
    mspecTextview=(TextView) findViewById(R.id.spec_textview);
    mMansongGiftRl = (RelativeLayout) findViewById(R.id.mansong_gift_rl);
    mMansongRelativelayout=(RelativeLayout) findViewById(R.id.mansong_relativelayout);
    mMansong_tv = (TextView) findViewById(R.id.mansong_tv);
    mGiftRelativelayout=(RelativeLayout) findViewById(R.id.gift_relativelayout);
    mGiftTv = (TextView) findViewById(R.id.gift_tv);
    mXianshiImageview=(ImageView) findViewById(R.id.xianshi_imageview);

    mtipRelativelayout.setOnClickListener(this);
    mspecRelativelayout.setOnClickListener(this);
    mMansongGiftRl.setOnClickListener(this);
    mnohasCommentTextview=(TextView) findViewById(R.id.nohas_comment_textview);
    mhasCommentLinearlayout=(LinearLayout) findViewById(R.id.has_comment_linearlayout);
    mcommentRelativelayout=(RelativeLayout) findViewById(R.id.comment_relativelayout);

    mcommentTextview=(TextView) findViewById(R.id.comment_textview);
    mheadImageview=(ImageView) findViewById(R.id.head_imageview);
    musernameTextview=(TextView) findViewById(R.id.username_textview);
    mcommentContentTextview=(TextView) findViewById(R.id.comment_content_textview);
    mcommentTimeTextview=(TextView) findViewById(R.id.comment_time_textview);

    mshopImageview=(ImageView) findViewById(R.id.shop_imageview);
    mshopnameTextview=(TextView) findViewById(R.id.shopname_textview);
    mcollectShopTextview=(TextView) findViewById(R.id.collect_shop_textview);
    mgoShopTextview=(TextView) findViewById(R.id.go_shop_textview);
    mcollectShopTextview.setOnClickListener(this);
    mgoShopTextview.setOnClickListener(this);

    mradiogroup=(RadioGroup) findViewById(R.id.radiogroup);
    mWebView=(WebView) findViewById(R.id.webview);
    mradiogroup.setOnCheckedChangeListener(detaillistener);

    mLimitRelativelayout=(RelativeLayout) findViewById(R.id.limit_relativelayout);
    remainTime =(CustomDigitalClock) findViewById(R.id.countdown);
    mLimitNumTextview=(TextView) findViewById(R.id.limit_num_textview);
    mTvStartorEnd=(TextView) findViewById(R.id.countdown_tag_textview);

    mbottomShopRalativelayout=(RelativeLayout) findViewById(R.id.bottom_shop_ralativelayout);
    mbottomChatRalativelayout=(RelativeLayout) findViewById(R.id.bottom_chat_ralativelayout);
    mbottomCollectRalativelayout=(RelativeLayout) findViewById(R.id.bottom_collect_ralativelayout);
    mcollectImageview=(ImageView) findViewById(R.id.collect_imageview);
    maddShopcarTextview=(TextView) findViewById(R.id.add_shopcar_textview);
    mBalanceTextview=(TextView) findViewById(R.id.balance_textview);
    tv_shopphone = (TextView) findViewById(R.id.shopphone_textview);
    tv_shopphone.setOnClickListener(this);
    mrateInstructionRelativelayout.setOnClickListener(this);
    mcommentRelativelayout.setOnClickListener(this);
    mbottomCollectRalativelayout.setOnClickListener(this);
    mbottomChatRalativelayout.setOnClickListener(this);
    // Tag "1" means the product is not favorited and "2" that it is; the favorite click handler
    // compares against "1" to choose between adding and cancelling.
    mcollectImageview.setTag("1");

    // Makes the gallery container a square whose side is the screen width kept by the base class
    // in mScreenWith.
    RelativeLayout approthlayout = (RelativeLayout) findViewById(R.id.av_rl);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScreenWith, mScreenWith);
    approthlayout.setLayoutParams(layoutParams);

    gallery = (GoodDetailGallery) findViewById(R.id.adgallery);
    ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout);

    //加入购物车  结算
    maddShopcarTextview.setOnClickListener(this);
    // Both bottom buttons open the same spec popup; the balance button additionally requires a
    // stored userId before opening it.
    mBalanceTextview.setOnClickListener(this);
    mbottomShopRalativelayout.setOnClickListener(this);
    //优惠券
    rel_yhq = (RelativeLayout) findViewById(R.id.rel_yhq);
    rel_1 = (RelativeLayout) findViewById(R.id.rel_1);
    rel_2 = (RelativeLayout) findViewById(R.id.rel_2);
    tv_yhq1 = (TextView) findViewById(R.id.tv_yhq1);
    tv_yhq2 = (TextView) findViewById(R.id.tv_yhq2);
    //销量
    tv_sale_num = (TextView) findViewById(R.id.tv_sale_num);
  }

  /**
   * Routes every click registered in initView by view id; most branches act only after goodsBean3
   * has data, so those taps do nothing before the first successful response.
   */
  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      //进入客服
      case R.id.bottom_chat_ralativelayout:
        // Opens the service hotline with ACTION_VIEW, leaving the choice of handler to the system.
        Uri uri = Uri.parse(Contants.SERVICE_HOTLINE);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
        break;
        //拨打店铺电话
      case R.id.shopphone_textview:
        // storePhone is null until a response arrives, and also when the response carries no
        // phone.
        if(storePhone==null){
          Toast.makeText(mActivity, "客服电话为空", Toast.LENGTH_SHORT).show();
        }else{
          if(dialog==null){
            AlertDialog.Builder alterBuilder=new AlertDialog.Builder(mActivity);
            alterBuilder.setMessage("是否要拨打客服电话："+storePhone);
            alterBuilder.setTitle("提示");
            alterBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialogparam, int which) {
                dialogparam.dismiss();
                // Without CALL_PHONE only a permission request with code 1 is made; the call
                // itself is placed only on a tap where the permission is already granted.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                  // 没有获取到权限，申请权限
                  if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CALL_PHONE)) {
                    String[] permissions = {Manifest.permission.CALL_PHONE, Manifest.permission.CALL_PHONE};
                    ActivityCompat.requestPermissions(mActivity, permissions, 1);
                  } else {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CALL_PHONE}, 1);
                  }
                } else {
                  // ACTION_CALL dials right away rather than opening the dialer, which is why the
                  // permission check comes first.
                  Intent intent = new Intent();
                  intent.setAction(Intent.ACTION_CALL);
                  intent.setData(Uri.parse("tel:" + storePhone));
                  startActivity(intent);

                }
              }
            });
            alterBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            });
            dialog=alterBuilder.create();
            dialog.show();
          }else{
            // A second tap while the dialog is already showing does nothing.
            if(dialog.isShowing()){
            }else{
              dialog.show();
            }
          }
        }
        break;
        //加入购物车
      case R.id.add_shopcar_textview:
        // Add-to-cart does not require login here; the popup's add button checks login instead.
        if(goodsBean3!=null&&goodsBean3.getData()!=null){
          showSpecWindow(mspecRelativelayout);
        }
        break;
        //结算
      case R.id.balance_textview:
        // Checks login before even opening the popup, unlike add-to-cart.
        if(TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity,"userId"))){
          Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
          enterActivity(intent);
        }else{
          if(goodsBean3!=null&&goodsBean3.getData()!=null){
            showSpecWindow(mspecRelativelayout);
          }
        }
        break;
        //底部店铺
      case R.id.bottom_shop_ralativelayout:
        if(goodsBean3!=null&&goodsBean3.getData()!=null){
          Intent intent1=new Intent();
          intent1.setClass(mActivity, ShopActivity.class);
          intent1.putExtra("id", goodsBean3.getData().getStore_id());
          startActivity(intent1);
        }
        break;
        //底部收藏
      case R.id.bottom_collect_ralativelayout:
        String userID = PreferencesUtils.getStringPreferences(mActivity,"userId");
        if(TextUtils.isEmpty(userID)){
          Toast.makeText(mActivity, "请先登录",Toast.LENGTH_SHORT).show();
        }else{
          if(goodsBean3!=null&&goodsBean3.getData()!=null){
            // isclick allows one favorite request at a time. It is reset on a ret == 1 response
            // or when there is no network; other outcomes leave both favorite buttons blocked.
            if(!isclick){
              isclick=true;
              // Tag "1" sends code 3 to add the product to favorites; any other tag sends code 4
              // to cancel.
              if(mcollectImageview.getTag().equals("1")){
                postShopCollect2(3);
              }else{
                postShopCollect2(4);
              }

            }
          }
        }

        break;
        //进入全部评论
      case R.id.comment_relativelayout:
        if(goodsBean3!=null&&goodsBean3.getData()!=null){
          Intent intent2=new Intent(mActivity,AllCommentActivity.class);
          intent2.putExtra("good_id", goodsBean3.getData().getGoods_id());
          startActivity(intent2);
        }
        break;
        //收藏店铺
      case R.id.collect_shop_textview:
        userID = PreferencesUtils.getStringPreferences(mActivity,"userId");
        if(TextUtils.isEmpty(userID)){
          Toast.makeText(mActivity, "请先登录",Toast.LENGTH_SHORT).show();
        }else{
          if(goodsBean3!=null&&goodsBean3.getData()!=null){
            if(!isclick){
              isclick=true;
              // The store state is read back from the button text: exactly "收藏店铺" sends code 1 to
              // add, "已收藏" or any other text sends code 2 to cancel.
              if(mcollectShopTextview.getText().equals("收藏店铺")){
                postShopCollect2(1);

              }else{
                postShopCollect2(2);
              }
            }
          }
        }
        break;
        //进入店铺
      case R.id.go_shop_textview:
        // Unlike the bottom store row, this opens ShopActivity even before data arrives, just
        // without the id extra.
        Intent intent3=new Intent();
        intent3.setClass(mActivity, ShopActivity.class);
        if(goodsBean3!=null&&goodsBean3.getData()!=null){
          intent3.putExtra("id", goodsBean3.getData().getStore_id());
        }
        startActivity(intent3);
        break;
        //顶部返回
      case R.id.top_back_button:
        finish();
        break;
        //顶部分享按钮
      case R.id.top_other_button:
        if(goodsBean3!=null&&goodsBean3.getData()!=null){
          // Passes the whole product data with the fixed mode 1 to ShareUtil.
          ShareUtil.showShare(mActivity, goodsBean3.getData(), null, 1);
        }
        break;
        //满赠换购
      case R.id.mansong_gift_rl:

        // Fills and shows the shared popup for full-reduction rules and gifts, anchored to this
        // row.
        showWindowMansongGift(mMansongGiftRl);
        break;
        //小跳士
      case R.id.tip_relativelayout:
        // Toggles the tip text between a two-line ellipsized view and the full text, swapping the
        // arrow icon to match; misopen holds the current state.
        if(misopen){
          mtipTextview.setMaxLines(2);
          // valueOf("END") yields TextUtils.TruncateAt.END, so the second line ends with an
          // ellipsis.
          mtipTextview.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
          mopenCloseImageview.setImageResource(R.drawable.arrow_down_orange);
          misopen=false;

        }else{
          mtipTextview.setSingleLine(false);
          mtipTextview.setEllipsize(null);
          mopenCloseImageview.setImageResource(R.drawable.arrow_up_orange);
          misopen=true;

        }
        break;
      case R.id.spec_relativelayout:
        if(goodsBean3!=null&&goodsBean3.getData()!=null){
          showSpecWindow(mspecRelativelayout);
        }
        break;
        //税率说明
      case R.id.rate_instruction_relativelayout:
        // The dialog must be shown before setLayout, because its window size is applied after
        // show; -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        mRateInstructionDialog=new RateInstructionDialog(mActivity,R.style.MyDialog);
        mRateInstructionDialog.show();
        mRateInstructionDialog.getWindow().setLayout(-1,-2); 
        break;


    }
  }


  /**
   * Requests CALL_PHONE with request code 1 only when it is not yet granted; any exception is
   * printed and ignored.
   */
  public void checkCallPhone(Activity mContext) {
    try {
      String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.CALL_PHONE};

      int permission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);

      if (permission != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(mContext, PERMISSIONS, 1);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**商品描述切换**/
  OnCheckedChangeListener detaillistener=new OnCheckedChangeListener() {

    // Switches the lower section between the description web view and the parameter list; the "no
    // parameters" hint shows when data is missing or goods_attr is empty.
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
      switch (checkedId) {
        case R.id.detail_radiobutton:
          mWebView.setVisibility(View.VISIBLE);
          mparamLinearlayout.setVisibility(View.GONE);
          mparamTextview.setVisibility(View.GONE);
          break;
        case R.id.param_radiobutton:
          mWebView.setVisibility(View.GONE);
          mparamLinearlayout.setVisibility(View.VISIBLE);
          if(goodsBean3!=null&&goodsBean3.getData()!=null&&goodsBean3.getData().getGoods_attr().size()>0){
            mparamTextview.setVisibility(View.GONE);
          }else{
            mparamTextview.setVisibility(View.VISIBLE);
          }

          break;
        default:
          break;
      }
    }
  };

  /**默认图片**/
  protected void imageBrower(int position,
                             ArrayList<GoodsImage> mGoodsimageList2) {
    // 图片游览器
    Intent intent = new Intent(mActivity, ImagePagerActivity.class);
    // Hands the whole image list and the tapped index to ImagePagerActivity, which starts at that
    // image.
    intent.putExtra("image_urls", mGoodsimageList2);
    intent.putExtra("image_index", position);
    startActivity(intent);
  }

  /**获取商品详情**/
  @SuppressLint({ "NewApi", "NewApi", "NewApi" })
  public void postData2(){
    // Shows the loading indicator that cancle hides in every outcome: no network, request error
    // and response.
    show(mActivity,"努力加载中");
    if(!Tool.getNetworkState(mActivity)){
      cancle(mActivity);
      Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
      return;
    }
    Map<String, String> params1=new HashMap<String, String>();
    JSONObject paramas=new JSONObject();
    try {
      // Guests are sent as memberId "0"; with a stored userId the real id is sent instead.
      if(!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity,"userId"))){

        paramas.put("memberId", PreferencesUtils.getStringPreferences(mActivity,"userId"));//用户Id
      }else{
        paramas.put("memberId", "0");//用户Id
      }
      paramas.put("goods_id", mGoodId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The JSON body is turned into form parameters by MD5Util.getParams; every request in this
    // class follows the same pattern.
    params1 = MD5Util.getParams(paramas.toString());
    OkHttpUtils.post().params(params1).url(Contants.GOODS_DETAIL).build().execute(new StringCallback() {

      @Override
      public void onError(Call call, Exception e, int id) {
        // On failure goodsBean3 keeps its previous value, so a failed refetch leaves the page
        // showing the last data.
        Log.i("请求失败","请求失败");
        cancle(mActivity);
        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onResponse(String response, int id) {
        cancle(mActivity);
        Tool.longLog("详情页response=", response);
        Tool.longLog("详情页url=", Contants.GOODS_DETAIL);

        goodsBean3=new GoodsBean3();
        goodsBean3=new Gson().fromJson(response, GoodsBean3.class);
        // Only ret 1 marks the page loaded and runs setData; any other ret shows the server
        // message and keeps the old page content.
        if(goodsBean3.getRet()==1){
          isFirstIn=false;
          setData();
          //设置运费
          System.out.println("transport_id==="+transport_id);
          // The phone line is written after setData on each success, so a response without a phone
          // resets the text to the bare label.
          storePhone = goodsBean3.getData().getStorePhone();
          System.out.println("店铺手机号======"+storePhone);
          if(storePhone==null){
            tv_shopphone.setText("客服：");
            System.out.println("-----------------------------");
          }else{
            tv_shopphone.setText("客服："+storePhone);
          }

          String goods_id = goodsBean3.getData().getGoods_id();
          System.out.println("goods_id========"+goods_id);
          String fcode = goodsBean3.getData().getIs_fcode();
          System.out.println("fcode=="+fcode);
          // An F-code product, where is_fcode is "1", cannot be added to the cart, so the button
          // is greyed and disabled; showSpecWindow also hides the popup's add button for such
          // products.
          if(fcode.equals("1")){
            maddShopcarTextview.setBackgroundColor(Color.parseColor("#c8c8c8"));
            maddShopcarTextview.setTextColor(Color.parseColor("#ffffff"));
            maddShopcarTextview.setEnabled(false);
          }

        }else{

          Toast.makeText(mActivity, goodsBean3.getMsg(), Toast.LENGTH_SHORT).show();
        }
      }
    });

  }

  /**分段输出长日志**/
  public static void e(String tag, String msg) {
    // Splits long messages into 3072-character chunks logged in order under the same tag; for
    // example 7000 characters are written as 3072, 3072 and 856.
    int MAX_LENGTH = 3 * 1024;

    // Null or empty tags and messages are dropped without logging anything.
    if (tag == null || tag.length() == 0
      || msg == null || msg.length() == 0) {
      return;
    }
    if (msg.length() <= MAX_LENGTH) {
      Log.e(tag, msg);
      return;
    }
    while (msg.length() > MAX_LENGTH) {

      String logContent = msg.substring(0, MAX_LENGTH);
      msg = msg.substring(MAX_LENGTH);
      Log.e(tag, logContent);

    }

    Log.e(tag, msg);
  }

  /**
   * Copies the parsed response into the page in a fixed order: gallery, sales, name, spec,
   * favorites, freight, tax, tip, review, store, description, parameters, promotions, prices and
   * coupons. It assumes getData() is non-null, and its price section decides mfactPrice and
   * oldprice, which the purchase steps in the spec popup read.
   */
  public void setData() {
    //图片轮播
    is_vip_price =  goodsBean3.getData().getIs_vip_price();
    // The discount arrives as a percentage string, for example "90", giving 0.9; a non-numeric
    // string makes parseFloat throw.
    memberDiscount = Float.parseFloat(goodsBean3.getData().getMemberDiscount())/100;
    System.out.println("memberDiscount="+memberDiscount);
    System.out.println("mFrom=======--"+mFrom);

    mGoodsimageList=goodsBean3.getData().getGoods_images();
    // Starts auto-scroll every 3000 ms with the two drawables as active and inactive indicator
    // dots in ovalLayout.
    gallery.start(mActivity,mGoodsimageList,3000,ovalLayout,R.drawable.play_display,R.drawable.play_hide);
    // A tap opens the full-screen viewer at that image's position.
    gallery.setMyOnItemClickListener(new GoodDetailGallery.MyOnItemClickListener() {
      @Override
      public void onItemClick(int i) {
        imageBrower(i, mGoodsimageList);
      }
    });
    //销量
    int sale_num = goodsBean3.getData().getGoods_salenum();
    // Counts of 10000 or more are shown in units of ten thousand with one decimal; for example
    // 15678 gives 1.5678, formatted by "#.0" as "1.6", so the text reads 销量1.6万笔.
    if(sale_num>=10000){
      double sale_num_wan =0;
      sale_num_wan = 1.0*sale_num;
      DecimalFormat decimalFormat=new DecimalFormat("#.0");
      String format = decimalFormat.format((sale_num_wan / 10000));
      System.out.println("format="+format);
      tv_sale_num.setText("销量"+format+"万笔");
    }else{
      tv_sale_num.setText("销量"+goodsBean3.getData()
        .getGoods_salenum()+"笔");
    }

    //设置商品名称
    int is_own_shop = goodsBean3.getData().getIs_own_shop();
    System.out.println("是否为自营商品===="+is_own_shop);
    // Own-store products get the own-store icon before the name, and F-code products the F-code
    // icon as well; icons are img tags whose src is a drawable resource id, turned into drawables
    // by imageGetter.
    if(is_own_shop==1){
      /**
       * ==1是自营商品，商品名称头部加入自营店铺logo
       */
      System.out.println("是自营商品--");
      String fcode = goodsBean3.getData().getIs_fcode();
      System.out.println("fcode==="+fcode);
      if(fcode.equals("1")){
        // The name is HTML-escaped so characters such as < or & in it are shown literally and not
        // parsed as markup.
        mNameTextview.setText(Html.fromHtml("<img src=\"" + R.drawable.ic_fcode + "\" /><img src=\"" + R.drawable.ziying + "\" /> "+TextUtils.htmlEncode(goodsBean3.getData().getGoods_name()),imageGetter,null));
      }else{
        mNameTextview.setText(Html.fromHtml("<img src=\"" + R.drawable.ziying + "\" /> "+TextUtils.htmlEncode(goodsBean3.getData().getGoods_name()),imageGetter,null));
      }


    }else{
      /**
       * 不是自营商品，商品名称头部不加自营店铺logo
       */
      String fcode = goodsBean3.getData().getIs_fcode();
      //判断是否为F码商品，=1为F码
      if(fcode.equals("1")){
        mNameTextview.setText(Html.fromHtml("<img src=\"" + R.drawable.ic_fcode + "\" /> "+TextUtils.htmlEncode(goodsBean3.getData().getGoods_name()),imageGetter,null));

      }else {
        System.out.println("不是自营商品--");
        // With no icon the name is set as plain text, skipping Html parsing.
        mNameTextview.setText(goodsBean3.getData().getGoods_name());
      }

    }


    //商品的原价
    mpriceTextview.setPaintFlags(mpriceTextview.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    // 规格
    if(goodsBean3.getData().getGoods_spec()!=null&&goodsBean3.getData().getGoods_spec().length>0){
      // The spec row shows only the first value of the current product's spec array.
      mspecTextview.setText(goodsBean3.getData().getGoods_spec()[0]);
    }
    // mspecList holds every variant of the product and feeds the checkboxes in the spec popup.
    mspecList=goodsBean3.getData().getSpecs();
    // 当前为选中状态，且弹出框显示，重设数据
    if (mspecPop==1) {
      // mspecPop is 1 only after a spec checkbox triggered this refetch; the open popup is
      // replaced so its price, stock and checked spec match the new variant.
      if (popupWindowSpec!=null) {
        popupWindowSpec.dismiss();
      }
      showSpecWindow(mspecRelativelayout);
    }
    //收藏店铺
    if(goodsBean3.getData().isStoreFav()){
      // Store favorite state is shown by text and style; the click handler later reads this text
      // back to decide between add and cancel.
      mcollectShopTextview.setText("已收藏");
      mcollectShopTextview.setTextColor(getResources().getColor(R.color.text_color_light));
      mcollectShopTextview.setBackgroundResource(R.drawable.gray_kuang);
    }else{

      mcollectShopTextview.setText("收藏店铺");
      mcollectShopTextview.setTextColor(getResources().getColor(R.color.text_orager));
      mcollectShopTextview.setBackgroundResource(R.drawable.orange_kuang);

    }
    //收藏商品
    if(goodsBean3.getData().isGoodsFav()){
      // Keeps the tag in step with the icon because the favorite click handler reads the tag, not
      // the icon.
      mcollectImageview.setTag("2");
      mcollectImageview.setImageResource(R.drawable.collect_select);

    }else{
      mcollectImageview.setTag("1");
      mcollectImageview.setImageResource(R.drawable.collect_default);
    }

    //运费分等级
    System.out.println("goodsBean3.getData()==="+goodsBean3.getData().getTransport_id());
    // A response without a transport object (no template) keeps the earlier transport_id; the
    // freight below treats it as free.
    if(goodsBean3.getData().getTransport()!=null){
      transport_id = goodsBean3.getData().getTransport().getTransport_id();
      System.out.println("transport_id==封装到transportbean中的ID"+goodsBean3.getData().getTransport().getTransport_id());
      System.out.println("goods表中运费0免运费："+goodsBean3.getData().getGoods_freight());
      System.out.println("首件运费=="+goodsBean3.getData().getTransport().getSprice());
      System.out.println("运费模板中的首重weight=="+goodsBean3.getData().getTransport().getWeight());
      System.out.println("满多少减运费"+goodsBean3.getData().getTransport().getStore_free_price());
      System.out.println("超重计算overweight："+goodsBean3.getData().getTransport().getMoney_overweight());
    }
    System.out.println("商品毛重=="+goodsBean3.getData().getGoods_all_weight());

    // goods_freight 0 means the template decides: a template with id above 0 and sprice 0 shows
    // free shipping, store_free_price 0 shows just the label, otherwise the store's free-shipping
    // threshold; no template means free. A nonzero goods_freight shows only the label.
    if(goodsBean3.getData().getGoods_freight()==0){
      // Id 7 is only logged; it changes no text.
      if(transport_id==7){
        System.out.println("transport_id==7液体配送"+transport_id);
      }

      if(goodsBean3.getData().getTransport()!=null&&goodsBean3.getData().getTransport().getTransport_id()>0){
        if(goodsBean3.getData().getTransport().getSprice()==0){
          mEMSTextview.setText(Html.fromHtml("<font color="+getResources().getColor(R.color.text_color_light) +">运费：</font><font color="+getResources().getColor(R.color.text_orager)+">免运费</font>"));

        }else if(goodsBean3.getData().getTransport().getStore_free_price()==0){
          mEMSTextview.setText(Html.fromHtml("<font color="+getResources().getColor(R.color.text_color_light)+">运费："+"</font>"));
          System.out.println("注释掉运费-----------");
        }else {
          // For example a store_free_price of 99 reads 店铺满99元，免运费(偏远地区除外).
          mEMSTextview.setText(Html.fromHtml("<font color="+getResources().getColor(R.color.text_color_light)+">运费：</font>店铺满"+goodsBean3.getData().getTransport().getStore_free_price()+"元，免运费(偏远地区除外)</font>"));
        }

      }else{
        mEMSTextview.setText(Html.fromHtml("<font color="+getResources().getColor(R.color.text_color_light) +">运费：</font><font color="+getResources().getColor(R.color.text_orager)+">免运费</font>"));
      }

    }else{
      //定额运费
      mEMSTextview.setText(Html.fromHtml("<font color="+getResources().getColor(R.color.text_color_light) +">运费：</font>"));
    }

    // 税率说明
    if (goodsBean3.getData().getIs_mode().equals("2") || goodsBean3.getData().getIs_mode().equals("1")) {

      // is_mode "1" or "2" marks a product that shows the tax row, the rate and the per-item tax;
      // other modes hide them.
      mrateInstructionRelativelayout.setVisibility(View.VISIBLE);
      mrateTextview.setVisibility(View.VISIBLE);
      mrateMoneryTextview.setVisibility(View.VISIBLE);
      // The rate is a fraction and is shown as a percentage; for example 0.091 becomes 9.1 before
      // priceFormat.
      double goods_tax_rate = goodsBean3.getData()
        .getGoods_tax_rate() * 100.0;
      mrateTextview.setText(Html.fromHtml("<font color="+getResources().getColor(R.color.text_color_light) +">税率：</font><font color="+getResources().getColor(R.color.text_orager)+">"+PriceCalculationTool.priceFormat(goods_tax_rate)+"%</font>"));
      //税率
      System.out.println("不划线的价格==="+oldprice);
      //商品组的groupbuy_id
      String groupbuy_id = goodsBean3.getData().getGroupbuyInfo1().getGroupbuy_id();
      // getGroupbuyInfo1() is read directly here, so taxed products rely on the response carrying
      // that object.
      System.out.println("groupbuy_id======"+groupbuy_id);

      // Outside upcoming-sale entry, when groupbuyInfo1 has an id, the per-item tax is computed
      // here: app price times the raw rate when the app price is nonzero, else goods price times
      // rate, times memberDiscount for member-priced products.
      if(mFrom!=14&&!TextUtils.isEmpty(goodsBean3.getData()
        .getGroupbuyInfo1().getGroupbuy_id())){
        double goods_app_price = goodsBean3.getData().getGoods_app_price();
        System.out.println("即将开始-专享价时候=="+goods_app_price);
        if(goods_app_price!=0){
          // The rate is reloaded as the raw fraction because the variable was scaled by 100 for
          // display.
          goods_tax_rate = goodsBean3.getData()
            .getGoods_tax_rate();
          if(is_vip_price.equals("1")) {
            // For example an app price of 100, a rate of 0.091 and a discount of 0.95 give 8.645,
            // which priceFormat then formats.
            mrateMoneryTextview.setText(Html.fromHtml("<font color=" + getResources().getColor(R.color.text_color_light) + ">单件税金：</font><font color=" + getResources().getColor(R.color.text_orager) + ">" + "￥" + PriceCalculationTool.priceFormat(goods_app_price * goods_tax_rate * memberDiscount) + "</font>"));
          }else if(is_vip_price.equals("0")){
            mrateMoneryTextview.setText(Html.fromHtml("<font color="+getResources().getColor(R.color.text_color_light) +">单件税金：</font><font color="+getResources().getColor(R.color.text_orager)+">￥"+PriceCalculationTool.priceFormat(goods_app_price*goods_tax_rate)+"</font>"));
          }
        }else{
          //商品原价
          double goods_price = goodsBean3.getData().getGoods_price();
          System.out.println("即将开始商品原价=="+goods_price);
          goods_tax_rate = goodsBean3.getData()
            .getGoods_tax_rate();
          if(is_vip_price.equals("1")) {
            mrateMoneryTextview.setText(Html.fromHtml("<font color=" + getResources().getColor(R.color.text_color_light) + ">单件税金：</font><font color=" + getResources().getColor(R.color.text_orager) + ">" + "￥" + PriceCalculationTool.priceFormat(goods_price * goods_tax_rate * memberDiscount) + "</font>"));
          }else if(is_vip_price.equals("0")){
            mrateMoneryTextview.setText(Html.fromHtml("<font color="+getResources().getColor(R.color.text_color_light) +">单件税金：</font><font color="+getResources().getColor(R.color.text_orager)+">￥"+PriceCalculationTool.priceFormat(goods_price*goods_tax_rate)+"</font>"));
          }
        }

      }else{
        // Otherwise the server's own goods_tax string is shown, skipped when empty or the literal
        // text "null"; member-priced products multiply it by memberDiscount.
        if(!TextUtils.isEmpty(goodsBean3.getData()
          .getGoods_tax())
          &&!goodsBean3.getData()
          .getGoods_tax().equals("null")){
          if(is_vip_price.equals("1")){
            double value = Double.parseDouble(goodsBean3.getData()
              .getGoods_tax());
            double value1 = value * memberDiscount;
            // value1 + "" then parseDouble gives back the same double, so this formats value1
            // directly.
            mrateMoneryTextview.setText(Html.fromHtml("<font color="+getResources().getColor(R.color.text_color_light) +">单件税金：</font><font color="+getResources().getColor(R.color.text_orager)+">￥"+PriceCalculationTool.priceFormat(Double.parseDouble(value1 + ""))+"</font>"));
          }else if(is_vip_price.equals("0")){
            double value = Double.parseDouble(goodsBean3.getData()
              .getGoods_tax());
            mrateMoneryTextview.setText(Html.fromHtml("<font color="+getResources().getColor(R.color.text_color_light) +">单件税金：</font><font color="+getResources().getColor(R.color.text_orager)+">￥"+PriceCalculationTool.priceFormat(Double.parseDouble(value + ""))+"</font>"));
          }
        }
      }

    }else {
      // INVISIBLE keeps the tax row's space in the layout, while the two tax text rows are removed
      // with GONE.
      mrateInstructionRelativelayout.setVisibility(View.INVISIBLE);
      mrateTextview.setVisibility(View.GONE);
      mrateMoneryTextview.setVisibility(View.GONE);
    }


    //小跳士
    if(!TextUtils.isEmpty(goodsBean3.getData().getGoods_jingle())){
      // Prefixes the product's jingle text with 小贴士：.
      mtipRelativelayout.setVisibility(View.VISIBLE);
      mtipTextview.setText("小贴士："+goodsBean3.getData().getGoods_jingle());
    }else{
      mtipRelativelayout.setVisibility(View.GONE);
    }

    //用户评价
    if(goodsBean3.getData().getEvaluationCount()>0){
      mhasCommentLinearlayout.setVisibility(View.VISIBLE);
      mnohasCommentTextview.setVisibility(View.GONE);
      mcommentTextview.setText("宝贝评价("+goodsBean3.getData().getEvaluationCount()+")");
      // Avatar, name and content are filled only when present and not the literal "null";
      // otherwise those views keep their previous content.
      if(!TextUtils.isEmpty(goodsBean3.getData().getEvaluate().getMember_avatar())&&!goodsBean3.getData().getEvaluate().getMember_avatar().equals("null")){
        String headImageUrl=Contants.HEAD_IMAGE+goodsBean3.getData().getEvaluate().getMember_avatar();
        // Loads the avatar as a round image through ImageDownloadUtil with a default circle
        // placeholder.
        ImageDownloadUtil.getRoundImage(mheadImageview, headImageUrl, 200, 100, R.drawable.default_circle,1000f);
      }
      if(!TextUtils.isEmpty(goodsBean3.getData().getEvaluate().getGeval_frommembername())&&!goodsBean3.getData().getEvaluate().getGeval_frommembername().equals("null")){
        if(!TextUtils.isEmpty(goodsBean3.getData().getEvaluate().getGeval_frommembername())){
          // Anonymous reviews show the first and last characters around ***; for example "abcdef"
          // becomes "a***f", and a one-letter name "a" becomes "a***a".
          if(goodsBean3.getData().getEvaluate().isGeval_isanonymous()){
            String lastName = goodsBean3.getData().getEvaluate().getGeval_frommembername();
            musernameTextview.setText(goodsBean3.getData().getEvaluate().getGeval_frommembername().substring(0,1)+"***" + lastName.substring(lastName.length()-1,lastName.length()));
          }else{
            musernameTextview.setText(goodsBean3.getData().getEvaluate().getGeval_frommembername());
          }

        }
      }
      if(!TextUtils.isEmpty(goodsBean3.getData().getEvaluate().getGeval_content())&&!goodsBean3.getData().getEvaluate().getGeval_content().equals("null")){
        mcommentContentTextview.setText(goodsBean3.getData().getEvaluate().getGeval_content());
      }
      // geval_addtime is formatted by Tool.getTime with the pattern yyyy-MM-dd HH:mm.
      String data=Tool.getTime(goodsBean3.getData().getEvaluate().getGeval_addtime(), "yyyy-MM-dd HH:mm");
      mcommentTimeTextview.setText(data);
    }else{
      mhasCommentLinearlayout.setVisibility(View.GONE);
      mnohasCommentTextview.setVisibility(View.VISIBLE);
    }
    //店铺
    if(!TextUtils.isEmpty(goodsBean3.getData().getStore_logo())&&!goodsBean3.getData().getStore_logo().equals("null")){
      // The store logo URL is the SHOP_IMAGE prefix plus the logo path.
      String headImageUrl=Contants.SHOP_IMAGE+goodsBean3.getData().getStore_logo();
      ImageDownloadUtil.getImage(mshopImageview, headImageUrl, 200, 100, R.drawable.default_circle);


    }
    if(!TextUtils.isEmpty(goodsBean3.getData().getStore_name())&&!goodsBean3.getData().getStore_name().equals("null")){
      mshopnameTextview.setText(goodsBean3.getData().getStore_name());
    }

    //设置商品版式
    goodsPlateList = goodsBean3.getData().getGoods_plate();

    // 商品描述
    if(!goodsBean3.getData().getGoods_body().startsWith("<div")){
      // Bodies not starting with "<div" are wrapped in a centered div. A single plate is placed by
      // position: "0" after the body, "1" before it; two plates put the "1" plate before and the
      // "0" plate after. Any other plate count loads nothing, leaving the previous description.
      String plate_content ="";
      System.out.println("*********************************");
      if(goodsBean3.getData().getGoods_plate()!=
        null&&goodsBean3.getData().getGoods_plate().size()==1){

        // Position "2" loads the raw body without the wrapper.
        if(goodsBean3.getData().getGoods_plate().get(0).getPlate_position().equals("2")){
          System.out.println("************************2222*****");
          String body = "<div style=\"text-align:center;\">\r\n" +
            "\t"+
            "" +goodsBean3.getData().getGoods_body()+
            "</div>";
          initWebView(goodsBean3.getData().getGoods_body());
        }else if(goodsBean3.getData().getGoods_plate().get(0).getPlate_position().equals("0")){
          System.out.println("************************000*****");
          String body = "<div style=\"text-align:center;\">\r\n" +
            "\t"+
            "" +goodsBean3.getData().getGoods_body()+
            goodsBean3.getData().getGoods_plate().get(0).getPlate_content()
            + "</div>";

          initWebView(body);
        }else if(goodsBean3.getData().getGoods_plate().get(0).getPlate_position().equals("1")){
          System.out.println("************************111*****");
          String body = "<div style=\"text-align:center;\">\r\n" +
            "\t"+goodsBean3.getData().getGoods_plate().get(0).getPlate_content()
            +  goodsBean3.getData().getGoods_body()+"</div>";

          initWebView(body);
        }


      }else if(goodsBean3.getData().getGoods_plate()!=null&&goodsBean3.getData().getGoods_plate().size()==2){
        System.out.println("****************集合==2***********");
        String body = null;
        String plate_content2 = "";
        // If both plates share a position, the later one wins, and a position with no plate leaves
        // its side empty.
        for(int i=0;i<goodsPlateList.size();i++){
          if(goodsPlateList.get(i).getPlate_position().equals("1")){
            plate_content=goodsPlateList.get(i).getPlate_content();
          }

          if(goodsPlateList.get(i).getPlate_position().equals("0")){
            plate_content2=goodsPlateList.get(i).getPlate_content();
          }
        }

        body = "<div style=\"text-align:center;\">\r\n" +
          "\t"+plate_content
          +  goodsBean3.getData().getGoods_body()+plate_content2
          + "</div>";
        initWebView(body);
      }


    }else{
      // Bodies already starting with "<div" get the same plate rules without the extra wrapper.
      if(goodsBean3.getData().getGoods_plate()!=null&&goodsBean3.getData().getGoods_plate().size()==1){

        if(goodsBean3.getData().getGoods_plate().get(0).getPlate_position().equals("2")){
          initWebView(goodsBean3.getData().getGoods_body());
        }else if(goodsBean3.getData().getGoods_plate().get(0).getPlate_position().equals("0")){

          initWebView(goodsBean3.getData().getGoods_body()
            +goodsBean3.getData().getGoods_plate().get(0).getPlate_content());
        }else if(goodsBean3.getData().getGoods_plate().get(0).getPlate_position().equals("1")){

          initWebView(goodsBean3.getData().getGoods_plate().get(0).getPlate_content()
            +goodsBean3.getData().getGoods_body());
        }


      }else if(goodsBean3.getData().getGoods_plate()!=null&&goodsBean3.getData().getGoods_plate().size()==2){
        String plate_content = "";
        String plate_content2 = "";

        for(int i=0;i<goodsPlateList.size();i++){
          if(goodsPlateList.get(i).getPlate_position().equals("1")){
            plate_content=goodsPlateList.get(i).getPlate_content();
          }

          if(goodsPlateList.get(i).getPlate_position().equals("0")){
            plate_content2=goodsPlateList.get(i).getPlate_content();
          }
        }
        System.out.println("plate_content=="+plate_content);
        System.out.println("plate_content2="+plate_content2);
        initWebView(plate_content
          +  goodsBean3.getData().getGoods_body()+plate_content2);
      }

    }
    // Old rows are removed first so that a refetch does not duplicate parameters.
    mparamLinearlayout.removeAllViews();
    // goods_attr alternates names and values; each pass reads a name at i and its value at i+1,
    // and the extra i++ skips the value, so four entries make two rows.
    if(goodsBean3.getData().getGoods_attr().size()>0){
      mparamTextview.setVisibility(View.GONE);
      LayoutInflater mLayoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      for (int i = 0; i < goodsBean3.getData().getGoods_attr().size(); i++) {

        View mParamView=mLayoutInflater.inflate(R.layout.item_param, null, true);
        TextView mParamNameTextview=(TextView) mParamView.findViewById(R.id.tv_name);
        TextView mParamContentTextview=(TextView) mParamView.findViewById(R.id.tv_content);
        mParamNameTextview.setText(goodsBean3.getData().getGoods_attr().get(i));
        mParamContentTextview.setText(goodsBean3.getData()
          .getGoods_attr().get(i+1));
        mparamLinearlayout.addView(mParamView);
        i++;
      }

    }

    //满增换购
    if((goodsBean3.getData().getMansongInfo()!=null&&goodsBean3.getData().getMansongInfo().size()>0)||(goodsBean3.getData().getHave_gift()!=null&&goodsBean3.getData().getHave_gift().equals("1"))){
      // The promotion row shows when there is at least one full-reduction rule or have_gift is
      // "1"; the two sub-rows are then shown or hidden each on its own.
      mMansongGiftRl.setVisibility(View.VISIBLE);
      //是否有满增活动
      if(goodsBean3.getData().getMansongInfo()!=null&&goodsBean3.getData().getMansongInfo().size()>0){
        mMansongRelativelayout.setVisibility(View.VISIBLE);
        StringBuffer mansongStringBuffer=new StringBuffer();
        ArrayList<GoodManSongBean> mansongList = null;
        mansongList=goodsBean3.getData().getMansongInfo();
        // Copies the rules into the mansong field, which the buy button passes on to the order
        // page through ShopingCarBean.
        goodsBean3.getData().setMansong(mansongList);
        for(GoodManSongBean good : mansongList){
          System.out.println("遍历输出集合=="+good.toString());
        }
        System.out.println("mansongList=="+mansongList.toString());
        for(int i=0;i<mansongList.size();i++){
          // A rule that names a gift product also mentions the gift; all rules are joined into one
          // line, each ending in a semicolon, with price and discount parsed from strings and
          // formatted by PriceCalculationTool.priceFormat.
          if(!TextUtils.isEmpty(mansongList.get(i).getGoods_name())&&!mansongList.get(i).getGoods_name().equals("null")){
            mansongStringBuffer.append("单笔满¥"+ PriceCalculationTool.priceFormat(Double.parseDouble(mansongList.get(i).getPrice()))+"元立减¥"+PriceCalculationTool.priceFormat(Double.parseDouble(mansongList.get(i).getDiscount()))+"元,送礼品(赠完为止);");
          }else{
            mansongStringBuffer.append("单笔满¥"+ PriceCalculationTool.priceFormat(Double.parseDouble(mansongList.get(i).getPrice()))+"元立减¥"+PriceCalculationTool.priceFormat(Double.parseDouble(mansongList.get(i).getDiscount()))+"元;");
          }
        }
        mMansong_tv.setText(mansongStringBuffer.toString());

      }else{
        mMansongRelativelayout.setVisibility(View.GONE);
      }

      //是否有礼品
      if(goodsBean3.getData().getHave_gift()!=null&&goodsBean3.getData().getHave_gift().equals("1")){
        mGiftRelativelayout.setVisibility(View.VISIBLE);

      }else{
        mGiftRelativelayout.setVisibility(View.GONE);
      }
    }else{
      mMansongGiftRl.setVisibility(View.GONE);
    }

    // 限时折扣
    if(Utility.isNullOrEmpty(goodsBean3.getData().getGroupbuyInfo())){
      // Only logs whether groupbuyInfo is empty; the branch below reads it directly either way.
      Log.i("GDnull","null");
    }else{
      Log.i("GDnull","!=null");
    }
    //限时折扣

    if(!TextUtils.isEmpty(goodsBean3.getData()
      .getGroupbuyInfo().getGroupbuy_id())){
      if(goodsBean3.getData()
        .getGroupbuyInfo().getGroupbuy_id()!=null){
        System.out.println("goodsDetail====="+goodsBean3.getData().getGroupbuyInfo().getGroupbuy_id());
      }else{

      }
      System.out.println("Mfrom"+mFrom);
      // An active group-buy shows the flash-sale tag, the countdown row and, when upper_limit is
      // above 0, the purchase cap.
      mXianshiImageview.setVisibility(View.VISIBLE);
      mXianshiImageview.setBackgroundResource(R.drawable.qianggou);
      mLimitRelativelayout.setVisibility(View.VISIBLE);
      if(goodsBean3.getData().getGroupbuyInfo().getUpper_limit()>0){
        mLimitNumTextview.setVisibility(View.VISIBLE);
        mLimitNumTextview.setText("(限购"+goodsBean3.getData().getGroupbuyInfo().getUpper_limit()+"件)");
      }
      // The group-buy price becomes both the shown price and oldprice, and the struck-through
      // price is the group-buy's own goods_price.
      mfactPrice = goodsBean3.getData()
        .getGroupbuyInfo().getGroupbuy_price();
      if(is_vip_price.equals("1")) {
        mfactPriceTextview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice));
        fact_price_member.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice * memberDiscount));
      }else if(is_vip_price.equals("0")){
        mfactPriceTextview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice));
        ll_member_price.setVisibility(View.GONE);
      }
      price = mfactPrice;
      oldprice = price;
      mpriceTextview.setText("¥"+ PriceCalculationTool.priceFormat(goodsBean3.getData().getGroupbuyInfo().getGoods_price()));
      // Entry code 3 counts down to end_time, which arrives in seconds and is multiplied by 1000
      // into milliseconds; for example 1000 s becomes 1000000 ms. The calendar only carries the
      // value through unchanged.
      if(mFrom==3){
        mTvStartorEnd.setVisibility(View.VISIBLE);
        mTvStartorEnd.setText("距结束还剩：");
        long end_time = goodsBean3.getData().getGroupbuyInfo().getEnd_time();
        GregorianCalendar currentTime=new GregorianCalendar();
        currentTime.setTimeInMillis(end_time*1000);

        remainTime.setColor(getResources().getColor(R.color.text_orager));
        remainTime.setEndTime(currentTime.getTimeInMillis());
        // Both listener callbacks are empty, so the clock reaching zero or five minutes changes
        // nothing on this page.
        remainTime.setClockListener(new CustomDigitalClock.ClockListener() {
          //倒计时5分钟回调
          @Override
          public void remainFiveMinutes() {

          }
          //倒计时结束回调
          @Override
          public void timeEnd() {
          }
        });
      }else if(mFrom==14){
        // Entry code 14 with an active group-buy counts down to start_time instead of end_time.
        mTvStartorEnd.setVisibility(View.VISIBLE);
        mTvStartorEnd.setText("距开始还剩：");
        long start_time = goodsBean3.getData().getGroupbuyInfo().getStart_time();
        GregorianCalendar currentTime=new GregorianCalendar();
        currentTime.setTimeInMillis(start_time*1000);
        remainTime.setColor(getResources().getColor(R.color.text_orager));
        remainTime.setEndTime(currentTime.getTimeInMillis());
        remainTime.setClockListener(new CustomDigitalClock.ClockListener() {
          //倒计时5分钟回调
          @Override
          public void remainFiveMinutes() {

          }
          //倒计时结束回调
          @Override
          public void timeEnd() {
          }
        });
      }

    }else{
      //未抢购
      if(mFrom==14&&!TextUtils.isEmpty(goodsBean3.getData().getGroupbuyInfo1().getGroupbuy_id())){
        // Upcoming sale reached from entry code 14: price and start time come from groupbuyInfo1,
        // while the purchase cap is still read from groupbuyInfo.
        System.out.println("即将开始");
        System.out.println("goodsDetail====="+goodsBean3.getData().getGroupbuyInfo().getGroupbuy_id());
        System.out.println("Mfrom"+mFrom);
        mXianshiImageview.setVisibility(View.VISIBLE);
        mXianshiImageview.setBackgroundResource(R.drawable.qianggou);
        mLimitRelativelayout.setVisibility(View.VISIBLE);
        if(goodsBean3.getData().getGroupbuyInfo().getUpper_limit()>0){
          mLimitNumTextview.setVisibility(View.VISIBLE);
          mLimitNumTextview.setText("(限购"+goodsBean3.getData().getGroupbuyInfo().getUpper_limit()+"件)");
        }
        mfactPrice = goodsBean3.getData()
          .getGroupbuyInfo1().getGroupbuy_price();
        if(is_vip_price.equals("1")) {
          mfactPriceTextview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice));
        }else if(is_vip_price.equals("0")){
          mfactPriceTextview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice));
          ll_member_price.setVisibility(View.GONE);
        }
        oldprice = mfactPrice;
        mpriceTextview.setText("¥"+ PriceCalculationTool.priceFormat(goodsBean3.getData().getGroupbuyInfo1().getGoods_price()));

        //下面的抢购栏改为即将开抢并置灰
        if(mFrom==14){
          // Relabels the buy button and disables both buttons, so nothing can be bought before the
          // sale starts; each refetch applies this again.
          mBalanceTextview.setText("即将开抢");
          mBalanceTextview.setBackgroundColor(Color.parseColor("#01b94c"));
          maddShopcarTextview.setBackgroundColor(Color.parseColor("#c8c8c8"));
          maddShopcarTextview.setTextColor(Color.parseColor("#ffffff"));
          maddShopcarTextview.setEnabled(false);
          mBalanceTextview.setEnabled(false);
          mTvStartorEnd.setVisibility(View.VISIBLE);
          mTvStartorEnd.setText("距开始还剩：");
          long start_time = goodsBean3.getData().getGroupbuyInfo1().getStart_time();
          GregorianCalendar currentTime=new GregorianCalendar();
          currentTime.setTimeInMillis(start_time*1000);
          remainTime.setColor(getResources().getColor(R.color.text_orager));
          remainTime.setEndTime(currentTime.getTimeInMillis());
          remainTime.setClockListener(new CustomDigitalClock.ClockListener() {
            //倒计时5分钟回调
            @Override
            public void remainFiveMinutes() {

            }
            //倒计时结束回调
            @Override
            public void timeEnd() {
            }
          });
        }


      }else{
        //限时折扣
        if(goodsBean3.getData().getXianshiInfo()!=null){
          // A limited-time discount with an id shows its tag, the minimum quantity and the
          // discount price, with the discount's own list price struck through.
          if(!TextUtils.isEmpty(goodsBean3.getData().getXianshiInfo().getXianshi_id())){
            mXianshiImageview.setVisibility(View.VISIBLE);
            mXianshiImageview.setBackgroundResource(R.drawable.xianshi_tag);
            mLimitNumTextview.setVisibility(View.VISIBLE);
            mLimitNumTextview.setText("(最低"+goodsBean3.getData().getXianshiInfo().getLower_limit()+"件起)");
            mfactPrice = goodsBean3.getData()
              .getXianshiInfo().getXianshi_price();
            if(is_vip_price.equals("1")) {
              mfactPriceTextview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice));
              fact_price_member.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice * memberDiscount));
            }else if(is_vip_price.equals("0")){
              mfactPriceTextview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice));
              ll_member_price.setVisibility(View.GONE);
            }
            oldprice = mfactPrice;
            mpriceTextview.setText("¥"+ PriceCalculationTool.priceFormat(goodsBean3.getData().getXianshiInfo().getGoods_price()));
            mpriceTextview.setPaintFlags(mpriceTextview.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
          }else{
            // A discount object without an id falls back to regular pricing, like the no-discount
            // branch, except that oldprice is set when a market price exists.
            mXianshiImageview.setVisibility(View.INVISIBLE);
            mfactPrice = goodsBean3.getData().getGoods_price();
            if(is_vip_price.equals("1")) {
              mfactPriceTextview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice));
              fact_price_member.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice * memberDiscount));
            }else if(is_vip_price.equals("0")){
              mfactPriceTextview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice));
              ll_member_price.setVisibility(View.GONE);
            }
            // A market price of 0 hides the struck-through price; otherwise it is shown struck
            // through and oldprice takes the current price.
            if(goodsBean3.getData().getGoods_marketprice()==0){
              mpriceTextview.setVisibility(View.GONE);
            }else{
              mpriceTextview.setText("¥"+ PriceCalculationTool.priceFormat(goodsBean3.getData().getGoods_marketprice()));
              mpriceTextview.setPaintFlags(mpriceTextview.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
              oldprice = mfactPrice;
            }

            // When the app price is above 0 and below the current price, the row shows the saving
            // and the app price replaces mfactPrice; for example 120 and 99.5 give a saving of
            // 20.5 and a new price of 99.5.
            if(goodsBean3.getData().getGoods_app_price()>0&&goodsBean3.getData().getGoods_app_price()<mfactPrice){
              mAppPriceRelativelayout.setVisibility(View.VISIBLE);
              if(is_vip_price.equals("1")) {
                mAppPriceTextview.setText("比PC端省"+PriceCalculationTool.priceFormat(mfactPrice-goodsBean3.getData().getGoods_app_price())+"元");
              }else if(is_vip_price.equals("0")){
                mAppPriceTextview.setText("比PC端省"+PriceCalculationTool.priceFormat(mfactPrice-goodsBean3.getData().getGoods_app_price())+"元");
              }
              mfactPrice = goodsBean3.getData().getGoods_app_price();

              if(is_vip_price.equals("1")) {
                mfactPriceTextview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice));
                fact_price_member.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice * memberDiscount));
              }else if(is_vip_price.equals("0")){
                mfactPriceTextview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice));
                ll_member_price.setVisibility(View.GONE);
              }
            }else{
              mAppPriceRelativelayout.setVisibility(View.GONE);
            }
          }
          //倒计时时间
          if(goodsBean3.getData().getXianshiInfo().getEnd_time()>0){
            mLimitRelativelayout.setVisibility(View.VISIBLE);
            long end_time = goodsBean3.getData().getXianshiInfo().getEnd_time();
            GregorianCalendar currentTime=new GregorianCalendar();
            currentTime.setTimeInMillis(end_time*1000);

            remainTime.setColor(getResources().getColor(R.color.text_orager));
            remainTime.setEndTime(currentTime.getTimeInMillis());
            remainTime.setClockListener(new CustomDigitalClock.ClockListener() {
              //倒计时5分钟回调
              @Override
              public void remainFiveMinutes() {

              }
              //倒计时结束回调
              @Override
              public void timeEnd() {
              }
            });
          }


        }else{

          //无限时折扣
          mfactPrice = goodsBean3.getData()
            .getGoods_price();
          // No promotion: the regular goods price with the same market-price and app-price rules
          // as above; oldprice is not set here, so it keeps the value from an earlier response or
          // 0.
          if(is_vip_price.equals("1")) {
            mfactPriceTextview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice));
            fact_price_member.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice * memberDiscount));
          }else if(is_vip_price.equals("0")){
            mfactPriceTextview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice));
            ll_member_price.setVisibility(View.GONE);
          }
          if(goodsBean3.getData().getGoods_marketprice()==0){
            mpriceTextview.setVisibility(View.GONE);
          }else{
            mpriceTextview.setText("¥"+ PriceCalculationTool.priceFormat(goodsBean3.getData().getGoods_marketprice()));
            mpriceTextview.setPaintFlags(mpriceTextview.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
          }

          if(goodsBean3.getData().getGoods_app_price()>0&&goodsBean3.getData().getGoods_app_price()<mfactPrice){
            mAppPriceRelativelayout.setVisibility(View.VISIBLE);
            if(is_vip_price.equals("1")) {
              mAppPriceTextview.setText("比PC端省"+PriceCalculationTool.priceFormat(mfactPrice-goodsBean3.getData().getGoods_app_price())+"元");
            }else if(is_vip_price.equals("0")){
              mAppPriceTextview.setText("比PC端省"+PriceCalculationTool.priceFormat(mfactPrice-goodsBean3.getData().getGoods_app_price())+"元");
            }
            mfactPrice = goodsBean3.getData().getGoods_app_price();

            if(is_vip_price.equals("1")) {
              mfactPriceTextview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice));
              fact_price_member.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice * memberDiscount));
            }else if(is_vip_price.equals("0")){
              mfactPriceTextview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice));
              ll_member_price.setVisibility(View.GONE);
            }
          }else{

            mAppPriceRelativelayout.setVisibility(View.GONE);
          }

        }
      }

    }

    // Shows up to two coupon lines from the voucher list; a tap on the coupon row opens the coupon
    // dialog fragment with the product data as a Serializable argument.
    if(goodsBean3.getData().getGoodsVoucherList()!=null&&goodsBean3.getData().getGoodsVoucherList().size()>0){
      rel_yhq.setVisibility(View.VISIBLE);
      rel_1.setVisibility(View.VISIBLE);
      tv_yhq1.setText("店铺优惠券可抵"+goodsBean3.getData().getGoodsVoucherList().get(0).getVoucher_t_price()+"元");
      rel_yhq.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          Goods_Detail_Coupon_Frag goods_Detail_Address_Frag = new Goods_Detail_Coupon_Frag();
          Bundle bundle = new Bundle();
          bundle.putSerializable("mGoodsBean", goodsBean3.getData());
          goods_Detail_Address_Frag.setArguments(bundle);
          goods_Detail_Address_Frag.show(getFragmentManager(),"Goods_Detail_Coupon_Frag");
        }
      });
      // The second line appears only with at least two vouchers; any further vouchers are visible
      // only inside the dialog.
      if(goodsBean3.getData().getGoodsVoucherList().size()>1){
        rel_2.setVisibility(View.VISIBLE);
        tv_yhq2.setVisibility(View.VISIBLE);
        tv_yhq2.setText("店铺优惠券可抵"+goodsBean3.getData().getGoodsVoucherList().get(1).getVoucher_t_price()+"元");
      }

    }
  }


  /**
   * Loads the given HTML into the description web view; it runs again on each refetch and
   * re-applies all settings.
   */
  public void initWebView(String body){
    mWebView=(WebView) findViewById(R.id.webview);
    WebSettings wSet = mWebView.getSettings();
    // JavaScript is turned on so scripts inside the description HTML can run.
    wSet.setJavaScriptEnabled(true);
    mWebView.getSettings().setBuiltInZoomControls(false);      //不使用内置缩放
    mWebView.getSettings().setSupportZoom(true);
    mWebView.getSettings().setSaveFormData(false);             //不保存任何表单数据
    mWebView.setHorizontalScrollBarEnabled(false);             //不显示水平滚动条
    // Wide viewport together with overview mode scales the page to the screen width.
    mWebView.getSettings().setUseWideViewPort(true);
    mWebView.getSettings().setLoadWithOverviewMode(true);      //缩放至屏幕大小
    mWebView.setVerticalScrollBarEnabled(false);
    // Lets description scripts open windows without a user gesture.
    mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    // Next, every img tag gets an inline style so images fit the screen width; for example "<img
    // src=a>" becomes "<img style='width:100%;height:auto;' src=a>".
    String content = body;

    // 图片宽度适配屏幕
    content = content.replace("<img", "<img style='width:100%;height:auto;'");
    // loadDataWithBaseURL takes the HTML string as is in UTF-8, without the escaping that loadData
    // would need.
    mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    // Both client overrides only call super, so links open inside this web view and errors,
    // progress and titles get default handling.
    mWebView.setWebViewClient(new WebViewClient(){
      @Override
      public void onReceivedError(WebView view, int errorCode,
                                  String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {

        return super.shouldOverrideUrlLoading(view, url);
      }
    });

    mWebView.setWebChromeClient(new WebChromeClient(){
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

      }
    });
  }

  /**把img标签的src作为drawable资源id加载**/
  ImageGetter imageGetter = new ImageGetter() {
    // Only the img tags built in setData reach this getter, and their src is a drawable resource
    // id; parseInt turns it back into that id.
    @Override
    public Drawable getDrawable(String source) {
      Drawable drawable = null;
      drawable = getResources().getDrawable(  
        Integer.parseInt(source));  
      // Html draws an image span using its bounds, so they are set to the drawable's natural size.
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
      return drawable;  
    }
  };

  /**商品收藏**/
  @SuppressLint("NewApi")
  public void postShopCollect2(int tag){
    // Codes: 1 adds the store, 2 cancels it, 3 adds the product, 4 cancels it; the code is kept in
    // mCollectTag so the response handler knows which control to update.
    mCollectTag =tag;

    // With no network the guard flag is cleared at once so the user can try again.
    if(!Tool.getNetworkState(mActivity)){
      Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
      isclick=false;
      return;
    }

    Map<String, String> params1=new HashMap<String, String>();
    JSONObject paramas=new JSONObject();
    try {

      // Adding a store sends the full favorite record with empty product fields and zeroed gcId
      // and price.
      if(mCollectTag ==1){

        paramas.put("memberId", PreferencesUtils.getStringPreferences(mActivity,"userId"));//用户Id
        paramas.put("memberName", PreferencesUtils.getStringPreferences(mActivity,"userName"));

        paramas.put("favType", "store");//收藏类型 goods商品 store 店铺
        paramas.put("favId", goodsBean3.getData().getStore_id());
        paramas.put("storeId", goodsBean3.getData().getStore_id());
        paramas.put("storeName", goodsBean3.getData().getStore_name());
        paramas.put("goodsName", "");
        paramas.put("goodsImage", "");
        paramas.put("gcId", 0);
        paramas.put("logPrice", 0);
        paramas.put("logMsg", "");
        params1 = MD5Util.getParams(paramas.toString());
        urlCollect = Contants.GOODS_SHOP_COLLECT;
      }else if(mCollectTag ==2){
        paramas.put("favId", goodsBean3.getData().getStore_id());
        paramas.put("memberId", PreferencesUtils.getStringPreferences(mActivity,"userId"));//用户Id
        paramas.put("favType", "store");//收藏类型 goods商品 store 店铺
        params1 = MD5Util.getParams(paramas.toString());
        urlCollect = Contants.GOODS_SHOP_DETAIL_COLLECT_CANCEL;
      }else if(mCollectTag ==3){
        paramas.put("memberId", PreferencesUtils.getStringPreferences(mActivity,"userId"));//用户Id
        paramas.put("memberName", PreferencesUtils.getStringPreferences(mActivity,"userName"));
        paramas.put("favType", "goods");//收藏类型 goods 商品 store店铺
        paramas.put("favId", goodsBean3.getData().getGoods_id());//收藏的商品|店铺ID
        paramas.put("storeId", goodsBean3.getData().getStore_id());//店铺ID
        paramas.put("storeName", goodsBean3.getData().getStore_name());//店铺名称
        paramas.put("goodsName", goodsBean3.getData().getGoods_name());//商品名称
        paramas.put("goodsImage", goodsBean3.getData().getGoods_image());//商品图片
        paramas.put("gcId", goodsBean3.getData().getGc_id());//收藏商品分类ID
        // The product's current price goes into both logPrice and logMsg.
        paramas.put("logPrice", mfactPrice);//商品价格
        paramas.put("logMsg", mfactPrice);
        params1 = MD5Util.getParams(paramas.toString());
        urlCollect = Contants.GOODS_SHOP_COLLECT;

      }else if(mCollectTag ==4){

        paramas.put("favId", goodsBean3.getData().getGoods_id());
        paramas.put("memberId", PreferencesUtils.getStringPreferences(mActivity,"userId"));//用户Id
        paramas.put("favType", "goods");
        params1 = MD5Util.getParams(paramas.toString());
        urlCollect = Contants.GOODS_SHOP_DETAIL_COLLECT_CANCEL;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // urlCollect was set by whichever branch matched; any other code leaves it at the previous
    // call's value.
    OkHttpUtils.post().params(params1).url(urlCollect).build().execute(new StringCallback() {

      @Override
      public void onError(Call call, Exception e, int id) {
        Log.i("请求失败","请求失败");
        cancle(mActivity);
        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onResponse(String response, int id) {
        cancle(mActivity);
        Tool.longLog("详情页收藏response=", response);
        Tool.longLog("详情页收藏url=", urlCollect);
        BaseBean baseBean=new BaseBean();
        baseBean=new Gson().fromJson(response, BaseBean.class);
        // On ret 1 the matching control flips state; other ret values leave the controls
        // unchanged.
        if(baseBean.getRet()==1){
          if(mCollectTag ==1) {
            mcollectShopTextview.setText("已收藏");
            mcollectShopTextview.setTextColor(getResources().getColor(R.color.text_color_light));
            mcollectShopTextview.setBackgroundResource(R.drawable.gray_kuang);
          }else if(mCollectTag ==2) {
            mcollectShopTextview.setText("收藏店铺");
            mcollectShopTextview.setTextColor(getResources().getColor(R.color.text_orager));
            mcollectShopTextview.setBackgroundResource(R.drawable.orange_kuang);
          }else if(mCollectTag ==3){
            mcollectImageview.setTag("2");
            mcollectImageview.setImageResource(R.drawable.collect_select);
          }else if(mCollectTag ==4){
            mcollectImageview.setTag("1");
            mcollectImageview.setImageResource(R.drawable.collect_default);
          }
          isclick=false;
        }
      }
    });
  }

  /**
   * Adds the product to the server cart with user_id, goods_id and quantity. On ret 1 the
   * response's data field is the new cart count, stored under userShopingCarCount, and the spec
   * popup closes.
   */
  @SuppressLint({ "NewApi", "NewApi" })
  public void addShopingCarData2(GoodsBean3.DataBean data,int goodsNum){
    if(!Tool.getNetworkState(mActivity)){
      Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
      cancle(mActivity);
      return;
    }
    Map<String, String> params1=new HashMap<String, String>();
    JSONObject rsBuilder = new JSONObject();
    try {
      rsBuilder.put("user_id", PreferencesUtils.getStringPreferences(mActivity,"userId"));//用户Id
      rsBuilder.put("goods_id", data.getGoods_id());
      rsBuilder.put("quantity", goodsNum);//购物车商品数量

    } catch (JSONException e) {
      e.printStackTrace();
    }

    params1 = MD5Util.getParams(rsBuilder.toString());
    OkHttpUtils.post().params(params1).url(Contants.SHOPING_CAR_ADD).build().execute(new StringCallback() {

      @Override
      public void onError(Call call, Exception e, int id) {
        Log.i("请求失败","请求失败");
        cancle(mActivity);
        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
      }
      @Override
      public void onResponse(String response, int id) {
        cancle(mActivity);
        Tool.longLog("加入购物车response=", response);
        Tool.longLog("加入购物车url=", Contants.SHOPING_CAR_ADD);
        try {
          JSONObject jsonObject = new JSONObject(response);
          int ret = jsonObject.getInt("ret");
          if (ret == 1) {
            String shopCarCount = jsonObject.getString("data");
            PreferencesUtils.setIntPreferences(mActivity,"userShopingCarCount", Integer.parseInt(shopCarCount));
            Toast.makeText(mActivity, "成功加入购物车", Toast.LENGTH_SHORT).show();
            // mspecPop is cleared with the dismiss so a later refetch does not reopen the popup.
            if(popupWindowSpec!=null){
              mspecPop=0;
              popupWindowSpec.dismiss();
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }});

  }

  /**
   * Same request as addShopingCarData2 but through HttpClient and addShopingCarjobCallback, which
   * hands the result to addShopingCarhandler.
   */
  @SuppressLint({ "NewApi", "NewApi" })
  public void addShopingCarData(GoodsBean3.DataBean data,int goodsNum){
    if(!Tool.getNetworkState(mActivity)){
      Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
      cancle(mActivity);
      return;
    }
    HttpClient httpClient=new HttpClient();
    Map<String, String> params=new HashMap<String, String>();
    JSONObject jsonObject=new JSONObject();
    try {
      jsonObject.put("user_id", PreferencesUtils.getStringPreferences(mActivity,"userId"));
      jsonObject.put("goods_id", data.getGoods_id());
      jsonObject.put("quantity", goodsNum);

      params = MD5Util.getParams(jsonObject.toString());
      httpClient.postRequest(addShopingCarjobCallback, params, Contants.SHOPING_CAR_ADD);
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  /**
   * Turns the job result into handler messages: 500 when the returned count parses, 503 when the
   * add succeeded but the count did not parse, 502 with errorMsg on failure.
   */
  private JobCallback addShopingCarjobCallback=new JobCallback() {

    @Override
    public void asyncJobForResult(BaseJob job) {
      if(job.isSuccess){
        try {
          int shopCarCountInt=Integer.parseInt(job.jsonString);
          PreferencesUtils.setIntPreferences(mActivity,"userShopingCarCount", shopCarCountInt);
          addShopingCarhandler.obtainMessage(500).sendToTarget();
        } catch (Exception e) {
          e.printStackTrace();
          addShopingCarhandler.obtainMessage(503).sendToTarget();
        }

      }else{
        Message message=addShopingCarhandler.obtainMessage(502);
        message.obj=job.errorMsg;
        message.sendToTarget();
      }
    }
  };

  /**
   * Created during field initialization on the main thread, so its messages run where the toasts
   * and the popup can be touched.
   */
  private Handler addShopingCarhandler=new Handler(){

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // 503 is treated as success because the job itself succeeded; only the stored cart count
        // was not updated.
        case 500:
        case 503:
          int shopingcarNum=PreferencesUtils.getIntPreferences(mActivity,"userShopingCarCount");
          Toast.makeText(mActivity, "成功加入购物车", Toast.LENGTH_SHORT).show();
          if(popupWindowSpec!=null){
            mspecPop=0;
            popupWindowSpec.dismiss();
          }
          cancle(mActivity);
          break;

        case 502:
          Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
          cancle(mActivity);
          break;
      }
    }

  };

  //详情页加入购物车规格选择框
  View specView;
  /**
   * Spec popup views, bound again by showSpecWindow on each call.
   */
  FlowLayout spec_flowlayout;
  LinearLayout spec_linearlayout;
  CheckBox checkbox;
  TextView  tag_name_textview;
  /**
   * Loop counter shared by the checkbox click handlers; it only matters during one click.
   */
  int specIndex;
  private EditText et_fcode;
  private LinearLayout ll_fcode;
  Button add_car_button =null;
  Button buy_button = null;
  Button btn_plus = null;
  Button btn_add = null;
  ImageView spec_imageview =null;
  ImageView cancel_imageview = null;
  EditText et_editnum;
  TextView price_textview;

  /**
   * Builds and shows a fresh full-screen spec popup for the current goodsBean3, with the unit
   * price, variant checkboxes, quantity limits of 1 to the smaller of stock and 200, and the
   * add-to-cart and buy actions. Picking a variant refetches, and setData then calls this again.
   */
  private void showSpecWindow(View view) {
    this.view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_good_spec, null, true);
    et_editnum = (EditText) this.view.findViewById(R.id.et_editnum);
    add_car_button = (Button) this.view.findViewById(R.id.add_car_button);
    buy_button = (Button) this.view.findViewById(R.id.buy_button);
    spec_imageview = (ImageView) this.view.findViewById(R.id.spec_imageview);
    price_textview = (TextView) this.view.findViewById(R.id.price_textview);
    cancel_imageview = (ImageView) this.view.findViewById(R.id.cancel_imageview);
    btn_plus = (Button) this.view.findViewById(R.id.btn_plus);
    btn_add = (Button) this.view.findViewById(R.id.btn_add);
    view_line = this.view.findViewById(R.id.view_line);
    ll_fcode = (LinearLayout) this.view.findViewById(R.id.ll_fcode);
    et_fcode = (EditText) this.view.findViewById(R.id.et_fcode);

    spec_linearlayout =(LinearLayout) this.view.findViewById(R.id.spec_linearlayout);
    specView = LayoutInflater.from(mActivity).inflate(R.layout.spec_content, null);
    tag_name_textview = (TextView) specView.findViewById(R.id.tag_name_textview);
    String fcode = goodsBean3.getData().getIs_fcode();
    System.out.println("F 码="+fcode);
    // F-code products lose the add button and the increase button, so only buying remains.
    if(fcode.equals("1")){
      add_car_button.setVisibility(View.GONE);
      System.out.println("F =1");
      btn_add.setEnabled(false);
    }else{
      add_car_button.setVisibility(View.VISIBLE);
      System.out.println("F=0");
    }

    // Moves the cursor to the end of the default quantity text.
    et_editnum.setSelection(et_editnum.getText().toString().trim().length());
    if(goodsBean3.getData().getSpec_name().size()>0){
      tag_name_textview.setText(goodsBean3.getData().getSpec_name().get(0)+":");
    }
    // Price order: an active group-buy, then a limited-time discount with an id, then the regular
    // price lowered to the app price when that is above 0 and smaller. Member-priced products show
    // the price times memberDiscount, while mfactPrice keeps the undiscounted value.
    if(!TextUtils.isEmpty(goodsBean3.getData()
      .getGroupbuyInfo().getGroupbuy_id())){
      mfactPrice = goodsBean3.getData()
        .getGroupbuyInfo().getGroupbuy_price();

      if(is_vip_price.equals("1")) {
        price_textview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice * memberDiscount));
      }else if(is_vip_price.equals("0")){
        price_textview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice));
      }
    }else if(goodsBean3.getData().getXianshiInfo()!=null
      &&!TextUtils.isEmpty(goodsBean3.getData().getXianshiInfo().getXianshi_id())){
      mfactPrice = goodsBean3.getData()
        .getXianshiInfo().getXianshi_price();
      if(is_vip_price.equals("1")) {
        price_textview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice * memberDiscount));
      }else if(is_vip_price.equals("0")){
        price_textview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice));
      }
    }else{
      //无限时折扣
      mfactPrice = goodsBean3.getData()
        .getGoods_price();
      if(is_vip_price.equals("1")) {
        price_textview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice * memberDiscount));
      }else if(is_vip_price.equals("0")){
        price_textview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice));
      }
      if(goodsBean3.getData().getGoods_app_price()>0&&goodsBean3.getData().getGoods_app_price()<mfactPrice){
        mfactPrice = goodsBean3.getData().getGoods_app_price();
        if(is_vip_price.equals("1")) {
          price_textview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice * memberDiscount));
        }else if(is_vip_price.equals("0")){
          price_textview.setText("¥" + PriceCalculationTool.priceFormat(mfactPrice));
        }
      }
    }



    // Stores the initial quantity on the product data.
    if(!TextUtils.isEmpty(et_editnum.getText().toString().trim())){
      int quantity=Integer.parseInt(et_editnum.getText().toString().trim());
      goodsBean3.getData().setGoods_num(quantity);
    }

    // 规格商品列表item
    spec_flowlayout = (FlowLayout) specView.findViewById(R.id.spec_flowlayout);
    // Kept final so each click listener can reach every checkbox to uncheck the others.
    final ArrayList<CheckBox> checkboxList = new ArrayList<CheckBox>();
    for(int i=0;i<mspecList.size();i++){
      // The checkbox whose first spec value equals the current product's first spec value is the
      // checked one; when none match, mSpec keeps its previous value.
      if(goodsBean3.getData().getGoods_spec()!=null&&goodsBean3.getData().getGoods_spec().length>0&&mspecList.get(i).getGoods_spec().get(0).equals(goodsBean3.getData()
        .getGoods_spec()[0])){
        mSpec=i;
      }
      checkbox = (CheckBox) LayoutInflater.from(mActivity).inflate(R.layout.spec_content_item,spec_flowlayout,false);
      checkbox.setText(mspecList.get(i).getGoods_spec().get(0));
      if(mSpec==i){
        checkbox.setChecked(true);
      }else{
        checkbox.setChecked(false);
      }
      // item点击事件
      checkbox.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          // Checks only the tapped box, unchecks all others, saves the typed quantity, and
          // switches mGoodId to that variant's goods id.
          for(specIndex=0;specIndex<checkboxList.size();specIndex++){
            if(v==checkboxList.get(specIndex)){
              if(!TextUtils.isEmpty(et_editnum.getText().toString().trim())){
                int quantity=Integer.parseInt(et_editnum.getText().toString().trim());
                goodsBean3.getData().setGoods_num(quantity);
              }
              mSpec=specIndex;
              mGoodId=mspecList.get(specIndex).getGoods_id();
              checkboxList.get(specIndex).setChecked(true);
            }else {
              checkboxList.get(specIndex).setChecked(false);
            }

          }
          // Marks the popup as open so setData rebuilds it with the new variant's data after the
          // refetch.
          mspecPop=1;
          postData2();

        }
      });
      checkboxList.add(checkbox);

      spec_flowlayout.addView(checkbox);// 添加到父View
    }

    // The spec section is added only when the product has variants.
    if(mspecList.size()>0){
      spec_linearlayout.addView(specView);
      spec_linearlayout.setVisibility(View.VISIBLE);
    }else {
      spec_linearlayout.setVisibility(View.GONE);
    }
    // Checks each edit: empty or "0" only warn, while values above stock or above 200 are replaced
    // with the cap; for example with stock 50, typing 80 gives 50. Setting the text re-enters this
    // watcher, which then finds the value in range.
    et_editnum.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        //当其数量大于商品的实际库存时，默认给它库存数据
        if(TextUtils.isEmpty(s.toString().trim())){
          Toast.makeText(mActivity, "编辑的商品数量不能为空", Toast.LENGTH_SHORT).show();
          et_editnum.setSelection(et_editnum.getText().toString().trim().length());
        }else {

          if(s.toString().trim().equals("0")){
            Toast.makeText(mActivity, "编辑的商品数量不能为0", Toast.LENGTH_SHORT).show();
            et_editnum.setSelection(et_editnum.getText().toString().trim().length());
          }else if(Integer.parseInt(s.toString().trim())>goodsBean3.getData().getGoods_storage()){
            Toast.makeText(mActivity, "编辑的商品数量不能大于商品的库存", Toast.LENGTH_SHORT).show();
            et_editnum.setText(""+goodsBean3.getData().getGoods_storage());
            et_editnum.setSelection(et_editnum.getText().toString().trim().length());
          }else if(Integer.parseInt(s.toString().trim())>200){
            Toast.makeText(mActivity, "编辑的商品数量不能大于200", Toast.LENGTH_SHORT).show();
            et_editnum.setText("200");
            et_editnum.setSelection(et_editnum.getText().toString().trim().length());
          }
        }

      }
    });

    // The popup image uses the product's main image path, built from GOODS_IMAGE and the folder
    // from Tool.getImageData.
    if(mGoodsimageList.size()>0){
      String url=Tool.formatImageurl(Contants.GOODS_IMAGE+Tool.getImageData(goodsBean3.getData().getGoods_image())+"/"+goodsBean3.getData().getGoods_image());
      ImageDownloadUtil.getImage(spec_imageview, url, 200, 100, R.drawable.default_country);
    }

    popupWindowSpec = new PopupWindow(this.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // Focusable lets the quantity field take the keyboard; the background drawable together with
    // outside-touchable lets a touch outside close the popup.
    popupWindowSpec.setFocusable(true);
    popupWindowSpec.setOutsideTouchable(true);
    popupWindowSpec.setBackgroundDrawable(new BitmapDrawable());
    // Shown centered in the window of the anchor passed in.
    popupWindowSpec.showAtLocation(view, Gravity.CENTER, 0, 0);
    // Closing by the X clears mspecPop so refetches leave the popup closed.
    cancel_imageview.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if(popupWindowSpec!=null){
          mspecPop=0;
          popupWindowSpec.dismiss();
        }
      }
    });

    // btn_plus lowers the quantity by one but never below 1; an empty field counts as 0 and is
    // left unchanged.
    btn_plus.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (TextUtils.isEmpty(et_editnum.getText().toString().trim())) {
          mNum = 0;
        } else {
          mNum = Integer.parseInt(et_editnum.getText().toString().trim());
        }

        if (mNum > 1) {
          mNum = mNum - 1;
          et_editnum.setText("" + mNum);
        }
      }
    });
    // btn_add raises the quantity by one unless that would exceed stock or 200; for example with
    // stock 3 and text "3", 4 is refused with a toast and the text stays 3.
    btn_add.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (TextUtils.isEmpty(et_editnum.getText().toString().trim())) {
          mNum = 0;
        } else {
          mNum = Integer.parseInt(et_editnum.getText().toString().trim());
        }

        mNum = mNum + 1;
        if (mNum > goodsBean3.getData().getGoods_storage()) {
          Toast.makeText(mActivity, "编辑的商品数量不能大于商品的库存", Toast.LENGTH_SHORT).show();
          return;
        }
        if (mNum > 200) {
          Toast.makeText(mActivity, "编辑的商品数量不能大于200", Toast.LENGTH_SHORT).show();
          return;
        }

        et_editnum.setText("" + mNum);
      }
    });
    //加入购物车
    add_car_button.setOnClickListener(new OnClickListener() {
      // Adds only when goods_state and goods_verify are both 1, stock is above 0 and a user is
      // stored; otherwise it shows the matching message or opens login.
      @Override
      public void onClick(View v) {
        //商品状态有效且已审核
        if(goodsBean3.getData().getGoods_state()==1&&goodsBean3.getData().getGoods_verify()==1){
          //库存
          if (goodsBean3.getData().getGoods_storage() == 0) {
            Toast.makeText(mActivity, "该商品无库存", Toast.LENGTH_SHORT).show();
          } else {
            if (goodsBean3.getData()
              .getGoods_storage() == 0) {
              Toast.makeText(mActivity, "该商品无库存", Toast.LENGTH_SHORT).show();
            } else {
              //未登录
              if (TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity,"userId"))) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                enterActivity(intent);
              } else {

                // Repeats the watcher's checks, since the button can be pressed before any edit.
                if (TextUtils.isEmpty(et_editnum.getText().toString().trim())) {
                  Toast.makeText(mActivity, "编辑的商品数量不能为空", Toast.LENGTH_SHORT).show();
                  return;
                } else {

                  if (et_editnum.getText().toString().trim().equals("0")) {
                    Toast.makeText(mActivity, "编辑的商品数量不能为0", Toast.LENGTH_SHORT).show();
                    return;
                  } else if (Integer.parseInt(et_editnum.getText().toString().trim()) > goodsBean3.getData().getGoods_storage()) {
                    Toast.makeText(mActivity, "编辑的商品数量不能大于商品的库存", Toast.LENGTH_SHORT).show();
                    et_editnum.setText("" + goodsBean3.getData().getGoods_storage());
                    return;
                  } else if(Integer.parseInt(et_editnum.getText().toString().trim())>200){
                    Toast.makeText(mActivity, "编辑的商品数量不能大于200", Toast.LENGTH_SHORT).show();
                    et_editnum.setText("200");
                    return;
                  }

                }

                mNum = Integer.parseInt(et_editnum.getText().toString().trim());
                // A group-buy upper_limit of 0 means no cap; for example with a cap of 2, a
                // quantity of 3 is refused.
                if (mNum > 0) {
                  //判断是不是囤货拍
                  if(!TextUtils.isEmpty(goodsBean3.getData()
                    .getGroupbuyInfo().getGroupbuy_id())) {

                    //判断限购
                    if(mNum >goodsBean3.getData()
                      .getGroupbuyInfo().getUpper_limit()&&goodsBean3.getData()
                      .getGroupbuyInfo().getUpper_limit()!=0){
                      Toast.makeText(mActivity, "最多购买" + goodsBean3.getData().getGroupbuyInfo().getUpper_limit() + "件", Toast.LENGTH_SHORT).show();
                      return;
                    }
                    //不是囤货拍，判断限时折扣最低购买数量
                  }else{
                    if(goodsBean3.getData().getXianshiInfo()!=null){
                      if(goodsBean3.getData().getXianshiInfo()
                        .getLower_limit() !=null){
                        if(TextUtils.isEmpty(goodsBean3.getData()
                          .getGroupbuyInfo().getGroupbuy_id())){
                          // Below a limited-time discount's lower_limit only a warning is shown
                          // and the item is still added.
                          if(mNum <Integer.parseInt(goodsBean3.getData().getXianshiInfo()
                            .getLower_limit())){
                            Toast.makeText(mActivity, "低于"+goodsBean3.getData().getXianshiInfo()
                              .getLower_limit()+"件没有折扣", Toast.LENGTH_SHORT).show();
                          }

                        }
                      }
                    }
                  }

                  addShopingCarData2(goodsBean3.getData(),mNum);
                } else {
                  Toast.makeText(mActivity, "请填写购买数量", Toast.LENGTH_SHORT).show();
                }
              }
            }
          }
        }else{
          Toast.makeText(mActivity, "此商品已下架", Toast.LENGTH_SHORT).show();
        }

      }
    });

    //立即购买，进入订单确认页面
    buy_button.setOnClickListener(new OnClickListener() {
      // Buys at once: after the same checks as add-to-cart it closes the popup, packs the product
      // into one ShopingCarBean and opens ShopingCarSubmitOrderActivity with from 2.
      @Override
      public void onClick(View v) {

        //商品状态有效且已审核
        if(goodsBean3.getData().getGoods_state()==1&&goodsBean3.getData().getGoods_verify()==1) {
          //库存
          if (goodsBean3.getData().getGoods_storage() == 0) {
            Toast.makeText(mActivity, "该商品无库存", Toast.LENGTH_SHORT).show();
          } else {
            //未登录
            if (TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity,"userId"))) {
              Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              enterActivity(intent);
            } else {
              if (TextUtils.isEmpty(et_editnum.getText().toString().trim())) {
                Toast.makeText(mActivity, "编辑的商品数量不能为空", Toast.LENGTH_SHORT).show();
                return;
              } else {

                if (et_editnum.getText().toString().trim().equals("0")) {
                  Toast.makeText(mActivity, "编辑的商品数量不能为0", Toast.LENGTH_SHORT).show();
                  return;
                } else if (Integer.parseInt(et_editnum.getText().toString().trim()) > goodsBean3.getData().getGoods_storage()) {
                  Toast.makeText(mActivity, "编辑的商品数量不能大于商品的库存", Toast.LENGTH_SHORT).show();
                  et_editnum.setText("" + goodsBean3.getData().getGoods_storage());
                  return;
                }else if(Integer.parseInt(et_editnum.getText().toString().trim())>200){
                  Toast.makeText(mActivity, "编辑的商品数量不能大于200", Toast.LENGTH_SHORT).show();
                  et_editnum.setText("200");
                  return;
                }
              }

              mNum = Integer.parseInt(et_editnum.getText().toString().trim());
              if (mNum > 0) {

                //判断库存
                if (mNum > goodsBean3.getData().getGoods_storage()) {
                  Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
                  return;
                }
                //判断是否是囤货拍
                if(!TextUtils.isEmpty(goodsBean3.getData()
                  .getGroupbuyInfo().getGroupbuy_id())){

                  //判断上限：超过上限则返回
                  if(mNum >goodsBean3.getData()
                    .getGroupbuyInfo().getUpper_limit()&&goodsBean3.getData()
                    .getGroupbuyInfo().getUpper_limit()!=0){
                    Toast.makeText(mActivity, "最多购买" + goodsBean3.getData().getGroupbuyInfo().getUpper_limit() + "件", Toast.LENGTH_SHORT).show();
                    return;
                  }
                  //不是囤货拍：走限时折扣
                }else{
                  if(goodsBean3.getData().getXianshiInfo()!=null){
                    if(goodsBean3.getData().getXianshiInfo()
                      .getLower_limit() !=null){
                      if(TextUtils.isEmpty(goodsBean3.getData()
                        .getGroupbuyInfo().getGroupbuy_id())){
                        if(mNum <Integer.parseInt(goodsBean3.getData().getXianshiInfo()
                          .getLower_limit())){
                          Toast.makeText(mActivity, "低于"+goodsBean3.getData().getXianshiInfo()
                            .getLower_limit()+"件没有折扣", Toast.LENGTH_SHORT).show();
                        }
                      }

                    }

                  }
                }

                // The popup is closed before the 5000 check, so a refused cross-border order
                // leaves the popup closed.
                if(popupWindowSpec!=null){
                  mspecPop=0;
                  popupWindowSpec.dismiss();
                }
                if(goodsBean3.getData()!=null){
                  ArrayList<ShopingCarBean> shopingCarBeans = new ArrayList<ShopingCarBean>();
                  ArrayList<GoodsBean3.DataBean> goodList = new ArrayList<GoodsBean3.DataBean>();
                  goodsBean3.getData().setGoods_num(mNum);
                  // When the app price is above 0 and below oldprice, it overwrites goods_price in
                  // the product data passed on, times memberDiscount for member-priced products;
                  // for example 80 with 0.9 becomes 72.
                  if(goodsBean3.getData().getGoods_app_price()>0&&goodsBean3.getData().getGoods_app_price()<oldprice){
                    if(is_vip_price.equals("1")) {
                      goodsBean3.getData().setGoods_price(goodsBean3.getData().getGoods_app_price() * memberDiscount);
                      System.out.println("传递的app专享价=" + goodsBean3.getData().getGoods_app_price() * memberDiscount);
                    }else if(is_vip_price.equals("0")){
                      goodsBean3.getData().setGoods_price(goodsBean3.getData().getGoods_app_price());
                      System.out.println("传递的app专享价=="+goodsBean3.getData().getGoods_app_price());

                    }
                  }

                  goodList.add(goodsBean3.getData());

                  ShopingCarBean shopingCarBean=new ShopingCarBean();
                  shopingCarBean.setStore_id(goodsBean3.getData().getStore_id());
                  shopingCarBean.setStore_name(goodsBean3.getData().getStore_name());
                  shopingCarBean.setStore_free_price(goodsBean3.getData().getStore_free_price());
                  shopingCarBean.setGoodsList(goodList);
                  shopingCarBean.setVoucherList(goodsBean3.getData().getVoucherList());
                  shopingCarBean.setMansong(goodsBean3.getData().getMansong());
                  //运费 goods 表中 单品为0 走 transport 0的话走模板

                  if(goodsBean3.getData().getGoods_freight()==0){
                    // Same freight rules as the page text: a nonzero goods_freight is used as is;
                    // otherwise a template with id above 0 gives its sprice and no template gives
                    // 0.
                    if(goodsBean3.getData().getTransport()!=null&&goodsBean3.getData().getTransport().getTransport_id()>0){
                      if(goodsBean3.getData().getTransport().getSprice()==0){
                        shopingCarBean.setFreight(0.0);
                      }else{
                        shopingCarBean.setFreight(goodsBean3.getData().getTransport().getSprice());
                      }
                    }
                    else{
                      shopingCarBean.setFreight(0.0);

                    }
                  }else{
                    //定额运费
                    shopingCarBean.setFreight(goodsBean3.getData().getGoods_freight());
                  }

                  //判断是否是跨境商品
                  if (goodsBean3.getData().getIs_mode().equals("1") || goodsBean3.getData().getIs_mode().equals("2")) {
                    //跨境商品单个订单商品总价不能超过5000元
                    if((mfactPrice*mNum)>5000){
                      // For is_mode "1" or "2", mfactPrice times the quantity above 5000 blocks
                      // the order; for example 1200 × 5 = 6000 is refused.
                      Toast.makeText(mActivity, "跨境商品单个订单商品总价不能超过5000元,可分开购买", Toast.LENGTH_SHORT).show();
                      return;
                    }
                    // Both branches send the same extras: the one-store list, from 2,
                    // memberDiscount and is_vip_goods.
                    shopingCarBeans.add(shopingCarBean);
                    Intent intent = new Intent();
                    intent.putExtra("list", shopingCarBeans);
                    intent.putExtra("from", 2);
                    intent.putExtra("memberDiscount",  memberDiscount);
                    intent.putExtra("is_vip_goods",  is_vip_price);
                    System.out.println("memberDiscount=="+ memberDiscount);
                    intent .setClass(mActivity, ShopingCarSubmitOrderActivity.class);

                    System.out.println("商品详情页跳转到提交页");
                    startActivity(intent);

                  }else{
                    System.out.println("商品详情页跳转到提交页");
                    shopingCarBeans.add(shopingCarBean);
                    Intent intent = new Intent();
                    intent.putExtra("list", shopingCarBeans);
                    intent.putExtra("from", 2);
                    intent.putExtra("is_vip_goods",  is_vip_price);
                    intent.putExtra("memberDiscount",  memberDiscount);
                    System.out.println("memberDiscount=="+ memberDiscount);
                    intent .setClass(mActivity, ShopingCarSubmitOrderActivity.class);
                    startActivity(intent);
                  }
                }

              } else {
                Toast.makeText(mActivity, "请填写购买数量", Toast.LENGTH_SHORT).show();
              }
            }

          }
        }else{
          Toast.makeText(mActivity, "此商品已下架", Toast.LENGTH_SHORT).show();
        }
      }

    });
  }



  /**
   * Stops gallery auto-scroll while hidden; an exception from stopTimer is printed so onStop still
   * reaches super.
   */
  @Override
  public void onStop() {
    try{
      gallery.stopTimer();
    }catch (Exception e){
      e.printStackTrace();
    }
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Tax rules dialog opened from the tax row; its close icon dismisses the outer activity's
   * mRateInstructionDialog.
   */
  class RateInstructionDialog extends Dialog {
    Context context;
    ImageView dimiss_imageview;
    public RateInstructionDialog(Context context) {
      super(context);
      this.context = context;
    }

    public RateInstructionDialog(Context context, int theme) {
      super(context, theme);
      this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.dialog_integral_rule);

      TextView textview = (TextView) findViewById(R.id.rule_textview);
      // The fixed rules text goes through Tool.ToSBC before display.
      textview.setText(Tool.ToSBC("税费详情：\n1.财政部，海关总署，国家税务总局发布跨境电子商务零售进口税收政策，自2019年1月1日起，跨境电商单次交易限值为人民币5000元，个人年度交易限值为人民币26000元。\n2.跨境电商综合税需按一般贸易增值税及消费税税额的70%征收，示例商城代征代缴，税费以结算页金额为准。查看详情>>"));
      dimiss_imageview = (ImageView) findViewById(R.id.cancel_imageview);
      dimiss_imageview.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mRateInstructionDialog.dismiss();
        }
      });
    }
  }

  //满赠换购弹出框
  private PopupWindow popupWindowMansongGift;
  /**
   * Full-reduction and gift popup views, created once and reused on every show.
   */
  View mansongGiftview;
  LinearLayout mansongLy = null;
  LinearLayout giftLy = null;
  LinearLayout giftGoodLy = null;
  TextView giftTimeTextview;
  Button ok = null;
  LinearLayout mansong_gift_pop = null;

  /**是否显示 满赠换购数据**/
  private void showWindowMansongGift( View parent) {
    // Read for the display size, which becomes the popup size.
    WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
    // The popup and its views are created on the first tap only; later taps just refill the data.
    if (popupWindowMansongGift == null) {
      LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // 加载布局
      mansongGiftview= layoutInflater.inflate(R.layout.pop_mamsong_gift, null, true);
      mansong_gift_pop = (LinearLayout) mansongGiftview.findViewById(R.id.mansong_gift_pop);
      mansongLy = (LinearLayout) mansongGiftview.findViewById(R.id.mamsong_ly);

      giftLy = (LinearLayout) mansongGiftview.findViewById(R.id.gift_ly);
      giftGoodLy = (LinearLayout) mansongGiftview.findViewById(R.id.gift_good_ly);
      giftTimeTextview = (TextView) mansongGiftview.findViewById(R.id.gift_time_textview);
      // 确定按钮
      ok = (Button) mansongGiftview.findViewById(R.id.ok);
      // 创建一个PopuWidow对象
      popupWindowMansongGift = new PopupWindow(mansongGiftview, wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
    }
    //满赠信息
    setMansongData(mansongLy);
    //赠品信息
    setGiftData(giftLy,giftGoodLy,giftTimeTextview);
    // 使其聚集
    popupWindowMansongGift.setFocusable(true);
    // 设置允许在外点击消失
    popupWindowMansongGift.setOutsideTouchable(true);
    // Outside touches close the popup only when a background is set, hence the empty
    // BitmapDrawable.
    popupWindowMansongGift.setBackgroundDrawable(new BitmapDrawable());
    // Shown at the bottom of the anchor's window with no offset.
    int xPos = 0;
    // 显示pop效果
    popupWindowMansongGift.showAtLocation(parent, Gravity.BOTTOM, xPos, 0);

    // 确定按钮监听事件
    ok.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (popupWindowMansongGift != null) {
          popupWindowMansongGift.dismiss();
        }
      }
    });

  }

  /**满增数据设置**/
  public void setMansongData(LinearLayout mansongLy){
    // Rebuilds one row per full-reduction rule, tagging only the first row. A rule with a goods_id
    // other than "0" gets the gift line, image and a click into that product; a rule with an empty
    // goods_id adds no row.
    if(goodsBean3.getData().getMansongInfo()!=null&&goodsBean3.getData().getMansongInfo().size()>0){
      mansongLy.setVisibility(View.VISIBLE);
      mansongLy.removeAllViews();
      final ArrayList<GoodManSongBean> mansongList = goodsBean3.getData().getMansongInfo();
      goodsBean3.getData().setMansong(mansongList);
      LayoutInflater mLayoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      for (int i = 0; i <mansongList.size() ; i++) {
        final View mamsongView = mLayoutInflater.inflate(R.layout.mamsong_item, null, true);
        RelativeLayout mansong_good_rl = (RelativeLayout) mamsongView.findViewById(R.id.mansong_good_rl);
        TextView mamsong_name_textview = (TextView) mamsongView.findViewById(R.id.mamsong_name_textview);
        TextView mamsong_time_textview = (TextView) mamsongView.findViewById(R.id.mamsong_time_textview);
        ImageView mamsong_tag = (ImageView) mamsongView.findViewById(R.id.mamsong_tag);
        TextView content_textview = (TextView) mamsongView.findViewById(R.id.content_textview);
        ImageView good_imageview = (ImageView) mamsongView.findViewById(R.id.good_imageview);

        if(i==0){
          mamsong_tag.setVisibility(View.VISIBLE);
        }else{
          mamsong_tag.setVisibility(View.INVISIBLE);
        }
        // Start and end times are formatted by Tool.getTime as yyyy.MM.dd and joined with a dash.
        mamsong_time_textview.setText(Tool.getTime(mansongList.get(i).getStart_time(),"yyyy.MM.dd")+"-"+Tool.getTime(mansongList.get(i).getEnd_time(),"yyyy.MM.dd"));
        if(!TextUtils.isEmpty(mansongList.get(i).getGoods_id())){
          if(!mansongList.get(i).getGoods_id().equals("0")){
            mamsong_name_textview.setText("单笔满¥"+PriceCalculationTool.priceFormat(Double.parseDouble(mansongList.get(i).getPrice()))+"元立减¥"+PriceCalculationTool.priceFormat(Double.parseDouble(mansongList.get(i).getDiscount()))+"元,送礼品（赠完为止）");

            mansong_good_rl.setVisibility(View.VISIBLE);
            // The gift's goods id becomes the row's view id, so a non-numeric id makes parseInt
            // throw; the click handler matches the id back as text, for example 305 to "305".
            mamsongView.setId(Integer.parseInt(mansongList.get(i).getGoods_id()));
            content_textview.setText("【赠品】1件礼品    "+mansongList.get(i).getGoods_name());
            if(!TextUtils.isEmpty(mansongList.get(i).getGoods_image())){
              String url=Tool.formatImageurl(Contants.GOODS_IMAGE+Tool.getImageData(mansongList.get(i).getGoods_image())+"/"+mansongList.get(i).getGoods_image());
              ImageDownloadUtil.getImageSrc(good_imageview, url, 30, 30, R.drawable.goods_default);
            }
            mansongLy.addView(mamsongView);
            mamsongView.setOnClickListener(new OnClickListener() {

              @Override
              public void onClick(View v) {
                for(int j=0;j<mansongList.size();j++){
                  if(String.valueOf(mamsongView.getId()).equals(mansongList.get(j).getGoods_id())){
                    Intent intent=new Intent();
                    intent.setClass(mActivity, GoodsDetailActivity.class);
                    intent.putExtra("good_id", mansongList.get(j).getGoods_id());
                    // Opens a new detail page for the gift with entry code 12; if several rules
                    // share the id, one page opens per match.
                    intent.putExtra("from", 12);

                    startActivity(intent);
                  }
                }
              }
            });
          }else{
            mamsong_name_textview.setText("单笔满¥"+PriceCalculationTool.priceFormat(Double.parseDouble(mansongList.get(i).getPrice()))+"元立减¥"+PriceCalculationTool.priceFormat(Double.parseDouble(mansongList.get(i).getDiscount()))+"元");

            mansong_good_rl.setVisibility(View.GONE);
            mansongLy.addView(mamsongView);
          }

        }

      }

    }else{
      mansongLy.setVisibility(View.GONE);
    }
  }

  private View giftView;

  /**赠品数据设置**/
  public void setGiftData(LinearLayout giftLy,LinearLayout giftGoodLy,TextView gift_time_textview){

    // Shows one row per gift when have_gift is "1", using the gift's goods id as the row's view
    // id.
    if(goodsBean3.getData().getHave_gift()!=null&&goodsBean3.getData().getHave_gift().equals("1")){
      giftLy.setVisibility(View.VISIBLE);

      giftGoodLy.removeAllViews();
      LayoutInflater mLayoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      for (int i = 0; i < goodsBean3.getData().getGift().size(); i++) {
        // giftView is overwritten on every pass, which is why the click handler reads v and not
        // this field.
        giftView = mLayoutInflater.inflate(R.layout.gift_item, null, true);

        TextView content_textview = (TextView) giftView.findViewById(R.id.content_textview);
        ImageView good_imageview = (ImageView) giftView.findViewById(R.id.good_imageview);

        giftView.setId(Integer.parseInt(goodsBean3.getData().getGift().get(i).getGift_goodsid()));
        content_textview.setText("【赠品】"+goodsBean3.getData().getGift().get(i).getGift_amount()+"件礼品    "+goodsBean3.getData().getGift().get(i).getGift_goodsname());
        String url=Tool.formatImageurl(Contants.GOODS_IMAGE+Tool.getImageData(goodsBean3.getData().getGift().get(i).getGift_goodsimage())+"/"+goodsBean3.getData().getGift().get(i).getGift_goodsimage());
        ImageDownloadUtil.getImageSrc(good_imageview, url, 30, 30, R.drawable.goods_default);
        giftGoodLy.addView(giftView);
        giftView.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            for(int j=0;j<goodsBean3.getData().getGift().size();j++){
              // The tapped row's id is compared as text with each gift id, and each match opens
              // that gift's detail page with entry code 12.
              if(String.valueOf(v.getId()).equals(goodsBean3.getData().getGift().get(j).getGift_goodsid())){
                Intent intent=new Intent();
                intent.setClass(mActivity, GoodsDetailActivity.class);
                intent.putExtra("good_id", goodsBean3.getData().getGift().get(j).getGift_goodsid());
                intent.putExtra("from", 12);


                startActivity(intent);
              }
            }
          }
        });
      }

    }else{
      giftLy.setVisibility(View.GONE);
    }
  }

}
