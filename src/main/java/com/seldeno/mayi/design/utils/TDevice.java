/*
 * Returns the width in pixels of the system display metrics, as a float.
 */
package com.seldeno.mayi.design.utils;

import android.content.res.Resources;

public class TDevice {

    /**
     * Screen width in pixels.
     */
    public static float getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
