/*
 * Device helpers: converting dp to pixels using the screen density, and asking the package manager
 * whether the device has any camera.
 */
package com.seldeno.mayi.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.5 gives 15.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 判断设备是否有摄像头
     */
    public static boolean isHasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
