/*
 * Robolectric tests for ThemeMain, the single-theme detail screen, plus helpers that
 * ThemeCenterTest and BusinessUtilsTest reuse. The helpers fake a lock screen install, switch the
 * SIM country, wait for the next started activity, open ThemeMain and count analytics events. The
 * lock screen is modelled as a package with a chosen version code plus a LockScreenProvider
 * content provider. Country changes go through the telephony shadow and InternationalManager, and
 * downloads hit the local ThemeServer, paused with its hold latch when a test needs a transfer in
 * flight.
 */
package com.elbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydemex.flashlockscreen.theme.lol.R;
import com.dotools.base.PathConstance;
import com.dotools.theme.ThemeUtils;
import com.dotools.utils.Utilities;
import com.elbelix.bean.ThemeBean;
import com.elbelix.utils.BusinessUtils;
import com.elbelix.utils.InternationalManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;

import host.LockScreenProvider;
import host.ThemeServer;
import host.Wait;

@RunWith(RobolectricTestRunner.class)
public class ThemeMainTest {
    static final String LOCKSCREEN = "com.dotools.flashlockscreen";
    private final Application app = RuntimeEnvironment.getApplication();

    static void installLockScreen(int versionCode) {
        // Installs a package with only a name and version code, then registers LockScreenProvider
        // under the lock screen's authority so queries reach it.
        PackageInfo info = new PackageInfo();
        info.packageName = LOCKSCREEN;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Robolectric.setupContentProvider(LockScreenProvider.class, LOCKSCREEN);
    }

    static void china(boolean cn) {
        Application app = RuntimeEnvironment.getApplication();
        // initISO is run again after the SIM change so it reads the new country.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(cn ? "cn" : "us");
        InternationalManager.initISO(app);
    }

    static Intent nextActivity() throws InterruptedException {
        // The reference keeps the first intent found across polls, because getNextStartedActivity
        // removes each intent it returns.
        AtomicReference<Intent> started = new AtomicReference<>();
        Wait.until(() -> started.updateAndGet(i -> i != null ? i
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started.get();
    }

    private static String downloadedApk() {
        return PathConstance.DOWNLOAD_PATH + File.separator + "flashlockscreen.apk";
    }

    private static void putDownloadedApk() throws Exception {
        // Copies a prebuilt APK into the download path, as if the lock screen had already been
        // downloaded.
        Files.copy(Paths.get("target/www/flashlockscreen.apk"), Paths.get(downloadedApk()));
    }

    private static void click(ThemeMain main, int id) {
        main.findViewById(id).performClick();
    }

    static ThemeMain open() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ThemeMain main = Robolectric.buildActivity(ThemeMain.class, launch).setup().get();
        TextView title = main.findViewById(R.id.theme_title_text);
        // Ready means the title is filled, the app's assets are zipped into the theme store, and
        // the temporary copy folder is gone.
        Wait.until(() -> title.getText().length() > 0 && !ThemeUtils.getThemeZipFileName(app.getPackageName()).isEmpty()
                && !new File(PathConstance.TEMP_PATH + app.getPackageName()).exists());
        return main;
    }

    private static String text(ThemeMain main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static int events(String name) {
        int n = 0;
        // Counts logged lines of the form onEvent name under the MobclickAgent tag, one per
        // reported event.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            n += item.msg.equals("onEvent " + name) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startCreatesThemeAppAndOpensThemeMain() throws Exception {
        // The application object is ThemeApp, and it is the context Utilities hands out.
        assertTrue(app instanceof ThemeApp);
        assertSame(app, Utilities.getApplicationContext());
        assertNotNull(open());
    }

    @Test
    public void detailScreenShowsThemeXmlAndReportsFirstLaunchOnce() throws Exception {
        ThemeMain main = open();
        assertEquals("LOL Theme", text(main, R.id.theme_title_text));
        assertTrue(text(main, R.id.theme_brief_detail).startsWith("A bright, playful"));
        assertEquals("Brief", text(main, R.id.theme_brief));
        assertEquals("Download", text(main, R.id.theme_pb_text));
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.theme_imgs_container)).getChildCount());
        for (int id : new int[] {R.id.theme_title, R.id.theme_pb_container, R.id.theme_download_lockscreen, R.id.theme_line}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // A second open counts a second launch, but the first-launch flag is already cleared.
        // Idling two seconds lets delayed posts on the main looper run before counting.
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, events("theme_launch"));
        assertEquals(1, events("theme_first_launch"));
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseDeviceShowsCnEntries() throws Exception {
        ThemeMain main = open();
        assertEquals("LOL 主题", text(main, R.id.theme_title_text));
        assertTrue(text(main, R.id.theme_brief_detail).startsWith("色彩明快"));
    }

