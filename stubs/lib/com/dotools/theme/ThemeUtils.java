// Stand-in for the common library (com.dotools.*), which no registry serves: called members only.
package com.dotools.theme;

import com.dotools.debug.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** The theme store: each theme's assets packed as ThemeConstance.THEME_ZIP_PATH/<package><suffix>.zip. */
public class ThemeUtils {
    private static final String ASSETS = "assets/";

    private static File zipFile(String pkg, String suffix) {
        return new File(ThemeConstance.THEME_ZIP_PATH, pkg + suffix + ".zip");
    }

    /** The store's file for a package, or "" when it holds none. */
    public static String getThemeZipFileName(String pkg) {
        File f = zipFile(pkg, "");
        return f.isFile() ? f.getAbsolutePath() : "";
    }

    /** Packs the folder's assets/ into the store. */
    public static boolean themeExtreData(String folder, String pkg, String suffix) {
        File assets = new File(folder, ASSETS);
        if (!assets.isDirectory()) {
            LOG.logE("themeExtreData: no " + assets);
            return false;
        }
        try (ZipOutputStream out = open(pkg, suffix)) {
            addFolder(out, assets, "");
            return true;
        } catch (IOException e) {
            LOG.logE("themeExtreData " + e.getMessage());
            return false;
        }
    }

    /** Packs the assets/ of a downloaded theme APK into the store. */
    public static boolean themeCenterDownLoadCopy(File apk, String pkg, String suffix) {
        try (ZipFile zip = new ZipFile(apk); ZipOutputStream out = open(pkg, suffix)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                if (!e.isDirectory() && e.getName().startsWith(ASSETS)) {
                    add(out, e.getName().substring(ASSETS.length()), zip.getInputStream(e));
                }
            }
            return true;
        } catch (IOException e) {
            LOG.logE("themeCenterDownLoadCopy " + e.getMessage());
            return false;
        }
    }

    private static ZipOutputStream open(String pkg, String suffix) throws IOException {
        File target = zipFile(pkg, suffix);
        target.getParentFile().mkdirs();
        return new ZipOutputStream(new FileOutputStream(target));
    }

    private static void addFolder(ZipOutputStream out, File dir, String prefix) throws IOException {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                addFolder(out, f, prefix + f.getName() + "/");
            } else {
                add(out, prefix + f.getName(), new FileInputStream(f));
            }
        }
    }

    private static void add(ZipOutputStream out, String name, InputStream in) throws IOException {
        try {
            out.putNextEntry(new ZipEntry(name));
            in.transferTo(out);
            out.closeEntry();
        } finally {
            in.close();
        }
    }
}
