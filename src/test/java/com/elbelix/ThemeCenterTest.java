/*
 * Drives ThemeCenter under Robolectric against the local ThemeServer. Each test opens the centre
 * from ThemeMain's title icon, then calls the list WebView's clients, the detail window made by
 * onCreateWindow, and the android_theme_itfc bridge. RecordingWebView keeps every loaded URL so
 * tests can assert the javascript: callbacks sent to the pages. ThemeWebViewController is a
 * process-wide singleton, so setup clears it by reflection, and whileDownloadHeld pauses a
 * download mid-body so in-flight states can be observed.
 */
package com.elbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydemex.flashlockscreen.theme.lol.R;
import com.dotools.base.PathConstance;
import com.dotools.theme.ThemeUtils;
import com.elbelix.utils.DownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import host.LockScreenProvider;
import host.ThemeServer;
import host.Wait;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThemeCenterTest.RecordingWebView.class)
public class ThemeCenterTest {
    /**
     * Test-server URL of the theme list, the blue theme's package and APK, and a detail URL that
     * is opened as a popup window.
     */
    static final String THEMES = "http://theme.host.example:16070/themes";
    static final String BLUE = "com.cydemex.flashlockscreen.theme.blue";
    static final String BLUE_URL = "http://theme.host.example:16070/" + BLUE + ".apk";
    static final String DETAIL = "http://theme.host.example:16070/themes#blue";

    /** Keeps every URL that a WebView is told to load, javascript: calls included. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        final List<String> urls = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            // Recording before delegating keeps getLastLoadedUrl working alongside the full list.
            urls.add(url);
            super.loadUrl(url);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ThemeCenter center;
    private WebView page;
    private ThemeCenterInterface itfc;

    @Before
    public void openCenter() throws Exception {
        // Clearing the singleton stops WebViews and flags such as isChildOpen or isDownloading
        // from carrying over from an earlier test.
        Field controller = ThemeWebViewController.class.getDeclaredField("mInstance");
        controller.setAccessible(true);
        controller.set(null, null);
        ThemeServer.start();
        // open() returns once the app's own theme is packed. The icon click then queues the intent
        // that builds ThemeCenter.
        ThemeMain main = ThemeMainTest.open();
        main.findViewById(R.id.theme_title_icon).performClick();
        center = Robolectric.buildActivity(ThemeCenter.class, ThemeMainTest.nextActivity()).setup().get();
        page = center.findViewById(R.id.theme_webview);
        itfc = (ThemeCenterInterface) shadowOf(page).getJavascriptInterface("android_theme_itfc");
    }

    private static List<String> urls(WebView view) {
        return ((RecordingWebView) Shadow.extract(view)).urls;
    }

    /** Calls into the app the way the page does: from the WebView's own thread, not the main one. */
    private static void js(Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
        // Idling the main looper afterwards runs whatever the bridge call posted to the UI thread,
        // so assertions see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        return ((TextView) center.findViewById(R.id.theme_title_text)).getText().toString();
    }

    private WebView openWindow(String url) {
        // Simulates window.open: the chrome client fills the transport with a new WebView, and a
        // page start on it lets the centre keep or reject it. Returns the controller's detail
        // view, which is null when the URL went to the browser.
        WebView.WebViewTransport transport = page.new WebViewTransport();
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView window = transport.getWebView();
        shadowOf(window).getWebViewClient().onPageStarted(window, url, null);
        return ThemeWebViewController.getInstance().mDetailWebView;
    }

    /** Runs during() while the server holds the blue theme's download halfway, once shown has had its progress. */
    private void whileDownloadHeld(WebView shown, Runnable during) throws Exception {
        // The latch stalls the server mid-body. The finally block releases it even if a step
        // throws, so the download thread ends and later tests are not blocked.
        CountDownLatch hold = new CountDownLatch(1);
        ThemeServer.hold = hold;
        try {
            js(() -> itfc.dlByWeb(BLUE_URL, "1", BLUE, "blue", "theme"));
            // The first setProgress callback on the given view proves bytes have arrived before
            // during runs.
            Wait.until(() -> urls(shown).stream().anyMatch(u -> u.startsWith("javascript:setProgress('blue',")));
            during.run();
        } finally {
            hold.countDown();
            ThemeServer.hold = null;
        }
    }

