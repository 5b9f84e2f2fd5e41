/*
 * Shortcuts for setting a view to GONE, VISIBLE or INVISIBLE; a null view is ignored.
 */
package com.seldeno.mayi.utils;

import android.view.View;

public class ViewUtils {

    public static void setGone(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    public static void setVisible(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public static void setInVisible(View view) {
        if (view != null) view.setVisibility(View.INVISIBLE);
    }
}
