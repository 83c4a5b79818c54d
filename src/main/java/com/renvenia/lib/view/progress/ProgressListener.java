/*
 * Callbacks ProgressView fires on click, after the click has updated its state.
 */
package com.renvenia.lib.view.progress;

public interface ProgressListener {

    void onStart(ProgressView progressView);

    void onPause(ProgressView progressView);

    void onOpen(ProgressView progressView);

    void onResume(ProgressView progressView);

}
