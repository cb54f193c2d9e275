/*
 * Checks, without prompting, whether the app currently holds the camera permission.
 */
package com.quick.core.util.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /** Whether the activity may use the camera. */
    public static boolean checkPermissionAndCamera(Activity activity) {
        // Below Android 6 permissions are granted at install, so this reports granted there.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
