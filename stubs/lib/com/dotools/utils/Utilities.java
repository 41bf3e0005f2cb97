// Stand-in for the common library (com.dotools.*), which no registry serves: called members only.
package com.dotools.utils;

import android.content.Context;

public class Utilities {
    public static Context sApplicationContext;

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
