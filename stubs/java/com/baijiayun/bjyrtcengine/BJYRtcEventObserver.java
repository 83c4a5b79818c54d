// Stand-in for the Baijiayun RTC engine's BJYRtcEventObserver: what an engine adapter reports to the app.
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.BJYStateCode;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;

public interface BJYRtcEventObserver {
    void onEngineReady();

    void onOccurError(BJYRtcErrors error);

    void onRemoteVideoAvailable(String uid, int sessionType);

    void onScreenshotReady(String uid, String path);

    void onVideoPreviewStateChanged_BJY(BJYStateCode state, boolean frontCamera);

    void onVideoPreviewStateChanged_BJY(BJYStateCode state, int value);
}
