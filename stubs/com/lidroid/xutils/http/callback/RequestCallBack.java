package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils 2's RequestCallBack: HttpUtils calls one of these on the main thread.
 */
public abstract class RequestCallBack<T> {

    /** An HTTP 2xx answer; its body is in responseInfo.result. */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** No connection, a timeout or a non-2xx answer. */
    public abstract void onFailure(HttpException error, String msg);
}
