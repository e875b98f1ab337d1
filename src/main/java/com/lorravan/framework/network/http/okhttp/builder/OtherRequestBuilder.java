package com.lorravan.framework.network.http.okhttp.builder;

import com.lorravan.framework.network.http.okhttp.request.OtherRequest;
import com.lorravan.framework.network.http.okhttp.request.RequestCall;

/**
 * PUT/DELETE等其它方法的请求, 只带请求头, 请求体为空
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder>
{
    private final String method;

    public OtherRequestBuilder(String method)
    {
        this.method = method;
    }

    @Override
    public RequestCall build()
    {
        // No requestBody or content is given, so PUT and DELETE send an empty body. Params are
        // passed but only HEAD uses them.
        return new OtherRequest(null, null, method, url, tag, params, headers).build();
    }
}
