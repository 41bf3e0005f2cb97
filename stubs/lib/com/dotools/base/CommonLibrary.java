// Stand-in for the common library (com.dotools.*), which no registry serves: called members only.
package com.dotools.base;

import android.os.Environment;

import com.dotools.debug.LOG;
import com.dotools.theme.ThemeConstance;
import com.dotools.utils.Utilities;

import java.io.File;

public class CommonLibrary {

    /** Keeps the application context, sets up logging and the shared folders on external storage. */
    public static void onApplicationCreate(CommonLibraryParameter parameter) {
        Utilities.sApplicationContext = parameter.app.getApplicationContext();
        LOG.sEnabled = parameter.enableLog;
        LOG.sTag = parameter.logTag;
        String base = new File(Environment.getExternalStorageDirectory(), "dotools").getAbsolutePath();
        PathConstance.BASE_PATH = base;
        PathConstance.DOWNLOAD_PATH = base + File.separator + "download" + File.separator;
        PathConstance.TEMP_PATH = base + File.separator + "temp" + File.separator;
        ThemeConstance.THEME_ZIP_PATH = base + File.separator + "theme" + File.separator;
        new File(PathConstance.DOWNLOAD_PATH).mkdirs();
    }
}
