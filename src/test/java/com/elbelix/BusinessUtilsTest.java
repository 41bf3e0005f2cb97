/*
 * Robolectric tests for BusinessUtils: whether the installed lock screen version supports themes,
 * the lock-screen download URL for each market, and the init JSON handed to the page. Installs and
 * country changes go through ThemeMainTest helpers. Each test restores the static
 * LockScreenProvider fields it changes in finally blocks, so later tests start from the defaults.
 */
package com.elbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elbelix.utils.BusinessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.LockScreenProvider;

@RunWith(RobolectricTestRunner.class)
public class BusinessUtilsTest {

    @Test
    public void lockScreenSupportsThemesFromVersionCodeModuloThousand() {
        assertFalse(BusinessUtils.isSupportTheme());
        ThemeMainTest.installLockScreen(1009);
        assertFalse(BusinessUtils.isSupportTheme());
        ThemeMainTest.installLockScreen(2010);
        assertTrue(BusinessUtils.isSupportTheme());
        ThemeMainTest.installLockScreen(1999);
        LockScreenProvider.version = null;
        try {
            assertFalse(BusinessUtils.isSupportTheme());
        } finally {
            // Restores the provider's default version string, which other tests expect.
            LockScreenProvider.version = "12";
        }
    }

    @Test
    public void lockScreenUrlAsksGooglePlayOutsideChina() {
        // Outside China the URL carries the googleplay publish type and this app's package.
        assertEquals("http://theme.example:16070/getLockScreen?publishType=googleplay&packageName=com.cydemex.flashlockscreen.theme.lol",
                BusinessUtils.getLockScreenDlUrl(BusinessUtils.getThemeBean()));
        ThemeMainTest.china(true);
        try {
            // A null bean gives an empty packageName parameter instead of an exception.
            assertTrue(BusinessUtils.getLockScreenDlUrl(null).endsWith("publishType=china&packageName="));
        } finally {
            ThemeMainTest.china(false);
        }
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
    public void chineseLocaleChoosesChinaMarketAndInitJsonFollowsDevice() {
        // The Chinese locale alone, without china(true), selects the china market. The 360x640dp
        // xhdpi screen is 720x1280 pixels and is reported as 720p.
        assertTrue(BusinessUtils.getLockScreenDlUrl(null).contains("publishType=china"));
        ThemeMainTest.installLockScreen(1010);
        LockScreenProvider.usedTheme = "com.cydemex.flashlockscreen.theme.blue";
        try {
            JSONObject json = JSON.parseObject(BusinessUtils.getInitJson(RuntimeEnvironment.getApplication()));
            assertEquals("com.cydemex.flashlockscreen.theme.blue", json.getString("usedTheme"));
            assertEquals("720p", json.getString("screenSize"));
            assertEquals("zh", json.getString("deviceLang"));
            assertEquals("china", json.getString("market"));
        } finally {
            LockScreenProvider.usedTheme = "";
        }
    }
}
