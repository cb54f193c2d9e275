/*
 * Reads this app's own package record for its version code and name, and asks the package manager
 * whether the device has any camera.
 */
package com.alnedex.flutter_plugin_tt_webview.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

public class DeviceUtil {

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // The long version code is cast to int, which keeps only its low 32 bits.
        return (int) PackageInfoCompat.getLongVersionCode(packageInfo(context));
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return packageInfo(context).versionName;
    }

    public static boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 fetch only the basic fields; a missing package throws NameNotFoundException to
        // the caller.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
