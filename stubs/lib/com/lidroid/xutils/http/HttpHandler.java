// Stand-in for the HTTP part of xUtils 2 (com.lidroid.xutils), which no registry serves: called members only.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** One request, run on a worker thread; its callbacks are posted to the main thread. */
public class HttpHandler<T> implements Runnable {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final int timeout;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;

    /** target null: the body is read as a String; else it is saved to target. */
    public HttpHandler(String url, int timeout, File target, boolean autoResume, RequestCallBack<T> callBack) {
        this.url = url;
        this.timeout = timeout;
        this.target = target;
        this.autoResume = autoResume;
        this.callBack = callBack;
    }

    public void cancel() {
        cancelled = true;
    }

    private void post(Runnable r) {
        main.post(r);
    }

    @Override
    public void run() {
        post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        // The stub makes a single attempt, so any IOException reaches onFailure at once; xUtils 2
        // instead asks its client's retry handler and may send the request again before it reports
        // a failure.
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            long have = target != null && autoResume && target.isFile() ? target.length() : 0;
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            final int code = conn.getResponseCode();
            if (code >= 300) {
                final String msg = conn.getResponseMessage();
                conn.disconnect();
                throw new HttpException(code + " " + msg);
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                have = 0;
            }
            final long total = have + conn.getContentLengthLong();
            OutputStream out;
            if (target == null) {
                out = new ByteArrayOutputStream();
            } else {
                target.getAbsoluteFile().getParentFile().mkdirs();
                out = new FileOutputStream(target, have > 0);
            }
            long current = have;
            long last = 0;
            InputStream in = conn.getInputStream();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (target != null && now - last >= callBack.getRate()) {
                        last = now;
                        loading(total, current);
                    }
                }
            } finally {
                in.close();
                out.close();
                conn.disconnect();
            }
            if (cancelled) {
                post(new Runnable() {
                    public void run() {
                        callBack.onCancelled();
                    }
                });
                return;
            }
            if (target != null) {
                loading(current, current);
            }
            @SuppressWarnings("unchecked")
            final T result = (T) (target == null ? ((ByteArrayOutputStream) out).toString("UTF-8") : target);
            post(new Runnable() {
                public void run() {
                    callBack.onSuccess(new ResponseInfo<T>(result));
                }
            });
        } catch (final HttpException e) {
            failure(e);
        } catch (IOException e) {
            failure(new HttpException(e));
        }
    }

    private void loading(final long total, final long current) {
        post(new Runnable() {
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void failure(final HttpException e) {
        post(new Runnable() {
            public void run() {
                if (cancelled) {
                    callBack.onCancelled();
                } else {
                    callBack.onFailure(e, e.getMessage());
                }
            }
        });
    }
}
