/*
 * Holds the app's shared configuration as static fields: endpoint URLs built by joining a path
 * onto one of three base addresses, image path prefixes, key strings, broadcast action names and
 * numeric result codes. It also holds mutable global state for the log switch, the login flag and
 * the cookie store. The derived URLs are computed once, in textual order, when the class is first
 * initialized, so each base field must be declared above every field that concatenates it. Most
 * URL fields are not final, so any code can reassign them at runtime. Reassigning HOST, PAY_HOST
 * or IMAGE_HOST afterwards leaves every URL already built from them on the old base.
 */
package com.sytanix.gj.utils;

import org.apache.http.client.CookieStore;

/**
 * Has only static members plus the implicit public no-argument constructor, so there is no
 * per-instance state: every reader and writer shares one copy of each field.
 */
public class Contants {
    /**
     * 开关日志
     */
    public static boolean ISLOG = true;

    /**
     * 登录状态
     */
    public static boolean LOGIN = false;

    /**
     * cookies
     */
    public static CookieStore COOKIESTORE;

    /**
     * This is a compile-time constant, so javac copies its value into each class that reads it. A
     * changed string takes effect there only after those classes are recompiled as well.
     */
    public static final String SYTANIX = "sytanix";

    /**
     * Like SYTANIX, this is a final String literal inlined at each use, not read from this field
     * at runtime.
     */
    public static final String BEAN = "bean";

    /**
     * Not final, so unlike the constants above it is read from this field each time, and a
     * reassignment by any caller is seen by every later reader.
     */
    public static String v = "1.3.2";
    /**
     * 微信Id
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 请求API基类
     */
    public static String HOST = "http://m.shop.example/mall/rest/";
    /**
     * 支付等接口基类
     */
    public static String PAY_HOST = "http://m.shop.example/mall/";
    /**
     * 图片图缀api
     */
    public static String IMAGE_HOST = "http://www.shop.example/";
    /**
     * 二维码钱缀
     */
    public static String CODE = IMAGE_HOST + "data/upload/shop/store/";
    /**
     * 发送优惠券接口
     */
    public static String SEND_COUPON = HOST + "appuser/updateVoucher.shtml";
    /**
     * 非常优货
     */
    public static String GOODS_MODLE = PAY_HOST + "goods/indexweb.shtml";
    /**
     * 用户订单评论图片前置
     */
    public static String Comment_Image = IMAGE_HOST + "data/upload/shop/member/";
    /**
     * 物流接口
     */
    public static String QUERY_LOGISTIC = PAY_HOST + "rest/order/expressDetail.shtml";
    /**
     * 品牌集合图片前置
     */
    public static String BOOK_PACKAGE_IMG = "http://m.shop.example/";
    /**
     * 换货图片前置
     */
    public static String REFUND_IMAGE = IMAGE_HOST + "data/upload/shop/refund/";
    /**
     * 国家集合广告图片前置
     */
    public static String COUNTRY_IMAGE = IMAGE_HOST + "data/upload/mobile/special/";
    /**
     * 商品图片前置
     */
    public static String GOODS_IMAGE = IMAGE_HOST + "data/upload/shop/store/goods/";
    /**
     * 轮播图片前置
     */
    public static String CAROUSEL_IMAGE = IMAGE_HOST + "data/upload/mobile/special1/";
    /**
     * 店铺图片前置
     */
    public static String SHOP_IMAGE = IMAGE_HOST + "data/upload/shop/store/";
    /**
     * 用户头像图片前置
     */
    public static String HEAD_IMAGE = IMAGE_HOST + "data/upload/shop/avatar/";
    /**
     * 抢购轮播图前置
     */
    public static String ROB_CAROUSEL_IMAGE = IMAGE_HOST + "data/upload/live/";

    /**
     * 抢购商品图前置
     */
    public static String ROB_GOODS_IMAGE = IMAGE_HOST + "data/upload/shop/groupbuy/";
    /**
     * 活动图片前置
     */
    public static String ACTION_LIST_IMAGE = IMAGE_HOST + "data/upload/shop/activity/";
    /**
     * 服务热线
     */
    public static String SERVICE_HOTLINE = "https://wpa1.qq.com/YOUR_QIDIAN_ID?_type=wpa&qidian=true";

