/*
 * Passes straight through to Context.getExternalCacheDir, which returns null when shared storage
 * is unavailable.
 */
package com.seldeno.mayi.utils;

import android.content.Context;

import java.io.File;

public class MethodsCompat {

    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }
}
