/*
 * Cookie storage contract keyed by HttpUrl: add, look up, list all and remove cookies, either one
 * at a time or all at once.
 */
package com.lorravan.framework.network.http.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 本框架Cookie存储接口.可根据该接口自行更改cookie存储方式
 */
public interface CookieStore
{
    void add(HttpUrl uri, List<Cookie> cookie);

    List<Cookie> get(HttpUrl uri);

    List<Cookie> getCookies();

    boolean remove(HttpUrl uri, Cookie cookie);

    boolean removeAll();

}
