/*
 * Drives a repeating tick on the main thread while playback events say counting should run.
 * proxyPlayEvent maps the first group of event codes to start and the second group to cancel, and
 * ignores all other codes. Each tick calls the listener and schedules the next one counterInterval
 * milliseconds later through a Handler on the main looper.
 */
package com.baijiayun.videoplayer.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baijiayun.videoplayer.event.OnCounterListener;

public class InternalTimerCounter {
    private boolean start;
    private boolean isLegal;
    private OnCounterListener counterListener;

    private int counterInterval;

    public InternalTimerCounter(int counterInterval) {
        this.counterInterval = counterInterval;
    }

    public void setCounterListener(OnCounterListener counterListener) {
        this.counterListener = counterListener;
    }

    public void proxyPlayEvent(int event, Bundle bundle) {
        boolean start = false, cancel = false;
        switch (event) {
            case -99001:
            case -99004:
            case -99006:
            case -99015:
                isLegal = true;
                start = true;
                break;
            case -99005:
            case -99007:
            case -99008:
            case -99009:
            case -99016:
                isLegal = false;
                cancel = true;
                break;
            default:
                break;
        }
        if (start) start();
        if (cancel) cancel();
    }

    private void start() {
        // Repeated start events while the counter is running are ignored, so the pending tick and
        // its timing are kept rather than restarted.
        if (start) return;
        start = true;
        mHandler.removeMessages(MSG_CODE_COUNTER);
        // The first tick fires at once rather than after one interval.
        mHandler.sendEmptyMessage(MSG_CODE_COUNTER);
    }

    private void cancel() {
        start = false;
        mHandler.removeMessages(MSG_CODE_COUNTER);
    }

    private final int MSG_CODE_COUNTER = 1;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CODE_COUNTER) {
                // A tick with either flag false stops the loop here, because nextLoop is not
                // reached.
                if (!start || !isLegal) return;
                if (counterListener != null) {
                    counterListener.onCounterUpdated();
                }
                nextLoop();
            }
        }
    };

    private void nextLoop() {
        mHandler.removeMessages(MSG_CODE_COUNTER);
        // counterInterval is read each time a tick is scheduled, so setCounterInterval takes
        // effect from the next tick. For example, changing 1000 to 500 mid-wait leaves the current
        // 1000 ms delay in place.
        mHandler.sendEmptyMessageDelayed(MSG_CODE_COUNTER, counterInterval);
    }

    public void setCounterInterval(int interval) {
        this.counterInterval = interval;
    }
}