    @Test
    public void themeWithoutPreviewsShowsThreePlaceholders() throws Exception {
        ThemeBean bean = BusinessUtils.getThemeBean();
        // Swaps in an empty bean, converted so its maps exist, and restores the original in
        // finally so other tests see the real theme.
        BusinessUtils.mThemeBean = new ThemeBean();
        BusinessUtils.mThemeBean.convert();
        try {
            ThemeMain main = Robolectric.buildActivity(ThemeMain.class).setup().get();
            LinearLayout previews = main.findViewById(R.id.theme_imgs_container);
            // Previews appear asynchronously, so the test waits for the first child.
            Wait.until(() -> previews.getChildCount() > 0);
            assertEquals(3, previews.getChildCount());
        } finally {
            BusinessUtils.mThemeBean = bean;
        }
    }

    @Test
    public void firstLaunchPacksAssetsIntoThemeStore() throws Exception {
        // Before the first launch the store has no entry for this app.
        assertEquals("", ThemeUtils.getThemeZipFileName(app.getPackageName()));
        open();
        String zip = ThemeUtils.getThemeZipFileName(app.getPackageName());
        // The zip holds theme.xml and the preview images copied from assets, and the temp folder
        // used for copying has been removed.
        try (ZipFile z = new ZipFile(zip)) {
            assertNotNull(z.getEntry("theme.xml"));
            assertNotNull(z.getEntry("previews/preview1.png"));
        }
        assertFalse(new File(PathConstance.TEMP_PATH + app.getPackageName()).exists());
        assertTrue(BusinessUtils.getInitJson(app).contains("\"packageNames\":[\"" + app.getPackageName() + "\"]"));
    }

    @Test
    public void buttonFollowsLockScreenState() throws Exception {
        // An old lock screen (1009) with a downloaded APK present shows Install. After upgrading
        // to 1010 and regaining focus the button shows Use and the APK is deleted.
        installLockScreen(1009);
        putDownloadedApk();
        ThemeMain main = open();
        assertEquals("Install", text(main, R.id.theme_pb_text));
        installLockScreen(1010);
        main.onWindowFocusChanged(true);
        assertEquals("Use", text(main, R.id.theme_pb_text));
        assertFalse(new File(downloadedApk()).exists());
        // When the provider reports this app as the used theme, focus switches the button to Used
        // and shows the used badge.
        LockScreenProvider.usedTheme = app.getPackageName();
        try {
            main.onWindowFocusChanged(true);
            assertEquals("Used", text(main, R.id.theme_pb_text));
            assertEquals(View.VISIBLE, main.findViewById(R.id.used_img).getVisibility());
        } finally {
            LockScreenProvider.usedTheme = "";
        }
    }

