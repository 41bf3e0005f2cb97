package com.elbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydemex.flashlockscreen.theme.lol.R;
import com.dotools.base.PathConstance;
import com.dotools.theme.ThemeUtils;
import com.dotools.utils.Utilities;
import com.elbelix.bean.ThemeBean;
import com.elbelix.utils.BusinessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.zip.ZipFile;

import host.Wait;

@RunWith(RobolectricTestRunner.class)
public class ThemeMainTest {

    private ThemeMain open() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ThemeMain main = Robolectric.buildActivity(ThemeMain.class, launch).setup().get();
        TextView title = main.findViewById(R.id.theme_title_text);
        Wait.until(() -> title.getText().length() > 0
                && !new File(PathConstance.TEMP_PATH + app.getPackageName()).exists());
        return main;
    }

    private static String text(ThemeMain main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int events(String name) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            n += item.msg.equals("onEvent " + name) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startCreatesThemeAppAndOpensThemeMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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
        BusinessUtils.mThemeBean = new ThemeBean();
        BusinessUtils.mThemeBean.convert();
        try {
            ThemeMain main = Robolectric.buildActivity(ThemeMain.class).setup().get();
            LinearLayout previews = main.findViewById(R.id.theme_imgs_container);
            Wait.until(() -> previews.getChildCount() > 0);
            assertEquals(3, previews.getChildCount());
        } finally {
            BusinessUtils.mThemeBean = bean;
        }
    }

    @Test
    public void firstLaunchPacksAssetsIntoThemeStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("", ThemeUtils.getThemeZipFileName(app.getPackageName()));
        open();
        String zip = ThemeUtils.getThemeZipFileName(app.getPackageName());
        try (ZipFile z = new ZipFile(zip)) {
            assertNotNull(z.getEntry("theme.xml"));
            assertNotNull(z.getEntry("previews/preview1.png"));
        }
        assertFalse(new File(PathConstance.TEMP_PATH + app.getPackageName()).exists());
        assertTrue(BusinessUtils.getInitJson(app).contains("\"packageNames\":[\"" + app.getPackageName() + "\"]"));
    }
}