    /**
     * 积分商城商品图片前置
     */
    public static String INTEGERAL_GOODS_IMAGE = IMAGE_HOST + "data/upload/shop/pointprod/";

    /**
     * 分类图片前置
     */
    public static String CATEGORAY_IMAGE = IMAGE_HOST + "data/upload/mobile/category/";

    /**
     * 广告图片前置
     */
    public static String ADV_IMAGE = IMAGE_HOST + "data/upload/shop/adv/";
    /**
     * 首页获取红包接口
     */
    public static String RED_PAPER = "http://m.shop.example/mall/shopRedPacket/judgeReturn.shtml";

    /**
     * 首个红包,拆分自己红包接口
     */
    public static String openMyselfRedPaper = "http://m.shop.example/mall/shopRedPacket/bangChaiMyself.shtml";

    /**
     * 二维码商品前置详情接口
     */
    public static String SCAN_TAG = "wap/tmpl/product_detail.html?goods_id=";

    /**
     * 分享链接
     */
    public static String SHARE_URL = PAY_HOST + "goods/goodsDetail.shtml?goodsId=";

    /**
     * 开关查询
     */
    public static String CLOSE = "http://203.0.113.10:8080/mobile-admin-manager/switch?name=";

    /**
     * 获取验证码
     */
    public static String GET_CODE = HOST + "appuser/getCode.shtml";

    /**
     * 获取图片验证码
     */
    public static String GET_IMAGE_CODE = HOST + "appuser/verificationCode.shtml";

    /**
     * 用户注册
     */
    public static String REGISTER = HOST + "appuser/registe.shtml";

    /**
     * 用户登录
     */
    public static String USERLOGIN = HOST + "appuser/loginFor.shtml";

    /**
     * 判断是否设置支付密码
     */
    public static String USERPAYPWD = HOST + "appuser/toPaypwd.shtml";

    /**
     * 第三方登录
     */
    public static String THREE_USERLOGIN = HOST + "appuser/passportAuth.shtml";

    /**
     * 第三方登录（首次登录输入个人信息接口）
     */
    public static String THREE_USERLOGIN_SET_INFO = HOST + "appuser/setNewPwd.shtml";


    /**
     * 退出登录
     */
    public static String EXIT_LOGIN = HOST + "appuser/exit.shtml";

    /**
     * 忘记密码
     */
    public static String FORGET_PSW = HOST + "appuser/forgetPassword.shtml";

    /**
     * 修改用户信息接口
     */
    public static String UPDATE_USERINFO = HOST + "appuser/updateMember.shtml";

    /**
     * 更换用户头像
     */
    public static String UPDATE_USERIMAGE = HOST + "appuser/uploadAvatar.shtml";

    /**
     * 获取地址查询邮费
     */
    public static String GET_ADDRESS_EMS = HOST + "cart/getTransport.shtml";
    /**
     * 首页接口
     */
    public static String HOME = HOST + "goods/index.shtml";

    /**
     * 新版首页 前3
     */
    public static String HOME_TOPTHREE = HOST + "goods/indexTopThree.shtml";

    /**
     * 新版首页 后两个
     */
    public static String HOME_BOTTOM_TOW = HOST + "goods/indexBottomTwo.shtml";

    /**
     * 二级页面
     */
    public static String HOME_TWO_LEVEL_PAGE = HOST + "goods/themeSecondPage.shtml";

    /**
     * 分类接口
     */
    public static String CATAGORY = HOST + "goods/getGcList.shtml";


    /**
     * 分类子集接口
     */
    public static String CATAGORY_CHILD = HOST + "goods/getChildGcList.shtml";

