/*
 * Finds an installed package whose name equals the requested plugin name, and wraps its display
 * label and package name in a PluginBean. A single shared instance is created lazily, and the
 * lookup itself keeps no state between calls.
 */
package com.jy.ljylibrary.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PluginSearch {
    public static PluginSearch mInstance = null;

    public static PluginSearch getInstance() {
        if (mInstance == null) {
            synchronized (PluginSearch.class) {
                if (mInstance == null) {
                    mInstance = new PluginSearch();
                }
            }
        }
        return mInstance;
    }

    /* 查找插件,并将结果返回 */
    public PluginBean findPlugins(Context context, String plugin) {
        PluginBean plug = null;
        try {
            PackageManager mPackageManager = context.getPackageManager();
            // GET_UNINSTALLED_PACKAGES also lists packages that were removed but whose data was
            // kept, so such a package can still match.
            List<PackageInfo> packages = mPackageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (PackageInfo mPackageInfo : packages) {
                String packageName = mPackageInfo.packageName;
                String sharedUserId = mPackageInfo.sharedUserId;
                // The match is exact and case-sensitive, and the first match wins; a null plugin
                // name throws here, and the catch below turns that into a null result.
                if (plugin.equals(packageName)) {
                    String applicationName = mPackageInfo.applicationInfo.processName;
                    String Lable = mPackageManager.getApplicationLabel(mPackageInfo.applicationInfo).toString();

                    plug = new PluginBean();
                    plug.setLabel(Lable);
                    plug.setPakageName(packageName);
                    return plug;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
