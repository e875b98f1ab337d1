/*
 * Describes one HTTP request: URL, method code, headers, body fields, listener and an optional
 * parser. Instances come only from the static newInstance factories, which join a URL prefix and a
 * resource name. Chained setters then set the method and add fields, and HttpRequest reads the
 * result through the getters. The default URL prefix is static and shared by every instance, so
 * setDefaultURLPrefix must run before any newInstance call that passes no prefix.
 */
package com.lorravan.framework.network.http.request;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorravan.framework.network.http.listener.HttpRequestListener;
import com.lorravan.framework.network.http.parser.JsonParser;
import com.lorravan.framework.network.http.parser.Parser;
import com.lorravan.framework.util.LogUtil;
import com.lorravan.framework.util.encord.StringUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

@SuppressWarnings("unchecked")
public class HttpRequestParam {

    /**
     * http请求方法
     */
    @IntDef({Method.METHOD_GET, Method.METHOD_POST, Method.METHOD_PUT, Method.METHOD_DELETE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Method {
        int METHOD_GET = 1;
        int METHOD_POST = 2;
        int METHOD_PUT = 3;
        int METHOD_DELETE = 4;
    }

    private static final String TAG = "RequestParam";
    /**
     * Requests default to POST unless get(), put(), delete() or method() changes it.
     */
    int mMethod = Method.METHOD_POST;
    protected HttpRequestListener mListener;
    protected HashMap<String, String> mRequestHeaders;
    protected HashMap<String, String> mRequestBody;
    protected String mRequestURL;
    protected String mRequestMethod;
    /**
     * Used by parseRequestBodyByJson whenever no custom parser has been set.
     */
    protected Parser mDefaultParser = new JsonParser();
    protected Parser mParser;

    private HttpRequestParam(@NonNull String url) {
        mRequestURL = url;
        // A blank URL aborts construction with ExceptionInInitializerError. The header and body
        // maps are created only after this check, so they are never null on a built instance.
        if (StringUtil.isBlank(mRequestURL)) {
            throw new ExceptionInInitializerError("生成RequestParam对象失败传进来的URL非法 url:" + mRequestURL);
        }
        mRequestBody = new HashMap<>();
        mRequestHeaders = new HashMap<>();
    }

    /**
     * Shared by all instances; newInstance reads it when no prefix is passed.
     */
    private static String mDefaultURLPrefix;

    public static void setDefaultURLPrefix(String urlPrefix) {
        if (urlPrefix.charAt(urlPrefix.length() - 1) != '/') {
            urlPrefix = urlPrefix + "/";
        }
        mDefaultURLPrefix = urlPrefix;
    }

    public static HttpRequestParam newInstance(String urlPrefix, String resource, HttpRequestListener listener) {
        String requestURL;
        boolean resourceIsEmpty = TextUtils.isEmpty(resource);
        // Four cases. Both empty throws. Only a resource uses the static default prefix. Only a
        // prefix is used as the full URL. When both are given they are concatenated as is, with no
        // slash added between them.
        if (TextUtils.isEmpty(urlPrefix)) {
            if (resourceIsEmpty) {
                throw new RuntimeException("HttpRequestParam.newInstance() requestUrl和resouceNamed都为空");
            } else {
                requestURL = mDefaultURLPrefix + resource;
            }
        } else {
            if (resourceIsEmpty) {
                requestURL = urlPrefix;
            } else {
                requestURL = urlPrefix + resource;
            }
        }
        return new HttpRequestParam(requestURL, listener);
    }

    public static HttpRequestParam newInstance(@NonNull String requestURL, HttpRequestListener listener) {
        // Treats the single string as the full URL by taking the empty-resource branch.
        return newInstance(requestURL, null, listener);
    }

    private HttpRequestParam(@NonNull String url, HttpRequestListener listener) {
        this(url);
        mListener = listener;
    }

    //----------------------------------Start---提供默认设置，直接设置用默认值即可-----------------------//

    //get方式传递参数
    public HttpRequestParam get() {
        mMethod = Method.METHOD_GET;
        return this;
    }

    //以post方式传递参数
    public HttpRequestParam post() {
        mMethod = Method.METHOD_POST;
        return this;
    }

    public HttpRequestParam put() {
        mMethod = Method.METHOD_PUT;
        return this;
    }

    public HttpRequestParam delete() {
        mMethod = Method.METHOD_DELETE;
        return this;
    }

    //设置http请求的方法
    public HttpRequestParam method(@Method int method) {
        this.mMethod = method;
        return this;
    }

    /*********************************   End   ****************************/

    int getMethod() {
        // Package-private so that HttpRequest can switch on the code.
        return mMethod;
    }

    public HttpRequestListener getListener() {
        return mListener;
    }

    public HashMap<String, String> getRequestHeaders() {
        return mRequestHeaders;
    }

    public HashMap<String, String> getRequestBody() {
        return mRequestBody;
    }

    public String getRequestURL() {
        return mRequestURL;
    }

    public Parser getDefaultParser() {
        return mDefaultParser;
    }

    public Parser getParser() {
        return mParser;
    }

    //自定义的key
    public void setRequestMethod(String methodName) {
        if (StringUtil.isNotEmpty(methodName)) {
            mRequestMethod = methodName;
            mRequestURL += (mRequestURL.contains("?") ? "&" : "?") + "method=" + mRequestMethod;
        }
    }

    public void setListener(HttpRequestListener listener) {
        mListener = listener;
    }

    public void setParser(JsonParser parser) {
        mParser = parser;
    }

    public HttpRequestParam addRequestHeader(String headerName, String headerValue) {
        // Blank names or values are logged and dropped instead of stored, and a repeated name
        // replaces the earlier value.
        if (StringUtil.isNotBlank(headerName) && StringUtil.isNotBlank(headerValue)) {
            mRequestHeaders.put(headerName, headerValue);
        } else {
            LogUtil.e(TAG, "addRequestHeader() 添加请求头失败 headerName或headerValue非法   headerName:" + headerName + " headerValue:" + headerValue);
        }
        return HttpRequestParam.this;
    }

    public HttpRequestParam addRequestBody(String bodyName, String bodyValue) {
        // Uses the same filter as headers: blank fields are logged and skipped, and duplicate
        // names overwrite.
        if (StringUtil.isNotBlank(bodyName) && StringUtil.isNotBlank(bodyValue)) {
            mRequestBody.put(bodyName, bodyValue);
        } else {
            LogUtil.e(TAG, "addRequestHeader() 添加请求数据失败 headerName或headerValue非法   bodyName:" + bodyName + " bodyValue:" + bodyValue);
        }
        return HttpRequestParam.this;
    }

    /**
     * 若传入json参数，需调用该方法来解析请求数据
     *
     * @return json请求数据
     */
    public String parseRequestBodyByJson() {
        // Returns null for an empty body rather than "{}". Otherwise a custom parser takes
        // precedence over the default JsonParser.
        if (mRequestBody.isEmpty()) {
            return null;
        } else if (mParser != null) {
            return mParser.parserRequest(mRequestBody);
        } else {
            return mDefaultParser.parserRequest(mRequestBody);
        }

    }


    @Override
    public String toString() {
        return "HttpRequestParam{" +
                "mMethod=" + mMethod +
                ", mRequestURL='" + mRequestURL + '\'' +
                ", mListener=" + mListener +
                ", mRequestHeaders=" + mRequestHeaders +
                ", mRequestBody=" + mRequestBody +
                '}';
    }


}
