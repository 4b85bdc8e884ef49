// Stand-in for xUtils 2 (fork) com.lidroid.xutils.exception.HttpException: a failed request; the code is the HTTP status, or 0 when no answer came.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String msg) { super(msg); this.code = code; }

    public HttpException(int code, Throwable cause) { super(cause.toString(), cause); this.code = code; }

    public int getExceptionCode() { return code; }
}
