/*
 * Abstract callback that a request runner drives. parseNetworkResponse turns the raw Response into
 * T. Success, non-2XX and exception results then go to the onXxx methods on the main thread or to
 * the onXxxThread methods on a worker thread, with onBefore and onAfter around the call.
 * CALLBACK_DEFAULT is a shared no-op instance.
 */
package com.lorravan.framework.network.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求回调类,可自定义回调实现进度监控解析等.如果要以主线程方式回调用onXxx进行方法回调,
 * 若以非主线程方式回调最终调用onXxxThread方式进行方法回调(onBefore和onAfter除外)
 * @param <T>
 */
public abstract class Callback<T>
{

  //解析连接返回的结果
  public abstract T parseNetworkResponse(Response response) throws Exception;

  //上传或下载的进程,非主线程回调
  public void inProgress(float progress)
  {

  }

  //请求网络开始前，UI线程,onAfter对应,用于显示loading等
  public void onBefore(Request request)
  {
  }

  //请求网络结束后，UI线程,onBefore对应，用于关闭loading等
  public void onAfter()
  {
  }

  //返回解析成功后回调,子线程方式回调
  public void onResponseThread(T response){

  }

  //响应码非2XX时回调,主线程方式
  public abstract void onErrorResponse(Response response);
  //响应码非2XX时回调,子线程方式
  public void onErrorResponseThread(Response response){

  }


  //返回解析成功后回调,主线程方式回调
  public abstract void onResponse(T response);

  //取消网络请求、解析、回调时抛出异常,主线程方式回调
  public abstract void onErrorException(Call call, Exception e);
  public void onErrorExceptionThread(Call call, Exception e){

  }

  //空实现，用于处理不需要Response回调时
  public static Callback CALLBACK_DEFAULT = new Callback()
  {
    public void onErrorException(Call call, Exception e){}

    public void onErrorResponse(Response response){}

    public void onResponse(Object response){ }

    // Parses nothing and returns null, and every hook of this instance is empty.
    public Object parseNetworkResponse(Response response) throws Exception {
      return null;
    }
  };
}
