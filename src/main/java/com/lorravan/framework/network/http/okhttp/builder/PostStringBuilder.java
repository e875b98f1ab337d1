package com.lorravan.framework.network.http.okhttp.builder;

import com.lorravan.framework.network.http.okhttp.request.PostStringRequest;
import com.lorravan.framework.network.http.okhttp.request.RequestCall;

import okhttp3.MediaType;

/**
 * 以一段文本(如json)为请求体的POST请求
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder>
{
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content)
    {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType)
    {
        this.mediaType = mediaType;
        return this;
    }

    /**
     * Without mediaType the body is sent as text/plain utf-8. Params are passed but never sent.
     */
    @Override
    public RequestCall build()
    {
        return new PostStringRequest(url, tag, params, headers, content, mediaType).build();
    }
}
