// Stand-in for the Baijiayun RTC SDK's LivePlayerObserver: what a LivePlayer reports.
package com.baijiayun.bjyrtcsdk;

import com.baijiayun.bjyrtcsdk.Common.Errors;

public interface LivePlayerObserver {
    void ready();

    void dispose();

    void error(Errors errors);

    void cameraSwitchDone(boolean isFrontCamera);

    void played();
}