    /**
     * 国家列表
     */
    public static String COUNTRY_LIST = HOST + "goods/countryList.shtml";
    /**
     * 国家详情
     */
    public static String COUNTRY_DETAIL = HOST + "goods/countryInfo.shtml";
    /**
     * 搜素结果接口
     */
    public static String SEARCH_RESULT = HOST + "goods/goodsList.shtml";
    /**
     * 品牌
     */
    public static String BRAND = HOST + "goods/getBrands.shtml";
    /**
     * 热门搜索接口
     */
    public static String HOT_NAME = HOST + "hotSearch.shtml";
    /**
     * 商品详情
     */
    public static String GOODS_DETAIL = HOST + "goods/goodsDetail.shtml";
    /**
     * 商品店铺收藏集合
     */
    public static String COLLECT_LIST = HOST + "appuser/myFavoritesList.shtml";
    /**
     * 商品店铺收藏
     */
    public static String GOODS_SHOP_COLLECT = HOST + "appuser/addFavorites.shtml";
    /**
     * 商品详情取消收藏
     */
    public static String GOODS_SHOP_DETAIL_COLLECT_CANCEL = HOST + "appuser/cancelFav.shtml";
    /**
     * 商品店铺取消收藏
     */
    public static String GOODS_SHOP_COLLECT_CANCEL = HOST + "appuser/cancelFavorites.shtml";

    /**
     * 店铺集合
     */
    public static String SHOP_LLIST = HOST + "store/storeList.shtml";
    /**
     * 店铺详情
     */
    public static String SHOP_DETAIL = HOST + "store/store.shtml";
    /**
     * 店铺详情分类
     */
    public static String SHOP_CLASSIFY = HOST + "store/storeClass.shtml";
    /**
     * 店铺查询
     */
    public static String SHOP_SEARCH = HOST + "store/storeSearch.shtml";

    /**
     * 新品接口
     */
    public static String NEW_GOODS = HOST + "goods/newGoodsList.shtml";

    /**
     * 热销接口
     */
    public static String HOT_GOODS = HOST + "goods/hotGoodsList.shtml";

    /**
     * 抢购接口
     */
    public static String ROB_GOODS = HOST + "promotion/groupbuy.shtml";
    /**
     * 限时活动
     */
    public static String SECOND_KILL_GOODS = HOST + "promotion/xianshi.shtml";

    /**
     * 活动列表
     */
    public static String ACTIVITY_LIST = HOST + "promotion/activityList.shtml";
    /**
     * 活动详情列表
     */
    public static String ACTIVITY_DETAIL = HOST + "promotion/activityInfo.shtml";

    /**
     * 商品特卖实况
     */
    public static String SPECIAL_DETAIL = HOST + "goods/specialItem.shtml";


    /**
     * 优惠券商城--优惠券列表
     */
    public static String COUPON_LIST = HOST + "voucher/getVoucherTemplateList.shtml";
    /**
     * 领取优惠券
     */
    public static String GET_COUPON = HOST + "voucher/generateVoucher.shtml";

    /**
     * 我的优惠券
     */
    public static String MY_COUPON = HOST + "appuser/myVoucherList.shtml";

    /**
     * 我
     */
    public static String MY = HOST + "appuser/myHomePage.shtml";

    /**
     * 充值记录
     */
    public static String MY_BALANCE_RECODE = HOST + "pay/getPdRechargeList.shtml";

    /**
     * 充值删除记录
     */
    public static String MY_BALANCE_RECODE_DELECT = HOST + "pay/delPdRecharge.shtml";

    /**
     * 充值卡集合列表
     */
    public static String MY_RECHARGE_RECODE = HOST + "promotion/getRcbList.shtml";

    /**
     * 充值卡接口
     */
    public static String My_CARD_RECHARGE = HOST + "promotion/rechargeCard.shtml";

    /**
     * 新增地址
     */
    public static String ADD_ADDRESS = HOST + "appuser/addDeliveryAddr.shtml";

    /**
     * 删除地址
     */
    public static String DEL_ADDRESS = HOST + "appuser/delDeliveryAddr.shtml";

    /**
     * 更新收货地址
     */
    public static String UPDATE_ADDRESS = HOST + "appuser/updateDeliveryAddr.shtml";

    /**
     * 我的收货地址
     */
    public static String MY_ADDRESS = HOST + "appuser/myDeliveryAddr.shtml";

