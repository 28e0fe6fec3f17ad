/*
 * Wraps each order-related server call as a static method that posts form fields to one endpoint
 * named in ApiCommonConstants. Every method takes the shared client from
 * MyApplication.getHttpUtilsInstance(), starts from the parameters returned by a new
 * BaseRequestParams, adds its own body fields and hands the caller's RequestCallBack to
 * HttpUtils.send. That call runs the request asynchronously and delivers the reply string or
 * failure to the callback. Nothing is kept here between calls. The client must already exist,
 * which MyApplication.onCreate arranges.
 */
package com.eltalin.bdsh.api;

import com.eltalin.bdsh.application.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 接口名称：订单接口（包含获取订单列表、申请配送、送货上门、订单详情、历史订单列表展示）
 */
public class OrderActions {
    /**
     * 需求列表
     *
     * @param isLoadMore
     * @param createTime
     */
    public static void getDemandList(int isLoadMore, String createTime, RequestCallBack<String> requestCallBack) {
        // The client is a static value set in MyApplication.onCreate, so this getter returns null
        // if called before the application has been created.
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        // A fresh BaseRequestParams is built for each call, and this method's fields are appended
        // after whatever base fields it supplies.
        RequestParams params = new BaseRequestParams().getParams();
        // isLoadMore becomes text by string concatenation, so 1 is sent as "1" and 0 as "0".
        // createTime goes out exactly as the caller passed it.
        params.addBodyParameter("isLoadMore", isLoadMore + "");
        params.addBodyParameter("createTime", createTime);
        // The page size is fixed at "20" here and in getGrabList and getOverList. Those three
        // methods send the same body and differ only in endpoint.
        params.addBodyParameter("size", "20");
        // send returns at once. The reply string, or the failure, reaches requestCallBack later,
        // so the caller must not expect a result on return.
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.DEMAND_LIST, params, requestCallBack);
    }

    /**
     * 抢单
     *
     * @param orderNo
     */
    public static void grabOrder(String orderNo, RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        // Only the order number is sent. sureOrder, finishOrder, getOrderInfo, getOrderShopSure,
        // getOrderShopRefuse, setOrderPull, arrivalShop, setChangeRefuse and setChangeAccept send
        // the same one-field body, so the endpoint alone selects the action.
        params.addBodyParameter("orderNo", orderNo);
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.GRAB_ORDER, params, requestCallBack);
    }

    /**
     * 确定订单（参数是订单标识）
     *
     * @param orderNo
     */
    public static void sureOrder(String orderNo, RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        params.addBodyParameter("orderNo", orderNo);
        // This posts to SURE_ORDER, while getOrderShopSure, whose doc reads the same, posts to
        // ORDER_SHOP_SURE. Choose between them by endpoint, not by comment.
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.SURE_ORDER, params, requestCallBack);
    }

    /**
     * 确定完成订单接口
     *
     * @param orderNo
     */
    public static void finishOrder(String orderNo, RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        params.addBodyParameter("orderNo", orderNo);
        // The server's outcome is known only from the string handed to requestCallBack, since this
        // method returns nothing.
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.FINISH_ORDER, params, requestCallBack);
    }

    /**
     * 进行中的订单列表接口
     *
     * @param isLoadMore 是否向下加载
     * @param createTime
     */
    public static void getGrabList(int isLoadMore, String createTime, RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        params.addBodyParameter("isLoadMore", isLoadMore + "");
        params.addBodyParameter("createTime", createTime);
        params.addBodyParameter("size", "20");
        // This sends the same three paging fields as getDemandList, with size fixed at "20", and
        // posts them to GRAB_LIST.
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.GRAB_LIST, params, requestCallBack);
    }

    /**
     * 历史（已完成）订单列表接口
     *
     * @param isLoadMore 是否向下加载
     * @param createTime
     */
    public static void getOverList(int isLoadMore, String createTime, RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        params.addBodyParameter("isLoadMore", isLoadMore + "");
        params.addBodyParameter("createTime", createTime);
        params.addBodyParameter("size", "20");
        // This uses the same paging body as getGrabList, sent to OVER_LIST for finished orders.
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.OVER_LIST, params, requestCallBack);
    }

    /**
     * 订单详情（参数是订单标识）
     *
     * @param orderNo
     */
    public static void getOrderInfo(String orderNo, RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        params.addBodyParameter("orderNo", orderNo);
        // Posted like every request here, and the detail comes back only as the raw reply string
        // for the caller to parse.
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.ORDER_INFO, params, requestCallBack);
    }

    /**
     * 确定订单（参数是订单标识）
     *
     * @param orderNo
     */
    public static void getOrderShopSure(String orderNo, RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        params.addBodyParameter("orderNo", orderNo);
        // This posts to ORDER_SHOP_SURE. getOrderShopRefuse sends the identical body to
        // ORDER_SHOP_REFUSE.
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.ORDER_SHOP_SURE, params, requestCallBack);
    }

    /**
     * 关闭订单（参数是订单标识）
     *
     * @param orderNo
     */
    public static void getOrderShopRefuse(String orderNo, RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        params.addBodyParameter("orderNo", orderNo);
        // This is the counterpart of getOrderShopSure: same orderNo body, different endpoint.
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.ORDER_SHOP_REFUSE, params, requestCallBack);
    }

    
    /**
     * 取餐反馈（真正开始配送的标志，参数是订单标识）
     *
     * @param orderNo
     */
    public static void setOrderPull(String orderNo, RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        params.addBodyParameter("orderNo", orderNo);
        // The body is just orderNo, so the endpoint ORDER_POSTMAN_PULL is what records the pickup.
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.ORDER_POSTMAN_PULL, params, requestCallBack);
    }
    
    /**
     * 到达门店
     *
     * @param orderNo
     */
    public static void arrivalShop(String orderNo, RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        params.addBodyParameter("orderNo", orderNo);
        // This posts only the order number to POSTMAN_ARRIVE_SHOP.
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.POSTMAN_ARRIVE_SHOP, params, requestCallBack);
    }

    /**
     *  操作改派
     *
     * @param orderNo
     * @param toUsername
     */
    public static void setOrderChange(String orderNo,String toUsername, RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        params.addBodyParameter("orderNo", orderNo);
        // toUsername names the user the order is to be reassigned to. It is sent as given, with no
        // check here.
        params.addBodyParameter("toUsername", toUsername);
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.POSTMAN_ORDER_CHANGE, params, requestCallBack);
    }
    
    /**
     *  改派拒绝
     *
     * @param orderNo
     */
    public static void setChangeRefuse(String orderNo, RequestCallBack<String> requestCallBack) {
        // Same body as setChangeAccept. Only the endpoint decides refuse versus accept.
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        params.addBodyParameter("orderNo", orderNo);
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.POSTMAN_ORDER_CHANGE_REFUSE, params, requestCallBack);
    }
    
    
    /**
     *  改派确定
     *
     * @param orderNo
     */
    public static void setChangeAccept(String orderNo, RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        params.addBodyParameter("orderNo", orderNo);
        // A reassignment is answered either with this call, to POSTMAN_ORDER_CHANGE_SURE, or with
        // setChangeRefuse.
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.POSTMAN_ORDER_CHANGE_SURE, params, requestCallBack);
    }
    
    /**
     * 上传骑手位置
     *
     */
    public static void uploadLocation(String province,String city,String county,String lat,String lng,String address,
    		RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        // All six location fields are strings, so the caller formats the coordinates beforehand,
        // for example lat "30.5" and lng "114.3".
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("county", county);
        params.addBodyParameter("lat", lat);
        params.addBodyParameter("lng", lng);
        params.addBodyParameter("address", address);
        // No orderNo is sent, so this position report is for the rider rather than for any one
        // order.
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.POSTMAN_POSITION_REPORT, params, requestCallBack);
    }
    
    /**
     * 骑手上报任务异常
     * 
     */
    public static void uploadAbnormal(String orderNo,String lat,String lng,String reason,
    		RequestCallBack<String> requestCallBack) {
    	HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
    	RequestParams params = new BaseRequestParams().getParams();
    	// Unlike uploadLocation, this report is tied to one order. It carries only the coordinates
    	// and reason, not province, city, county or address.
    	params.addBodyParameter("orderNo", orderNo);
    	params.addBodyParameter("lat", lat);
    	params.addBodyParameter("lng", lng);
    	params.addBodyParameter("reason", reason);
    	httpUtil.send(HttpMethod.POST, ApiCommonConstants.POSTMAN_ORDER_TROUBLE, params, requestCallBack);
    }

    /**
     * 历史统计列表接口（按时间段分页）
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param page
     * @param size
     */
    public static void getHistoryList(String startTime,String endTime,String page,String size, RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        params.addBodyParameter("startTime", startTime);
        params.addBodyParameter("endTime", endTime);
        // page and size are strings chosen by the caller, unlike the fixed "20" of the list calls
        // above. For example, page "1" with size "10" asks for the first ten rows.
        params.addBodyParameter("page", page);
        params.addBodyParameter("size", size);
        // startTime and endTime are passed through in whatever format the caller supplies.
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.HISTORY_STATISTICS, params, requestCallBack);
    }
}
