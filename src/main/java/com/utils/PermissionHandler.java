/*
 * Maps each request code to its permission group, so checking and asking use the same list. A
 * screen calls checkPermission and, if that returns false, askForPermission. The result comes back
 * to the activity's permission callback under the same code.
 */
package com.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions, by the request codes the screens use:
 * 1 storage (gallery, excel export), 2 read calendar, 201 write calendar, 3 location,
 * 4 and 401 camera (photo, QR scan), 5 write storage (photo file, connection database).
 */
public class PermissionHandler {

    /**
     * Any unlisted code throws IllegalArgumentException, from both public methods.
     */
    private static String[] permissionsFor(int code) {
        switch (code) {
            case 1:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case 2:
                return new String[]{Manifest.permission.READ_CALENDAR};
            case 201:
                return new String[]{Manifest.permission.WRITE_CALENDAR};
            case 3:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case 4:
            case 401:
                return new String[]{Manifest.permission.CAMERA};
            case 5:
                return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                throw new IllegalArgumentException("Unknown permission code " + code);
        }
    }

    public static boolean checkPermission(Activity activity, int code) {
        // Before API 23, permissions are granted at install time, so there is nothing to check.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : permissionsFor(code)) {
            // One missing permission in the group makes the whole check false; for example, code 1
            // needs both storage permissions.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void askForPermission(int code, Activity activity) {
        ActivityCompat.requestPermissions(activity, permissionsFor(code), code);
    }
}
