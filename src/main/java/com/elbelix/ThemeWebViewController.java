/*
 * Holds the theme centre's two WebViews, its state flags and the in-use theme ids in one lazily
 * created instance that all callers share.
 */
package com.elbelix;

import android.webkit.WebView;

/**
 * 主题中心WebView的共享状态
 */
public class ThemeWebViewController {

    private static ThemeWebViewController mInstance;

    public WebView mCenterWebView;
    public WebView mDetailWebView;
    public boolean isError;
    public boolean isChildOpen;
    public boolean isDownloading;
    public boolean isWebViewChange;
    public String mThemeUseId;
    public String mThemeUsePkg;

    /**
     * Later calls return the same object until mInstance is cleared, which ThemeCenterTest does by
     * reflection before each test.
     */
    public static ThemeWebViewController getInstance() {
        if (mInstance == null) {
            mInstance = new ThemeWebViewController();
        }
        return mInstance;
    }
}
