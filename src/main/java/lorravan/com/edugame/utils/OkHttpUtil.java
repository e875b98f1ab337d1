/*
 * Sends the app's HTTP calls, reports results through callback objects, and tracks upload and
 * download progress. POST requests go through the framework `OkHttpUtils` builder. GET, upload and
 * download requests go through the shared `client` defined here. The short `post` and `get`
 * overloads fill the missing tag or params with null and pass false for `async`, then delegate to
 * the full overload. Results arrive asynchronously, except for a cached download, which reports
 * success before the method returns.
 */
package lorravan.com.edugame.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lorravan.framework.network.http.okhttp.OkHttpUtils;
import com.lorravan.framework.network.http.okhttp.callback.StringCallback;
import com.lorravan.framework.network.http.okhttp.request.RequestCall;
import com.lorravan.framework.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import lorravan.com.edugame.game.MyApplication;
import lorravan.com.edugame.speed.Utils.NetWork;

public class OkHttpUtil {

    static final boolean debug = false;
    private static final String TAG = "OkHttpUtil";

    /**
     * These values are in seconds, since the static block passes them with `TimeUnit.SECONDS`.
     */
    public static final int READ_TIMEOUT = 10;
    public static final int WRITE_TIMEOUT = 10;
    public static final int CONNECT_TIMEOUT = 10;

    /**
     * One client is built once in the static block and shared by `get`, `upLoadFile` and
     * `downLoadFile`. The upload derives its own client from it with a longer write timeout.
     */
    protected static final OkHttpClient client;
    static{
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        client = builder.build();
    }

