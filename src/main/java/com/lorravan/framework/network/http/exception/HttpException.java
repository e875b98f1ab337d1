/*
 * Checked exception for failed HTTP requests that carries an integer error code alongside the
 * usual message and cause. Constructors without a code leave it at
 * HTTP_REQUEST_EXCEPTION_UNKOWN_ERROR, which is 0, and setCode can change the code after creation.
 */
package com.lorravan.framework.network.http.exception;

/**
 * 功能/用途  okhttp的网络请求错误异常记录类。
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = -9188271344515528794L;

    /**
     * The error codes here run from 0 to 8, one per kind of failure.
     */
    public static int HTTP_REQUEST_EXCEPTION_UNKOWN_ERROR = 0;

    public static int HTTP_REQUEST_EXCEPTION_EMPTY_URL = 1;

    public static int HTTP_REQUEST_EXCEPTION_SERVER_REFUSED = 2;

    public static int HTTP_REQUEST_EXCEPTION_SERVER_ERROR = 3;

    public static int HTTP_REQUEST_EXCEPTION_IO_ERROR = 4;

    public static int HTTP_REQUEST_EXCEPTION_RESPONSE_NULL = 5;

    public static int HTTP_REQUEST_EXCEPTION_RESPONSE_CONTENT_NULL = 6;

    public static int HTTP_REQUEST_EXCEPTION_CLIENT_PROTOCOL_ERROR = 7;

    public static int HTTP_REPONSE_CONTENT_UnsupportedEncoding_ERROR = 8;

    /**
     * Starts at the unknown-error code, so getCode returns 0 unless a code was passed in or set.
     */
    private int code = HTTP_REQUEST_EXCEPTION_UNKOWN_ERROR;

    public HttpException() {
        super();
    }

    public HttpException(int code) {
        super();
        this.code = code;
    }

    public HttpException(Exception e) {
        super(e);
    }

    public HttpException(Exception e, int code) {
        super(e);
        this.code = code;
    }

    public HttpException(String detailMessage, Exception e) {
        super(detailMessage, e);
    }

    public HttpException(String detailMessage, Exception e, int code) {
        super(detailMessage, e);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
