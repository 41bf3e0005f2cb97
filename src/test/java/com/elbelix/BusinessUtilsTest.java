package com.elbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elbelix.utils.BusinessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
            LockScreenProvider.version = "12";
        }
    }

    @Test
    public void lockScreenUrlAsksGooglePlayOutsideChina() {
        assertEquals("http://theme.example:16070/getLockScreen?publishType=googleplay&packageName=com.cydemex.flashlockscreen.theme.lol",
                BusinessUtils.getLockScreenDlUrl(BusinessUtils.getThemeBean()));
        ThemeMainTest.china(true);
        try {
            assertTrue(BusinessUtils.getLockScreenDlUrl(null).endsWith("publishType=china&packageName="));
        } finally {
            ThemeMainTest.china(false);
        }
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseLocaleChoosesChinaMarket() {
        assertTrue(BusinessUtils.getLockScreenDlUrl(null).contains("publishType=china"));
    }
}
