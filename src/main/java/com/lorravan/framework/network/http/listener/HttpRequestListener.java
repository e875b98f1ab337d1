package com.lorravan.framework.network.http.listener;

import com.lorravan.framework.network.http.okhttp.callback.Callback;

/**
 * 功能/用途  okhttp 网络框架的回调监听接口
 *
 */
public abstract class HttpRequestListener<T> extends Callback<T> {
}
