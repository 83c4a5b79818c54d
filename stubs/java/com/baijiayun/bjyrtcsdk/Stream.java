// Stand-in for the Baijiayun RTC SDK's Stream: the local and remote audio/video streams of a room.
package com.baijiayun.bjyrtcsdk;

import android.graphics.Bitmap;

public class Stream {
    public static class AbstractStream {
        boolean audioEnabled = true;
        boolean videoEnabled = true;
        boolean videoCapturing;
        int width = 640;
        int height = 480;
        private boolean savedAudioEnabled = true;

        public interface CaptureCallback {
            void onCapture(Bitmap bitmap);
        }

        public void setAudioEnabled(boolean enabled) {
            audioEnabled = enabled;
        }

        public void setVideoEnabled(boolean enabled) {
            videoEnabled = enabled;
        }

        /** Remembers whether audio is on, for revertAudioEnableState. */
        public void updateAudioEnabledState() {
            savedAudioEnabled = audioEnabled;
        }

        public void revertAudioEnableState() {
            audioEnabled = savedAudioEnabled;
        }

        public boolean isVideoCapturing() {
            return videoCapturing;
        }

        /** Hands over the current frame: blank, since the stand-in carries no picture. */
        public void saveScreenshot(CaptureCallback callback) {
            callback.onCapture(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }
    }

    public static class RemoteStream extends AbstractStream {
        VideoPlayer renderer;

        public void updateVideoRenderer(VideoPlayer player, boolean mirror) {
            renderer = player;
        }
    }
}
