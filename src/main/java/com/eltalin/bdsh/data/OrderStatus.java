package com.eltalin.bdsh.data;

/**
 * 提交申请(待确认)—商家确认（待自提）--商家拒绝----提交申请确认超时（订单取消）------已付款--
 * 商家确认（待接单）---商家拒绝（正在取消）----（18小时之内）----商家无法送达的订单(订单取消)
 * --正在派单（骑手未指定）--骑手指定--骑手接单（骑手确认）----骑手确认超时（订单取消---- 到达店家(
 * <提货出发>升级版的<到达商家>)----提货（待送出）----送出（待送达 ）----送达（待确认） ----待确认超时（订单取消）
 * ----确认收货（已完成）------超时提货（订单取消） （店铺备货）--骑手骑行中--骑手到达 ----骑手提货
 * （骑手派送中）---订单送达（已完成）
 */
public class OrderStatus {

	/**
	 * 提交申请
	 */
	public static final int SUBMIT = 1;

	/**
	 * 已付款
	 */
	public static final int PAYED = 2;

	/**
	 * 取消订单
	 */
	public static final int CANCEL = 3;

	/**
	 * 已退款
	 */
	public static final int PAYED_CANCEL = 4;


	/**
	 * 店铺确认（接单）
	 */
	public static final int SHOP_SURE = 5;

	/**
	 * 店铺拒绝（接单）
	 */
	public static final int SHOP_REFUSED = 6;

	/**
	 * 出发去配送
	 */
	public static final int PEISONG = 7;

	/**
	 * 骑手确认接单
	 */
	public static final int POSTMAN_SURE = 8;

	/**
	 * 订单完成(已送达)
	 */
	public static final int OVER = 9;
	
	/**
	 * 骑手拒单
	 */
	public static final int POSTMAN_REFUSED = 16;

	/**
	 * 订单完成
	 */
	public static final int POSTMAN_FINISH = 19;

	/**
	 * 骑手指定
	 */
	public static final int POSTMAN_ZHIDING = 13;

	/**
	 * 商家完成
	 */
	public static final int SHOP_FINISH = 29;

	/**
	 * 无法送达
	 */
	public static final int POSTMAN_CANT_FINISH = 33;

	/**
	 * 商家发货
	 */
	public static final int SHOP_FAHUO = 51;

	/**
	 * 骑手取货
	 */
	public static final int POSTMAN_QUHUO = 61;

	/**
	 * 商家备货
	 */
	public static final int SHOP_BEIHUO = 23;

	/**
	 * 骑手到店
	 */
	public static final int PEISONG_DAODIAN = 21;



}
