/*
 * Fastjson-backed Parser: responses parse into a generic JSON value, and request maps serialize to
 * a JSON string.
 */
package com.lorravan.framework.network.http.parser;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class JsonParser implements Parser<String> {

    @Override
    public Object parserResult(String response) {
        return JSON.parse(response);
    }

    @Override
    public String parserRequest(Map map) {
        return JSON.toJSONString(map);
    }
}
