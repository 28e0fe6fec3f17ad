package com.eltalin.bdsh.data;

/**
 * Both userIdentify and username map to the key "username", so they read and write the same stored
 * value. user_type ("user_type") and userType ("userType") are separate keys holding separate
 * values.
 */
public interface SharePreferenceKey {

	/**
	 * 手机号
	 */
	String userIdentify = "username";

	/**
	 * 密码 
	 */
	String password = "password";

	/**
	 * accessToken 
	 */
	String access_token = "access_token";

	/**
	 * 基础地址
	 */
	String base_host = "base_host";

	/**
	 * userType  用户类型
	 */
	String user_type="user_type";
	/**
	 * 姓名
	 */
	String name="name";
	/**
	 * 地址
	 */
	String address="address";
	/**
	 * 收货地址
	 */
	String shippingaddress="shippingaddress";
	/**
	 * 电话号码
	 */
	String telPhone="telPhone";
	/**
	 * 用户签名
	 */
	String signature = "signature";

	/**
	 * 修改用户
	 */
	String username = "username";

	/**
	 * 签名图片
	 */
	String signPhoto= "signPhoto";
	/**
	 * 店铺ID
	 */
	String shopId= "shopId";
	/**
	 * 用户类型
	 */
	String userType= "userType";
	/**
	 * 是否安装拥金宝
	 */
	String isInstalled= "isInstalled";
	/**
	 * 是否弹出首页加盟提示
	 */
	String isHm= "isHm";
	/**
	 * 语言
	 */
	String sameLanguage= "sameLanguage";

	/**
	 * 新消息提示
	 */
	String NEW_ORDER_ALARM= "newOrderAlarm";

	/**
	 * 系统公告刷新时间戳
	 */
	String refreshSysNoticeTimeStamp = "refreshSysNoticeTimeStamp";

	/**
	 * 省份
	 */
	String province="province";

	/**
	 * 登录城市
	 */
	String logincity="logincity";

	/**
	 * 性别
	 */
	String sex="sex";


	
}
