/*
 * Download callback for theme files started from the web theme center. It mirrors download state
 * into the isDownloading flag on the ThemeWebViewController singleton, raising it in onStart and
 * clearing it on success, failure and cancel. Progress and completion are pushed into the page as
 * javascript: URLs that call setProgress, setButton and statDownload. On success the downloaded
 * file is copied into theme data on a pool thread, and only after that finishes are the page's
 * buttons switched to "use" on the UI thread.
 */
package com.elbelix;

import android.content.Context;

import com.dotools.debug.LOG;
import com.dotools.theme.ThemeUtils;
import com.dotools.thread.ThreadPool;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

public class WebDLCallBack extends BaseRequestCallBack {

    public WebDLCallBack(Context context, String downloadUrl, String apkPath, String themePkg, String elementId, String version, String type) {
        super(downloadUrl, apkPath, themePkg, elementId, version, type);
    }


    @Override
    public void onLoading(long total, long current, boolean isUploading) {

        super.onLoading(total, current, isUploading);
        // The four branches reduce to one rule: the detail WebView when isChildOpen is set, and
        // the center WebView otherwise. For example, element "12" at 40 percent of type "theme"
        // becomes setProgress('12',40,'theme'), built from the inherited elementId, progress and
        // type fields.
        if (ThemeWebViewController.getInstance().isDownloading && ThemeWebViewController.getInstance().isWebViewChange && ThemeWebViewController.getInstance().isChildOpen) {
            ThemeWebViewController.getInstance().mDetailWebView.loadUrl("javascript:setProgress('" + elementId + "'," + progress + ",'" + type + "')");
        } else if (ThemeWebViewController.getInstance().isDownloading && ThemeWebViewController.getInstance().isWebViewChange && !ThemeWebViewController.getInstance().isChildOpen) {
            ThemeWebViewController.getInstance().mCenterWebView.loadUrl("javascript:setProgress('" + elementId + "'," + progress + ",'" + type + "')");
        } else if (ThemeWebViewController.getInstance().isChildOpen) {
            ThemeWebViewController.getInstance().mDetailWebView.loadUrl("javascript:setProgress('" + elementId + "'," + progress + ",'" + type + "')");
        } else {
            ThemeWebViewController.getInstance().mCenterWebView.loadUrl("javascript:setProgress('" + elementId + "'," + progress + ",'" + type + "')");
        }
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        LOG.logE("success");
        // The flag is cleared at once, before the data copy below has finished.
        ThemeWebViewController.getInstance().isDownloading = false;
        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                // The copy runs off the UI thread, and the page update is posted only after it
                // returns, so the "use" button cannot appear before the theme data is in place.
                ThemeUtils.themeCenterDownLoadCopy(new File(mApkPath), themePkg, "");//复制数据

                ThreadPool.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (ThemeWebViewController.getInstance().isChildOpen) {
                            ThemeWebViewController.getInstance().mDetailWebView.loadUrl("javascript:setButton('" + elementId + "','use','" + type + "')");
                            ThemeWebViewController.getInstance().mDetailWebView.loadUrl("javascript:statDownload('" + elementId + "','" + type + "')");
                        } else {
                            ThemeWebViewController.getInstance().mCenterWebView.loadUrl("javascript:setButton('" + elementId + "','use','" + type + "')");
                            ThemeWebViewController.getInstance().mCenterWebView.loadUrl("javascript:statDownload('" + elementId + "','" + type + "')");
                        }

                    }

                });

            }
        });
        // super.onSuccess runs right after the copy is scheduled and does not wait for it.
        super.onSuccess(responseInfo);

    }

    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);
        ThemeWebViewController.getInstance().isDownloading = false;
        LOG.logE(error.getMessage());
        LOG.logE(error.getCause() + "");

    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        ThemeWebViewController.getInstance().isDownloading = false;
    }

    @Override
    public void onStart() {
        // The flag is set before super.onStart, so it is already true while that call runs.
        ThemeWebViewController.getInstance().isDownloading = true;
        super.onStart();


    }

}