    /**
     * 设置默认地址
     */
    public static String SET_DEFAULT_ADDRESS = HOST + "appuser/setDefaultAddr.shtml";

    /**
     * 获取默认地址
     */
    public static String GET_DEFAULT_ADDRESS = HOST + "appuser/getDefaultShopAddress.shtml";
    /**
     * 获取所有地区
     */
    public static String GET_AREA = HOST + "appuser/getAddrArea.shtml";

    /**
     * 我的积分明细接口
     */
    public static String INTEGRAL_DETAIL = HOST + "points/myPointsList.shtml";

    /**
     * 兑换记录
     */
    public static String INTEGRAL_RECHANGE_RECODE = HOST + "points/myPointsOrderList.shtml";

    /**
     * 积分商品列表
     */
    public static String INTEGRAL_GOODS = HOST + "points/myPointsGoodsList.shtml";

    /**
     * 积分商品详情
     */
    public static String INTEGRAL_GOODS_DETAIL = HOST + "points/getPointsGoods.shtml";

    /**
     * 积分核算兑换
     */
    public static String INTEGRAL_RECHANGE = HOST + "points/generatePointsOrder.shtml";

    /**
     * 积分取消订单
     */
    public static String INTEGRAL_CANCEL = HOST + "points/canelPointsOrder.shtml";

    /**
     * 积分确认收货
     */
    public static String INTEGRAL_SURE_ACCEPT = HOST + "points/confirmPointsOrder.shtml";

    /**
     * 积分订单详情
     */
    public static String INTEGRAL_ORDER_DETAIL = HOST + "points/getPointsOrderDetail.shtml";

    /**
     * 积分规则
     */
    public static String INTEGRAL_RULE = HOST + "points/getPointsRule.shtml";

    /**
     * 版本更新
     */
    public static String UPDATE_VERSION_2 = HOST + "appuser/getVersion.shtml";

    /**
     * 版本检测
     */
    public static String CHECK_BootPack = HOST + "appuser/getBootPack.shtml";


    /**
     * 用户反馈接口
     */
    public static String FEEDBACK = HOST + "addFeedback.shtml";

    /**
     * 消息列表
     */
    public static String MESSAGE_LIST = HOST + "appuser/myMessageList.shtml";

    /**
     * 消息详情
     */
    public static String MESSAGE_DETAIL = HOST + "appuser/getMessage.shtml";

    /**
     * 消息删除
     */
    public static String MESSAGE_DEL = HOST + "appuser/delMessage.shtml";
    /**
     * 添加购物车接口
     */
    public static String SHOPING_CAR_ADD = HOST + "cart/addCart.shtml";

    /**
     * 删除购物车接口
     */
    public static String SHOPING_CAR_DEL = HOST + "cart/delCart.shtml";

    /**
     * 获取购买车的数目
     */
    public static String SHOPING_CAR_GOODS_NUM = HOST + "cart/getCartCount.shtml";

    /**
     * 更改购买车商品数目
     */
    public static String SHOPING_CAR_GOODS_NUM_UPDATE = HOST + "cart/updateCart.shtml";
    /**
     * 购物车列表
     */
    public static String SHOPING_CAR_MY = HOST + "cart/cartList.shtml";

    /**
     * 判断库存
     */
    public static String JUDGE_GOODS_STORAGE = HOST + "order/judgeGoodsStorage.shtml";

    /**
     * 提交订单
     */
    public static String SUBMIT_ORDER = HOST + "order/generateShopOrder.shtml";

    /**
     * 预支付
     */
    public static String PAY = PAY_HOST + "pay/prePay.shtml";
    /**
     * 我的订单列表
     */
    public static String MY_ORDER = HOST + "order/myShopOrderList.shtml";

    /**
     * 我的订单确认收货
     */
    public static String MY_ORDER_SURE_ACCEPT = HOST + "order/confirmShopOrder.shtml";

    /**
     * 退款
     */
    public static String MY_ORDER_REFUND = HOST + "order/addRefund.shtml";


