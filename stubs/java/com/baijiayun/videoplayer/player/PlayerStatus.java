// Stand-in for the Baijiayun player SDK's PlayerStatus: the states a media player goes through.
package com.baijiayun.videoplayer.player;

public enum PlayerStatus {
    STATE_IDLE, STATE_PREPARED, STATE_STARTED, STATE_PAUSED, STATE_STOPPED, STATE_ERROR
}
