/*
 * Checks, requests and follows up runtime permissions. requestPermissions asks through
 * ActivityCompat, first showing a rationale dialog when the system wants one, and the activity
 * must pass its own result callback's arguments to onRequestPermissionsResult, which then runs the
 * annotated methods by reflection.
 */
package com.alnedex.flutter_plugin_tt_webview.commutils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EasyPermissions {

    /**
     * Stops at the first permission not granted; an empty list gives true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the activity's user for the permissions; where the system says the user refused before,
     * the rationale is shown first.
     */
    public static void requestPermissions(Context context, String rationale, int requestCode, String... perms) {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        Activity activity = (Activity) context;
        boolean explain = false;
        for (String perm : perms) {
            // One permission needing a rationale is enough to show the dialog before asking for
            // all of them.
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (explain) {
            // The dialog has only an OK button; closing it another way makes no request at all.
            new AlertDialog.Builder(activity).setMessage(rationale)
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> ActivityCompat.requestPermissions(activity, perms, requestCode))
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    /**
     * The result step: when every permission was granted, runs each receiver's methods without
     * parameters that carry @AfterPermissionGranted(requestCode).
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        // An empty result, as the system gives when a request is cut short, runs nothing.
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        for (Object receiver : receivers) {
            // getDeclaredMethods looks at the receiver's own class only, so annotated methods
            // inherited from a superclass are not run.
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                AfterPermissionGranted granted = method.getAnnotation(AfterPermissionGranted.class);
                if (granted != null && granted.value() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        // Lets private annotated methods run as well.
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // An exception thrown inside the annotated method reaches the caller
                        // wrapped in this RuntimeException.
                        throw new RuntimeException("could not run " + method.getName(), e);
                    }
                }
            }
        }
    }
}
