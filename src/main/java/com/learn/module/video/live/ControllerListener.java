/*
 * Callbacks through which VideoController reports the user's taps, speed choices and seek-bar
 * releases to the player host.
 */
package com.learn.module.video.live;

public interface ControllerListener {
	void onSpeedChanged(double speed);

	void onSeek(int seekTo);

	void onZoom(boolean zoomNormal);

	void onPlay();

	void onLocation(boolean isVideoTop);

	void onPause();

	void onFullScreen(boolean isFullScreen);

	void onPpt();

	void onVideo();

	void onDownload();

	void onBack();
}
