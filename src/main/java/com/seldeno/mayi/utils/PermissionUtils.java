/*
 * Wraps runtime permission requests so that one int is both the index into PERMISSIONS and the
 * request code sent to the system. Callers first call requestPermission, then pass the activity's
 * onRequestPermissionsResult arguments to requestPermissionsResult. Both paths end in the same
 * PermissionGrant callback, so a grant is handled in one place. A denial produces no callback.
 */
package com.seldeno.mayi.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions by request code: 0 RECORD_AUDIO, 1 GET_ACCOUNTS, 2 READ_PHONE_STATE,
 * 3 CALL_PHONE, 4 CAMERA, 5 ACCESS_FINE_LOCATION, 6 ACCESS_COARSE_LOCATION,
 * 7 READ_EXTERNAL_STORAGE, 8 WRITE_EXTERNAL_STORAGE.
 */
public class PermissionUtils {

    /**
     * Order matters: each entry's index is its request code, so inserting an entry shifts the
     * codes of every entry after it.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * Reports the grant at once when the permission is already held, otherwise asks the system;
     * the answer comes back through requestPermissionsResult.
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant) {
        // A code outside the table, such as -1 or 9, is dropped without any callback.
        if (activity == null || requestCode < 0 || requestCode >= PERMISSIONS.length) {
            return;
        }
        String permission = PERMISSIONS[requestCode];
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        if (requestCode < 0 || requestCode >= PERMISSIONS.length) {
            return;
        }
        // Only a single result counts, matching the one permission that requestPermission asks
        // for; the permissions array is not consulted.
        if (grantResults != null && grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        }
    }
}
