/*
 * Collects server endpoint URLs, each formed by appending a path under /action to
 * ApiConstants.base_host. Because base_host is a non-final static field, none of these are
 * compile-time constants. They are evaluated once, when this class initializes, so a later change
 * to base_host does not reach fields already built. The paths group into login and password,
 * postman orders, shop orders, shop data, goods, user info, and postman status and wallet.
 */
package com.eltalin.bdsh.api;

public class ApiCommonConstants {
	/**
	 * Login plus the password code and modify endpoints; only login sits under /action/postman,
	 * and the two password paths sit under /action/user/password.
	 */
	public static final String SHOPER_LOGIN_BYPASSWORD=ApiConstants.base_host + "/action/postman/login/byPassword";//登陆
	public static final String USER_PASSWORD_GETTELCODE=ApiConstants.base_host +"/action/user/password/getTelCode";//忘记密码，获取验证码
	public static final String  USER_PASSWORD_MODIFY=ApiConstants.base_host+"/action/user/password/modify";
	/**
	 * Postman order calls share /action/postman/order: new list, grab, sure and finish, plus the
	 * grab and finish lists.
	 */
	public static final String DEMAND_LIST=ApiConstants.base_host+"/action/postman/order/new/list";
	public static final String GRAB_ORDER=ApiConstants.base_host+"/action/postman/order/grab";
	public static final String SURE_ORDER=ApiConstants.base_host+"/action/postman/order/sure";
	public static final String FINISH_ORDER= ApiConstants.base_host+"/action/postman/order/finish";
	public static final String GRAB_LIST=ApiConstants.base_host+"/action/postman/order/grab/list";
	public static final String OVER_LIST=ApiConstants.base_host+"/action/postman/order/finish/list";
	/**
	 * Order-level calls sit directly under /action/order and /action/shop, not under postman.
	 */
	public static final String ORDER_INFO=ApiConstants.base_host+"/action/order/info";
	public static final String ORDER_SHOP_SURE=ApiConstants.base_host+"/action/order/shop/sure";
	public static final String ORDER_SHOP_REFUSE=ApiConstants.base_host+"/action/order/shop/refuse";
	public static final String SHOP_ORDER_LIST=ApiConstants.base_host+"/action/shop/order/list";
	public static final String SHOP_INFO=ApiConstants.base_host+"/action/shop/info";
	public static final String SHOP_MODIFY=ApiConstants.base_host+"/action/shop/modify";
	public static final String SHOP_GOODS_LIST=ApiConstants.base_host+"/action/shop/goods/list";
	public static final String GOODS_CATEGORY_LIST=ApiConstants.base_host+"/action/goods/category/list";
	public static final String GOODS_CATEGORY_ADD=ApiConstants.base_host+"/action/goods/category/add";
	public static final String GOODS_CATEGORY_MODIFY=ApiConstants.base_host+"/action/goods/category/modify";
	public static final String GOODS_CATEGORY_DELETE=ApiConstants.base_host+"/action/goods/category/delete";
	public static final String GOODS_LIST=ApiConstants.base_host+"/action/goods/list";
	public static final String GOODS_DETAIL=ApiConstants.base_host+"/action/goods/detail";
	/**
	 * The only path here with a version segment after its verb.
	 */
	public static final String GOODS_ADD=ApiConstants.base_host+"/action/goods/add/v2";
	public static final String GOODS_MODIFY=ApiConstants.base_host+"/action/goods/modify";
	public static final String GOODS_DELETE=ApiConstants.base_host+"/action/goods/delete";
	public static final String GOODS_IMAGE_ADD=ApiConstants.base_host+"/action/goods/image/add";
	public static final String GOODS_IMAGE_DELETE=ApiConstants.base_host+"/action/goods/image/delete";
	public static final String GOODS_SPECS_ADD=ApiConstants.base_host+"/action/goods/specs/add";
	public static final String GOODS_SPECS_MODIFY=ApiConstants.base_host+"/action/goods/specs/modify";
	public static final String GOODS_SPECS_DELETE=ApiConstants.base_host+"/action/goods/specs/delete";
	/**
	 * User info get and modify share /action/user/info; shop image upload follows under
	 * /action/shop/image.
	 */
	public static final String  USER_INFO_GET=ApiConstants.base_host+"/action/user/info/get";
	public static final String  USER_INFO_MODIFY=ApiConstants.base_host+"/action/user/info/modify";
	public static final String SHOP_IMAGE_ADD=ApiConstants.base_host+"/action/shop/image/add";
	public static final String getNewVersion = ApiConstants.base_host+"/action/version/get";
	/**
	 * From here down the fields are not final, so any code can reassign them at runtime, unlike
	 * the fields above.
	 */
	public static String Feedback = ApiConstants.base_host+"/action/suggest/add";
	public static String ACTION_POSTMAN_STATISTICS=ApiConstants.base_host+"/action/postman/statistics";
	public static String POSTMAN_STATUS_MODIFY=ApiConstants.base_host+"/action/postman/status/modify";
	public static String ACTION_POSTMAN_SETTINGS=ApiConstants.base_host+"/action/postman/settings";
	/**
	 * Wallet endpoints: the wallet itself, plus pop and bind beneath /action/postman/wallet.
	 */
	public static String ACTION_POSTMAN_WALLET=ApiConstants.base_host+"/action/postman/wallet";
	public static String ACTION_POSTMAN_POP=ApiConstants.base_host+"/action/postman/wallet/pop";
	public static String ACTION_POSTMAN_BIND=ApiConstants.base_host+"/action/postman/wallet/bind";
	/**
	 * Postman order steps live under /action/order/postman, while change requests and their refuse
	 * and sure answers sit under /action/postman/order/change.
	 */
	public static String ORDER_POSTMAN_PULL=ApiConstants.base_host+"/action/order/postman/pull";
	public static String POSTMAN_ARRIVE_SHOP=ApiConstants.base_host+"/action/order/postman/arrive/shop";
	public static String POSTMAN_ORDER_CHANGE=ApiConstants.base_host+"/action/postman/order/change";
	public static String POSTMAN_ORDER_CHANGE_REFUSE=ApiConstants.base_host+"/action/postman/order/change/refuse";
	public static String POSTMAN_ORDER_CHANGE_SURE=ApiConstants.base_host+"/action/postman/order/change/sure";
	/**
	 * Position report, trouble report and history statistics close the list, all under
	 * /action/postman.
	 */
	public static String POSTMAN_POSITION_REPORT = ApiConstants.base_host+"/action/postman/position/report";
	public static String POSTMAN_ORDER_TROUBLE = ApiConstants.base_host+"/action/postman/order/trouble";
	public static String HISTORY_STATISTICS = ApiConstants.base_host+"/action/postman/history/statistics";
}
