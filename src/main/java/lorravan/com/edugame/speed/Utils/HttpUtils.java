/*
 * Sends HTTP POST requests and reads the response bodies into strings. loadResource form-encodes a
 * parameter map with getRequestData, adds headers from MyApplication, writes the body and returns
 * the text read by dealResponseResult. loadStringFromURL posts with no body. Both return an empty
 * string on a non-200 status or a caught exception, so an empty string stands for both an empty
 * reply and a failure. streamToByte is a separate stream-to-byte-array reader.
 */
package lorravan.com.edugame.speed.Utils;

import com.lorravan.framework.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import lorravan.com.edugame.game.MyApplication;

public class HttpUtils {
    private static final String TAG = "HttpUtils";

    /**
     * str is the URL and str2 the charset name used to URL-encode the values; the body bytes are
     * then taken with the platform default charset.
     */
    public static String loadResource(Map<String, String> map, String str, String str2) {
        LogUtil.e("ddd", "请求的url" + str);
        byte[] bytes = getRequestData(map, str2).toString().getBytes();
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
            // These headers are read from static MyApplication fields at call time.
            httpURLConnection.setRequestProperty("account", MyApplication.PHONE);
            httpURLConnection.setRequestProperty("uuid", MyApplication.UUID);
            httpURLConnection.setRequestProperty("version", "" + MyApplication.VERSION);
            // A connect attempt longer than 8000 ms throws an IOException, which is caught below
            // and gives an empty string.
            httpURLConnection.setConnectTimeout(8000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Content-Length is the byte count of the encoded body, not its character count.
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            httpURLConnection.getOutputStream().write(bytes);
            // getResponseCode completes the request after the body is written. Any status but 200,
            // including other 2xx codes, falls through to return "".
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                str = dealResponseResult(httpURLConnection.getInputStream());
                LogUtil.e("ddd", "返回的数据" + str);
                return str;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e("ddd", "请求异常" + e.toString());
            return "";
        }
        LogUtil.e("ddd", "---------------");
        return "";
    }

    public static String loadStringFromURL(String url) {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setConnectTimeout(8000);
            httpURLConnection.setDoInput(true);
            // No body is written, so the POST is sent empty when getResponseCode triggers the
            // request.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return dealResponseResult(httpURLConnection.getInputStream());
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads in 8 KB chunks until end of stream. Returns null if reading fails, and does not close
     * the input stream.
     */
    public static byte[] streamToByte(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    return byteArrayOutputStream.toByteArray();
                }
                byteArrayOutputStream.write(buffer, 0, read);
                byteArrayOutputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds key=value pairs joined by &, URL-encoding values but not keys; e.g. {a: "x y"} with
     * "UTF-8" gives "a=x+y". For an empty map, deleteCharAt(-1) throws, is caught, and an empty
     * buffer is returned. A failure partway returns the pairs built so far.
     */
    public static StringBuffer getRequestData(Map<String, String> params, String encoding) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), encoding)).append("&");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    /**
     * Reads in 1 KB chunks and keeps whatever was read before a read failure. The bytes are
     * decoded with the platform default charset.
     */
    public static String dealResponseResult(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(byteArrayOutputStream.toByteArray());
    }
}
