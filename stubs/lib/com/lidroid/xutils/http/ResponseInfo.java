// Stand-in for the HTTP part of xUtils 2 (com.lidroid.xutils), which no registry serves: called members only.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
