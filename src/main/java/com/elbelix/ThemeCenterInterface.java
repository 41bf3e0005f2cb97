/*
 * Exposes methods that a page in a WebView can call, letting the web theme center start and cancel
 * theme downloads, read an init JSON, apply a theme, open Google Play and change the native title.
 * The constructor stores the title view, root view and activity that these calls act on. WebView
 * bridge calls arrive off the UI thread, so view work is posted with ThreadPool.runOnUi. Downloads
 * go through DownloadManager with a WebDLCallBack that reports progress back into the pages, and
 * use() records the chosen package and element id on the ThemeWebViewController singleton.
 */
package com.elbelix;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.dotools.base.PathConstance;
import com.dotools.debug.LOG;
import com.dotools.thread.ThreadPool;
import com.dotools.utils.Utilities;
import com.elbelix.common.Constans;
import com.elbelix.utils.BusinessUtils;
import com.elbelix.utils.DownloadManager;

import java.io.File;

public class ThemeCenterInterface {
    private TextView mThemeTitle;
    private ViewGroup mThemeCenterRootView;
    private Activity mThemeCenterActivity;

    public ThemeCenterInterface(TextView themeTitle, ViewGroup themeCenterRootView, Activity  themeCenterActivity) {
        this.mThemeTitle = themeTitle;
        this.mThemeCenterRootView = themeCenterRootView;
        this.mThemeCenterActivity = themeCenterActivity;

    }

    @JavascriptInterface
    public void dlByWeb(String url, String version, String packName, String elementId, String type) {
        // The package name comes from the page and becomes part of the path from getThemeDLPath,
        // so it is checked before anything is downloaded.
        if (!isPackageName(packName)) {
            LOG.logE("invalid package name");
            return;
        }
        DownloadManager.getInstance().download(url, BusinessUtils.getThemeDLPath(packName), true, false, new WebDLCallBack(Utilities.getApplicationContext(), url, BusinessUtils.getThemeDLPath(packName), packName, elementId, version, type));
    }

    /**
     * Accepts any non-empty string with no slash, backslash or "..", so "com.a.b" passes while
     * "a/b" and "a..b" fail; dotted package syntax itself is not checked.
     */
    private static boolean isPackageName(String name) {
        return name != null && name.length() > 0
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && !name.contains("..");
    }

    @JavascriptInterface
    public String getInitJson() {
        return BusinessUtils.getInitJson(Utilities.getApplicationContext());
    }

    @JavascriptInterface
    public void use(String type, final String themePkg, final String elementId) {
        // These are stored before the type check, so they are recorded for every call, including
        // types other than "theme".
        ThemeWebViewController.getInstance().mThemeUsePkg = themePkg;
        ThemeWebViewController.getInstance().mThemeUseId = elementId;
        final String apkPath = PathConstance.DOWNLOAD_PATH + File.separator + "flashlockscreen.apk";
        if (type.equals("theme")) {
            // The two ifs are independent: when the lock-screen app is installed and supports
            // themes, only this branch acts, because the next chain matches neither of its
            // conditions.
            if (BusinessUtils.hasAPKInstall(Constans.THEME_LOCKSCREEN_PKG) && BusinessUtils.isSupportTheme()) {  //应用支持主题
                ThreadPool.runOnUi(new Runnable() {
                    public void run() {
                        BusinessUtils.useTheme(themePkg, mThemeCenterRootView);
                    }
                });
            }
            if (!BusinessUtils.hasAPKInstall(Constans.THEME_LOCKSCREEN_PKG)) {   //应用未安装
                // The dialog flag tells whether the APK at apkPath is already fully downloaded
                // (true) or still has to be fetched (false).
                if (BusinessUtils.hasDownloadCmpl(apkPath)) {  //下载完成
                    BusinessUtils.alertDialog("install", true, mThemeCenterActivity);
                } else {  //未下载
                    BusinessUtils.alertDialog("install", false, mThemeCenterActivity);
                }
            } else if (!BusinessUtils.isSupportTheme()) {  //安装的版本太低
                // An installed version that is too old makes any cached APK stale, so it is
                // deleted before the update dialog is shown.
                File f = new File(apkPath);
                if (f.exists() && f.isFile()) {
                    f.delete();
                }
                BusinessUtils.alertDialog("update", false, mThemeCenterActivity);
            }
        }
    }

    @JavascriptInterface
    public int CancelDL(String url, String elementId, String type, String pkgName) {
        DownloadManager.getInstance().cancel(url);
        // Reads the progress stored under the key type + "_" + pkgName, for example
        // "theme_com.x.y", right after cancelling, and returns -1 when no entry exists.
        return DownloadManager.mDLProgressMap.get(type + "_" + pkgName) == null ? -1 : DownloadManager.mDLProgressMap.get(type + "_" + pkgName);
    }


    @JavascriptInterface
    public void openGooglePlay(final String pkgname) {
        LOG.logE("openGoogle");
        BusinessUtils.openGooglePlay(pkgname);

    }

    @JavascriptInterface
    public void setTitle(final String title) {
        // setText must run on the UI thread; a null title view is ignored.
        ThreadPool.runOnUi(new Runnable() {
            public void run() {
                if (mThemeTitle != null) {
                    mThemeTitle.setText(title);
                }
            }
        });
    }
}
