/*
 * Single-method callback interface; implementers react when onTabReselect is called.
 */
package com.seldeno.mayi.base.interf;

public interface OnTabReselectListener {
    public void onTabReselect();
}
