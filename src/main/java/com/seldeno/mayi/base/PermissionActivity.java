/*
 * Activity whose public handlers each request one runtime permission through PermissionUtils,
 * passing a fixed request code and the shared grant callback. The system's answer comes back in
 * onRequestPermissionsResult, which hands it to PermissionUtils with the same callback, and a
 * granted code is shown as a toast. The codes used here run from 0 to 8, and each handler's code
 * must match the case that names its permission in the callback, for example 4 for the camera.
 */
package com.seldeno.mayi.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.coobar.base.R;
import com.seldeno.mayi.utils.PermissionUtils;

/**
 * Demo class that demonstrates how to use the {@link com.seldeno.mayi.utils.PermissionUtils} utility
 * class to request runtime permissions and show a toast once one is granted.
 */
public class PermissionActivity extends FragmentActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = PermissionActivity.class.getSimpleName();
    /**
     * Callback received when a permission has been granted.
     * 获得权限成功
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        // Maps the request code back to a toast naming its permission; codes outside 0 to 8 show
        // nothing.
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 0:
                    Toast.makeText(PermissionActivity.this, "Result Permission Grant CODE_RECORD_AUDIO", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(PermissionActivity.this, "Result Permission Grant CODE_GET_ACCOUNTS", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(PermissionActivity.this, "Result Permission Grant CODE_READ_PHONE_STATE", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(PermissionActivity.this, "Result Permission Grant CODE_CALL_PHONE", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(PermissionActivity.this, "Result Permission Grant CODE_CAMERA", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(PermissionActivity.this, "Result Permission Grant CODE_ACCESS_FINE_LOCATION", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(PermissionActivity.this, "Result Permission Grant CODE_ACCESS_COARSE_LOCATION", Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    Toast.makeText(PermissionActivity.this, "Result Permission Grant CODE_READ_EXTERNAL_STORAGE", Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    Toast.makeText(PermissionActivity.this, "Result Permission Grant CODE_WRITE_EXTERNAL_STORAGE", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handlers below each take a View, matching the signature of a view click handler.
        setContentView(R.layout.activity_permission_test);
    }

    /**
     * Handles "Show Camera" button presses by requesting the camera permission.
     */
    public void showCamera(View view) {
        Log.i(TAG, "Show camera button pressed. Checking permission.");
        // Code 4 is the camera case in the grant callback.
        PermissionUtils.requestPermission(this, 4, mPermissionGrant);
    }

    public void getAccounts(View view) {
        // Code 1 is the accounts case.
        PermissionUtils.requestPermission(this, 1, mPermissionGrant);
    }

    public void callPhone(View view) {
        // Code 3 is the call phone case.
        PermissionUtils.requestPermission(this, 3, mPermissionGrant);
    }

    public void readPhoneState(View view) {
        // Code 2 is the phone state case.
        PermissionUtils.requestPermission(this, 2, mPermissionGrant);
    }

    public void accessFineLocation(View view) {
        // Code 5 is the fine location case.
        PermissionUtils.requestPermission(this, 5, mPermissionGrant);
    }

    public void accessCoarseLocation(View view) {
        // Code 6 is the coarse location case.
        PermissionUtils.requestPermission(this, 6, mPermissionGrant);
    }

    public void readExternalStorage(View view) {
        // Code 7 is the read storage case.
        PermissionUtils.requestPermission(this, 7, mPermissionGrant);
    }

    public void writeExternalStorage(View view) {
        // Code 8 is the write storage case.
        PermissionUtils.requestPermission(this, 8, mPermissionGrant);
    }

    public void recordAudio(View view) {
        // Code 0 is the audio recording case.
        PermissionUtils.requestPermission(this, 0, mPermissionGrant);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Passes the same callback used when requesting, so a grant reported here reaches the
        // toast switch above.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults,
                mPermissionGrant);
    }


}
