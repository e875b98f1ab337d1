/*
 * Lets a request builder take form parameters, either a whole map or one key and value at a time,
 * returning the builder for chaining.
 */
package com.lorravan.framework.network.http.okhttp.builder;

import java.util.Map;

public interface HasParamsable
{
    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}
