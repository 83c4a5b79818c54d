// Stand-in for the Baijiayun player SDK's OnPlayerEventListener.
package com.baijiayun.videoplayer.event;

import android.os.Bundle;

public interface OnPlayerEventListener {
    void onPlayerEvent(int eventCode, Bundle bundle);
}
