// Stand-in for the common library (com.dotools.*), which no registry serves: called members only.
package com.dotools.utils;

import android.util.DisplayMetrics;

public class UiUtils {

    private static DisplayMetrics metrics() {
        return Utilities.getApplicationContext().getResources().getDisplayMetrics();
    }

    public static int getScreenHeightPixels() {
        return metrics().heightPixels;
    }

    public static int dipToPx(int dip) {
        return (int) (dip * metrics().density + 0.5f);
    }
}
