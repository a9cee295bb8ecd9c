/*
 * Collects the server endpoints as string constants, each the base URL plus a path, grouped by the
 * server module it addresses: user, index, store, favorite, goods, wallet, order, pay, invited,
 * setting, cart and address. IMAGE_HOST stands apart and is joined to no path here. Adding a
 * favourite goes through store/ or goods/, while listing and cancelling favourites go through
 * favorite/. Every path in the file is distinct, and all values are fixed when the class loads.
 */
package com.gallarel.utils;

/**
 * URL must stay declared above every field that uses it, because static initializers run top to
 * bottom and a forward reference to it by simple name does not compile. Because URL comes from
 * System.getProperty, none of these fields are compile-time constants, so other classes read them
 * from this class at run time instead of copying the text into their own code.
 */
public class UrlAddress {

    /**
     * Every endpoint below is built as URL plus a path, so URL must keep its trailing slash. URL
     * and IMAGE_HOST are read from system properties when this class loads.
     */
    public static final String URL = System.getProperty("shop.url", "https://api.shop.example/");

    /**
     * Its default ends in a %s slot, so it is a format template rather than a prefix to append a
     * path to.
     */
    public static final String IMAGE_HOST = System.getProperty("shop.image.host", "http://files.shop.example/%s");

    /**
     * The only entry that names a page file (.html) directly under URL rather than a module path.
     */
    public static final String USER_AGREEMENT = URL + "user-agreement.html";

    /**
     * This and PHONE_CODE_IMAGE differ only in the last path segment; both sit under user/, as do
     * the register, login and check endpoints through CHECK_PHONE_CODE_URL.
     */
    public static final String CODE_IMAGE = URL + "user/getCodeImage";

    public static final String PHONE_CODE_IMAGE = URL + "user/getPhoneCodeImage";

    /**
     * A base of X/ joined with this gives X/user/regist; a shop.url set without the trailing slash
     * would give Xuser/regist instead.
     */
    public static final String REGISTER_URL = URL + "user/regist";

    /**
     * LOGIN_URL and PHONE_LOGIN are two separate paths under user/, user/login and
     * user/phoneLogin.
     */
    public static final String LOGIN_URL = URL + "user/login";

    public static final String PHONE_LOGIN = URL + "user/phoneLogin";

    /**
     * Field names follow no single pattern: this one and the next keep a URL suffix, while others
     * use a URL_ prefix or lower case (select_Index, URL_ADD_CART), so search by path rather than
     * by name.
     */
    public static final String CHECK_CODE_PIC_URL = URL + "user/checkCodePic";

    public static final String CHECK_PHONE_CODE_URL = URL + "user/checkPhoneCode";

    /**
     * The only path under setting/.
     */
    public static final String SELECT_LASTED_VERSION = URL + "setting/selectLastedVersion";

    //首页数据
    public static final String select_Index = URL + "index/selectIndex";

    //首页*签到队列
    public static final String SIGN_UP = URL + "index/signUp";

    //首页*详情
    public static final String SELECT_INFORMATION_BYID = URL + "index/selectInformationById";

    //设置new*获取验证码
    public static final String URL_GET_CODE_PIC = URL + "index/getCodePic";

    //设置new*修改密码
    public static final String UPDATE_PASSWORD = URL + "user/updatePassWord";


    //网点列表
    public static final String select_StoreList = URL + "store/selectStoreList";

    //判断：微信支付宝余额支付 支付密码
    public static final String VERIFY_COUPON = URL + "user/verifyCoupon";


    //退出：
    public static final String LOG_OUT = URL + "user/logOut";



    //个人中心： 信息
    public static final String MINE_INDEX_USER = URL + "user/mineIndexUser";

    //个人中心： 收藏 * 车辆
    public static final String GOODS_FAVORITE_LIST = URL + "favorite/goodsFavoriteList";

    //个人中心： 收藏 * 网点
    public static final String STORE_FAVORITE_LIST = URL + "favorite/storeFavoriteList";

    //个人中心： 取消 收藏
    public static final String CANCEL_FAVORITE = URL + "favorite/cancelFavorite";

    //个人中心： 查询 车辆详情
    public static final String SELECT_GOODS_BYID = URL + "goods/selectGoodsById";

    // 个人中心*提现界面*查询用户余额
    public static final String SELECT_USER_BALANCE = URL + "wallet/selectUserBalance";

