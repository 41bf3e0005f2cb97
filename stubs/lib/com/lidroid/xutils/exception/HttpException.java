// Stand-in for the HTTP part of xUtils 2 (com.lidroid.xutils), which no registry serves: called members only.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String msg) {
        super(msg);
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
