/*
 * Hides the soft keyboard of the window that holds a given view, and does nothing when the view or
 * the input method service is missing.
 */
package com.seldeno.mayi.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {

    /**
     * 关闭软键盘
     */
    public static void closeKeybord(View v, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
