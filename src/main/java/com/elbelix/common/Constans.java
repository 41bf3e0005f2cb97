/*
 * Shared string and flag constants: preference keys, language and market codes, lock-screen
 * package names, server endpoints, intent actions and extras, and asset paths. The utility classes
 * read them to build request URLs, to choose how a download is handled and to launch the lock
 * screen.
 */
package com.elbelix.common;

public class Constans {
    public static String THEME_FIRST_LAUNCH = "first_launch";

    public static String COMMON_CONFIG = "common_config";

    /** Key */
    public static final String KEY_EN = "en";
    public static final String KEY_CN = "cn";

    /**
     * Build-time switch. isPublishInChina is always its negation, so exactly one of the two is
     * true.
     */
    public static final boolean isPublishInGOOGLEPLAY = false;
    public static final boolean isPublishInChina = !isPublishInGOOGLEPLAY;

    public static final String EN = "en";
    public static final String CN = "cn";

    /** 访问googleplay商店 */
    public static final String MARKET_GOOGLEPLAY = "googleplay";
    /** 访问中国商店 */
    public static final String MARKET_CHINA = "china";
    //锁屏包名
    public static final String THEME_LOCKSCREEN_PKG = "com.dotools.flashlockscreen";

    public static final String THEME_PACK_PREFIX = "com.cydemex.flashlockscreen.theme";

    /**
     * Not final, and it starts out equal to the prefix below. DownloadManager routes a download by
     * checking whether its URL starts with that prefix, so reassigning this field changes which
     * branch lock-screen downloads take.
     */
    public static String THEME_LOCKSCREEN_DOWN_URL = "http://theme.example:16070/getLockScreen?";
    public static final String THEME_LOCKSCREEN_DOWN_URL_PREFIX = "http://theme.example:16070/getLockScreen?";

    public static final String THEME_BASE_URL = "http://theme.example:16070/";

    public static final String THEME_DL_TAG_USE = "use";
    public static final String THEME_DL_TAG_DOWNLOAD = "download";

    /** VERSION */
    public static final String LOCK_VERSION = "lockscreenVersion";
    public static final String THEME_VERSION = "themeVersion";

    public static final String THEME_CENTER_URL = THEME_BASE_URL + "themes";

    public static final String INTENT_KEY_THEME_BEAN = "theme_bean";

    /** Item详情页面跳转 */
    public static String THEME_DETAIL_WEB_PAGE_INTENT = "com.idotools.theme_detail";
    public static final String THEME_DETAIL_URL = "theme_detail_url";

    /** html error page */
    public static final String ERROR_PAGE_URL = "errorPage.html";

    public static final String ASSET_URI = "file:///android_asset/";
}
