/*
 * Checks runtime permissions and asks for them when they are missing: storage under request code
 * 101 and camera under 102. The user's answer arrives later in the activity's
 * onRequestPermissionsResult with that code. A false result therefore means a request is pending,
 * not that the permission was refused.
 */
package com.LorlaRel.SquareVideoVideoEditor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionManager {
    private static PermissionManager instance;

    public static PermissionManager getInstance() {
        if (instance == null) instance = new PermissionManager();
        return instance;
    }

    public boolean checkStoragePermission(Activity activity) {
        return check(activity, 101, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean checkCameraPermission(Activity activity) {
        return check(activity, 102, Manifest.permission.CAMERA);
    }

    // True when the first permission is granted, else asks for all of them with requestCode.
    private boolean check(Activity activity, int requestCode, String... permissions) {
        // Only the first permission decides. For storage that is WRITE_EXTERNAL_STORAGE; READ is
        // asked for along with it but never checked here.
        if (ContextCompat.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }
}
