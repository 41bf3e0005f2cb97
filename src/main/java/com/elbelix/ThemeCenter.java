/*
 * Shows the theme center site in a WebView and turns any window the page opens into a second
 * WebView laid over the main one, below the 42dp title bar. Both views share one ThemeChromeClient
 * and ThemeWebViewClient, and their state flags and view references live in the
 * ThemeWebViewController singleton. The back button and back key are rebound as the views change:
 * with no child they cancel all downloads and finish, with a child they send window.close() so
 * onCloseWindow removes it, and after a load error they remove the child directly. Hosts other
 * than the theme site go to BusinessUtils.openWebPage instead.
 */
package com.elbelix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydemex.flashlockscreen.theme.lol.R;
import com.dotools.utils.UiUtils;
import com.dotools.utils.Utilities;
import com.elbelix.common.Constans;
import com.elbelix.utils.BusinessUtils;
import com.elbelix.utils.DownloadManager;
import com.elbelix.utils.FileUtils;
import com.elbelix.utils.InternationalManager;

import java.io.File;

public class ThemeCenter extends Activity {
    private WebView mWebView;
    private TextView mTitleText;
    private WebSettings ws;
    /**
     * Set by onCreateWindow and cleared by the first page start of that window, so only its first
     * URL is turned into a child view.
     */
    private boolean isFirst;
    private WebView mChildView;
    private ViewGroup mRoot;
    /**
     * Screen height minus the 42dp title bar; on a 1920px screen at density 3 that is 1920 - 126 =
     * 1794px.
     */
    private int mChildHeight;
    private ImageButton mBackButton;
    /**
     * The last URL started in the popup window, handed back by reload() while a child is open.
     */
    private String mChildUrl;
    /**
     * The hidden WebView handed to the engine in onCreateWindow; it is never added to the layout
     * and is destroyed when the next window replaces it.
     */
    private WebView mWindowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because init() looks up its views.
        setContentView(R.layout.theme_web_layout);
        init();
    }

    /*
     * 通过WebView显示主题中心页面
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("JavascriptInterface")
    private void init() {

        mTitleText = findViewById(R.id.theme_title_text);
        mBackButton = findViewById(R.id.theme_title_back);
        mWebView = findViewById(R.id.theme_webview);
        mRoot = findViewById(R.id.root);
        mTitleText.setText(getResources().getString(R.string.theme_lockscreen_landscaping));

        mChildHeight = UiUtils.getScreenHeightPixels() - UiUtils.dipToPx(42);

        // This is the initial binding; onReceivedError, onCloseWindow and handleWebViewLinks
        // replace it later.
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //note 取消所有下载
                DownloadManager.cancelAll();
                finish();
            }
        });

        ws = mWebView.getSettings();
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置 缓存模式
        ws.setAppCacheEnabled(true);
        ws.setAppCachePath(getCacheDir().getAbsolutePath() + File.separator + "h5Cache");
        // 1024 * 1024 * 8 = 8,388,608 bytes; when the cache hits its limit,
        // onReachedMaxAppCacheSize empties the h5Cache folder.
        ws.setAppCacheMaxSize(1024 * 1024 * 8);
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setDatabaseEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setDatabasePath(getCacheDir().getAbsolutePath() + File.separator + "h5DBCache");
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with the line above, this lets window.open in the page reach onCreateWindow
        // instead of loading in place.
        ws.setSupportMultipleWindows(true);
        ws.setJavaScriptEnabled(true);

        ws.setSupportZoom(false); // 不可以缩放

        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        // Exposes this activity's reload() to page script under the name errorPage.
        mWebView.addJavascriptInterface(this, "errorPage");
        mWebView.addJavascriptInterface(
                new ThemeCenterInterface(mTitleText, mRoot, ThemeCenter.this), "android_theme_itfc");
        mWebView.setBackgroundColor(0);
        mWebView.setWebViewClient(new ThemeWebViewClient());

        try {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null );
        } catch (Exception e) {
        }

        mWebView.setWebChromeClient(new ThemeChromeClient());

        mWebView.loadUrl("http://theme.host.example:16070/themes");
        
        // Registered so that onDestroy can reach and destroy this view through the controller.
        ThemeWebViewController.getInstance().mCenterWebView = mWebView;
    }

    private class ThemeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself: foreign hosts are
            // handed to openWebPage, and theme pages are loaded here explicitly.
            if (!isThemeSite(url)) {
                BusinessUtils.openWebPage(url);
                return true;
            }
            view.loadUrl(url);
            // A successful in-site navigation clears the error flag that the back key checks.
            ThemeWebViewController.getInstance().isError = false;
            
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Query appended to the error page, e.g. "?deviceLang=zh" when InternationalManager
            // reports China, otherwise "?deviceLang=en".
            String lang = null;
            if (InternationalManager.isChina(Utilities.getApplicationContext())) {
                lang = "?deviceLang=zh";
            } else {
                lang = "?deviceLang=en";
            }

            // After an error, the back button marks isError, then closes an attached child or,
            // with no child, finishes without cancelling downloads.
            mBackButton.setOnClickListener(new View.OnClickListener() {                
                @Override
                public void onClick(View v) {
                    ThemeWebViewController.getInstance().isError = true;
                    
                    if (ThemeWebViewController.getInstance().isChildOpen
                            && mChildView != null && mChildView.getParent() != null) {
                        mRoot.removeView(mChildView);
                        ThemeWebViewController.getInstance().isChildOpen = false;
                    } else {
                        finish();
                    }
                    
                }
            });
            
            view.loadUrl(Constans.ASSET_URI + Constans.ERROR_PAGE_URL + lang);
        }
    }

    private class ThemeChromeClient extends WebChromeClient {
        
        @Override
        public void onCloseWindow(WebView window) {
            // While a download runs, the main page is only flagged as changed; otherwise
            // flushStatus() refreshes it now.
            if (ThemeWebViewController.getInstance().isDownloading) {
                ThemeWebViewController.getInstance().isWebViewChange = true;
            } else {
                mWebView.loadUrl("javascript:flushStatus()");
                ThemeWebViewController.getInstance().isWebViewChange = false;
            }

            mTitleText.setText(R.string.theme_lockscreen_landscaping);
            mRoot.removeView(mChildView);
            ThemeWebViewController.getInstance().isChildOpen = false;
            // With the child gone, the back button returns to cancelling downloads and finishing.
            mBackButton.setOnClickListener(new View.OnClickListener() {                
                @Override
                public void onClick(View v) {
                    
                    DownloadManager.cancelAll();
                    finish();
                }
            });
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // create WebView
            isFirst = true;
            if (mWindowView != null) {
                mWindowView.destroy();
            }
            WebView newWebView = new WebView(ThemeCenter.this);
            mWindowView = newWebView;
            // Setting the view on the transport and sending the message is what makes the engine
            // load the new window there; returning true confirms the window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Runs on every page start, but handleWebViewLinks acts only on the first;
                    // mChildUrl is still updated each time.
                    handleWebViewLinks(url);
                    mChildUrl = url;
                    super.onPageStarted(view, url, favicon);
                }
            });

            return true;
        }

        /**
         * Turns the popup's first URL into the visible child. Foreign hosts open outside;
         * otherwise any old child and detail view are destroyed and a new WebView loads the URL.
         */
        private void handleWebViewLinks(final String url) {
            if (isFirst) {
                isFirst = false;
            } else {
                return;
            }
            if (!isThemeSite(url)) {
                BusinessUtils.openWebPage(url);
                return;
            }

            // Only one child exists at a time; the old one is detached before it is destroyed.
            if (mChildView != null) {
                mRoot.removeView(mChildView);
                mChildView.destroy();
                mChildView = null;
            }
            
            if (ThemeWebViewController.getInstance().mDetailWebView != null) {
                ThemeWebViewController.getInstance().mDetailWebView.destroy();
                ThemeWebViewController.getInstance().mDetailWebView = null;
            }
            
            ThemeWebViewController.getInstance().isChildOpen = true;

            mChildView = new WebView(ThemeCenter.this);
            ThemeWebViewController.getInstance().mDetailWebView = mChildView;
            mChildView.setWebChromeClient(this);
            mChildView.setWebViewClient(new ThemeWebViewClient());
            // Passing null for the title view means this child's interface is given no title
            // TextView.
            mChildView.addJavascriptInterface(
                    new ThemeCenterInterface(null, mRoot, ThemeCenter.this), "android_theme_itfc");
            mChildView.addJavascriptInterface(ThemeCenter.this, "errorPage");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    mChildHeight);
            // The width fills the parent and the height is mChildHeight; the 42dp top margin keeps
            // the title bar and back button visible.
            params.topMargin = UiUtils.dipToPx(42);
            mChildView.setLayoutParams(params);

            WebSettings childWebSetting = mChildView.getSettings();
            childWebSetting.setJavaScriptEnabled(true);
            childWebSetting.setSupportMultipleWindows(true);
            childWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);
            childWebSetting.setDomStorageEnabled(true);
            childWebSetting.setAllowFileAccess(true);
            childWebSetting.setDatabaseEnabled(true);
            childWebSetting.setGeolocationEnabled(true);
            childWebSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            childWebSetting.setSupportZoom(false); // 不可以缩放
            mChildView.loadUrl(url);
            mRoot.addView(mChildView);

            // Records whether a download was running when the child opened, as onCloseWindow does
            // on close.
            if (ThemeWebViewController.getInstance().isDownloading) {
                ThemeWebViewController.getInstance().isWebViewChange = true;
            } else {
                ThemeWebViewController.getInstance().isWebViewChange = false;
            }

            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lets the page close itself so that onCloseWindow does the cleanup.
                    mChildView.loadUrl("javascript:window.close()");
                }
            });

        }        

        @Override
        @Deprecated
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                WebStorage.QuotaUpdater quotaUpdater) {
            // Empties the h5Cache folder and keeps the quota unchanged rather than raising it.
            FileUtils
                .deleteDirectory(getCacheDir().getAbsolutePath() + File.separator + "h5Cache");
            quotaUpdater.updateQuota(quota);
        }

        @Override
        @Deprecated
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
                long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Same approach for the database cache: the h5DBCache folder is emptied and the quota
            // is kept.
            FileUtils.deleteDirectory(getCacheDir().getAbsolutePath() + File.separator
                    + "h5DBCache");
            quotaUpdater.updateQuota(quota);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are always consumed. With an error child, the child is removed directly;
        // with a normal child, window.close() is sent; with no child, downloads are cancelled and
        // the activity finishes.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (ThemeWebViewController.getInstance().isChildOpen) {
            if (ThemeWebViewController.getInstance().isError) {
                if (mChildView != null && mChildView.getParent() != null) {
                    mRoot.removeView(mChildView);
                    ThemeWebViewController.getInstance().isChildOpen = false;
                }
            } else {
                mChildView.loadUrl("javascript:window.close()");
            }
        } else {
            DownloadManager.cancelAll();
            finish();
        }

        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The provider's getType reply is read as the package of the theme in use. If it differs
        // from mThemeUsePkg, the visible page is told to show the use button for mThemeUseId; e.g.
        // id 42 gives setButton('42','use','theme').
        Uri packageUri = Uri.parse("content://com.dotools.flashlockscreen/used_theme");
        String itemType = getContentResolver().getType(packageUri);
        if (ThemeWebViewController.getInstance().mThemeUseId != null
                && ThemeWebViewController.getInstance().mThemeUsePkg != null
                && itemType != null
                && !"".equals(itemType)
                && !ThemeWebViewController.getInstance().mThemeUsePkg.equals(itemType)) {
            // The child page gets the call when it is open, otherwise the main page does.
            if (ThemeWebViewController.getInstance().isChildOpen) {
                mChildView.loadUrl("javascript:setButton('"
                        + ThemeWebViewController.getInstance().mThemeUseId + "','use','theme')");
            } else {
                mWebView.loadUrl("javascript:setButton('"
                        + ThemeWebViewController.getInstance().mThemeUseId + "','use','theme')");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both views are destroyed and the singleton's references cleared, so the singleton holds
        // no views of a finished activity.
        if (ThemeWebViewController.getInstance().mCenterWebView != null) {
            ThemeWebViewController.getInstance().mCenterWebView.destroy();
            ThemeWebViewController.getInstance().mCenterWebView = null;
        }
        if (ThemeWebViewController.getInstance().mDetailWebView != null) {
            ThemeWebViewController.getInstance().mDetailWebView.destroy();
            ThemeWebViewController.getInstance().mDetailWebView = null;
        }
    }

    /** 只有主题中心自己的站点在WebView中打开 */
    private static boolean isThemeSite(String url) {
        return "theme.host.example".equals(Uri.parse(url).getHost());
    }

    /**
     * Called from page script; returns the main site URL, or the last popup URL while a child is
     * open.
     */
    @JavascriptInterface
    public String reload() {
        String url = "http://theme.host.example:16070/themes";

        if (ThemeWebViewController.getInstance().isChildOpen) {
            url = mChildUrl;
        }

        return url;
    }

}
