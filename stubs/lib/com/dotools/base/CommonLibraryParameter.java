// Stand-in for the common library (com.dotools.*), which no registry serves: called members only.
package com.dotools.base;

import android.app.Application;

public class CommonLibraryParameter {
    public Application app;
    public String appName;
    public String masterProcessName;
    public boolean enableDebugMode;
    public boolean enableLog;
    public boolean enableFileLog;
    public String logTag;
    public boolean profileStartup;
    public int profileBufferSize;
}
