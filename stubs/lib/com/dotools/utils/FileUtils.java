// Stand-in for the common library (com.dotools.*), which no registry serves: called members only.
package com.dotools.utils;

import java.io.File;

public class FileUtils {

    /** Deletes a file, or a folder with all it holds. */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return f.delete();
    }
}
