package com.lorravan.framework.network.http.okhttp.callback;

import okhttp3.Response;

/**
 * 以文本形式返回响应体的回调
 */
public abstract class StringCallback extends Callback<String>
{
    @Override
    public String parseNetworkResponse(Response response) throws Exception
    {
        // Reads the whole body into memory. RequestCall closes the body after this returns.
        return response.body().string();
    }
}
