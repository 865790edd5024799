/*
 * Reads the version name from the package manager's record of the app's own package, and returns
 * an empty string when that lookup fails.
 */
package com.cn.pririlin.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

    /** 当前版本名，取不到时为 "" */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
