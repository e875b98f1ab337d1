/*
 * Base callback that turns a response body into a typed bean with fastjson and shows a toast for
 * failures. parseNetworkResponse reads the whole body as text, parses it into mBeanType, then
 * hands the bean to onHandleResponseByBackground, a subclass hook that runs before the bean is
 * returned. Transport errors and error responses both log and show a short message, with server
 * text taken from the msg header when present.
 */
package com.lorravan.framework.network.http.listener;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lorravan.framework.ui.prompt.ToastManager;
import com.lorravan.framework.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能/用途 请求结果的基类
 */
public abstract class BaseHtppRequestAdapter<Bean> extends HttpRequestListener<Bean> {

    /**
     * Target class handed to fastjson for every parse; it must be non-null.
     */
    private Class<Bean> mBeanType;

    public BaseHtppRequestAdapter(@NonNull Class<Bean> beanType) {
        this.mBeanType = beanType;
    }

    /**
     * 把响应文本解析为指定类型的对象，并在子线程中预处理
     * @param response
     * @throws Exception
     */
    @Override
    public Bean parseNetworkResponse(Response response) throws Exception {
        // Reads the whole body into memory at once; an OkHttp body can be consumed only once.
        String text = response.body().string();
        LogUtil.i("HttpUtil", "BaseHtppRequestAdapter.parseNetworkResponse() text:" + text);
        // A body that fastjson cannot parse into mBeanType makes it throw, and the exception
        // leaves this method.
        Bean bean = JSON.parseObject(text, mBeanType);
        onHandleResponseByBackground(bean);
        return bean;
    }

    /**
     * 子线程预处理回调结果
     * @param bean
     */
    protected void onHandleResponseByBackground(Bean bean) {

    }

    @Override
    public void onErrorException(Call call, Exception exception) {
        String strError = "服务器忙";
        // Only socket timeouts get their own message; every other exception shows the generic busy
        // message.
        if (exception instanceof SocketTimeoutException) {
            strError = "连接服务器超时,请检查网络";
        }
        LogUtil.e("HttpUtil", "BaseHtppRequestAdapter.onErrorException() msg:" + strError + " request:" + call.request().toString(), exception);
        ToastManager.showError(strError, true);
    }

    @Override
    public void onErrorResponse(Response response) {
        // A missing or empty msg header falls back to the busy message; a present one is
        // URL-decoded as UTF-8 before display.
        String strError = response.header("msg");
        if (!TextUtils.isEmpty(strError)) {
            try {
                strError = URLDecoder.decode(strError, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            strError = "服务器忙";
        }
        LogUtil.e("HttpUtil", "BaseHtppRequestAdapter.onErrorResponse() msg:" + strError + " response:" + response.toString());
        ToastManager.showError(strError, true);
    }
}
