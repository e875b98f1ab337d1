package com.lorravan.framework.network.http.okhttp.cookie.store;

/**
 * 网络请求如果需要管理cookie，该请求对应的client需要实现该接口
 */
public interface HasCookieStore
{
  /**
   * 网络请求用到的CookieStore需要在这里返回
   */
  public CookieStore getCookieStore();

}
