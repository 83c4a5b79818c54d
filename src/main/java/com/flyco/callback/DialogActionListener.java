/*
 * Callback pair for a dialog's two outcomes, cancel and confirm.
 */
package com.flyco.callback;

public interface DialogActionListener {
    void onCancel();

    void onConfirm();
}
