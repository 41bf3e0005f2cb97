/*
 * Copies an app's whole asset tree to disk by walking AssetManager listings recursively, and
 * deletes directories by handing the path to the dotools helper.
 */
package com.elbelix.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.dotools.debug.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 把应用的assets复制到dir
     */
    public static void copyAssetsFile(Context context, String dir) {
        copyAssets(context.getAssets(), "", new File(dir));
    }

    private static void copyAssets(AssetManager am, String path, File target) {
        try {
            // A non-empty listing marks a directory, which is recursed into. An empty or null
            // listing marks a file, which is streamed out. Children of the root get no leading
            // slash.
            String[] names = am.list(path);
            if (names != null && names.length > 0) {
                for (String name : names) {
                    copyAssets(am, path.length() == 0 ? name : path + "/" + name, new File(target, name));
                }
                return;
            }
            // Parent folders are created here because the recursion builds target paths before any
            // directory exists on disk.
            target.getParentFile().mkdirs();
            try (InputStream in = am.open(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // Each recursive call catches its own failure, so only the asset or subtree that
            // failed is skipped and the caller never sees an error.
            LOG.logE("copy asset " + path + " " + e.getMessage());
        }
    }

    /**
     * 删除目录及其内容
     */
    public static boolean deleteDirectory(String path) {
        return com.dotools.utils.FileUtils.delete(path);
    }
}
