// Stand-in for the common library (com.dotools.*), which no registry serves: called members only.
package com.dotools.debug;

import android.util.Log;

public class LOG {
    static public boolean sEnabled = true;
    static public String sTag = "dotools";

    public static void logE(String msg) {
        if (sEnabled) {
            Log.e(sTag, String.valueOf(msg));
        }
    }

    public static void logD(String msg) {
        if (sEnabled) {
            Log.d(sTag, String.valueOf(msg));
        }
    }
}