    /**
     * Cancels by tag through the framework singleton, which is the instance that builds the `post`
     * requests.
     */
    public static void cancelTag(Object tag){
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * Only `post` calls the two optional hooks. It calls `successByThread` and `failThread` from
     * the framework's `*Thread` callbacks. Their default bodies are empty, so overriding them is
     * optional.
     */
    public static abstract class Callback {
        public abstract void success(String result);
        public abstract void fail(String msg, int code);
        public void successByThread(String result){
        }
        public void failThread(String message,int code){
        }

    }

    /***  post请求  **/
    public static Call post(String url, Callback callback){
        return post(null,url,null,false,callback);
    }
    public static Call post(Object tag, String url, Callback callback){
        return post(tag,url,null,false,callback);
    }
    public static Call post(String url, Map<String,String> map, Callback callback){
        return post(null,url,map,false,callback);
    }
    public static Call post(Object tag, String url, Map<String,String> map, Callback callback){
        return post(tag,url,map,false,callback);
    }
    /**
     * The framework call is executed, and the method returns the underlying OkHttp `Call`, which
     * can be used for cancelling. Every failure path passes code 1001 rather than the HTTP status.
     */
    public static Call post(Object tag, String url, Map<String,String> map,boolean async, Callback callback){
        Log.d(TAG,"url = "+url+"    params"+map+"     ");
        RequestCall call;
        // The `uid` and `token` headers are added only when shared preferences exist and hold a
        // non-empty `uid`. Otherwise the request carries only `account`, `uuid` and `version`.
        if(TextUtils.isEmpty(MyApplication.mSp!=null? MyApplication.mSp.getString("uid",""):"")){
            call = OkHttpUtils.post()
                    .addHeader("account", MyApplication.PHONE)
                    .addHeader("uuid", MyApplication.UUID)
                    .addHeader("version", MyApplication.VERSION+"")
                    .params(map)
                    .tag(tag)
                    .url(url)
                    .build();
        }else{
            call = OkHttpUtils.post()
                    .addHeader("account", MyApplication.PHONE)
                    .addHeader("uuid", MyApplication.UUID)
                    .addHeader("version", MyApplication.VERSION+"")
                    .addHeader("uid", MyApplication.mSp.getString("uid",""))
                    .addHeader("token", MyApplication.mSp.getString("token",""))
                    .params(map)
                    .tag(tag)
                    .url(url)
                    .build();
        }
        call.execute(new StringCallback() {
            @Override
            public void onErrorExceptionThread(Call okCall, Exception error) {
                // A null exception or an empty message falls back to the fixed connection-failure
                // text.
                String  message = null;
                if(error!=null){
                    message = error.getLocalizedMessage();
                }
                if(TextUtils.isEmpty(message)){
                    message = "网络连接失败";
                }
                callback.failThread(message,1001);
            }

            @Override
            public void onErrorException(Call okCall, Exception error) {
                // Unlike the thread variant above, this always sends the fixed text and drops the
                // exception's own message.
                callback.fail("网络连接失败", 1001);
            }

            @Override
            public void onErrorResponseThread(Response okResponse) {
                // For example, status message "Not Found" with code 404 gives "Not Found  code =
                // 404".
                String message = okResponse.message()+"  code = "+okResponse.code();
                callback.failThread(message,1001);
            }

            @Override
            public void onErrorResponse(Response okResponse) {
                LogUtil.e(TAG,"网络请求错误"+okResponse );
                String  message = okResponse.message()+"  code = "+okResponse.code();
                if(TextUtils.isEmpty(message)){
                    message = "未知错误";
                }
                callback.fail(message, 1001);
            }

            @Override
            public void onResponseThread( String response) {
                callback.successByThread(response);
            }
            @Override
            public void onResponse( String response) {
                callback.success(response);
            }
        });
        // `getCall()` is read after `execute` has been called on the request.
        return call.getCall();
    }

    /***  get请求  **/
    public static Call get(String url, Callback callback){
        return get(null, url, null, false, callback);
    }
    public static Call get(Object tag, String url, Callback callback){
        return get(tag, url, null, false, callback);
    }
    public static Call get(String url, HashMap<String, String> map, Callback callback){
        return get(null, url, map, false, callback);
    }
    public static Call get(Object tag, String url, HashMap<String, String> map, Callback callback){
        return get(tag, url, map, false, callback);
    }

    /**
     * The request is sent without a `uid` or `token` header, whatever is stored. Unlike `post`, a
     * non-2xx reply passes the real HTTP status code to `fail`. Only a transport failure uses
     * 1001.
     */
    public static Call get(Object tag, String url, HashMap<String, String> map, boolean async, final Callback callback){


        String key;
        if(map != null && map.size()>0) {
            StringBuilder builder = new StringBuilder();
            int index = 0;
            // Pairs follow `HashMap` iteration order. Only values are URL-encoded, keys are not.
            // For example, {q:"a b"} gives "q=a+b".
            for (Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
                key = (String) iter.next();
                if (index > 0) builder.append("&");
                try {
                    builder.append(String.format("%s=%s",key, URLEncoder.encode(map.get(key),"utf-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                index++;
            }
            // This assumes `url` has no query yet. An existing "?" would produce a second one.
            url = String.format("%s?%s", url, builder.toString());
        }

        Request.Builder builder =  new Request.Builder();
        builder.url(url);
        builder.addHeader("account", MyApplication.PHONE);
        builder.addHeader("uuid", MyApplication.UUID);
        builder.addHeader("version", MyApplication.VERSION+"");
        builder.tag(tag);
        Call call=  client.newCall(builder.build());
        // `enqueue` runs the request off the calling thread, and OkHttp calls these methods on its
        // own worker thread, so the callback must not touch views directly.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.fail("网络连接失败", 1001);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    // `string()` reads the whole body into memory and closes it.
                    String str = response.body().string();
                    callback.success(str);
                }else{
                    String  message = response.message();
                    int code =  response.code();
                    callback.fail(message, code);
                }

            }
        });
        return  call;
    }

    /**
     * `success` receives an `Object`. For uploads this is the response body string, and for
     * downloads it is the saved `File`.
     */
    public interface ProgressCallBack {
        void success(Object result);

        void fail(String msg, int code);

        void progress(long total,long current);
    }

    //OkHTTP上传文件
    public static <T> Call upLoadFile(String url, HashMap<String,File> fileHashMap, final ProgressCallBack callBack) {
        try {
            // Each `File` value becomes a form part named by its map key, using the file's own
            // name and a progress-reporting body. Any other value is sent as its `toString()`
            // text.
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            RequestBody fileBody;
            //遍历哈希表
            for (String key : fileHashMap.keySet()) {
                Object object = fileHashMap.get(key);
                if (object instanceof File) {
                    File file = (File) object;
                    fileBody = createProgressRequestBody(MediaType.parse("application/octet-stream"), file, callBack);
                    builder.addFormDataPart(key, file.getName(), fileBody);
                } else {
                    builder.addFormDataPart(key, object.toString());
                }
            }
            MultipartBody requestBody = builder.build();
            Request request = new Request.Builder().url(url).post(requestBody).build();
            // `newBuilder()` keeps the shared client's settings and raises only the write timeout
            // to 50 seconds, so large files have time to upload.
            Call call = client.newBuilder().writeTimeout(50, TimeUnit.SECONDS).build().newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callBack.fail("网络连接失败", 1001);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String str = response.body().string();
                        callBack.success(str);
                    } else {
                        String message = response.message();
                        int code = response.code();
                        callBack.fail(message,code);
                    }

                }
            });
            return call;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * The body streams the file straight into the request instead of loading it into memory, and
     * calls `progress` after every chunk written.
     */
    public static <T>  RequestBody createProgressRequestBody(final MediaType contentType,
                                                             final File file, final ProgressCallBack callBack){
        return new RequestBody() {
            @Override public MediaType contentType() {
                return contentType;
            }

            @Override public long contentLength() {
                // The length is read from the file each time, so the file must not change between
                // the header being sent and the body being written.
                return file.length();
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                Source source;
                try {
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    long total = contentLength();
                    long current = 0;
                    // The file is read in chunks of up to 2048 bytes with a running total. For a
                    // 5000-byte file, `progress` receives (5000,2048), (5000,4096) and then
                    // (5000,5000).
                    for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, readCount);
                        current += readCount;
                        callBack.progress(total, current);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    //OkHTTP下载文件
    public static Call downLoadFile(Context context,String url, String destFileDir, String destFileName, String key,
                                   final ProgressCallBack callBack) {
        // A cached result counts only if the preference flag keyed by userid + url + key is true
        // and the file exists. For example, userid 7, url U and key K give the key "7"+U+K. On a
        // hit, `success` runs synchronously and null is returned, so callers must allow a null
        // `Call`.
        final File file = new File(destFileDir, destFileName);
        if(SharedPrefUtils.getBoolean(context, SharedPrefUtils.getInt(context,"userid",0) +url+key,false)&&file.exists()){
            callBack.success(file);
            return null;
        }
        // With no network, only a toast is shown. The request is still enqueued, and its failure
        // then arrives through `onFailure`.
        if (!NetWork.isNetworkAvailable(context)) {
            ToastUtil.show("没有网络无法下载书籍，请连接您的网络");
        }

        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
                if (callBack != null) {
                    callBack.fail("下载失败", 1001);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                FileOutputStream fos = null;
                try {
                    // An error status (e.g. 404 or 500) fails below like a broken read, and its
                    // body is not saved as the file.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // `contentLength()` is -1 when the server sends no length, so `progress` may
                    // receive a negative total.
                    long total = response.body().contentLength();
                    Log.e(TAG, "total------>" + total);
                    long current = 0;
                    is = response.body().byteStream();
                    // This opens the target file, overwriting any existing copy.
                    fos = new FileOutputStream(file);
                    int length = 0;
                    // Progress counts raw bytes. With a total of 5000, calls run (5000,2048),
                    // (5000,4096), (5000,5000).
                    while ((length = is.read(buf)) != -1) {
                        current += length;
                        fos.write(buf, 0, length);
                        Log.e(TAG, "current------>" + current);
                        if (callBack != null) {
                            callBack.progress(total, current);
                        }
                    }
                    fos.flush();
                    //下载完成
                    if (callBack != null) {
                        // `success` receives the `File`, not its contents, which matches the
                        // cached path at the top.
                        callBack.success(file);
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                    // The message and code come from the HTTP response, not from the exception.
                    // For the status check above, a 404 reaches `fail` as code 404.
                    String message =  response.message();
                    int code =  response.code();
                    if(callBack != null){
                        callBack.fail(message,code);
                    }
                }finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return call;
    }

    //OkHTTP下载文件，文件名取自url的哈希值
    public static Call downLoadFile(Context context,String url, String destFileDir, String key,
                                   final ProgressCallBack callBack) {
        // The file name is the decimal `hashCode` of the URL, which can start with "-". The same
        // URL always maps to the same file, which lets the cache check find it.
        return downLoadFile(context,url,destFileDir,String.valueOf(url.hashCode()),key,callBack);
    }
}
