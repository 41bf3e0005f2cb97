/*
 * Reads and writes the country ISO code in the shared common-config preferences, and the getter
 * returns an empty string until a value has been stored.
 */
package com.elbelix.common;

import android.content.Context;

public class BaseConfig {
    private static final String KEY_COUNTRY_ISO = "county_iso";

    public static String getCountryISO(Context context) {
        return context.getSharedPreferences(Constans.COMMON_CONFIG, Context.MODE_PRIVATE).getString(KEY_COUNTRY_ISO, "");
    }

    public static void setCountryISO(Context context, String iso) {
        context.getSharedPreferences(Constans.COMMON_CONFIG, Context.MODE_PRIVATE).edit().putString(KEY_COUNTRY_ISO, iso).apply();
    }
}