    @Test
    public void titleIconOpensCentreWhoseBackCancelsDownloads() throws Exception {
        // Opening counted one theme_center event and one c_0_start_c event, and the activity
        // itself is registered as the errorPage bridge.
        assertEquals(1, ThemeMainTest.events("theme_center"));
        assertEquals(1, ThemeMainTest.events("c_0_start_c"));
        assertEquals("Lock screen themes", title());
        assertEquals(THEMES, shadowOf(page).getLastLoadedUrl());
        assertSame(center, shadowOf(page).getJavascriptInterface("errorPage"));
        // Keys other than back are not consumed and do not close the centre.
        assertFalse(center.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(center.isFinishing());
        whileDownloadHeld(page, () -> {
            center.findViewById(R.id.theme_title_back).performClick();
            assertTrue(center.isFinishing());
        });
        // Cancelling finishes on the download thread, so the flag is polled. The empty zip name
        // then shows the partial theme never reached the store.
        Wait.until(() -> !ThemeWebViewController.getInstance().isDownloading);
        assertEquals("", ThemeUtils.getThemeZipFileName(BLUE));
    }

    @Test
    public void loadErrorShowsErrorPageWhoseReloadGivesThemesUrl() throws Exception {
        // Host-lookup error code with its description. The centre answers by loading the bundled
        // error page with the device language as a parameter.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "host lookup", THEMES);
        assertEquals("file:///android_asset/errorPage.html?deviceLang=en", shadowOf(page).getLastLoadedUrl());
        // reload() returns the URL to retry, which is the list page when no detail window is open.
        assertEquals(THEMES, center.reload());
        center.findViewById(R.id.theme_title_back).performClick();
        assertTrue(center.isFinishing());
    }

    @Test
    public void loadErrorInDetailWindowReloadsItAndBackClosesIt() throws Exception {
        // An error inside the detail window makes reload target that window's URL.
        WebView detail = openWindow(DETAIL);
        shadowOf(detail).getWebViewClient().onReceivedError(detail, -2, "host lookup", DETAIL);
        assertEquals(DETAIL, center.reload());
        center.findViewById(R.id.theme_title_back).performClick();
        // The first back only detaches the detail window. A second back, by key, finishes the
        // centre.
        assertNull(detail.getParent());
        assertFalse(center.isFinishing());
        center.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(center.isFinishing());
    }

    @Test
    public void newWindowOpensDetailOverListAndBackClosesIt() throws Exception {
        WebView detail = openWindow(DETAIL);
        // The popup is added to the root layout over the list and gets its own bridge instance.
        assertSame(center.findViewById(R.id.root), detail.getParent());
        assertEquals(DETAIL, shadowOf(detail).getLastLoadedUrl());
        assertTrue(shadowOf(detail).getJavascriptInterface("android_theme_itfc") instanceof ThemeCenterInterface);
        center.findViewById(R.id.theme_title_back).performClick();
        // Back asks the page to close itself by script instead of removing the view.
        assertEquals("javascript:window.close()", shadowOf(detail).getLastLoadedUrl());
        // The close arrives through onCloseWindow, which detaches the view, clears isChildOpen,
        // restores the title and asks the list to refresh with flushStatus.
        shadowOf(detail).getWebChromeClient().onCloseWindow(detail);
        assertNull(detail.getParent());
        assertFalse(ThemeWebViewController.getInstance().isChildOpen);
        assertEquals("Lock screen themes", title());
        assertEquals("javascript:flushStatus()", shadowOf(page).getLastLoadedUrl());
        WebView again = openWindow(DETAIL);
        center.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:window.close()", shadowOf(again).getLastLoadedUrl());
        assertFalse(center.isFinishing());
        // Opening another window while one is attached replaces it, so the old view loses its
        // parent.
        openWindow(DETAIL);
        assertNull(again.getParent());
    }

    @Test
    public void linksToOtherSitesOpenInBrowserNotInCentre() throws Exception {
        String other = "http://other.example/page";
        // True means the centre handled the link by starting a view intent, so the list stays on
        // THEMES.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, other));
        assertEquals(THEMES, shadowOf(page).getLastLoadedUrl());
        assertEquals(other, ThemeMainTest.nextActivity().getDataString());
        // Popups to foreign hosts also go to the browser and no detail view is kept, while a link
        // on the theme host loads in place.
        assertNull(openWindow(other));
        assertEquals(other, ThemeMainTest.nextActivity().getDataString());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, DETAIL);
        assertEquals(DETAIL, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void initJsonDescribesStoreLockScreenAndDevice() {
        // With only this app in the store and no lock screen, the used theme and wallpaper read
        // default. The default config gives 480p, en and googleplay.
        JSONObject json = JSON.parseObject(itfc.getInitJson());
        assertEquals(JSON.parseArray("[\"" + app.getPackageName() + "\"]"), json.getJSONArray("packageNames"));
        assertEquals("default", json.getString("usedTheme"));
        assertEquals(0, json.getJSONArray("wallpapers").size());
        assertEquals("default", json.getString("usedWallpaper"));
        assertEquals("480p", json.getString("screenSize"));
        assertEquals("en", json.getString("deviceLang"));
        assertEquals("googleplay", json.getString("market"));
    }

    @Test
    public void dlByWebDownloadsThemeIntoStoreAndTellsPage() throws Exception {
        whileDownloadHeld(page, () -> { });
        // After completion the page gets statDownload and a setButton to use, and the new package
        // joins the init JSON list.
        Wait.until(() -> urls(page).contains("javascript:statDownload('blue','theme')"));
        assertTrue(urls(page).contains("javascript:setButton('blue','use','theme')"));
        assertTrue(JSON.parseObject(itfc.getInitJson()).getJSONArray("packageNames").contains(BLUE));
    }

    @Test
    public void progressGoesToDetailWindowWhenItIsOpen() throws Exception {
        WebView detail = openWindow(DETAIL);
        // With a detail window open, progress and button callbacks go to it and the list page gets
        // no set calls.
        whileDownloadHeld(detail, () -> { });
        Wait.until(() -> urls(detail).contains("javascript:setButton('blue','use','theme')"));
        assertTrue(urls(page).stream().noneMatch(u -> u.startsWith("javascript:set")));
    }

    @Test
    public void dlByWebRefusesBadPackageNamesAndToastsFailures() throws Exception {
        // The held server would keep any started request in DownloadManager.mMap, so absence from
        // the map proves each bad name was refused before starting.
        ThemeServer.hold = new CountDownLatch(1);
        try {
            for (String bad : new String[] {"", "a/b", "a\\b", "..", "../x"}) {
                js(() -> itfc.dlByWeb(BLUE_URL + "?" + bad, "1", bad, "x", "theme"));
                assertFalse(bad, DownloadManager.mMap.containsKey(BLUE_URL + "?" + bad));
            }
        } finally {
            ThemeServer.hold.countDown();
            ThemeServer.hold = null;
        }
        // A missing APK on the server ends in the failure toast, which appears asynchronously and
        // is polled for.
        js(() -> itfc.dlByWeb(THEMES + "/missing.apk", "1", "com.missing", "x", "theme"));
        Wait.until(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancelDlStopsDownloadAndReturnsItsProgress() throws Exception {
        // Cancelling a download that was never started returns -1.
        assertEquals(-1, itfc.CancelDL(BLUE_URL, "none", "theme", "com.none"));
        int[] progress = new int[1];
        whileDownloadHeld(page, () -> progress[0] = itfc.CancelDL(BLUE_URL, "blue", "theme", BLUE));
        // Held mid-body, the cancelled download reports progress strictly between 0 and 100 and
        // never reaches the store.
        assertTrue(progress[0] > 0 && progress[0] < 100);
        Wait.until(() -> !ThemeWebViewController.getInstance().isDownloading);
        assertEquals("", ThemeUtils.getThemeZipFileName(BLUE));
    }

    @Test
    public void useWithoutLockScreenOffersInstallWhoseOkDownloadsIt() throws Exception {
        // Without a lock screen, use shows the activation prompt, whose OK ends in an installer
        // intent for the lock screen APK in the download folder.
        js(() -> itfc.use("theme", BLUE, "blue"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.theme_active_lockscreen), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent installer = ThemeMainTest.nextActivity();
        assertEquals(Uri.fromFile(new File(PathConstance.DOWNLOAD_PATH, "flashlockscreen.apk")), installer.getData());
    }

    @Test
    public void useAppliesThemeOrAsksForUpdate() throws Exception {
        ThemeMainTest.installLockScreen(1010);
        js(() -> itfc.use("theme", BLUE, "blue"));
        // At version 1010 the theme is applied by starting the lock screen's BootInvoker service
        // with the theme's package.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(ThemeMainTest.LOCKSCREEN, "com.dotools.fls.BootInvoker"), service.getComponent());
        assertEquals(BLUE, service.getStringExtra("theme_pkg"));
        // At 1009 use is refused: an existing lock screen APK is deleted and the update prompt
        // shows.
        ThemeMainTest.installLockScreen(1009);
        File stale = new File(PathConstance.DOWNLOAD_PATH, "flashlockscreen.apk");
        stale.createNewFile();
        js(() -> itfc.use("theme", BLUE, "blue"));
        assertFalse(stale.exists());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.theme_update_lockscreen), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void pageOpensPlayAndSetsTitle() throws Exception {
        // openGooglePlay starts a Play web details URL for the package, and setTitle from the
        // bridge thread reaches the title view.
        js(() -> itfc.openGooglePlay(BLUE));
        assertEquals("https://play.google.com/store/apps/details?id=" + BLUE, ThemeMainTest.nextActivity().getDataString());
        js(() -> itfc.setTitle("Blue"));
        assertEquals("Blue", title());
    }

    @Test
    public void focusResetsButtonWhenLockScreenChangedTheme() throws Exception {
        ThemeMainTest.installLockScreen(1010);
        js(() -> itfc.use("theme", BLUE, "blue"));
        // The lock screen now reports a different theme from the one just applied, so on focus the
        // centre resets blue's button to use.
        LockScreenProvider.usedTheme = "com.cydemex.flashlockscreen.theme.other";
        try {
            center.onWindowFocusChanged(true);
        } finally {
            LockScreenProvider.usedTheme = "";
        }
        assertEquals("javascript:setButton('blue','use','theme')", shadowOf(page).getLastLoadedUrl());
    }
}