    /**
     * 退货
     */
    public static String MY_ORDER_GOODS_REFUND = HOST + "order/addGoodsRefund.shtml";

    /**
     * 退货/换货记录
     */
    public static String MY_ORDER_GOODS_REFUND_RECORD = HOST + "order/getRefundOrderList.shtml";
    /**
     * 退货理由
     */
    public static String REFUND_REASON = HOST + "order/refundReasonList.shtml";



    /**
     * 我的订单详情
     */
    public static String MY_ORDER_DETAIL = HOST + "order/shopOrderDetail.shtml";

    /**
     * 删除订单
     */
    public static String MY_ORDER_DEL = HOST + "order/delShopOrder.shtml";

    /**
     * 取消订单
     */
    public static String MY_ORDER_CANCEL = HOST + "order/cancelShopOrder.shtml";
    /**
     * 商品评论集合
     */
    public static String COMMENT_LIST = HOST + "goods/goodsEvaluate.shtml";

    /**
     * 添加评论接口
     */
    public static String ADD_COMMENT = HOST + "goods/addEval.shtml";
    /**
     * 快速登录
     */
    public static String QUICK_LOGIN = HOST + "quickLogin";

    /**
     * 关于我们
     */
    public static String ABOUTUS = HOST + "aboutUs.shtml";

    /**
     * 协议
     */
    public static String AGREEMENT = HOST + "doc/getInfo.shtml";

    /**
     * 我的发票集合
     */
    public static String MY_INVOICE_LIST = HOST + "order/getShopInvoiceList.shtml";

    /**
     * 添加发票
     */
    public static String MY_INVOICE_ADD = HOST + "order/addShopInvoice.shtml";

    /**
     * 删除发票
     */
    public static String MY_INVOICE_DEL = HOST + "order/delShopInvoice.shtml";

    /**
     * 获取支付列表
     */
    public static String GET_PAY_TYPE = HOST + "pay/getPaymentList.shtml";

    /**
     * 我的申请提现
     */
    public static String MY_SQTX = HOST + "pay/cashApply.shtml";

    /**
     * 绑定手机号
     */
    public static String Bind_Mobile = HOST + "appuser/bindMobile.shtml";

    /**
     * 我的售后
     */
    public static String MY_ORDER_SERVER = HOST + "order/refundOrderList.shtml";
    /**
     * 售后详情
     */
    public static String MY_ORDER_SERVER_DETAIL = HOST + "order/refundOrderDetail.shtml";

    /**
     * 退货/换货物流公司列表
     */
    public static String EMS_COMPANY = HOST + "order/express.shtml";

    /**
     * Unlike EMS_COMPANY just above, which is a request URL built from HOST, this is a final key
     * string whose value is ems_company.
     */
    public static final String EMS_COMPANY_LIST = "ems_company";

    /**
     * 提交退货
     */
    public static String MY_ORDER_SERVER_EMS = HOST + "order/addRefundExpress.shtml";

    /**
     * 启动广告
     */
    public static String Start_Ads = HOST + "goods/bootAd.shtml";
    /**
     * 提现记录
     */
    public static String Txjl_List = HOST + "pay/getPdCashList.shtml";

    /**
     * 详情刷新
     */
    public static String Goods_Detail_Refresh_Vouchers = HOST + "goods/goodsVouchers.shtml";

    /**
     * 校验卡号密码
     */
    public static String CHECK_FCODE = HOST + "order/validateFCode.shtml";


    /**
     * 一卡通充值消费记录
     */
    public static String ONE_CARD_RECORD = HOST + "pay/cardPageList.shtml";


    /**
     * 根据qq登录返回值获取UNIONID
     */
    public static String GET_UNIONID = "https://graph.qq.com/oauth2.0/me";

    /**
     * 地址确定
     */
    public static String DETERMINE_ADDRESS = HOST + "order/determineAddress.shtml";

    /**
     * 获取用户等级
     */
    public static String GET_MEMBER_LEVEL = HOST + "appuser/getExppoints.shtml";

