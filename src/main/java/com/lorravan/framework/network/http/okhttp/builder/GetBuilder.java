package com.lorravan.framework.network.http.okhttp.builder;

import com.lorravan.framework.network.http.okhttp.request.GetRequest;
import com.lorravan.framework.network.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET请求, params拼接在url的查询串中
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable
{
    /**
     * Params go into the query string. A later params() call replaces any added with addParams.
     */
    @Override
    public RequestCall build()
    {
        return new GetRequest(url, tag, params, headers).build();
    }

    @Override
    public GetBuilder params(Map<String, String> params)
    {
        this.params = params;
        return this;
    }

    /**
     * Keeps insertion order, so query parameters appear in the order they were added.
     */
    @Override
    public GetBuilder addParams(String key, String val)
    {
        if (this.params == null)
        {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