    @Test
    public void downloadOutsideChinaOpensPlayForServersPackage() throws Exception {
        ThemeServer.start();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + LOCKSCREEN));
        ResolveInfo play = new ResolveInfo();
        play.activityInfo = new ActivityInfo();
        play.activityInfo.name = "Store";
        play.activityInfo.applicationInfo = new ApplicationInfo();
        play.activityInfo.packageName = play.activityInfo.applicationInfo.packageName = "com.android.vending";
        // With a store app registered for the market details URI, the click goes to that app with
        // the lock screen's package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, play);
        ThemeMain main = open();
        click(main, R.id.theme_pb_container);
        Intent started = nextActivity();
        assertEquals("com.android.vending", started.getComponent().getPackageName());
        assertEquals(market.getData(), started.getData());
        // With the server down, the click falls back to a Play web URL for the lock screen
        // package.
        ThemeServer.stop();
        try {
            click(main, R.id.theme_pb_container);
            assertEquals("https://play.google.com/store/apps/details?id=" + LOCKSCREEN, nextActivity().getDataString());
        } finally {
            // Restarted in finally so later tests have a server.
            ThemeServer.start();
        }
    }

    @Test
    public void downloadInChinaFetchesApkThenOpensInstaller() throws Exception {
        ThemeServer.start();
        china(true);
        try {
            ThemeMain main = open();
            // In China the button downloads the APK itself, showing the cancel button while it
            // runs and hiding it once the installer intent fires.
            click(main, R.id.theme_pb_container);
            assertEquals(View.VISIBLE, main.findViewById(R.id.theme_bt_cancel).getVisibility());
            Intent installer = nextActivity();
            assertEquals(Uri.fromFile(new File(downloadedApk())), installer.getData());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            assertEquals(View.INVISIBLE, main.findViewById(R.id.theme_bt_cancel).getVisibility());
            assertEquals(1, events("theme_dl_lockscreen_finish"));
            // Focus afterwards reads the downloaded but uninstalled APK as Install.
            main.onWindowFocusChanged(true);
            assertEquals("Install", text(main, R.id.theme_pb_text));
        } finally {
            china(false);
        }
    }

    @Test
    public void chinaDownloadErrorsShowToasts() throws Exception {
        china(true);
        ThemeServer.stop();
        try {
            ThemeMain main = open();
            click(main, R.id.theme_pb_container);
            Wait.until(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
            // Clearing the active network makes the next click fail at once with the no-network
            // toast.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            click(main, R.id.theme_pb_container);
            assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        } finally {
            ThemeServer.start();
            china(false);
        }
    }

    @Test
    public void cancelButtonStopsDownload() throws Exception {
        ThemeServer.start();
        china(true);
        // The held server keeps progress between 0 and 100, so the cancel click lands
        // mid-download.
        ThemeServer.hold = new CountDownLatch(1);
        try {
            ThemeMain main = open();
            ProgressBar progress = main.findViewById(R.id.theme_pb);
            click(main, R.id.theme_pb_container);
            Wait.until(() -> progress.getProgress() > 0);
            assertTrue(progress.getProgress() < 100);
            click(main, R.id.theme_bt_cancel);
            ThemeServer.hold.countDown();
            Wait.until(() -> main.findViewById(R.id.theme_bt_cancel).getVisibility() == View.INVISIBLE);
            // After cancelling, no installer activity is started.
            assertEquals(null, shadowOf(app).getNextStartedActivity());
        } finally {
            // Released again in finally in case an assertion failed earlier, so the server thread
            // is not left waiting.
            ThemeServer.hold.countDown();
            ThemeServer.hold = null;
            china(false);
        }
    }

    @Test
    public void installButtonOpensInstallerOnDownloadedApk() throws Exception {
        // A downloaded APK without a lock screen installed makes the button read Install and open
        // the installer on that file.
        putDownloadedApk();
        ThemeMain main = open();
        assertEquals("Install", text(main, R.id.theme_pb_text));
        click(main, R.id.theme_pb_container);
        assertEquals(Uri.fromFile(new File(downloadedApk())), nextActivity().getData());
    }

    @Test
    public void useButtonAppliesThemeThroughLockScreen() throws Exception {
        installLockScreen(1010);
        ThemeMain main = open();
        click(main, R.id.theme_pb_container);
        // Applying starts the lock screen's BootInvoker service with invoke_type theme and this
        // package, and is reported once.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(LOCKSCREEN, "com.dotools.fls.BootInvoker"), service.getComponent());
        assertEquals("theme", service.getStringExtra("invoke_type"));
        assertEquals(app.getPackageName(), service.getStringExtra("theme_pkg"));
        assertEquals(1, events("theme_apply"));
    }

    @Test
    public void shortcutIntentOpensThemeMain() {
        // The broadcast carries the app title and an intent resolving to ThemeMain, while
        // hasShortCut and isShortcutExist both report false here.
        BusinessUtils.createShortCut(app);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent install = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("LOL Theme", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ThemeMain.class.getName(), app.getPackageManager().resolveActivity(shortcut, 0).activityInfo.name);
        assertFalse(BusinessUtils.hasShortCut(app));
        assertFalse(BusinessUtils.isShortcutExist(app, "LOL Theme"));
    }
}
