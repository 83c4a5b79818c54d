/*
 * Callback for the error layout's retry button, fired after loading appears.
 */
package com.renvenia.lib.view.loading;

public interface OnRetryListener {
    void onRetry();
}
