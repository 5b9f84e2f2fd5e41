package com.seldeno.mayi.pickerView.listener;

/**
 * Called when a picker is dismissed; o is the picker.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
