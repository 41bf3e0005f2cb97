package com.elbelix.common;

import android.content.Context;

public class BaseConfig {
    private static final String KEY_COUNTY_ISO = "county_iso";

    public static String getCountyISO(Context context) {
        return context.getSharedPreferences(Constans.COMMON_CONFIG, Context.MODE_PRIVATE).getString(KEY_COUNTY_ISO, "");
    }

    public static void setCountyISO(Context context, String iso) {
        context.getSharedPreferences(Constans.COMMON_CONFIG, Context.MODE_PRIVATE).edit().putString(KEY_COUNTY_ISO, iso).apply();
    }
}
