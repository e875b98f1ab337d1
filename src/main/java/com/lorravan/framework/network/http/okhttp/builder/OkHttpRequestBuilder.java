package com.lorravan.framework.network.http.okhttp.builder;

import com.lorravan.framework.network.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求构建器基类. T 为具体构建器类型, 链式调用时返回的仍是具体构建器(如addHeader之后还能调用params).
 */
@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>>
{
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    public T url(String url)
    {
        this.url = url;
        // The cast holds because each subclass passes itself as T.
        return (T) this;
    }

    public T tag(Object tag)
    {
        this.tag = tag;
        return (T) this;
    }

    /**
     * Replaces the whole map, including headers added before. A later addHeader then writes into
     * the caller's map itself.
     */
    public T headers(Map<String, String> headers)
    {
        this.headers = headers;
        return (T) this;
    }

    /**
     * Keeps insertion order. A null value is accepted here but left out of the request.
     */
    public T addHeader(String key, String val)
    {
        if (this.headers == null)
        {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
