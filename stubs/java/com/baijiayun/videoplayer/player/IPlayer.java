// Stand-in for the Baijiayun player SDK's IPlayer: the listener slots and state a media player offers.
package com.baijiayun.videoplayer.player;

import com.baijiayun.videoplayer.event.OnErrorEventListener;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;

public interface IPlayer {
    void setOnPlayerEventListener(OnPlayerEventListener listener);

    void setOnErrorEventListener(OnErrorEventListener listener);

    void setOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener);

    PlayerStatus getPlayerState();

    int getBufferedPercentage();
}
