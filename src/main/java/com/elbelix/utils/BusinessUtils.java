/*
 * Static helpers for the theme app. They inspect installed and downloaded packages through
 * PackageManager, query launcher and lock-screen content providers, build the device-description
 * JSON and the download URLs sent to the theme server, and start activities or services in other
 * apps. Most methods take the context from Utilities.getApplicationContext(), so that must be
 * ready before they are called. The one piece of shared state is mThemeBean: getThemeBean() parses
 * it lazily from the theme.xml asset, and isSupportTheme() and the lock-screen download dialog
 * read it. getInitJson() and getLockScreenDlUrl() both choose the market (china or googleplay)
 * from InternationalManager.isChina().
 */
package com.elbelix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dotools.base.PathConstance;
import com.dotools.debug.LOG;
import com.dotools.theme.ThemeConstance;
import com.dotools.thread.ThreadPool;
import com.dotools.utils.Utilities;
import com.lidroid.xutils.http.ResponseInfo;
import com.elbelix.BaseRequestCallBack;
import com.elbelix.ThemeMain;
import com.elbelix.bean.ThemeBean;
import com.elbelix.common.Constans;
import com.elbelix.common.Res;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BusinessUtils {
    /**
     * 获得资源ID
     * 
     * @param res
     * @param context
     * @return
     */
    public static int getResId(String res, Context context) {
        // Looks the name up only among this app's own drawable resources. getIdentifier returns 0
        // when no drawable has that name, so callers should treat 0 as not found.
        ApplicationInfo application = context.getApplicationInfo();
        return context.getResources().getIdentifier(res, "drawable", application.packageName);
    }

    /**
     * Asks the launcher, by broadcast, to add a home-screen shortcut with the theme_title name and
     * the theme_img_press icon. Tapping the shortcut fires an intent that carries only the
     * THEME_DETAIL_WEB_PAGE_INTENT action, so whatever activity declares that action handles it.
     * Nothing here reports whether the launcher added the shortcut.
     */
    public static void createShortCut(final Context context) {
        Intent shortcutintent = new Intent(Utilities.getApplicationContext(), ThemeMain.class);
        shortcutintent.setAction(Intent.ACTION_MAIN);
        shortcutintent.addCategory(Intent.CATEGORY_DEFAULT);
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(Res.string.theme_title));
        // Asks the launcher not to add a second shortcut with the same name.
        intent.putExtra("duplicate", false);
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, Res.drawable.theme_img_press);

        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        Intent introduction = new Intent();
        introduction.setAction(Constans.THEME_DETAIL_WEB_PAGE_INTENT);

        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, introduction);
        context.sendBroadcast(intent);
    }

    /**
     * Queries the launcher's favorites table for a row whose title equals the given title. Returns
     * true when at least one row comes back, and false when none does or the query returns null
     * because the provider is absent. The cursor is closed on every path.
     */
    public static boolean isShortcutExist(Context context, String title) {
        boolean isInstallShortcut = false;
        final ContentResolver cr = context.getContentResolver();
        String AUTHORITY = "com.android.launcher.settings";
        final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=false");
        Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" }, "title=?", new String[] { title }, null);
        if (c != null && c.getCount() > 0) {
            isInstallShortcut = true;
        }
        if (c != null) {
            c.close();
        }
        return isInstallShortcut;
    }

    /** 判断是否有快捷方式 **/
    public static boolean hasShortCut(Context c) {

        // Same title lookup as isShortcutExist, but always for theme_title. The authority depends
        // on the platform level: the older launcher authority before FROYO (API 8), the launcher2
        // one from FROYO on.
        boolean result = false;
        String url;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            url = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            url = "content://com.android.launcher2.settings/favorites?notify=true";
        }

        Uri CONTENT_URI = Uri.parse(url);
        ContentResolver resolver = c.getContentResolver();
        Cursor cursor = resolver.query(CONTENT_URI, null, "title=?", new String[] { c.getResources().getString(Res.string.theme_title) }, null);

        // moveToFirst is false for an empty cursor, so a provider that answers with zero rows also
        // yields false.
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            result = true;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            result = false;
        }
        return result;
    }

    /**
     * 获得相应保存路径的APK包名
     * 
     * @param path
     * @return
     */
    public static String getPathApkPack(String path) {
        // Reads the package name from an APK file without installing it. getPackageArchiveInfo
        // returns null when the file is missing or cannot be parsed as a package, and
        // hasDownloadCmpl uses that to tell a finished download from a partial one.
        Context ctx = Utilities.getApplicationContext();
        PackageManager pm = ctx.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info.packageName;
        }
        return null;
    }

    /**
     * Same archive parse as getPathApkPack, but returns the file's versionCode, or -1 when the
     * file cannot be parsed.
     */
    public static int getPathApkVersionCode(String path) {
        Context ctx = Utilities.getApplicationContext();
        PackageManager pm = ctx.getPackageManager();
        int versionCode = -1;
        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            versionCode = info.versionCode;
        }
        return versionCode;
    }

    /**
     * 根据保存的APK路径进行安装
     * 
     * @param context
     * @param path
     */
    public static void installApk(Context context, String path) {

        // Hands the APK file to the system installer. FLAG_ACTIVITY_NEW_TASK is needed because
        // callers pass the application context, which has no task of its own.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True only when the file exists and also parses as an APK, so a truncated or still-growing
     * file counts as not downloaded.
     */
    public static boolean hasDownloadCmpl(String path) {
        File f = new File(path);
        return f.exists() && getPathApkPack(path) != null;
    }

    /**
     * 判断该apk是否已经安装在本地
     * 
     * @param pkgName
     * @return
     */
    public static boolean hasAPKInstall(String pkgName) {

        // getPackageInfo throws when the package is not installed, so reaching the end of the try
        // means installed. Any other exception is also read as not installed.
        boolean bRet = true;
        Context ctx = Utilities.getApplicationContext();
        PackageManager pm = ctx.getPackageManager();
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * 
     * 获取指定包名 的 versionCode
     * 
     * @param pkgName
     * @return -1 null
     */
    public static int getPackageVersion(String pkgName) {
        // Returns the installed versionCode, or -1 when the package is not installed.
        // isSupportTheme relies on that -1.
        int ret = -1;
        Context ctx = Utilities.getApplicationContext();
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            ret = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * 获取相应主题的填写路径
     * 
     * @param pack
     * @return
     */
    public static String getThemeDLPath(String pack) {
        // Builds the path by plain concatenation and adds no separator; for example, pack "p"
        // gives DOWNLOAD_PATH + "p.apk".
        return PathConstance.DOWNLOAD_PATH + pack + ".apk";
    }

    /**
     * 包名的获取
     * 
     * @param context
     * @return
     */
    public static ArrayList<String> getInstalledThemePack(Context context) {
        // Collects installed packages whose name contains THEME_PACK_PREFIX anywhere, not only at
        // the start. Returns null rather than an empty list when none match, so callers must check
        // for null.
        PackageManager packageManager = context.getPackageManager();

        ArrayList<String> result = null;
        List<PackageInfo> packinfos = packageManager.getInstalledPackages(0);
        for (PackageInfo packinfo : packinfos) {
            String packageName = packinfo.packageName;
            if (packageName.contains(Constans.THEME_PACK_PREFIX)) {
                if (result == null) {
                    result = new ArrayList<String>();
                }
                result.add(packageName);
            }
        }
        return result;
    }

    /**
     * 获取已经下载下来的主题包
     * 
     * @param context
     * @return
     */
    public static JSONArray getDlThemeName(Context context) {
        // Lists the files in the theme zip directory, strips each name's last extension and drops
        // duplicates; for example, a.zip, a.png and b.zip give ["a", "b"]. Subdirectories and
        // names without a dot are skipped, and a missing directory gives an empty array.
        JSONArray retArray = new JSONArray();

        ArrayList<String> result = new ArrayList<String>();
        File file = new File(ThemeConstance.THEME_ZIP_PATH);
        if (!file.exists()) {
            retArray = new JSONArray();
            return retArray;
        }
        File[] files = file.listFiles();
        for (File f : files) {
            if(!f.isDirectory() && f.getName().contains(".")){
                if (!result.contains(f.getName().substring(0, f.getName().lastIndexOf(".")))) {
                    result.add(f.getName().substring(0, f.getName().lastIndexOf(".")));
                }
            }
        }
        // Serialising the list and parsing it back turns the Java list into a fastjson JSONArray.
        // The null check keeps the empty array if parsing yields null.
        String json = JSON.toJSONString(result);
        JSONArray tmpJsonArray = JSON.parseArray(json);
        if (tmpJsonArray != null) {
            retArray = tmpJsonArray;
        }
        return retArray;
    }

    /**
     * 获取已经下载下来的Wallpaper包
     * 
     * @return
     */
    public static JSONArray getDlWallPapers() {
        // Same scan as getDlThemeName, run over the wallpaper folder under BASE_PATH. Returns the
        // stripped, de-duplicated names, or an empty array when the folder is missing.
        JSONArray retArray = new JSONArray();

        ArrayList<String> result = new ArrayList<String>();
        File file = new File(PathConstance.BASE_PATH + File.separator + "wallpaper");
        if (!file.exists()) {
            retArray = new JSONArray();
            return retArray;
        }
        File[] files = file.listFiles();
        for (File f : files) {
            if(!f.isDirectory() && f.getName().contains(".")){
                if (!result.contains(f.getName().substring(0, f.getName().lastIndexOf(".")))) {
                    result.add(f.getName().substring(0, f.getName().lastIndexOf(".")));
                }
            }
        }
        String json = JSON.toJSONString(result);
        JSONArray tmpJsonArray = JSON.parseArray(json);

        if (tmpJsonArray != null) {
            retArray = tmpJsonArray;
        } else {
            retArray = new JSONArray();
        }
        return retArray;
    }

    /**
     * 按屏幕宽度像素划分: 480p 720p 1080p (超过1080按照1080处理)
     * 
     * @param context
     * @return
     */
    public static String getScreenSize(Context context) {
        // Buckets by width in pixels only, ignoring density: up to 500 is 480p, 501 to 740 is
        // 720p, and anything wider is 1080p, so a width of 1440 still reports 1080p. In landscape
        // widthPixels is the longer side, so the same device can report a larger bucket.
        String retStr = "";
        Resources resource = context.getResources();
        DisplayMetrics dm = resource.getDisplayMetrics();
        int ppi = dm.widthPixels;
        if (ppi <= 500) {
            retStr = "480p";
        } else if (ppi <= 740) {
            retStr = "720p";
        } else {
            retStr = "1080p";
        }
        return retStr;
    }

    /**
     * Reduces the app's configured locale to two values: "zh" for any Chinese locale whatever its
     * region, and "en" for every other language.
     */
    public static String getLanguageInfo() {
        String retStr = "";
        Locale locale = Utilities.getApplicationContext().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.equals("zh")) {
            retStr = "zh";
        } else {
            retStr = "en";
        }
        return retStr;
    }

    /**
     * 获取已经使用的主题
     * 
     * @return
     */
    public static JSONObject getUsedTheme() {
        // Fixed value; nothing is read from the device or the lock screen.
        JSONObject object = new JSONObject();
        object.put("apkName", "55e6c2ec9c2404cc4dda7664");
        return object;
    }

    /**
     * 获取已经使用的Wallpaper
     * 
     * @return
     */
    public static String getUsedWallPaper() {
        // Returns a fixed identifier; nothing is read from the device or the lock screen.
        return "55e57fc4fb8c9c53ea0773c3";
    }

    /**
     * 获取初始化Json
     * 
     * @param context
     * @return
     */
    public static String getInitJson(Context context) {
        // Builds the device description sent to the server as one JSON object. Its keys are
        // packageNames, usedTheme, wallpapers, usedWallpaper, screenSize, deviceLang and market,
        // and market is china or googleplay according to InternationalManager.isChina.
        String market = "";
        if (InternationalManager.isChina(Utilities.getApplicationContext())) {
            market = Constans.MARKET_CHINA;
        } else {
            market = Constans.MARKET_GOOGLEPLAY;
        }

        // 首先与锁屏打交道,获取使用的主题
        Uri uri = Uri.parse("content://com.dotools.flashlockscreen/used_theme");
        ContentResolver resolver = Utilities.getApplicationContext().getContentResolver();
        // 判断锁屏是否存在
        String usedTheme = resolver.getType(uri);

        // The lock screen's provider reports its current theme as the getType answer for the
        // used_theme URI. getType returns null when no provider owns that authority, so a missing
        // lock screen and an empty answer both become "default".
        JSONObject mobileObject = new JSONObject();

        mobileObject.put("packageNames", getDlThemeName(context));
        if(usedTheme==null) {
             mobileObject.put("usedTheme", "default");
        }else{
            if(usedTheme.equals("")){
                usedTheme="default";
            }
            mobileObject.put("usedTheme",usedTheme);
        }

        
        // Wallpapers are always sent as an empty list with usedWallpaper "default";
        // getDlWallPapers and getUsedWallPaper are not consulted here.
        mobileObject.put("wallpapers", new JSONArray());
        mobileObject.put("usedWallpaper", "default");

        mobileObject.put("screenSize", getScreenSize(context));
        mobileObject.put("deviceLang", getLanguageInfo());
        mobileObject.put("market", market);

        return mobileObject.toJSONString();
    }

    /**
     * Shows a confirm dialog for the lock-screen app. Tag "install" or "update" picks the message,
     * and any other tag leaves the dialog without one. On OK, if hasDlCmp is true, the APK already
     * at downloadPath is installed directly; otherwise it is downloaded to downloadPath with
     * resume on and installed once the download succeeds. The dialog is shown through
     * ThreadPool.runOnUi, so this method may be called from a worker thread.
     */
    public static void alertDialog(final String tag, final boolean hasDlCmp, final Activity activity) {
        final String downloadPath = PathConstance.DOWNLOAD_PATH + File.separator + "flashlockscreen.apk";
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(Utilities.getApplicationContext().getString(Res.string.theme_dialog_title));
        if ("install".equals(tag)) {
            builder.setMessage(Utilities.getApplicationContext().getString(Res.string.theme_active_lockscreen));
        } else if ("update".equals(tag)) {
            builder.setMessage(Utilities.getApplicationContext().getString(Res.string.theme_update_lockscreen));
        }
        builder.setPositiveButton(Utilities.getApplicationContext().getString(Res.string.theme_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (hasDlCmp) {
                        installApk(Utilities.getApplicationContext(), downloadPath);
                    } else {
                        // Unless THEME_LOCKSCREEN_DOWN_URL has been reassigned to contain
                        // googleplay, DownloadManager takes its file-download branch for this URL.
                        // An exception thrown while the download starts ends in the catch below,
                        // which shows the theme_dl_error toast.
                        DownloadManager.getInstance().download(Constans.THEME_LOCKSCREEN_DOWN_URL, downloadPath, true, false,
                                new BaseRequestCallBack(Constans.THEME_BASE_URL + BusinessUtils.getLockScreenDlUrl(BusinessUtils.getThemeBean())) {
                                    @Override
                                    public void onSuccess(ResponseInfo<File> responseInfo) {
                                        super.onSuccess(responseInfo);
                                        installApk(Utilities.getApplicationContext(), downloadPath);
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Utilities.getApplicationContext(), Res.string.theme_dl_error, Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed on every path, including after a download that failed to
                // start.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(Utilities.getApplicationContext().getString(Res.string.theme_dialog_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

    /**
     * 根据包名,Activity启动应用
     * 
     * @param pkgName
     * @param activityName
     */
    public static void startApp(String pkgName, String activityName, Context context) {
        // Starts an explicit component with ACTION_VIEW in a new task. startActivity throws
        // ActivityNotFoundException when the package or activity does not exist, and nothing here
        // catches it.
        Intent tmpIntent = new Intent();
        ComponentName tmpCpName = new ComponentName(pkgName, activityName);
        tmpIntent.setComponent(tmpCpName);
        tmpIntent.setAction(Intent.ACTION_VIEW);
        tmpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(tmpIntent);
    }

    /**
     * 获得锁屏的下载路径
     * 
     * @param themeBean
     * @return
     */
    public static String getLockScreenDlUrl(ThemeBean themeBean) {
        // Appends the query to THEME_LOCKSCREEN_DOWN_URL, which already ends in '?'. For example,
        // a Chinese device and theme package p give
        // ...getLockScreen?publishType=china&packageName=p; with a null bean the packageName value
        // is left empty.
        String publishType = "";
        if (InternationalManager.isChina(Utilities.getApplicationContext())) {
            publishType = Constans.MARKET_CHINA;
        } else {
            publishType = Constans.MARKET_GOOGLEPLAY;
        }
        String pkgName = "";
        if (themeBean != null) {
            pkgName = themeBean.themePackageName;
        }
        return Constans.THEME_LOCKSCREEN_DOWN_URL + "publishType=" + publishType + "&packageName=" + pkgName;
    }

    /**
     * Cache filled by getThemeBean; it stays null for as long as parsing fails.
     */
    public static ThemeBean mThemeBean;

    /**
     * 解析ThemeXml
     * 
     * @return
     */
    public static ThemeBean getThemeBean() {
        // Parses assets/theme.xml with XStream, using ThemeBean's annotations, and calls convert()
        // on the bean before caching it. On failure it logs the cause and message and returns
        // null, and the next call tries again.
        if (mThemeBean == null) {
            try (InputStream is = Utilities.getApplicationContext().getAssets().open("theme.xml")) {
                XStream xStream = new XStream(new DomDriver());
                xStream.processAnnotations(ThemeBean.class);
                ThemeBean bean = (ThemeBean) xStream.fromXML(is);
                bean.convert();
                mThemeBean = bean;
            } catch (Exception e) {
                LOG.logE("" + e.getCause());
                LOG.logE(e.getMessage());
            }
        }
        return mThemeBean;
    }

    /**
     * Asks the lock-screen app to apply a theme by starting its BootInvoker service with
     * invoke_type "theme" and theme_pkg set to themePkg. Any exception is only printed, and the
     * caller gets no result.
     */
    public static void useTheme(String themePkg, ViewGroup root){
        try {
            LOG.logE("theme_pkg " + themePkg);
            Intent tmpIntent = new Intent();
            ComponentName tmpCpName = new ComponentName(Constans.THEME_LOCKSCREEN_PKG, "com.dotools.fls.BootInvoker");
            tmpIntent.setComponent(tmpCpName);
            tmpIntent.setAction(Intent.ACTION_VIEW);
            tmpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            tmpIntent.putExtra("invoke_type", "theme");
            tmpIntent.putExtra("theme_pkg", themePkg);
            Utilities.getApplicationContext().startService(tmpIntent);
            LOG.logE("use");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断锁屏版本是否支持主题
     * 
     * @return
     */
    public static boolean isSupportTheme() {
        // True only when three things hold: the lock-screen provider answers the version query,
        // theme.xml has parsed, and the installed lock screen's versionCode modulo 1000 is at
        // least the lockscreenVersion in theme.xml. For example, versionCode 3052 gives 52, which
        // passes against a required 40. When the lock screen is not installed, getPackageVersion
        // gives -1, and -1 % 1000 is -1 in Java, so the check fails.
        Uri uri = Uri.parse("content://com.dotools.flashlockscreen/version");
        ContentResolver resolver = Utilities.getApplicationContext().getContentResolver();
        // 判断锁屏是否存在
        String version = resolver.getType(uri);
        
        int lockScreenVersion=getPackageVersion(Constans.THEME_LOCKSCREEN_PKG)%1000;
        ThemeBean themeBean = getThemeBean();

        boolean isSupport = false;
        // The && terms short-circuit, so Integer.parseInt runs only when the provider answered and
        // the bean exists. It throws if lockscreenVersion is missing or not a number.
        if (version != null && themeBean != null
                && lockScreenVersion >= Integer.parseInt(themeBean.mVersions.get(Constans.LOCK_VERSION))) {
            isSupport = true;
        }
    
        return isSupport;
    }

    /**
     * Opens the URL with whatever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if none does.
     */
    public static void openWebPage(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utilities.getApplicationContext().startActivity(intent);
    }

    public static void openGooglePlay(String appPackageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        boolean marketFound = false;
        // find all applications able to handle our rateIntent
        final List<ResolveInfo> otherApps = Utilities.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo otherApp : otherApps) {
            if (!otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                continue;
            }

            ActivityInfo otherAppActivity = otherApp.activityInfo;
            ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
            // make sure it does NOT open in the stack of your activity, task reparenting if needed
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setComponent(componentName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utilities.getApplicationContext().startActivity(intent);
            marketFound = true;
            LOG.logE("find paly");
            break;
        }

        // if GP not present on device, open web browser
        if (!marketFound) {
            loadGooglePlayPage(appPackageName);
        }
    }

    /**
     * 加载GooglePlayWeb页面
     * 
     * @param pkgName
     */
    public static void loadGooglePlayPage(String pkgName) {
        // Opens the Play details page in a browser; openGooglePlay calls this when the store app
        // is absent.
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utilities.getApplicationContext().startActivity(webIntent);
    }
}
