package com.lorravan.framework.network.http.okhttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormRequest extends OkHttpRequest
{
    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers)
    {
        super(url, tag, params, headers);
    }

    @Override
    protected Request buildRequest(Request.Builder builder)
    {
        // With no params (null or empty) an empty form is posted.
        FormBody.Builder form = new FormBody.Builder();
        if (params != null)
        {
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                if (entry.getValue() != null)
                {
                    // Entries with null values are skipped. FormBody encodes keys and values as
                    // x-www-form-urlencoded.
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.url(url).post(form.build()).build();
    }
}
