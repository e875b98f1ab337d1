/*
 * Download callback whose handlers do nothing, for subclasses to override for progress and
 * results; it only forwards the target folder and file name to FileCallBack. The no-argument form
 * leaves both null, which HttpUtil then fills from its download folder and the MD5 of the URL.
 */
package com.lorravan.framework.network.http.listener;

import com.lorravan.framework.network.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能/用途  文件下载相应请求
 */
public class FileRequestAdapter extends FileCallBack {

    public FileRequestAdapter(String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
    }

    public FileRequestAdapter() {
        super(null, null);
    }

    /**
     * Receives the progress value and total size; override to drive a progress bar.
     */
    @Override
    public void inProgress(float progress, long total) {
    }

    @Override
    public void onErrorResponse(Response response) {

    }

    @Override
    public void onErrorException(Call call, Exception e) {

    }

    @Override
    public void onResponse(File file) {

    }

}
