// Stand-in for the Baijiayun player SDK's OnCounterListener: a play-time counter's tick.
package com.baijiayun.videoplayer.event;

public interface OnCounterListener {
    void onCounterUpdated();
}
