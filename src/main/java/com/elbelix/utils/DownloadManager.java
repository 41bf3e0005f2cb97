/*
 * Starts and tracks file downloads with the xUtils HttpUtils client. getInstance() gives one
 * lazily created manager. download() routes by URL: it either starts a file download and records
 * its handler in mMap under the URL, or, for lock-screen URLs that mention googleplay, only sends
 * a GET handled by HttpRequestCallBack. cancel() stops and forgets one URL's handler, while
 * cancelAll() stops every recorded handler and uses isAllCancel to avoid repeating that until the
 * next download.
 */
package com.elbelix.utils;

import android.widget.Toast;

import com.dotools.utils.NetWorkUtils;
import com.dotools.utils.Utilities;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elbelix.HttpRequestCallBack;
import com.elbelix.common.Constans;
import com.elbelix.common.Res;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DownloadManager {

    // globe downloadManager
    private static DownloadManager mInstance;
    // download handlers by url
    public static Map<String, HttpHandler> mMap = Collections.synchronizedMap(new HashMap<String, HttpHandler>());
    public static Map<String, Integer> mDLProgressMap = Collections.synchronizedMap(new HashMap<String, Integer>());
    public static final String GOOGLEPLAY = "googleplay";
    HttpUtils mHttpUtils;
    HttpUtils mDLHttpUtils;


    public static DownloadManager getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadManager();
        }
        return mInstance;
    }

    /**
     * Set by cancelAll and cleared by every download that reaches a file-download branch.
     * cancelAll leaves the handlers in mMap, so this flag is what stops a second cancelAll from
     * cancelling them again.
     */
    private static boolean isAllCancel;

    /**
     * Network availability is checked only on the file-download branches; when offline, a toast is
     * shown and nothing is recorded. On the googleplay branch, target, autoResume, autoRename and
     * callback go unused. A second download of the same URL overwrites its map entry with the new
     * handler.
     */
    public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
      
        if (url.startsWith(Constans.THEME_LOCKSCREEN_DOWN_URL_PREFIX)) {
            if (url.contains(GOOGLEPLAY)) {
                if (mHttpUtils == null) {
                    // 10000 is passed as the HttpUtils timeout. mHttpUtils and mDLHttpUtils are
                    // separate clients, each created on first use.
                    mHttpUtils = new HttpUtils(10000);
                }
                mHttpUtils.send(HttpRequest.HttpMethod.GET, url, new HttpRequestCallBack());
            } else {
                isAllCancel=false;
                if (NetWorkUtils.isNetworkAvailable(Utilities.getApplicationContext())) {
                    if (mDLHttpUtils == null) {
                        mDLHttpUtils = new HttpUtils(10000);
                    }
                    HttpHandler<File> httpHandler = mDLHttpUtils.download(url, target, autoResume, autoRename, callback);
                    mMap.put(url, httpHandler);
                } else {
                    Toast.makeText(Utilities.getApplicationContext(), Utilities.getApplicationContext().getString(Res.string.theme_dl_net_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            isAllCancel=false;
            if (NetWorkUtils.isNetworkAvailable(Utilities.getApplicationContext())) {
                if (mDLHttpUtils == null) {
                    mDLHttpUtils = new HttpUtils(10000);
                }
                HttpHandler<File> httpHandler = mDLHttpUtils.download(url, target, autoResume, autoRename, callback);
                mMap.put(url, httpHandler);
            } else {
                Toast.makeText(Utilities.getApplicationContext(), Utilities.getApplicationContext().getString(Res.string.theme_dl_net_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 根据相应的URL来取消某个下载
     * 
     * @param downloadUrl
     */
    public void cancel(String downloadUrl) {
        // Unknown URLs are ignored. The entry is removed after cancelling, so a later cancelAll
        // does not touch it.
        if (mMap.containsKey(downloadUrl)) {
            HttpHandler handler = mMap.get(downloadUrl);
            handler.cancel();
            mMap.remove(downloadUrl);
        }
    }

    /**
     * Returns at once when nothing is recorded or when a cancel-all has already run since the last
     * download.
     */
    public static void cancelAll() {
        if (mMap.size() == 0 || isAllCancel) {
            return;
        }
        isAllCancel=true;
        Set<Map.Entry<String, HttpHandler>> entrySet = mMap.entrySet();
        for (Map.Entry<String, HttpHandler> entry : entrySet) {
            HttpHandler handler = entry.getValue();
            handler.cancel();
        }

    }

}
