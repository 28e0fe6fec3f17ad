/*
 * Builds request parameters preloaded with a token body field, read once at construction from the
 * access_token preference with an empty-string default; getParams returns that same object, which
 * callers can extend.
 */
package com.eltalin.bdsh.api;

import com.eltalin.bdsh.application.MyApplication;
import com.eltalin.bdsh.utils.SharePreferenceUtils;
import com.lidroid.xutils.http.RequestParams;

public class BaseRequestParams {

    private RequestParams params = new RequestParams();
    
    public RequestParams getParams()
    {
    	return params;
    }

    public BaseRequestParams(){
    	SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(MyApplication.getInstance());
		params.addBodyParameter("token",sharePreferenceUtils.getString("access_token",""));
	}
}