    /**
     * 获取用户经验明细
     */
    public static String MEMBER_EXP_DETAIL = HOST + "appuser/getExppointsDetails.shtml";

    /**
     * 激活会员卡
     */
    public static String ACTIVE_MEMBER_CARD = HOST + "appuser/activateCard.shtml";

    /**
     * Built from HOST during class initialization, like the documented endpoints above: its value
     * is HOST followed by goods/unReadMsg.shtml, fixed at that moment.
     */
    public static String UNREAD_MESSAGE = HOST + "goods/unReadMsg.shtml";

    /**
     * Resolved once at class load from HOST. Changing HOST later does not update this field.
     */
    public static String COUNTRY_HALL = HOST + "goods/countrySecondPage.shtml";

    /**
     * Third_Page, COUNTRY_HALL and HOME_TWO_LEVEL_PAGE share HOST's goods/ path segment and differ
     * only in the final file name: themeThirdPage, countrySecondPage and themeSecondPage.
     */
    public static String Third_Page = HOST + "goods/themeThirdPage.shtml";

    /**
     * 获取签到信息
     */
    public static String SIGN_IN = HOST + "points/getSignAndPoints.shtml";

    /**
     * 签到
     */
    public static String DO_SIGN_IN = HOST + "points/doSign.shtml";

    /**
     * 获取提现金额上限和手续费
     */
    public static String GET_TX_LIMIT_MONEY  = PAY_HOST + "shopRedPacket/limitAmount.shtml";

    /**
     * 获取店铺列表
     */
    public static String SUBLINE_STORE = HOST + "order/sublineStore.shtml";

    /**
     * 获取店铺库存
     */
    public static String SUBLINE_STORAGE = HOST + "order/sublineStorage.shtml";

    /**
     * 团队构成
     */
    public static String TEAM_COMPOSITION = HOST + "distribute/teamMessage.shtml";

    /**
     * 我的账号  全部、待结、已结
     */
    public static String ACCOUNT_ALL = HOST + "distribute/fxCommissionList.shtml";

    /**
     * 分销中心
     */
    public static String COMMISSION_MESSAGE = HOST + "distribute/commissionMessage.shtml";

    /**
     * 结算条件接口
     */
    public static String SETTLEMENT_CONDITION = HOST + "distribute/fxCashCondition.shtml";

    /**
     * 判断是否为分销商
     */
    public static String CHECK_DISTRIBUTOR = HOST + "distribute/checkApplication.shtml";

    /**
     * 成为分销商
     */
    public static String BECOME_DISTRIBUTOR = HOST + "distribute/fxApplication.shtml";

    /**
     * 上传资料
     */
    public static String UPLOAD_PAPERS = HOST + "distribute/uploadFxImg.shtml";

    /**
     * 兑换优惠券
     */
    public static String EXCHANGE_COUPON = HOST + "voucher/redeemCode/appRedeem.shtml";

    /**
     * 结算记录
     */
    public static String SETTLEMENT_RECORD = HOST + "distribute/fxCashList.shtml";

    /**
     * 结算
     */
    public static String SUBMIT_TO_ALIPAY = HOST + "distribute/fxCash.shtml";

    /**
     * 获取自营店铺
     */
    public static String GET_ZIYINGSTORE = HOST + "order/zihCardEnableShops.shtml";

    /**
     * 加载首页6大列表
     */
    public static String GET_HOMESIX = HOST + "goods/indexTopSix.shtml";

    /**
     * 首页无限加载
     */
    public static String GET_HOME_GOODLIST = HOST + "goods/homeGoodsList.shtml";

