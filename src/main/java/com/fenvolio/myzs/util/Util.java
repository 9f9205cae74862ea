/*
 * Reads the app's versionName through the application singleton's PackageManager.
 */
package com.fenvolio.myzs.util;

import android.content.pm.PackageManager;

import com.fenvolio.myzs.app.MYZSApplication;

public class Util {

    /** 应用的 versionName，取不到时为 "" */
    public static String getVersion() {
        MYZSApplication app = MYZSApplication.getInstance();
        try {
            // versionName itself is null when the manifest declares none.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
