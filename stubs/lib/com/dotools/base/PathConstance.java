// Stand-in for the common library (com.dotools.*), which no registry serves: called members only.
package com.dotools.base;

/** Shared folders, set by CommonLibrary.onApplicationCreate; DOWNLOAD_PATH and TEMP_PATH end with a separator. */
public class PathConstance {
    public static String BASE_PATH;
    public static String DOWNLOAD_PATH;
    public static String TEMP_PATH;
}
