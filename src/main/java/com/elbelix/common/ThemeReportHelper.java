/*
 * Sends fixed-name analytics events through MobclickAgent using a context kept in a static field.
 * initReportConstance must run before any report call, because every method passes mContext
 * straight to the agent.
 */
package com.elbelix.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计上报
 */
public class ThemeReportHelper {
    private static Context mContext;

    public static void initReportConstance(Context context) {
        mContext = context;
    }

    public static void reportLaunch() {
        MobclickAgent.onEvent(mContext, "theme_launch");
    }

    /** 只在第一次启动时上报 */
    public static void reportFirstLaunch() {
        // A missing flag reads as true, so the first call clears it before sending and later
        // calls, in this run or later ones, send nothing.
        SharedPreferences sp = mContext.getSharedPreferences(Constans.COMMON_CONFIG, Context.MODE_PRIVATE);
        if (sp.getBoolean(Constans.THEME_FIRST_LAUNCH, true)) {
            sp.edit().putBoolean(Constans.THEME_FIRST_LAUNCH, false).apply();
            MobclickAgent.onEvent(mContext, "theme_first_launch");
        }
    }

    public static void reportApply() {
        MobclickAgent.onEvent(mContext, "theme_apply");
    }

    public static void reportDlClick() {
        MobclickAgent.onEvent(mContext, "theme_dl_click");
    }

    public static void reportThemeCenter() {
        MobclickAgent.onEvent(mContext, "theme_center");
    }

    public static void reportStartDownloadLockscreen() {
        MobclickAgent.onEvent(mContext, "theme_dl_lockscreen_start");
    }

    public static void reportFinish() {
        MobclickAgent.onEvent(mContext, "theme_dl_lockscreen_finish");
    }
}
