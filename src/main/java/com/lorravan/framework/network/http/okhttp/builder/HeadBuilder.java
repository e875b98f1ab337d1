/*
 * Builds HEAD requests by reusing GetBuilder's url, tag, params and headers and passing them to
 * OtherRequest with the method name HEAD.
 */
package com.lorravan.framework.network.http.okhttp.builder;

import com.lorravan.framework.network.http.okhttp.request.OtherRequest;
import com.lorravan.framework.network.http.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers).build();
    }
}
