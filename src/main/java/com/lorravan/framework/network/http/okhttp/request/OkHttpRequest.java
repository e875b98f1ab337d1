package com.lorravan.framework.network.http.okhttp.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 请求描述的基类: 由构建器生成, 在RequestCall.execute时转换为okhttp的Request
 */
public abstract class OkHttpRequest
{
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers)
    {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
    }

    /**
     * 子类在已带tag和请求头的builder上设置url、方法和请求体
     */
    protected abstract Request buildRequest(Request.Builder builder);

    /**
     * Each call makes a new RequestCall. The okhttp Request is only generated in execute.
     */
    public RequestCall build()
    {
        return new RequestCall(this);
    }

    public Request generateRequest()
    {
        // The tag is set first, so OkHttpUtils.cancelTag can find this request by it.
        Request.Builder builder = new Request.Builder().tag(tag);
        if (headers != null)
        {
            for (Map.Entry<String, String> entry : headers.entrySet())
            {
                // A header without a value (e.g. an account not yet known) is left out, as okhttp
                // rejects null values.
                if (entry.getValue() != null)
                {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        return buildRequest(builder);
    }

    /**
     * 把params编码后拼接到url的查询串, 如 http://h/p + {a=1 2} -> http://h/p?a=1%202
     */
    protected static String appendParams(String url, Map<String, String> params)
    {
        if (params == null || params.isEmpty())
        {
            return url;
        }
        // Whenever params are non-empty, url must be an absolute http or https url, since
        // HttpUrl.parse returns null for anything else.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet())
        {
            // Null values are dropped, as for headers and form fields.
            if (entry.getValue() != null)
            {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }
}
