/*
 * Runs at process start. It configures and starts the shared common library with debug mode,
 * logging and file logging on, then enables strict mode and initialises the locale and report
 * settings.
 */
package com.elbelix;

import android.app.Application;
import android.util.Log;

import com.dotools.base.CommonLibrary;
import com.dotools.base.CommonLibraryParameter;
import com.dotools.debug.DebugHelperICS;
import com.dotools.utils.Utilities;
import com.elbelix.common.ThemeReportHelper;
import com.elbelix.utils.InternationalManager;

public class ThemeApp  extends Application {
    private static final String LOGTAG = "iDO Theme";

    @Override
    public void onCreate() {
        super.onCreate();
        CommonLibraryParameter parameter = new CommonLibraryParameter();
        parameter.app = this;
        parameter.appName = "App";
        parameter.masterProcessName = getPackageName();
        parameter.enableDebugMode = true;
        parameter.enableLog = true;
        parameter.enableFileLog = true;
        parameter.logTag = LOGTAG;
        parameter.profileStartup = false;
        // 128 * 1024 * 1024 = 134,217,728 bytes; startup profiling is off here.
        parameter.profileBufferSize = 128 * 1024 * 1024;
        // Errors from library start-up are only logged, so the steps below still run.
        try {
            CommonLibrary.onApplicationCreate(parameter);
        } catch (Exception e) {
            Log.e("todools", "CommonLibraryInit", e);
        }

        DebugHelperICS debugHelper = new DebugHelperICS();
        debugHelper.doStrictMode();

        InternationalManager.initISO(getApplicationContext());
        ThemeReportHelper.initReportConstance(Utilities.getApplicationContext());
    }
}
