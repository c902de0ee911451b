/*
 * Reads this app's version name and version code from PackageManager and checks whether another
 * package is installed. Each method returns a fallback instead of throwing: a null context gives
 * null, null or false, and a failed lookup gives null, an empty string or false.
 */
package com.velrerix.cruzr.mobilecontrol.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * @desc:版本及app工具类
 */
public class VersionUtils {
    /**
     * 获取当前应用程序的版本号
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo packInfo = null;
            try {
                packInfo = pm.getPackageInfo(context.getPackageName(), 0);
                versionName = packInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    public static String getVersionCode(Context context) {
        if (context == null) {
            return null;
        }
        String versionCode;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The int code becomes its decimal text, e.g. 12 becomes "12".
            versionCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = "";
        }
        return versionCode;
    }

    /**
     * 检测某应用是否安装
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        boolean installed = false;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // Only whether the lookup succeeds matters; NameNotFoundException means the
                // package is absent.
                packageManager.getPackageInfo(packagename,
                        PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }
        return installed;
    }
}
