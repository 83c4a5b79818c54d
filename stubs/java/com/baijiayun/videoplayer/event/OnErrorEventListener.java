// Stand-in for the Baijiayun player SDK's OnErrorEventListener.
package com.baijiayun.videoplayer.event;

import android.os.Bundle;

public interface OnErrorEventListener {
    void onErrorEvent(int errorCode, Bundle bundle);
}
