// Stand-in for the Baijiayun player SDK's OnBufferedUpdateListener.
package com.baijiayun.videoplayer.listeners;

public interface OnBufferedUpdateListener {
    void onBufferedPercentageChange(int bufferedPercentage);
}
