/*
 * Reads and writes values in one private SharedPreferences file, so every key across the app
 * shares one namespace.
 */
package com.seldeno.mayi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {

    private static final String NAME = "mayi_preference";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolPreferences(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a read right after it
     * already sees the new value.
     */
    public static void saveBoolPreferences(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static void saveStringPreferences(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}
