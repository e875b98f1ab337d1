package com.lorravan.framework.network.http.okhttp.request;

import java.util.Map;

import okhttp3.Request;

public class GetRequest extends OkHttpRequest
{
    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers)
    {
        super(url, tag, params, headers);
    }

    @Override
    protected Request buildRequest(Request.Builder builder)
    {
        // Params with null values are left out of the query string by appendParams.
        return builder.url(appendParams(url, params)).get().build();
    }
}
