// Stand-in for the common library (com.dotools.*), which no registry serves: called members only.
package com.dotools.debug;

import android.os.StrictMode;

public class DebugHelperICS {

    /** StrictMode that only logs what it finds. */
    public void doStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }
}
