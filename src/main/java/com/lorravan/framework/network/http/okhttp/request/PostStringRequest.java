package com.lorravan.framework.network.http.okhttp.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringRequest extends OkHttpRequest
{
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String content;
    private MediaType mediaType;

    public PostStringRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, String content, MediaType mediaType)
    {
        super(url, tag, params, headers);
        this.content = content;
        // A null mediaType falls back to text/plain utf-8, so the body always has a content type.
        this.mediaType = mediaType != null ? mediaType : MEDIA_TYPE_PLAIN;
    }

    @Override
    protected Request buildRequest(Request.Builder builder)
    {
        // Only content goes into the body. Params are not sent and the url is used as given.
        return builder.url(url).post(RequestBody.create(mediaType, content)).build();
    }
}
