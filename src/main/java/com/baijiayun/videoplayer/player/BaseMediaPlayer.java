/*
 * Base for player implementations that keeps the last reported playback status and buffer
 * percentage, and forwards events to one listener per kind. Subclasses report through the
 * protected final submit and update methods. These record state before notifying, so a listener
 * that reads getPlayerState or getBufferedPercentage during its callback sees the new value. Each
 * listener slot holds one listener: setting another replaces it, and setting null silences that
 * kind of event, since every dispatch checks for null first.
 */
package com.baijiayun.videoplayer.player;

import android.os.Bundle;

import com.baijiayun.videoplayer.event.OnErrorEventListener;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.listeners.OnBufferedUpdateListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;

public abstract class BaseMediaPlayer implements IPlayer {
    /**
     * Starts as STATE_IDLE and changes only through updateStatus, so it reads IDLE until a
     * subclass reports a status.
     */
    private PlayerStatus status = PlayerStatus.STATE_IDLE;
    private int mBufferPercentage;
    private OnPlayerEventListener mOnPlayerEventListener;
    private OnErrorEventListener mOnErrorEventListener;
    private OnBufferedUpdateListener onBufferingUpdateListener;
    private OnPlayerStatusChangeListener onPlayerStatusChangeListener;

    protected final void updateStatus(PlayerStatus status) {
        this.status = status;
        if (onPlayerStatusChangeListener != null) onPlayerStatusChangeListener.onStatusChange(status);
    }

    protected final void submitPlayerEvent(int event, Bundle bundle) {
        if (mOnPlayerEventListener != null) mOnPlayerEventListener.onPlayerEvent(event, bundle);
    }

    protected final void submitErrorEvent(int event, Bundle bundle) {
        if (mOnErrorEventListener != null) mOnErrorEventListener.onErrorEvent(event, bundle);
    }

    protected final void submitBufferingUpdate(int bufferPercentage) {
        // Stored even when no listener is set, so getBufferedPercentage stays current.
        this.mBufferPercentage = bufferPercentage;
        if (onBufferingUpdateListener != null)
            onBufferingUpdateListener.onBufferedPercentageChange(mBufferPercentage);
    }

    public void setOnBufferingUpdateListener(OnBufferedUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    @Override
    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        mOnPlayerEventListener = listener;
    }

    @Override
    public void setOnErrorEventListener(OnErrorEventListener listener) {
        mOnErrorEventListener = listener;
    }

    @Override
    public void setOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener) {
        onPlayerStatusChangeListener = listener;
    }

    @Override
    public PlayerStatus getPlayerState() {
        return status;
    }

    @Override
    public int getBufferedPercentage() {
        return mBufferPercentage;
    }
}