    /**
     * The key strings from here on are final compile-time constants, so their values are inlined
     * wherever they are used. A value stored under one of them can be read back only with the
     * identical string, including its case.
     */
    public static final String SPECIAL_ID = "special_id";
    /**
     * The value is the lowercase word title, the same spelling as the field name.
     */
    public static final String TITLE = "title";
    /**
     * The value is the lowercase word list, a generic key that any other use of the same string in
     * the same map would overwrite.
     */
    public static final String LIST = "list";
    /**
     * The value uses an underscore, good_id, while USER_ID further down uses camel case, userId.
     */
    public static final String GOOD_ID="good_id";
    /**
     * The field name is GOOD_CATAGORY_ID but the string is gc_id, so a search for the stored key
     * will not turn up this field by its name.
     */
    public static final String GOOD_CATAGORY_ID="gc_id";
    /**
     * TAG_DATE, TAG_BRANCH and TAG_MODEL hold the bare lowercase words date, branch and model,
     * without any tag prefix in the value itself.
     */
    public static final String TAG_DATE = "date";
    public static final String TAG_BRANCH = "branch";
    public static final String TAG_MODEL = "model";
    /**
     * The value is the lowercase word visit.
     */
    public static final String VISIT = "visit";

    /**
     * 判断是否是自营
     */
    public static final String JUDGE_IS_SUBLINE = "isSubline";


    /**
     * 用户登陆信息字段
     */
    public static final String START_TIME = "start_time";
    /**
     * SearchHistory and SearchKey are the only fields here named in capitalized camel case, and
     * each value matches its field name exactly.
     */
    public static final String SearchHistory = "SearchHistory";
    public static final String SearchKey = "SearchKey";
    /**
     * Most USER_ keys below map to camelCase strings beginning with user, but several do not:
     * IS_LOGIN is islogin, ISHAVE_PAYPWD is memberPaypwd and USER_CARDNO is cardno.
     */
    public static final String USER_ID = "userId";
    /**
     * USER_NICK and USER_NAME are separate keys, userNick and userName, so one never overwrites
     * the other.
     */
    public static final String USER_NICK = "userNick";
    public static final String USER_NAME = "userName";
    public static final String USER_EMAIL = "userEmail";
    public static final String USER_PHONE = "userPhone";
    public static final String USER_SEX = "userSex";
    public static final String USER_PIC = "userPic";
    /**
     * All lowercase, islogin, unlike the camelCase user keys around it. Code must match this exact
     * spelling.
     */
    public static final String IS_LOGIN = "islogin";
    /**
     * The value keeps the single-p spelling of the field name: userShopingCarCount.
     */
    public static final String USER_SHOPING_CAR_COUNT = "userShopingCarCount";
    /**
     * The value is memberPaypwd, which shares no prefix with the field name, so a search for the
     * stored key will not find this constant by its name.
     */
    public static final String ISHAVE_PAYPWD = "memberPaypwd";
    public static final String USER_BALANCE = "userBalance"; //可用余额
    public static final String USER_BALANCE_FREEZE = "userBalanceFreeze"; //冻结余额
    public static final String USER_ONECARD_BALANCE = "userOneCardBalance";//一卡通可用金额
    public static final String USER_ONECARD_FREEZE = "userOneCardFreeze";//一卡通冻结金额
    public static final String USER_RECHARGE_CARD = "userRechargeCard";//可用充值卡
    public static final String USER_RECHARGE_CARD_FREEZE = "userRechargeCardFreeze"; //冻结充值卡
    /**
     * Only the field name mixes case. The stored key is userIntegral.
     */
    public static final String USER_Integral = "userIntegral";
    public static final String USER_CARDNO = "cardno";//一卡通唯一身份编号

    /**
     * 商品订单状态
     */
    public static final String ORDER_STATE = "state";

    /**
     * TYPE and ID hold the generic one-word strings type and id. Two different values put into the
     * same map under either key would replace each other.
     */
    public static final String TYPE = "type";

    public static final String ID = "id";

    /**
     * 微信支付成功通知
     */
    public static final String PAY_SUCCESS_WEIXIN = "pay_success_weixin";

    /**
     * Distinct from PAY_SUCCESS_WEIXIN above: this value is the upper-case PAY_SUCCESS, so
     * matching on one string will never match the other.
     */
    public static final String PAY_SUCCESS = "PAY_SUCCESS";

