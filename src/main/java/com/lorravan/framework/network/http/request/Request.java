/*
 * Contract for sending an HttpRequestParam and for downloading a file to an adapter.
 */
package com.lorravan.framework.network.http.request;

import com.lorravan.framework.network.http.listener.FileRequestAdapter;

public interface Request {
    void sendAsyncRequest(HttpRequestParam param);

    void downloadAsyncFile(String uri, FileRequestAdapter adapter);
}
