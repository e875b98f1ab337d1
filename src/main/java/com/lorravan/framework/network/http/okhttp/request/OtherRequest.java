package com.lorravan.framework.network.http.okhttp.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HEAD/PUT/DELETE等方法的请求. 请求体取requestBody, 否则取content文本, 都为空时PUT/DELETE发送空请求体.
 */
public class OtherRequest extends OkHttpRequest
{
    /**
     * Content type used when a content text is sent.
     */
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private RequestBody requestBody;
    private String content;
    private String method;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag, Map<String, String> params, Map<String, String> headers)
    {
        super(url, tag, params, headers);
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
    }

    @Override
    protected Request buildRequest(Request.Builder builder)
    {
        if ("HEAD".equals(method))
        {
            // HEAD comes from a GET builder, so its params go into the url as for GET.
            return builder.url(appendParams(url, params)).head().build();
        }
        // An explicit requestBody wins over content.
        RequestBody body = requestBody;
        if (body == null)
        {
            // With no content, an empty body with no media type is sent. okhttp requires a body
            // for PUT, so null is never passed.
            body = RequestBody.create(content != null ? MEDIA_TYPE_PLAIN : null, content != null ? content : "");
        }
        return builder.url(url).method(method, body).build();
    }
}
