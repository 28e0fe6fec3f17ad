/*
 * Sends the login and password-reset requests, each as a static method that posts form fields
 * through the shared client from MyApplication. The reply goes back through the caller's
 * RequestCallBack. Reset takes two calls: getUserPasswordGetTelcode asks for a code for the
 * username, then getUserPasswordModify sends that code together with the new password.
 */
package com.eltalin.bdsh.api;

import com.eltalin.bdsh.application.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 接口名称：登录、注册（包含获取验证码、修改密码）
 */
public class StartActions {

    /**
     * 登录
     *
     * @param username
     * @param password
     */
    public static void getLogin(String username, String password, RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        // Both fields are added after the base parameters and posted to SHOPER_LOGIN_BYPASSWORD.
        // The login result is known only once the callback fires.
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.SHOPER_LOGIN_BYPASSWORD, params, requestCallBack);
    }

    /**
     * 获取验证码
     *
     * @param username
     */
    public static void getUserPasswordGetTelcode(String username, RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        params.addBodyParameter("username", username);
        // Only the username is sent. The telCode that getUserPasswordModify needs comes from this
        // step.
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.USER_PASSWORD_GETTELCODE, params, requestCallBack);
    }

    /**
     * 修改密码
     *
     * @param username
     */
    public static void getUserPasswordModify(String username, String telCode , String password, RequestCallBack<String> requestCallBack) {
        // Posts username, telCode and the new password to USER_PASSWORD_MODIFY.
        HttpUtils httpUtil = MyApplication.getHttpUtilsInstance();
        RequestParams params = new BaseRequestParams().getParams();
        params.addBodyParameter("username", username);
        params.addBodyParameter("telCode", telCode);
        params.addBodyParameter("password", password);
        httpUtil.send(HttpMethod.POST, ApiCommonConstants.USER_PASSWORD_MODIFY, params, requestCallBack);
    }
}
