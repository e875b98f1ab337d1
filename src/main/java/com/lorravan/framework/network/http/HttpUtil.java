/*
 * Sends requests and file downloads through one shared HttpRequest, adding a login token header
 * when a token can be found. sendAsyncRequest takes the token from FrameworkApplication.mApp first
 * and otherwise reads it by reflection from a ShareDao obtained through DaoManager, caching it
 * back on the application. The download overloads fill a missing destination folder from
 * mDownloadDir and a missing file name from the MD5 of the URL before delegating. getInstance is
 * the way to obtain the object, because it installs the HttpRequest.
 */
package com.lorravan.framework.network.http;

import android.text.TextUtils;

import com.lorravan.framework.FrameworkApplication;
import com.lorravan.framework.db.dao.DaoManager;
import com.lorravan.framework.network.http.listener.FileRequestAdapter;
import com.lorravan.framework.network.http.request.HttpRequest;
import com.lorravan.framework.network.http.request.HttpRequestParam;
import com.lorravan.framework.util.LogUtil;
import com.lorravan.framework.util.encord.MD5Util;

import java.lang.reflect.Method;

/**
 * 功能/用途 okhttp 网络框架封装
 *
 */
public class HttpUtil {
    private String mDownloadDir;
    /**
     * Replaced on every getInstance call, so earlier callers also end up using the newest
     * HttpRequest.
     */
    private HttpRequest mRequest;

    private static class Single {
        static HttpUtil instance = new HttpUtil();
    }

    public void sendAsyncRequest(HttpRequestParam param) {
        String header = FrameworkApplication.mApp.mLoginToken;
        // 先到FrameworkApplication中查找，没有再通过反射从ShareDao读取
        if (TextUtils.isEmpty(header)) {
            try {
                // Loaded by name, so a missing class or method only shows up here at run time.
                Class shareDaoClass = Class.forName("com.lorravan.speadread.db.dao.ShareDao");
                Object shareDao = DaoManager.getInstance().getDao(shareDaoClass);
                Method getLoginToken = shareDaoClass.getMethod("getLoginToken");
                Object token = getLoginToken.invoke(shareDao);
                if (token != null) {
                    header = String.valueOf(token);
                    FrameworkApplication.mApp.mLoginToken = header;
                }
            } catch (Exception e) {
                // Any reflection failure, including the token getter throwing, becomes this
                // unchecked exception and the request is never sent.
                throw new RuntimeException("找不到ShareDao的类对象或执行getLoginToken方法出错 是否有该类和该方法 或包名类名是否写对");
            }
        }
        // A null param or an empty token sends the request without the authentication header.
        if (param != null && !TextUtils.isEmpty(header)) {
            param.addRequestHeader("authentication", header);
        }

        LogUtil.e(getClass().getSimpleName(), "sendAsyncRequest() " + param);
        mRequest.sendAsyncRequest(param);
    }

    /**
     * 文件下载请求
     *
     * @param url
     */
    public void downloadAsyncFile(String url) {
        // Passing an empty folder lets the adapter overload substitute mDownloadDir.
        this.downloadAsyncFile(url, "");
    }

    /**
     * 接收响应的类生成
     *
     * @param url     请求地址
     * @param adapter 定义文件保存地址等基本信息
     *                <p>
     *                可在FileRequestAdapter中实现进度监听，显示进度条。
     */
    public void downloadAsyncFile(String url, FileRequestAdapter adapter) {
        if (TextUtils.isEmpty(adapter.getDestFileDir())) {
            adapter.setDestFileDir(mDownloadDir);
        }

        if (TextUtils.isEmpty(adapter.getDestFileName())) {
            // The MD5 of the URL gives the same name for the same URL, so repeated downloads of
            // one URL go to one file.
            adapter.setDestFileName(MD5Util.getMD5(url));
        }

        mRequest.downloadAsyncFile(url, adapter);
    }

    /**
     * @param url         请求地址
     * @param destFileDir 文件目录
     *                    文件名默认是  MD5（url）
     */
    public void downloadAsyncFile(String url, String destFileDir) {
        // The file name is left null so the adapter overload derives it from the URL.
        this.downloadAsyncFile(url, new FileRequestAdapter(destFileDir, null));
    }

    public void setDownloadDir(String downloadDir) {
        this.mDownloadDir = downloadDir;
    }

    public String getDownloadDir() {
        return mDownloadDir;
    }

    public static HttpUtil getInstance() {
        HttpUtil util = Single.instance;
        // Every call swaps a fresh HttpRequest into the shared instance.
        util.mRequest = new HttpRequest();
        return util;
    }


}