    /**
     * 关闭登录页通知
     */
    public static final String FINISH_LOGIN = "FINISH_LOGIN";
    /**
     * 支付类型
     */
    public static final String PAY_TYPE = "pay_type";
    /**
     * 接口返回状态码
     */
    public final static int SUCCESS = 500;
    /**
     * These are plain ints in a block of seven distinct values from 500 to 506. They are not
     * declared in numeric order: NONETWORK 505 follows EXIT_APP 506. The numbers overlap the HTTP
     * 5xx range but are not tied to HTTP statuses in this class.
     */
    public final static int FAIL = 502;
    /**
     * NODATA is 501, numerically between SUCCESS 500 and FAIL 502 although it is declared after
     * FAIL.
     */
    public final static int NODATA = 501;
    /**
     * The name is spelled EXCPTION, and its value 503 follows FAIL 502.
     */
    public final static int EXCPTION = 503;
    /**
     * CODEFAIL is 504, one below NONETWORK 505.
     */
    public final static int CODEFAIL = 504;
    /**
     * EXIT_APP is 506, the largest code in the block.
     */
    public final static int EXIT_APP = 506;
    /**
     * NONETWORK is 505 and is declared last, after the larger EXIT_APP.
     */
    public final static int NONETWORK = 505;

    /**
     * 地址JSON缓存键
     */
    public static final String AddressJson = "AddressJson";
    /**
     * 广播action
     */
    public static final String IS_Agree_argument = "IS_Agree_argument";

    /**
     * The value package_path shares no word with the field name's SOFTWARE, so lookups must use
     * this constant or the exact string.
     */
    public static final String KEY_SOFTWARE_PATH = "package_path";
    /**
     * The VERSION_ keys map to short strings that do not always match their suffix: VERSION_COMPEL
     * is compel and VERSION_RET is ret, but VERSION_VERSION, VERSION_REMARK and VERSION_URL carry
     * a my prefix.
     */
    public static final String VERSION_COMPEL = "compel";
    public static final String VERSION_VERSION = "myversion";
    public static final String VERSION_REMARK = "myremark";
    /**
     * The field is named URL but its string is myvalue. Stored data must be matched by the string,
     * not by the field name.
     */
    public static final String VERSION_URL = "myvalue";
    /**
     * The value is ret, the only key in this group without the my prefix apart from compel.
     */
    public static final String VERSION_RET = "ret";

    /*
    * 登录成功刷新广播
    * **/
    public static final String LoginSuccessRefresh = "LoginSuccessRefresh";
    /*
    * 购物车刷新广播
    * **/
    public static final String REFRESH_SHOPCAR = "REFRESH_SHOPCAR";

    /*
    * 刷新广播
    * **/
    public static final String REFRESH = "REFRESH";

    /**
     * 优惠券刷新广播
     */
    public static final String COUPON_REFRESH = "COUPON_REFRESH";

    /*
    * 是否首次进入
    * **/
    public static final String IS_FIRSE_IN = "is_first_in";

    /**
     * The value first_pref is a different string from IS_FIRSE_IN's is_first_in, so the two are
     * separate keys.
     */
    public static final String FIRSR_PREFECNCE = "first_pref";

    /**
     * All lowercase, exit_refresh, unlike the upper-case REFRESH and REFRESH_SHOPCAR strings
     * above.
     */
    public static final String EXIT_REFRESH = "exit_refresh";

    /**
     * Declared final static rather than static final. The modifier order changes nothing, and it
     * is still an inlined compile-time constant.
     */
    public final static String TAB_LIST = "tab_list";

    /**
     * The value is the lowercase word from.
     */
    public static final String FROM = "from";

    /**
     * Not final, so unlike its neighbours it is no compile-time constant: callers read the current
     * field value, and any reassignment is seen by all of them.
     */
    public static String NOTIFICATION_NAME = "notificationName";

    /**
     * The value is spelled is_noice, and a lookup written with any other spelling is a different
     * key.
     */
    public static final String IS_NOICE = "is_noice";
    /**
     * 更新的URL
     */
    public static String UPGRADE_URL = "upgradeUrl";

    /**
     * 下载路径地址
     */
    public static String DOWNLOAD_APK_URL = "http://m.shop.example/";

    /**
     * 下载引用地址
     */
    public static String downloadUrl = "";

}
