package com.lorravan.framework.network.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.lorravan.framework.network.http.okhttp.OkHttpUtils;
import com.lorravan.framework.network.http.okhttp.callback.Callback;
import com.lorravan.framework.network.http.okhttp.utils.L;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一次可执行的请求. execute 异步发送, 按 Callback 的约定分发结果:
 * onXxxThread 在okhttp的工作线程, onXxx 与 onBefore/onAfter 在主线程;
 * 响应码非2XX回调onErrorResponse, 网络异常、取消或解析异常回调onErrorException.
 */
@SuppressWarnings("unchecked")
public class RequestCall
{
    private final OkHttpRequest okHttpRequest;
    /**
     * Null until execute. Each execute replaces it with a new Call.
     */
    private Call call;

    public RequestCall(OkHttpRequest request)
    {
        this.okHttpRequest = request;
    }

    /**
     * A null callback becomes CALLBACK_DEFAULT. onBefore always reaches the main thread first.
     * Each outcome then posts exactly one onResponse, onErrorResponse or onErrorException,
     * followed by onAfter.
     */
    public void execute(Callback callback)
    {
        final Callback cb = callback != null ? callback : Callback.CALLBACK_DEFAULT;
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        final Request request = okHttpRequest.generateRequest();
        // Created here, synchronously, so getCall() right after execute() returns it.
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);

        // On the main thread onBefore runs at once, before the call is enqueued.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            cb.onBefore(request);
        } else
        {
            // Posted before the request starts, so it reaches the main thread ahead of any result.
            delivery.post(new Runnable()
            {
                @Override
                public void run()
                {
                    cb.onBefore(request);
                }
            });
        }

        call.enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                sendErrorException(call, e, cb, delivery);
            }

            @Override
            public void onResponse(final Call call, final Response response)
            {
                // A call cancelled after its response arrived is reported as an error, not
                // delivered. Its body is closed because it will never be read.
                if (call.isCanceled())
                {
                    response.body().close();
                    sendErrorException(call, new IOException("Canceled!"), cb, delivery);
                    return;
                }
                if (!response.isSuccessful())
                {
                    // The Thread variant runs on the worker thread before the main-thread one is
                    // posted. The body stays open until onErrorResponse has run on the main
                    // thread.
                    cb.onErrorResponseThread(response);
                    delivery.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                cb.onErrorResponse(response);
                            } finally
                            {
                                response.body().close();
                                cb.onAfter();
                            }
                        }
                    });
                    return;
                }
                // The body is closed whether parsing succeeds or throws, so parseNetworkResponse
                // must read all it needs before it returns.
                final Object result;
                try
                {
                    result = cb.parseNetworkResponse(response);
                } catch (Exception e)
                {
                    sendErrorException(call, e, cb, delivery);
                    return;
                } finally
                {
                    response.body().close();
                }
                // The worker-thread hook runs before the main-thread onResponse is posted.
                cb.onResponseThread(result);
                delivery.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            cb.onResponse(result);
                        } finally
                        {
                            cb.onAfter();
                        }
                    }
                });
            }
        });
    }

    /**
     * Order: log, then the worker-thread hook, then the main-thread onErrorException, then
     * onAfter.
     */
    private static void sendErrorException(final Call call, final Exception e, final Callback cb, Handler delivery)
    {
        L.e("request failed: " + call.request() + " " + e);
        cb.onErrorExceptionThread(call, e);
        delivery.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    cb.onErrorException(call, e);
                } finally
                {
                    cb.onAfter();
                }
            }
        });
    }

    /**
     * Null before execute. The returned Call can cancel just this request.
     */
    public Call getCall()
    {
        return call;
    }
}
