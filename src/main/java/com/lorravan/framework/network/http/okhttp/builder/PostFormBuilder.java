package com.lorravan.framework.network.http.okhttp.builder;

import com.lorravan.framework.network.http.okhttp.request.PostFormRequest;
import com.lorravan.framework.network.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单方式的POST请求(application/x-www-form-urlencoded), params为表单字段
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable
{
    @Override
    public RequestCall build()
    {
        return new PostFormRequest(url, tag, params, headers).build();
    }

    /**
     * Replaces any params added before. After this, addParams writes into the given map itself.
     */
    @Override
    public PostFormBuilder params(Map<String, String> params)
    {
        this.params = params;
        return this;
    }

    /**
     * Fields are posted in the order they were added.
     */
    @Override
    public PostFormBuilder addParams(String key, String val)
    {
        if (this.params == null)
        {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
