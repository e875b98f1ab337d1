package com.lorravan.framework.network.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.lorravan.framework.network.http.okhttp.builder.GetBuilder;
import com.lorravan.framework.network.http.okhttp.builder.OtherRequestBuilder;
import com.lorravan.framework.network.http.okhttp.builder.PostFormBuilder;
import com.lorravan.framework.network.http.okhttp.builder.PostStringBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * okhttp 请求入口: 持有唯一的OkHttpClient和主线程Handler(用于onXxx回调).
 * 用法: OkHttpUtils.post().url(url).params(map).build().execute(callback)
 */
public class OkHttpUtils
{
    /**
     * volatile, so the double-checked lock in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    private OkHttpUtils()
    {
        // Nothing configures the client, so okhttp's defaults (10s timeouts) apply.
        mOkHttpClient = new OkHttpClient();
        // Callbacks posted here run on the main thread, whichever thread first called getInstance.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Created once, lazily. The second null check inside the lock stops two threads that both saw
     * null from making two clients.
     */
    public static OkHttpUtils getInstance()
    {
        if (mInstance == null)
        {
            synchronized (OkHttpUtils.class)
            {
                if (mInstance == null)
                {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient()
    {
        return mOkHttpClient;
    }

    /**
     * 主线程Handler, onBefore/onAfter和onXxx回调经由它分发
     */
    public Handler getDelivery()
    {
        return mDelivery;
    }

    public static GetBuilder get()
    {
        return new GetBuilder();
    }

    public static PostFormBuilder post()
    {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString()
    {
        return new PostStringBuilder();
    }

    public static OtherRequestBuilder put()
    {
        return new OtherRequestBuilder("PUT");
    }

    public static OtherRequestBuilder delete()
    {
        return new OtherRequestBuilder("DELETE");
    }

    /**
     * 取消tag相同的所有请求(排队中的和正在执行的), 被取消的请求回调onErrorException
     */
    public void cancelTag(Object tag)
    {
        // Queued calls are cancelled before running ones. tag must not be null, as tag.equals is
        // called on it, and a request whose tag is null never matches.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls())
        {
            if (tag.equals(call.request().tag()))
            {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls())
        {
            if (tag.equals(call.request().tag()))
            {
                call.cancel();
            }
        }
    }
}
