/*
 * Decides whether the device counts as Chinese, using the SIM country code, a code stored in
 * BaseConfig, or the locale, and caches the results in static fields. initISO must run before
 * getCurrentLocale or getSimCountry return anything useful; isChina calls it itself.
 */
package com.elbelix.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dotools.utils.Utilities;
import com.elbelix.common.BaseConfig;

import java.util.Locale;

public class InternationalManager {

    private static boolean mIsChinaISO = false;
    private static String mSimCountryIso;
    private static Locale mLocale;

    /**
     * Falls back to the stored code when the SIM reports none, and stores whichever code it found.
     * mIsChinaISO changes only when some code exists, by comparing that code with CN ignoring
     * case.
     */
    public static boolean initISO(Context ct) {
        initLocale(ct);
        TelephonyManager telephonyManager = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
        mSimCountryIso = telephonyManager.getSimCountryIso();
        if (TextUtils.isEmpty(mSimCountryIso)) {
            mSimCountryIso = BaseConfig.getCountryISO(Utilities.getApplicationContext());
        }

        if (!TextUtils.isEmpty(mSimCountryIso)) {
            mIsChinaISO = mSimCountryIso.equalsIgnoreCase(Locale.CHINA.getCountry());
            BaseConfig.setCountryISO(Utilities.getApplicationContext(), mSimCountryIso);
        }
        return mIsChinaISO;
    }

    public static void initLocale(Context ct) {
        mLocale = ct.getResources().getConfiguration().locale;
    }

    /**
     * The first call returns true when no locale has been cached, since equals(null) is false.
     */
    public static boolean checkLocaleChanged(Context ct) {
        boolean changed = false;
        Locale current = ct.getResources().getConfiguration().locale;
        if (!current.equals(mLocale)) {
            changed = true;
            mLocale = current;
        }
        return changed;
    }

    /**
     * Until China has been detected, every call re-runs initISO and then falls back to the
     * locale's country. For example, an empty SIM code with no stored code and locale zh_CN still
     * gives true.
     */
    public static boolean isChina(Context ct) {
        if (!mIsChinaISO && !initISO(ct)) {
            return mLocale.getCountry().equals(Locale.CHINA.getCountry());
        }
        return true;
    }

    public static String getSimCountry() {
        return TextUtils.isEmpty(mSimCountryIso) ? "" : mSimCountryIso;
    }

    /** 获取当前系统语言 **/
    public static Locale getCurrentLocale() {
        return mLocale;
    }

    /**
     * True when the lower-cased language code contains "zh".
     */
    public static boolean currentLanguageIsZH() {

        Configuration config = Utilities.getApplicationContext().getResources().getConfiguration();
        Locale currentLocale = config.locale;
        String language = currentLocale.getLanguage().toLowerCase();
        return language.contains(Locale.CHINA.getLanguage().toLowerCase());
    }
}
