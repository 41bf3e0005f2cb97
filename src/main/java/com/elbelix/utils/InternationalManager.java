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
    private static String m_sim_county_iso;
    private static Locale mLocale;

    public static boolean initISO(Context ct) {
        initLocal(ct);
        TelephonyManager mTelephonyManager = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
        m_sim_county_iso = mTelephonyManager.getSimCountryIso();
        if (TextUtils.isEmpty(m_sim_county_iso)) {
            m_sim_county_iso = BaseConfig.getCountyISO(Utilities.getApplicationContext());
        }

        if (!TextUtils.isEmpty(m_sim_county_iso)) {
            mIsChinaISO = m_sim_county_iso.equalsIgnoreCase(Locale.CHINA.getCountry());
            BaseConfig.setCountyISO(Utilities.getApplicationContext(), m_sim_county_iso);
        }
        return mIsChinaISO;
    }

    public static void initLocal(Context ct) {
        mLocale = ct.getResources().getConfiguration().locale;
    }

    public static boolean checkLocaleChanged(Context ct) {
        boolean changed = false;
        Locale current = ct.getResources().getConfiguration().locale;
        if (!current.equals(mLocale)) {
            changed = true;
            mLocale = current;
        }
        return changed;
    }

    public static boolean isChina1(Context ct) {
        if (!mIsChinaISO && !(initISO(ct))) {
            return mLocale.getCountry().equals(Locale.CHINA.getCountry());
        }
        return true;
    }

    public static String getSIMCounty() {
        return TextUtils.isEmpty(m_sim_county_iso) ? "" : m_sim_county_iso;
    }

    /** 获取当前系统语言 **/
    public static Locale getCurrentLocale() {
        return mLocale;
    }

    public static boolean currentLanguageIsZH() {

        Configuration config = Utilities.getApplicationContext().getResources().getConfiguration();
        Locale currentLocale = config.locale;
        String language = currentLocale.getLanguage().toLowerCase();
        return language.contains(Locale.CHINA.getLanguage().toLowerCase());
    }
}
