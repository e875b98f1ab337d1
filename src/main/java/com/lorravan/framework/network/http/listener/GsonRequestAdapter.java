/*
 * Callback that parses the whole response body with fastjson's untyped parseObject, which yields a
 * JSONObject, and casts it to T. Its result and error handlers do nothing, so subclasses override
 * them to act on the parsed data.
 */
package com.lorravan.framework.network.http.listener;

import com.alibaba.fastjson.JSON;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能/用途 用fastjson解析响应的请求回调
 */
public class GsonRequestAdapter<T> extends HttpRequestListener<T> {

    private static final String TAG = "TaskAdapter";

    public GsonRequestAdapter() {
    }

    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        String json = response.body().string();
        return (T) JSON.parseObject(json);
    }

    @Override
    public void onResponse(T response) {
    }

    @Override
    public void onErrorException(Call call, Exception exception) {

    }

    @Override
    public void onErrorResponse(Response response) {
    }
}
