// Stand-in for the HTTP part of xUtils 2 (com.lidroid.xutils), which no registry serves: called members only.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService sPool = Executors.newCachedThreadPool();
    private final int timeout;

    public HttpUtils(int connTimeout) {
        timeout = connTimeout;
    }

    public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        // The method argument is ignored and every request is a GET, unlike xUtils, which sends
        // the method it is given.
        return start(new HttpHandler<String>(url, timeout, null, false, callBack));
    }

    /** autoRename (naming the file after the server's) is not supported: the file is saved as target. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack) {
        return start(new HttpHandler<File>(url, timeout, new File(target), autoResume, callBack));
    }

    private <T> HttpHandler<T> start(HttpHandler<T> handler) {
        sPool.execute(handler);
        return handler;
    }
}
