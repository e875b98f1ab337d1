package com.lorravan.framework.network.http.parser;

import java.util.Map;

/**
 * The type parameter is the raw response type a parser accepts, not okhttp3.Response.
 */
public interface Parser<Response> {

    /**
     * 解析服务器返回信息
     * @param response
     * @return
     */
    Object parserResult(Response response);

    /**
     * 解析请求数据
     * @param body
     * @return
     */
    String parserRequest(Map<String, String> body);
}
