// Stand-in for the Baijiayun RTC SDK's AppRTCAudio: the audio output devices a call can use.
package com.baijiayun.bjyrtcsdk;

public class AppRTCAudio {
    public static class AppRTCAudioManager {
        public enum AudioDevice {
            SPEAKER_PHONE, EARPIECE
        }
    }
}
