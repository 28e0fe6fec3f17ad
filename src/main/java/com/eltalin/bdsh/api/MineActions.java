/*
 * Thin wrappers that send profile and app-version requests through the application's shared
 * HttpUtils instance. Each call starts from a new BaseRequestParams and adds at most one body
 * field. It then sends asynchronously with POST, so results reach the caller only through the
 * RequestCallBack it supplies.
 */
package com.eltalin.bdsh.api;

import com.eltalin.bdsh.application.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 接口名称：我的（个人信息、修改性别、意见反馈、版本更新）
 */
public class MineActions {

    /**
     * 获取个人信息
     */
    public static void getUserInfoGet(RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.USER_INFO_GET, params, requestCallBack);
    }

    /**
     * 获取最新版本
     */
    public static void getNewVersion(RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        // Sends only the base parameters; the client's own version is not included in the request.
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.getNewVersion, params, requestCallBack);
    }

    /**
     * 修改性别
     *
     * @param sex
     */
    public static void getUserInfoModify(String sex, RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        // The value is sent unchanged; MeActivity skips this call when the value is empty.
        params.addBodyParameter("sex", sex);
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.USER_INFO_MODIFY, params, requestCallBack);
    }

    /**
     * 意见反馈
     *
     * @param content 反馈内容
     */
    public static void addFeedback(String content, RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        // Content is sent as given; FeedBackActivity trims it and refuses empty text before
        // calling here.
        params.addBodyParameter("content", content);
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.Feedback, params, requestCallBack);
    }
}
