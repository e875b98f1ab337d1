/*
 * Sends requests described by HttpRequestParam through OkHttpUtils. The param's method code picks
 * a builder, and headers and body are applied per method. The URL is then set and the call is
 * executed with the param's listener as callback. File downloads use a plain GET with the adapter
 * as callback.
 */
package com.lorravan.framework.network.http.request;

import com.alibaba.fastjson.JSON;
import com.lorravan.framework.network.http.listener.FileRequestAdapter;
import com.lorravan.framework.network.http.listener.HttpRequestListener;
import com.lorravan.framework.network.http.okhttp.OkHttpUtils;
import com.lorravan.framework.network.http.okhttp.builder.OkHttpRequestBuilder;
import com.lorravan.framework.util.LogUtil;

import java.util.HashMap;

import okhttp3.MediaType;

public class HttpRequest implements Request {

    public static final String TAG = "HttpUtil";
    private static final String CHARSET = "UTF-8";




    @Override
    public void sendAsyncRequest(HttpRequestParam requestParam) {

        // The URL is used as complete, including any method= query that setRequestMethod appended.
        String url = requestParam.getRequestURL();
        LogUtil.i(TAG, "sendRequest() url:" + url);
        HttpRequestListener listener = requestParam.getListener();
        HashMap<String, String> body = requestParam.getRequestBody();
        HashMap<String, String> header = requestParam.getRequestHeaders();
        OkHttpRequestBuilder builder = null;
        // GET sends the body map as query parameters. PUT and DELETE attach only the headers, so
        // nothing in the body map is sent for them.
        switch (requestParam.getMethod()) {
            case HttpRequestParam.Method.METHOD_GET:
                builder = OkHttpUtils.get().params(body).headers(header);
                break;
            case HttpRequestParam.Method.METHOD_POST:
                HashMap<String, String> requestBody = requestParam.getRequestBody();
                // An empty body goes out as a form POST with no fields. A non-empty one is
                // serialized with fastjson and posted as application/json, so for example {user=a}
                // becomes {"user":"a"}.
                if (requestBody.isEmpty()) {
                    builder = OkHttpUtils.post().params(body).headers(header);
                } else {
                    String content = JSON.toJSONString(requestBody);
                    builder = OkHttpUtils.postString().mediaType(MediaType.parse("application/json")).content(content).headers(header);
                }
                break;
            case HttpRequestParam.Method.METHOD_PUT:
                builder = OkHttpUtils.put().headers(header);
                break;
            case HttpRequestParam.Method.METHOD_DELETE:
                builder = OkHttpUtils.delete().headers(header);
                break;
        }
        builder.url(url).build().execute(listener);
    }

    @Override
    public void downloadAsyncFile(String uri, FileRequestAdapter adapter) {
        LogUtil.i(TAG, "downloadAsyncFile() uri:" + uri + (adapter != null ? adapter : ""));
        OkHttpUtils.get().url(uri).build().execute(adapter);
    }


}