    // 个人中心*提现界面*提现金额
    public static final String CHECK_WITH_DRAW = URL + "wallet/checkWithdraw";

    // 个人中心*提现界面*提现
    public static final String WITH_DRAW = URL + "wallet/withdraw";

    //个人中心：查询订单详情
    public static final String SELECT_ORDER_BYID = URL + "order/selectOrderById";

    //个人中心：查询用户的所有订单
    public static final String SELECT_ORDERS = URL + "order/selectOrders";

    //个人中心：查询最新订单
    public static final String SELECT_LATEST_ORDER = URL + "order/selectLatestOrder";

    //个人中心：已完成订单
    public static final String SELECT_ORDERS_BYUSERID = URL + "order/selectOrdersByUserId";

    //个人中心：确认收货
    public static final String CONFIRM_RECEIVING = URL + "order/confirmReceiving";

    // 个人中心*钱包-交易明细
    public static final String SELECT_DEAL_RECORD_BYUSERID = URL + "wallet/selectDealRecordByUserId";

    // 个人中心*优惠券-邀请好友
    public static final String SELECT_INVITED_INDEX_DATA = URL + "invited/selectInvitedIndexData";

    // 个人中心*优惠券-邀请记录
    public static final String SELECT_INVITED_USERS = URL + "invited/selectInvitedUsers";

    // 个人中心*认证*车辆认证
    public static final String SELECT_STORE_BYUSERID = URL + "store/selectStoreByUserId";

    // 个人中心*已提交订单*取消订单
    public static final String CANCEL_ORDER = URL + "order/cancelOrder";

    // 个人中心*已完成订单*退车
    public static final String RETURN_GOODS = URL + "order/returnGoods";

    // 个人中心*待完成订单*订单支付
    public static final String ORDER_PAY = URL + "pay/orderPay";

    //状态*支付成功
    public static final String UPDATE_ORDER_PAY_WAY = URL + "order/updateOrderPayWay";

    //状态 *未支付
    public static final String CHECK_ORDER_STATUS = URL + "order/checkOrderStatus";
    //返车 *合并
    public static final String DELIVER_GOODS = URL + "order/deliverGoods";


    //首页*网点列表*查询热门网点
    public static final String SELECT_HOT_STORE = URL + "store/selectHotStore";

    //网点*查询网点信息
    public static final String SELECT_STORE_BYID = URL + "store/selectStoreById";

    //网点*车辆分类
    public static final String SELECT_CLEAR_CLASS = URL + "goods/selectClearClass";

    //网点*查询车辆分类
    public static final String SELECT_CLASS_BYID = URL + "goods/selectClassById";

    //收藏*网点
    public static final String STORE_COLLECTION = URL + "store/storeCollection";

    //收藏*车辆
    public static final String GOODS_COLLECTION = URL + "goods/goodsCollection";

    //车辆*查询车辆分类
    public static final String SELECT_GOODS_CLASS_LIST = URL + "goods/selectGoodsClassList";

    //订单*购物信息
    public static final String URL_PREPARE_ORDER = URL + "order/prepareOrder";


    //订单*查询下单网点
    public static final String URL_SELECT_PREPARE_STORE = URL + "order/selectPrepareStore";


    //订单*购物创建
    public static final String URL_CREATE_ORDER = URL + "order/createOrder";

    //购物车增加
    public static final String URL_ADD_CART = URL + "cart/addCart";

    //购物车更新
    public static final String URL_UPDATE_CART = URL + "cart/updateCart";

    //购物车删除
    public static final String URL_DELETE_CART = URL + "cart/deleteCart";

    //购物车查询
    public static final String URL_SELECT_CART = URL + "cart/selectCart";

    //地址*添加
    public static final String URL_ADD_ADDRESS = URL + "address/saveAddress";

    //地址*删除
    public static final String URL_DELETE_ADDRESS = URL + "address/deleteAddress";

    //地址*查询
    public static final String URL_SELECT_ADDRESS = URL + "address/selectAddressesByUserId";

    //地址*查询ById
    public static final String URL_SELECT_ADDRESS_BYID = URL + "address/selectAddressById";

    //网点*获得城市的网点
    public static final String SELECT_CITY_LIST = URL + "store/selectCityList";


    //订单 *立即购买
    public static final String URL_BUYNOW = URL + "order/buyNow";
}
